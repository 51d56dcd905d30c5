/*
 * Runs the app once against a local server so its start screen can be looked at by hand. The
 * server is started, and accounts are seeded from stubs/server/seed.txt, before any activity
 * exists. The server stays up until the finally block, which stops it whether launching, printing
 * or drawing succeeds or throws. The activity to build is not named in the code: it comes from the
 * launch intent that the package manager reports for the app. After launch, the main looper is
 * drained so that posted work has run before texts are read and pixels are drawn.
 */
package net.ixtador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.ixtador.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test (surefire's default includes leave it out):
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}. It starts the
 * server stand-in with the accounts of stubs/server/seed.txt, launches the app's launcher activity
 * under Robolectric (which creates the application first), prints the texts the screen shows and
 * saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The started server is kept so that finally can stop it.
        StubServer server = new StubServer().start(StubServer.DEFAULT_PORT);
        try {
            // Each seed line is split at its first colon, and both parts are trimmed. For example,
            // "x : y:z" gives "x" and "y:z". A line with no colon, or with the colon first (index
            // 0), adds no account, so blank lines are skipped.
            for (String seed : Files.readAllLines(Paths.get("stubs/server/seed.txt"))) {
                int colon = seed.indexOf(':');
                if (colon > 0) {
                    server.addAccount(seed.substring(0, colon).trim(), seed.substring(colon + 1).trim());
                }
            }
            Context context = RuntimeEnvironment.getApplication();
            // The same launch intent is handed to the built activity, so the activity starts just
            // as the launcher would start it.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // setup() takes the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Runs the tasks posted to the main looper, so views filled by posted work show their
            // final text.
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);

            // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw
            // write real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Shown texts in layout order; an empty field shows its hint in brackets.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Any TextView with text is printed, buttons included. The bracketed hint is printed
            // only for an empty EditText.
            if (textView.getText().length() > 0) {
                System.out.println("  " + textView.getText());
            } else if (view instanceof EditText && textView.getHint() != null) {
                System.out.println("  [" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first, in child order, which gives the layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

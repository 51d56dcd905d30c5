package net.ixtador.h4tmp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import net.ixtador.R;
import net.ixtador.ServerTestBase;
import net.ixtador.ui.activities.FilesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4ShotTest extends ServerTestBase {
    @Test
    public void shot() throws Exception {
        account.addFile(null, "a.bin", new byte[200000000]);
        signIn();
        FilesActivity a = Robolectric.buildActivity(FilesActivity.class).setup().get();
        waitUntil(() -> ((android.widget.TextView) a.findViewById(R.id.profile_email)).getText().length() > 0);
        save(a.getWindow().getDecorView(), "/tmp/h4/profile.png");
        a.findViewById(R.id.files_toolbar_menu_button).performClick();
        androidx.drawerlayout.widget.DrawerLayout d = a.findViewById(R.id.files_drawer_layout);
        for (int i = 0; i < 50; i++) { d.computeScroll(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); }
        save(a.getWindow().getDecorView(), "/tmp/h4/drawer.png");
    }

    static void save(View root, String path) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}

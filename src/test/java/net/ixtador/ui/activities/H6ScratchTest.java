package net.ixtador.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import java.lang.reflect.Field;
import java.time.Duration;
import net.ixtador.ServerTestBase;
import net.ixtador.ui.fragments.MyFilesFragment;
import net.ixtador.ui.presenters.FragmentPresenter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class H6ScratchTest extends ServerTestBase {
    @Test
    public void t() throws Exception {
        signIn();
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
        activity.navigationList.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Object f = activity.getSupportFragmentManager().findFragmentByTag(MyFilesFragment.TAG);
        Field pf = MyFilesFragment.class.getDeclaredField("presenter"); pf.setAccessible(true);
        Object p = pf.get(f);
        Field df = FragmentPresenter.class.getDeclaredField("progressDialog"); df.setAccessible(true);
        System.out.println("H6 dialog before: " + df.get(p));
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("H6 shown: " + d + " " + d.isShowing());
    }
}

package net.ixtador;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.ixtador.database.local.PaperStorage;
import net.ixtador.stub.server.StubServer;
import net.ixtador.utils.LocalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs each test against a fresh server stand-in on the port the app's server_url names, with one
 * account. Library statics that outlive a Robolectric test are cleared around each test:
 * FileProvider's resolved roots (each test has new dirs) and LocalBroadcastManager with the
 * receivers of earlier tests' screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String EMAIL = "user@example.com";
    protected static final String PASSWORD = "secret1";

    protected StubServer server;
    protected StubServer.Account account;

    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        // As on a device, the public Download folder lies in the external storage that the
        // FileProvider's external-path names (Robolectric keeps them in two places).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        clearStatics();
        server = new StubServer().start(StubServer.DEFAULT_PORT);
        account = server.addAccount(EMAIL, PASSWORD);
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        clearStatics();
    }

    private static void clearStatics() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** The state a successful sign-in leaves in the app's storage. */
    protected LocalStorage signIn() {
        LocalStorage storage = new PaperStorage();
        storage.setToken(account.token);
        storage.setEmail(EMAIL);
        storage.setPassword(PASSWORD);
        return storage;
    }

    /** What DownloadManager does when a download ends: the request's status, then the broadcast. */
    protected static void finishDownload(long id, int status) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** Runs the paused main looper until the condition holds; server answers arrive on io threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package net.ixtador;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import net.ixtador.database.local.PaperStorage;
import net.ixtador.stub.server.StubServer;
import net.ixtador.utils.LocalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fresh server stand-in on the port the app's server_url names, with one
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String EMAIL = "user@example.com";
    protected static final String PASSWORD = "secret1";

    protected StubServer server;
    protected StubServer.Account account;

    @Before
    public void startServer() throws IOException {
        server = new StubServer().start(StubServer.DEFAULT_PORT);
        account = server.addAccount(EMAIL, PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The state a successful sign-in leaves in the app's storage. */
    protected LocalStorage signIn() {
        LocalStorage storage = new PaperStorage();
        storage.setToken(account.token);
        storage.setEmail(EMAIL);
        storage.setPassword(PASSWORD);
        return storage;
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

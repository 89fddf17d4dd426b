package zenbezo.com.cpmanager;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.SignIn;
import stubs.StubServer;

/**
 * What every job's test starts from, as the app's start does: the stand-in server with its data
 * afresh, and a signed-in session.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application signedIn() {
        try {
            HttpURLConnection reset = (HttpURLConnection) new URL(StubServer.start() + "/reset").openConnection();
            reset.setRequestMethod("POST");
            reset.getResponseCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        SignIn.signIn(app);
        return app;
    }

    /** Runs the main looper, as the device would, until done holds (answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

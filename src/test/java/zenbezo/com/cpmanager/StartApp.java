/*
 * Starts the app the way the launcher does, after resetting the StubServer data and signing in,
 * and checks that the launcher activity is DashboardScreen and that it shows the user's name,
 * designation and version once its card list has filled. Then it saves two PNG screenshots under
 * target, one as opened and one after tapping the menu button. The window is drawn with
 * Robolectric's native graphics on a 411 by 731 dp screen.
 */
package zenbezo.com.cpmanager;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the stand-in server runs, the sign-in stand-in writes the session, the launcher
 * activity opens, and a screenshot of it lands in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

    @Test
    public void startShowsTheDashboardWithTheUsersCards() throws Exception {
        // Resets the server data and writes the session first, so the dashboard loads the same
        // user on every run.
        Application app = TestSupport.signedIn();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher entry points at any activity other than
        // DashboardScreen.
        assertEquals(DashboardScreen.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the views exist and are laid out
        // before they are looked up.
        DashboardScreen dashboard = Robolectric.buildActivity(DashboardScreen.class, launch).setup().get();
        RecyclerView cards = dashboard.findViewById(R.id.my_recycler_view);
        // The cards arrive from other threads, so idleUntil keeps running the main looper until
        // the adapter holds at least one item, or fails after 15 seconds.
        TestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);

        assertEquals("Jordan Reyes", ((TextView) dashboard.findViewById(R.id.userName)).getText().toString());
        assertEquals("Field Technician", ((TextView) dashboard.findViewById(R.id.userDesignation)).getText().toString());
        // endsWith lets any text come before the version number.
        assertTrue(((TextView) dashboard.findViewById(R.id.versionNumber)).getText().toString().endsWith("1.0"));

        screenshot(dashboard, "target/start.png");
        // The menu button sits in the action bar's custom view rather than in the content view, so
        // it is looked up there.
        dashboard.getActionBar().getCustomView().findViewById(R.id.menuBtn).performClick();
        // Runs the main-looper work that the click queued, so the menu is showing before the
        // second shot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screenshot(dashboard, "target/start-menu.png");
    }

    /**
     * Copies the whole window, decor included, into an ARGB bitmap the size of the decor view and
     * writes it as PNG to file; the target folder must already exist.
     */
    private static void screenshot(DashboardScreen dashboard, String file) throws Exception {
        View screen = dashboard.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Rendered as the device renders it, each view on a canvas of its own size (the drawer's
        // round picture sizes itself from its canvas).
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        // The result callback is posted to the main looper, so it runs, and its success check
        // fires, only when the looper is idled on the next line.
        PixelCopy.request(dashboard.getWindow(), shot, result -> assertEquals(PixelCopy.SUCCESS, result), new Handler(Looper.getMainLooper()));
        ShadowLooper.idleMainLooper();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 makes no difference for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Robolectric tests drive DashboardScreen on a fixed 411x731dp screen, starting each test from the
 * signed-in session that TestSupport.signedIn prepares. Loading is asynchronous, so
 * TestSupport.idleUntil polls until the adapter or a preference appears, and only then do the
 * tests check views, saved preferences and which activity started next. The helpers find the rule
 * alert among shown dialogs, fetch the notification rule the server holds through
 * TestSupport.serverGet, and lay out the card list so a view holder exists for a position. The
 * second test writes rule ids over the seeded session before building the activity, which sets
 * which startup path is tested.
 */
package zenbezo.com.cpmanager;

import static zenbezo.com.cpmanager.TestSupport.nextStarted;
import static zenbezo.com.cpmanager.TestSupport.text;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.signup.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard, started as the app starts, answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class DashboardJobTest {

    @Test
    public void dashboardShowsTheUsersActivityAndLeadsToTheOtherScreens() throws Exception {
        Application app = TestSupport.signedIn();
        DashboardScreen home = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.my_recycler_view);
        // The adapter is set only once the activities arrive, so the test waits for a non-null
        // adapter and exactly four cards; this keeps the later card positions 0 to 3 valid.
        TestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 4);
        assertEquals("Jordan Reyes", text(home, R.id.userName));
        assertEquals("Field Technician", text(home, R.id.userDesignation));
        // assertSame checks identity, so both footer labels must hold the very same Typeface
        // object, not just an equal one.
        assertSame(((TextView) home.findViewById(R.id.viewAssetsLabel)).getTypeface(),
                ((TextView) home.findViewById(R.id.viewInspectionLabel)).getTypeface());

        // The drawer's buttons (and the footer's View Assets) lead to the other screens.
        home.findViewById(R.id.manageAssetsBtn).performClick();
        // Each click is checked right after it, pairing every started activity with the control
        // that launched it.
        assertNotNull(nextStarted(ViewAsset.class));
        home.findViewById(R.id.manageNotificationsBtn).performClick();
        assertNotNull(nextStarted(ManageNotifications.class));
        home.findViewById(R.id.updateProfileBtn).performClick();
        assertNotNull(nextStarted(MyProfile.class));
        home.findViewById(R.id.viewAssetsLayout).performClick();
        assertNotNull(nextStarted(ViewAsset.class));

        // First run: the default notification rule is created, its ids kept, and the user told.
        TestSupport.idleUntil(() -> ruleAlert() != null);
        AlertDialog alert = ruleAlert();
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        SharedPreferences session = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        JSONObject rule = serverRule().getJSONArray("userNotificationRules").getJSONObject(0);
        // toString lets a numeric JSON id compare with the string kept in the session preferences.
        assertEquals(rule.get("ruleId").toString(), session.getString("ruleId", ""));
        assertEquals(rule.getJSONObject("notificationPreferences").get("preferenceId").toString(), session.getString("preferenceId", ""));
        assertEquals("[\"North\",\"South\",\"Keene\",\"Central\"]", rule.getJSONObject("conditions").getJSONObject("values").getJSONArray("division").toString());
        // Confirming the alert finishes this dashboard and starts a fresh DashboardScreen, seen
        // after the main looper is drained.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertNotNull(nextStarted(DashboardScreen.class));

        // The UI lists the other screens read are cached.
        SharedPreferences ui = app.getSharedPreferences(app.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        // The lookup lists go to the separate uidata preference file; the test waits for
        // assetViewModelArray before reading the other keys.
        TestSupport.idleUntil(() -> ui.contains("assetViewModelArray"));
        assertTrue(ui.getString("assetTypeArray", "").contains("\"abbreviation\":\"S\""));
        assertEquals("[{\"displayName\":\"Yes\",\"value\":true},{\"displayName\":\"No\",\"value\":false}]", ui.getString("assetViewProtectedArray", ""));
        assertTrue(ui.getString("inspectionStatusArray", "").contains("Over Due"));
        // assetTypeAbbrHashMapNew is static on DashboardScreen, and here it maps abbreviation S to
        // type id "1".
        assertEquals("1", DashboardScreen.assetTypeAbbrHashMapNew.get("S"));

        // A card opens its asset (the latest on top); a deactivated asset's card only says so.
        assertTrue(card(cards, 3).getTop() < card(cards, 0).getTop());
        card(cards, 3).performClick();
        // The extras carry id, type, the address as JSON text and coordinates; latitude is a
        // double, so it is compared within 1e-6.
        Intent details = nextStarted(ViewSelectedAssetDetails.class);
        assertEquals("I10200172002", details.getStringExtra("assetId"));
        assertEquals("2", details.getStringExtra("assetType"));
        assertEquals("44 City Hall Plaza, East Orange, NJ 07018, USA", new JSONObject(details.getStringExtra("address")).getString("userAddress"));
        assertEquals(40.7673, details.getDoubleExtra("latitude", 0), 1e-6);
        card(cards, 2).performClick();
        // Position 2 holds the deactivated asset; its message is read from the most recent toast.
        assertEquals("No asset details for Deactivated asset", ShadowToast.getTextOfLatestToast());
        // Robolectric records started intents without launching them, so the details screen is
        // built from the captured intent.
        ViewSelectedAssetDetails shown = Robolectric.buildActivity(ViewSelectedAssetDetails.class, details).setup().get();
        ShadowLooper.idleMainLooper();
        // The screen shows "I1020017 2002" for the extra "I10200172002", with a space before the
        // last four characters.
        assertEquals("I1020017 2002", text(shown, R.id.assetIDValue));
        // Its details show the schedule the activity carries: frequency value, last and next inspection.
        assertEquals("2", text(shown, R.id.selectedInsFrequency));
        // The expected dates go through Global.formatedDate too, so the check holds in any default
        // time zone.
        assertEquals(Global.formatedDate("2026-10-05T13:10:00.000Z"), text(shown, R.id.lastInspectionValue));
        assertEquals(Global.formatedDate("2026-12-05T00:00:00.000Z"), text(shown, R.id.nextInspectionValue));
    }

    @Test
    public void laterRunsKeepTheRuleAndAskForNoNewOne() throws Exception {
        Application app = TestSupport.signedIn();
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString("ruleId", "1").putString("preferenceId", "1").commit();
        DashboardScreen home = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 4);
        // The cards can appear before a late alert would, so a half-second wait and a looper drain
        // give any alert time to show before asserting none did.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ruleAlert());
        // The server still holds the rule of the data files, with its own events.
        JSONObject rule = serverRule().getJSONArray("userNotificationRules").getJSONObject(0);
        // Rule id 1 with its two events is unchanged, showing no new rule replaced it.
        assertEquals(1, rule.getInt("ruleId"));
        assertEquals("[\"ADD_ASSET\",\"INSPECTION_OOS\"]", rule.getJSONArray("eventType").toString());
    }

    @Test
    public void offlineTheDashboardAsksForNoActivities() {
        Application app = TestSupport.signedIn();
        // Clearing the active network makes the dashboard treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DashboardScreen home = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        // No adapter is set and the empty-state view stays hidden, while the name still comes from
        // the session.
        assertNull(((RecyclerView) home.findViewById(R.id.my_recycler_view)).getAdapter());
        assertFalse(home.findViewById(R.id.noCardsAvailable).getVisibility() == View.VISIBLE);
        assertEquals("Jordan Reyes", text(home, R.id.userName));
    }

    /** The dashboard's alert about the notification rule it created, if shown. */
    private static AlertDialog ruleAlert() {
        // Scans every dialog shown so far and returns the first alert whose message has the rule
        // prefix, or null.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null
                    && shadowOf((AlertDialog) d).getMessage().toString().startsWith("Notifications have been set to be received")) return (AlertDialog) d;
        return null;
    }

    private static JSONObject serverRule() throws Exception {
        // Reads the rules for user 1001 and application CPM from the server and parses the UTF-8
        // body as JSON.
        return new JSONObject(new String(TestSupport.serverGet("/v1/common/users/notificationRules/?userId=1001&application=CPM"), StandardCharsets.UTF_8));
    }

    private static View card(RecyclerView cards, int position) {
        // A 1080 by 20000 pixel layout gives all four cards room, so
        // findViewHolderForAdapterPosition returns a holder rather than null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 20000);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aFinishedDashboardIsToldOfNoLaterChange() {
        TestSupport.signedIn();
        org.robolectric.android.controller.ActivityController<DashboardScreen> c = Robolectric.buildActivity(DashboardScreen.class).setup();
        RecyclerView cards = c.get().findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 4);
        // A one-element array lets the anonymous observer count calls, since it can only capture
        // effectively final locals.
        int[] told = {0};
        cards.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        // The activity is destroyed before one asset's locationComments is changed in the Firebase
        // database, so any listener still attached would notify the adapter.
        c.pause().stop().destroy();
        com.google.firebase.database.FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev")
                .child("assets").child("S10100421001").child("appData").child("locationComments").setValue("Moved");
        ShadowLooper.idleMainLooper();
        // A count of zero means the destroyed dashboard's adapter got no change notice.
        assertEquals(0, told[0]);
    }
}

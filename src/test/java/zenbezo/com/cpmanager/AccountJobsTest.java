/*
 * Drives the account screens end to end under Robolectric. Each test signs in through TestSupport,
 * opens screens by following the intents the previous screen started, and checks what the user
 * sees and what lands in the session preferences or on the server. home builds the dashboard and
 * answers its first-start alert. follow turns each started intent into the next screen. tick,
 * items, saved and ticked open, read or change the notification choice lists that the dashboard
 * and ManageNotifications store as Gson JSON. Asynchronous answers are awaited with
 * TestSupport.idleUntil before anything is asserted.
 */
package zenbezo.com.cpmanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.services.MyFirebaseInstanceIDService;
import zenbezo.com.cpmanager.signup.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the activity log, managing notifications, the profile, the push token; then the rules
 * beneath them (the server-built and saved notification lists, the empty log, the refused
 * profile).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Session keys under which each notification choice list is stored, read through saved and
     * ticked. They are matched exactly as written.
     */
    private static final String EVENTS = "When Yellow card isactionsListJSON", DIVISIONS = "DivisiondivisionListJSON",
            STATES = "StatestateListJSON", MEDIUMS = "Actions";

    // ---- the jobs ----

    @Test
    public void activityLogListsTheUsersEntriesNewestFirst() {
        // The first-start path, so the notification rule in play is the one the dashboard creates.
        DashboardScreen home = home(false).get();
        home.findViewById(R.id.viewAssetsLayout).performClick();
        ViewAsset assets = follow(home, ViewAsset.class);
        assets.findViewById(R.id.activitiesBtn).performClick();
        ActivityLogsScreen logs = follow(assets, ActivityLogsScreen.class);
        ListView list = logs.findViewById(R.id.list);
        // The log loads asynchronously, and the adapter is only set once entries have arrived.
        TestSupport.idleUntil(() -> list.getAdapter() != null);

        assertEquals("Activities", ((TextView) logs.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        // Rows come in adapter order. The last two share an asset id but are separate entries with
        // different messages.
        assertEquals(Arrays.asList("I10200172002", "S10100611005", "S10100421001", "S10100421001"),
                Arrays.asList(row(list, 0, R.id.assetId), row(list, 1, R.id.assetId), row(list, 2, R.id.assetId), row(list, 3, R.id.assetId)));
        assertEquals("The inspection has been performed by Jordan Reyes", row(list, 0, R.id.logMessage));
        assertEquals("The asset is de-Activated by Jordan Reyes", row(list, 1, R.id.logMessage));
        // The comments view carries the deactivation text for the deactivated asset's row.
        assertEquals("Test station removed during road works", row(list, 1, R.id.comments));
        assertEquals("This Asset is added by Jordan Reyes", row(list, 3, R.id.logMessage));
        // Both indicators are hidden once a non-empty list has loaded.
        assertEquals(View.GONE, logs.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, logs.findViewById(R.id.noCardsAvailable).getVisibility());

        // An entry that arrives while the log is open adds its one row.
        Object entry = new Gson().fromJson(new String(TestSupport.serverGet("/firebase/cpm-stand-in/dev/activityLogs/-Ocpm1000000000001.json"),
                StandardCharsets.UTF_8), Object.class);
        // Pushes a new child under dev/activityLogs. The open screen's database listener is what
        // turns it into a row.
        FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev").child("activityLogs").push().setValue(entry);
        // Waits for any change and then asserts exactly 5, so an entry added twice would fail.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() != 4);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void manageNotificationsSavesTheRuleAndReopensWithIt() {
        DashboardScreen home = home(false).get();
        home.findViewById(R.id.manageNotificationsBtn).performClick();
        ManageNotifications screen = follow(home, ManageNotifications.class);
        // The rule the dashboard made on the first start: every event, four divisions, in-app.
        assertEquals(Arrays.asList("Asset added, Asset updated, Asset deactivated, Inspection in spec, Inspection out of spec",
                "North, South, Keene, Central", "", "In-app"), summaries(screen));

        // Positions index the dialog's list. Tapping a ticked row unticks it, and tapping an
        // unticked one ticks it.
        tick(screen, R.id.cpmLayout, 1);            // Asset updated off
        tick(screen, R.id.stateLayout, 0);          // New Jersey on
        tick(screen, R.id.notificationLayout, 1);   // Email on
        // Each summary joins the ticked names with ", " in list order, so the newly ticked Email
        // follows In-app.
        assertEquals(Arrays.asList("Asset added, Asset deactivated, Inspection in spec, Inspection out of spec",
                "North, South, Keene, Central", "New Jersey", "In-app, Email"), summaries(screen));
        // Save sits in the action bar's custom view. It updates the rule and then starts the
        // dashboard.
        screen.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        // Waiting on the started activity rather than the toast ensures the server has answered
        // before the rule is read back.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Notification rule updated.", ShadowToast.getTextOfLatestToast());

        JsonObject rule = serverRule();
        // The rule carries event values, not display names: four of the five remain after
        // unticking.
        assertEquals("[\"ADD_ASSET\",\"DEACTIVATE_ASSET\",\"INSPECTION_INSPEC\",\"INSPECTION_OOS\"]", rule.get("eventType").toString());
        assertEquals("{\"division\":[\"North\",\"South\",\"Keene\",\"Central\"],\"state\":[\"New Jersey\"]}",
                rule.getAsJsonObject("conditions").get("values").toString());
        JsonObject prefs = rule.getAsJsonObject("notificationPreferences");
        // Ticked mediums become 1 flags and the unticked Text/sms option stays 0. userId is the
        // signed-in user's id.
        assertEquals(Arrays.asList(0, 1, 1, 1001), Arrays.asList(prefs.get("sms").getAsInt(), prefs.get("email").getAsInt(),
                prefs.get("pushNotifications").getAsInt(), prefs.get("userId").getAsInt()));
        assertEquals("CPM", prefs.get("application").getAsString());
        // The rule sent carries the ruleId the session holds.
        assertEquals(session().getString("ruleId", ""), rule.get("ruleId").getAsString());
        assertEquals("[1001]", rule.getAsJsonObject("targets").get("userIds").toString());

        // Reopened, the choices come back as the server answered them (mediums in its order).
        DashboardScreen again = follow(screen, DashboardScreen.class);
        // The dashboard built from the save's intent fetches the rule again before the screen is
        // reopened.
        again.findViewById(R.id.manageNotificationsBtn).performClick();
        assertEquals(Arrays.asList("Asset added, Asset deactivated, Inspection in spec, Inspection out of spec",
                "North, South, Keene, Central", "New Jersey", "Email, In-app"), summaries(follow(again, ManageNotifications.class)));
    }

    @Test
    public void profileSavesAndTheDashboardShowsTheNewNameAndTitle() {
        // The controller is kept so the same dashboard can be paused and resumed after the save.
        ActivityController<DashboardScreen> home = home(false);
        home.get().findViewById(R.id.updateProfileBtn).performClick();
        MyProfile profile = follow(home.get(), MyProfile.class);
        // Fields are filled from the signed-in session.
        assertEquals(Arrays.asList("Jordan", "Reyes", "jordan.reyes@example.com", "Field Technician"), fields(profile));

        ((EditText) profile.findViewById(R.id.lastNameValue)).setText("Ortiz");
        ((EditText) profile.findViewById(R.id.jobTitleValue)).setText("Lead Technician");
        profile.findViewById(R.id.saveBtn).performClick();
        // The PUT's answer arrives asynchronously, and the screen finishes only once the server
        // has accepted.
        TestSupport.idleUntil(profile::isFinishing);
        assertEquals("Profile updated.", ShadowToast.getTextOfLatestToast());
        // Only the changed last name is checked here; the unchanged fields were written back with
        // the same values.
        assertEquals("Ortiz", session().getString("lastName", ""));

        // Resuming makes the dashboard read the session again, which shows the first and last name
        // joined by a space.
        home.pause().resume();
        assertEquals("Jordan Ortiz", ((TextView) home.get().findViewById(R.id.userName)).getText().toString());
        assertEquals("Lead Technician", ((TextView) home.get().findViewById(R.id.userDesignation)).getText().toString());
    }

    @Test
    public void tokenRefreshStoresThePushToken() {
        Application app = TestSupport.signedIn();
        // The instance-id event, scoped to the app's own package so that only its service can
        // match.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Checks the manifest routes the event to MyFirebaseInstanceIDService before the service
        // is run directly.
        assertEquals(MyFirebaseInstanceIDService.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        assertFalse(session().contains("pushNotificationToken"));

        // Runs the service's create and start command as the system would when the token changes.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The stored token must equal the one the library reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), session().getString("pushNotificationToken", ""));
    }

    // ---- the rules beneath ----

    @Test
    public void dashboardBuildsTheListsFromTheUsersRuleMatchingEventsByValueAndMediumsByName() {
        // A returning user: the rule of stubs/data/notificationRules.json is already theirs.
        DashboardScreen home = home(true).get();
        // Events are ticked by matching the rule's values to the options' values, while mediums
        // (checked below) are matched by name.
        assertEquals(Arrays.asList("Asset added", "Inspection out of spec"), ticked(EVENTS));
        assertEquals(Arrays.asList("North", "Central"), ticked(DIVISIONS));
        assertEquals(Arrays.asList("New Jersey"), ticked(STATES));
        assertEquals(Arrays.asList("Email", "In-app"), ticked(MEDIUMS));
        // The saved list keeps all five options, with only the rule's two ticked.
        assertEquals(5, saved(EVENTS).size());
        // The map from display name to event value that the save uses when building eventType.
        assertEquals("INSPECTION_OOS", Global.eventTypeHashmap.get("Inspection out of spec"));
        // The ruleId set by home(true) is kept rather than replaced by a newly created rule.
        assertEquals("1", session().getString("ruleId", ""));

        home.findViewById(R.id.manageNotificationsBtn).performClick();
        assertEquals(Arrays.asList("Asset added, Inspection out of spec", "North, Central", "New Jersey", "Email, In-app"),
                summaries(follow(home, ManageNotifications.class)));
    }

    @Test
    public void withNothingSavedTheListsComeUntickedFromTheCachedOptionsAndADialogSavesItsList() {
        TestSupport.signedIn();
        // Cached options come in two shapes: divisions and states as plain strings, events and
        // mediums as displayName/value objects.
        session().edit().putString("divisionsTypeHeading", "Division").putString("stateTypeHeading", "State")
                .putString("divisionsTypeArray", "[\"North\",\"South\"]").putString("stateTypeArray", "[\"New York\"]")
                .putString("eventsTypeArray", "[{\"displayName\":\"Asset added\",\"value\":\"ADD_ASSET\"}]")
                .putString("mediumTypeArray", "[{\"displayName\":\"Text\",\"value\":\"sms\"}]").commit();
        // These selections are static lists. Clearing them makes the screen start with nothing
        // selected instead of a previous test's choices.
        for (List<String> l : Arrays.asList(Global.selectedNotificationActions, Global.selectedNotificationDivision,
                Global.selectedNotificationState, Global.selectedNotificationMedium)) l.clear();

        ManageNotifications screen = Robolectric.buildActivity(ManageNotifications.class).setup().get();
        // With no saved lists, every summary is empty.
        assertEquals(Arrays.asList("", "", "", ""), summaries(screen));
        assertEquals(Arrays.asList("Asset added"), items(screen, R.id.cpmLayout));
        assertEquals(Arrays.asList("North", "South"), items(screen, R.id.divisionLayout));
        assertEquals(Arrays.asList("New York"), items(screen, R.id.stateLayout));
        assertEquals(Arrays.asList("Text"), items(screen, R.id.notificationLayout));

        // Position 1 of the division list is South.
        tick(screen, R.id.divisionLayout, 1);
        assertEquals(Arrays.asList("South"), ticked(DIVISIONS));
        // The saved list keeps both divisions, with only South ticked.
        assertEquals(2, saved(DIVISIONS).size());
        // A new screen rebuilds its summaries from the saved list rather than from the cached
        // options.
        ManageNotifications reopened = Robolectric.buildActivity(ManageNotifications.class).setup().get();
        assertEquals(Arrays.asList("", "South", "", ""), summaries(reopened));
        // Reopening also refills the static division selection from the saved list.
        assertEquals(Arrays.asList("South"), Global.selectedNotificationDivision);
    }

    @Test
    public void activityLogWithoutEntriesSaysSoAndItsDrawerLeadsOn() {
        TestSupport.signedIn();
        // This user has no entries in the server's activity log.
        session().edit().putString("userID", "1002").commit();
        ActivityLogsScreen logs = Robolectric.buildActivity(ActivityLogsScreen.class).setup().get();
        TextView none = logs.findViewById(R.id.noCardsAvailable);
        TestSupport.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No Activities performed by you", none.getText().toString());
        // The adapter is never set when there is nothing to list.
        assertNull(((ListView) logs.findViewById(R.id.list)).getAdapter());
        assertEquals(View.GONE, logs.findViewById(R.id.progress).getVisibility());

        // Pairs by index each drawer button with the screen it is expected to open.
        int[] buttons = {R.id.serachByAssetBtn, R.id.searchByInspectionBtn, R.id.addNewAssetBtn, R.id.homeBtn};
        Class<?>[] screens = {DashboardScreen.class, SearchByInspection_Activity.class, NewAsset.class, SearchByInspection_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A freshly built log screen per button keeps one press's started intent from being
            // taken for the next.
            ActivityLogsScreen open = Robolectric.buildActivity(ActivityLogsScreen.class).setup().get();
            open.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
            // Home keeps the log under the screen it opens; the others replace it.
            assertEquals(buttons[i] != R.id.homeBtn, open.isFinishing());
        }
    }

    @Test
    public void profileRefusesAnEmptyFieldOrABadEmailAndKeepsTheSession() {
        TestSupport.signedIn();
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        ((EditText) profile.findViewById(R.id.jobTitleValue)).setText("  ");
        profile.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please enter job title.", ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.jobTitleValue)).setText("Lead Technician");
        ((EditText) profile.findViewById(R.id.emailValue)).setText("jordan.example.com");
        profile.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.firstNameValue)).setText("");
        profile.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please enter first name.", ShadowToast.getTextOfLatestToast());
        // Lets any queued work run before checking that no request finished the screen or touched
        // the session.
        ShadowLooper.idleMainLooper();
        assertFalse(profile.isFinishing());
        assertEquals(Arrays.asList("Jordan", "Field Technician", "jordan.reyes@example.com"), Arrays.asList(
                session().getString("firstName", ""), session().getString("jobTitle", ""), session().getString("emailAddress", "")));
    }

    // ---- helpers ----

    /**
     * Signs in and opens the dashboard from the launcher. A first start (no rule ids in the session)
     * answers the dashboard's notification alert with OK, which restarts the dashboard; it returns
     * once the dashboard has stored the lists of the rule the server holds.
     */
    private static ActivityController<DashboardScreen> home(boolean returning) {
        Application app = TestSupport.signedIn();
        // The same five permissions PermissionsActivity checks, so none is missing when the
        // dashboard is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With a ruleId and preferenceId in the session, the dashboard fetches the user's existing
        // rule instead of creating one.
        if (returning) session().edit().putString("ruleId", "1").putString("preferenceId", "1").commit();
        // Cleared so that a non-empty map signals a fetch made after this point.
        Global.eventTypeHashmap.clear();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, which starts the dashboard's requests.
        ActivityController<DashboardScreen> home = Robolectric.buildActivity(DashboardScreen.class, launch).setup();
        if (!returning) {
            // The alert comes with the answer to the rule the dashboard creates; the rule it
            // fetched at the same time is handled before the restart, so that the restarted
            // dashboard's fetch is the last to fill the lists.
            TestSupport.idleUntil(() -> !Global.eventTypeHashmap.isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            // Cleared again so the wait below sees only the restarted dashboard's fetch.
            Global.eventTypeHashmap.clear();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // OK finishes the current dashboard and starts a new one, whose intent is used for the
            // rebuild.
            assertTrue(home.get().isFinishing());
            Intent restart = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(DashboardScreen.class.getName(), restart.getComponent().getClassName());
            home = Robolectric.buildActivity(DashboardScreen.class, restart).setup();
        }
        // Compared against List.toString, so the expected value keeps its brackets and ", "
        // separators.
        String divisions = returning ? "[North, Central]" : "[North, South, Keene, Central]";
        // The map alone could fill before the lists, so both are awaited.
        TestSupport.idleUntil(() -> !Global.eventTypeHashmap.isEmpty() && ticked(DIVISIONS).toString().equals(divisions));
        return home;
    }

    private static SharedPreferences session() {
        Context c = RuntimeEnvironment.getApplication();
        // The same preference file MyProfile reads and writes, so profile and session checks see
        // one store.
        return c.getSharedPreferences(c.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each follow sees the next one started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the started intent itself, so its extras reach the new screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row's view with no view to recycle and reads one TextView from it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static List<String> summaries(ManageNotifications screen) {
        List<String> texts = new ArrayList<>();
        // Order is events, divisions, states, mediums, matching the asserted lists.
        for (int id : new int[]{R.id.selectedCpmAction, R.id.selectedDivisionType, R.id.selectedStateType, R.id.selectedNotificationType})
            texts.add(((TextView) screen.findViewById(id)).getText().toString());
        return texts;
    }

    private static List<String> fields(MyProfile profile) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.firstNameValue, R.id.lastNameValue, R.id.emailValue, R.id.jobTitleValue})
            texts.add(((EditText) profile.findViewById(id)).getText().toString());
        return texts;
    }

    /** Opens a choice dialog, taps the rows at the given positions, and closes it with Back. */
    private static void tick(ManageNotifications screen, int row, int... positions) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog fill its list before rows are tapped.
        ShadowLooper.idleMainLooper();
        ListView list = dialog.findViewById(R.id.actionList);
        for (int p : positions) shadowOf(list).performItemClick(p);
        // Closing with Back is what stores the ticked list, as the division test's saved-list
        // check shows.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** The names a choice dialog lists; the dialog is closed again. */
    private static List<String> items(ManageNotifications screen, int row) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.actionList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SelectFilterValues v = (SelectFilterValues) list.getAdapter().getItem(i);
            // Every listed option must be unticked, which holds only when nothing is saved.
            assertFalse(v.getSelected());
            names.add(v.getName());
        }
        // Dismissed rather than closed with Back.
        dialog.dismiss();
        return names;
    }

    private static List<SelectFilterValues> saved(String key) {
        List<SelectFilterValues> list = new Gson().fromJson(session().getString(key, ""), new TypeToken<List<SelectFilterValues>>() {
        }.getType());
        // Gson returns null for the "" default of a missing key, so a missing list reads as empty.
        return list == null ? new ArrayList<>() : list;
    }

    private static List<String> ticked(String key) {
        List<String> names = new ArrayList<>();
        for (SelectFilterValues v : saved(key)) if (v.getSelected()) names.add(v.getName());
        return names;
    }

    private static JsonObject serverRule() {
        // The first rule the server holds for user 1001 in this application.
        return JsonParser.parseString(new String(TestSupport.serverGet("/v1/common/users/notificationRules/?userId=1001&application=CPM"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("userNotificationRules").get(0).getAsJsonObject();
    }

    @Test
    public void activityLogListsAnEntryWithoutEventDataAndOnceClosedHearsNoMore() {
        TestSupport.signedIn();
        ActivityController<ActivityLogsScreen> c = Robolectric.buildActivity(ActivityLogsScreen.class).setup();
        ListView list = c.get().findViewById(R.id.list);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // An entry with only an asset id, user id and event type, and no other event data.
        Object entry = new Gson().fromJson("{\"assetId\":\"S10100421001\",\"userId\":1001,\"eventType\":\"ADD_ASSET\"}", Object.class);
        FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev").child("activityLogs").push().setValue(entry);
        ShadowLooper.idleMainLooper();
        // The partial entry still adds its row.
        assertEquals(5, list.getAdapter().getCount());

        // Tearing the screen down must detach its database listener.
        c.pause().stop().destroy();
        FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev").child("activityLogs").push().setValue(entry);
        ShadowLooper.idleMainLooper();
        // A push after destroy leaves the count at 5, so no listener remains attached.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void manageNotificationsSavedAgainOnTheOpenScreenSendsTheSameEvents() {
        DashboardScreen home = home(true).get();
        home.findViewById(R.id.manageNotificationsBtn).performClick();
        ManageNotifications screen = follow(home, ManageNotifications.class);
        View save = screen.getActionBar().getCustomView().findViewById(R.id.nextBtn);
        save.performClick();
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String events = serverRule().get("eventType").toString();
        // Every ticked event name resolved to a value; one that failed to resolve would show up as
        // null in the array.
        assertFalse(events.contains("null"));

        // The dashboard the save starts reads the rule again before the user comes back to save.
        Global.eventTypeHashmap.clear();
        follow(screen, DashboardScreen.class);
        TestSupport.idleUntil(() -> !Global.eventTypeHashmap.isEmpty());
        // The same still-open screen is saved again, after the dashboard has refetched the rule.
        save.performClick();
        TestSupport.idleUntil(() -> shadowOf(screen).getNextStartedActivity() != null);
        // The second save must send the same event values as the first.
        assertEquals(events, serverRule().get("eventType").toString());
    }
}

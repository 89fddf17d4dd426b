/*
 * Robolectric tests that drive the inspection search through to its results. Most tests open the
 * search screen from the ActivityLogsScreen drawer, pick a group, status, year, month or CP
 * number, and tap GO. They then build ViewInspections from the intent GO started and check its
 * upcoming and past lists, map, paging and the screens its buttons start. Data comes from
 * StubServer and the Firebase paths it serves, which some tests rewrite first with serverPut or a
 * PATCH. Shared static state in Global is reset before each test, and lists, counts and markers
 * are awaited with TestSupport.idleUntil because they fill asynchronously.
 */
package zenbezo.com.cpmanager;

import static zenbezo.com.cpmanager.TestSupport.text;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.firebase.database.FirebaseDatabase;

import stubs.StubServer;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.GridItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching inspections (SearchByInspection_Activity, opened from the drawer), the results list
 * (ViewInspections with ListViewFragment_Insp) and the results map (MapViewFragment_Insp), against
 * the stand-in server's inspections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class InspectionSearchJobTest {

    /**
     * The signed-in application from TestSupport, used to set the device location, reach the
     * connectivity service and build intents.
     */
    private Application app;

    @Before
    public void signedInWithNoSearchYet() {
        app = TestSupport.signedIn();
        // Location, camera and storage permissions are granted up front so any permission check in
        // the screens under test passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These are static fields, so they would otherwise carry search choices, map flags or a
        // location over from an earlier test into the next one.
        Global.searchTextInspections = null;
        Global.selectedInspectionAssetID = "";
        Global.selectedInspectionGroupName = null;
        Global.selectedInspectionYear = "";
        Global.selectedInspectionMonth = "";
        Global.mSelectedInspectionTypeGrid = -20;
        Global.fromMapViewClicked = false;
        Global.refreshData = false;
        Global.currentLocation = null;
        // Static flag on the list fragment, set back so each test starts from the same tab state.
        ListViewFragment_Insp.upcomingTab = true;
    }

    @Test
    public void searchByGroupListsUpcomingAndPastInspectionsAndOpensTheirScreens() {
        SearchByInspection_Activity search = openSearch();
        // Group names come back in the order the server's UI data lists them, which the tap helper
        // relies on to find positions.
        assertEquals(Arrays.asList("Annual Test Stations", "Bi-Monthly Rectifiers", "Annual Bonds"), names(search, R.id.grid));
        assertEquals(Arrays.asList("Due", "Over Due", "Completed In spec", "Completed OOS"), names(search, R.id.grid1));
        tap(search, R.id.grid, "Annual Test Stations");
        // An annual group leaves the month picker hidden; the bi-monthly group in the year and
        // month test shows it.
        assertEquals(View.GONE, search.findViewById(R.id.select_monthLayout).getVisibility());

        ViewInspections results = go(search);
        RecyclerView upcoming = results.findViewById(R.id.my_recycler_view);
        // The asset id is displayed with a space before its last four characters, so the id
        // S10100421001 shows as "S1010042 1001".
        assertEquals(Arrays.asList("S1010042 1001", "S1030005 1004"), assetIds(upcoming, 2));
        // The past count arrives after the upcoming rows, so the label is awaited before its
        // number is read.
        TestSupport.idleUntil(() -> text(results, R.id.othersBtn).startsWith("Past ("));
        assertEquals("Upcoming (2)", text(results, R.id.nearByBtn));
        assertEquals("Past (1)", text(results, R.id.othersBtn));
        assertEquals("Inspection Group: Annual Test Stations", text(results, R.id.inspectionGroupLabel));
        View row = upcoming.getChildAt(0);
        assertEquals("920 Broad St, Newark, NJ 07102, USA", ((TextView) row.findViewById(R.id.addressValue)).getText().toString());

        // The intent carries the unspaced asset id, the inspection's push key and the group id,
        // which the inspection screen needs to open.
        row.findViewById(R.id.inspectAgainBtn).performClick();
        Intent inspect = nextStarted(results);
        assertEquals(AssetInspectionScreen.class.getName(), inspect.getComponent().getClassName());
        assertEquals("S10100421001", inspect.getStringExtra("assetId"));
        assertEquals("-Ocpm0000000000002", inspect.getStringExtra("pushKey"));
        assertEquals("1", inspect.getStringExtra("inspectionGroupId"));
        // Building the target activity from that intent checks it can start with exactly those
        // extras and shows the asset and its inspection type.
        AssetInspectionScreen inspection = Robolectric.buildActivity(AssetInspectionScreen.class, inspect).setup().get();
        assertTrue(texts(inspection.getWindow().getDecorView()).containsAll(Arrays.asList("S1010042 1001", "Test Stations Inspection")));
        row.findViewById(R.id.viewAssetBtn).performClick();
        Intent asset = nextStarted(results);
        assertEquals(ViewSelectedAssetDetails.class.getName(), asset.getComponent().getClassName());
        assertEquals("S10100421001", asset.getStringExtra("assetId"));

        // The past button switches the screen to the second RecyclerView, which holds inspections
        // already done.
        results.findViewById(R.id.othersBtn).performClick();
        RecyclerView past = results.findViewById(R.id.my_recycler_view2);
        assertEquals(Arrays.asList("S1010042 1001"), assetIds(past, 1));
        View pastRow = past.getChildAt(0);
        assertEquals("Inspected On : 11/08/2025", ((TextView) pastRow.findViewById(R.id.inspectedDate)).getText().toString());
        ((GridView) pastRow.findViewById(R.id.gridReadings)).performItemClick(null, 0, 0);
        ViewInspectionDetails readings = Robolectric.buildActivity(ViewInspectionDetails.class, nextStarted(results)).setup().get();
        List<String> table = texts(readings.findViewById(R.id.rows));
        assertTrue(table.toString(), table.containsAll(Arrays.asList("Pipe-to-soil voltage (P/S)", "-1.05 Volts", "Readings normal", "Jordan Reyes")));
        // Opened again, the past tab shows the rows it has with no spinner left over them.
        results.findViewById(R.id.nearByBtn).performClick();
        results.findViewById(R.id.othersBtn).performClick();
        assertEquals(View.GONE, results.findViewById(R.id.pBar).getVisibility());
    }

    @Test
    public void resultsMapPinsTheGroupsAssetsNearTheUserAndOpensTheirDetails() {
        // Puts the device at Newark so the map's distance filter keeps only assets close to it.
        TestSupport.atNewark(app);
        SearchByInspection_Activity search = openSearch();
        tap(search, R.id.grid, "Annual Test Stations");
        ViewInspections results = go(search);

        results.findViewById(R.id.mapViewBtn).performClick();
        // The map fragment is added under the tag "Map View" only after the tap is handled, so the
        // test waits until it is attached.
        TestSupport.idleUntil(() -> results.getSupportFragmentManager().findFragmentByTag("Map View") != null);
        View mapScreen = results.getSupportFragmentManager().findFragmentByTag("Map View").getView();
        GoogleMap map = ((MapView) mapScreen.findViewById(R.id.map)).getMap();
        // Markers are added after the group's assets load, so an empty map here only means they
        // have not arrived yet.
        TestSupport.idleUntil(() -> !map.getMarkers().isEmpty());
        // Jersey City's test station (same group) is beyond the 10 km radius; the bonds and
        // rectifiers near by are in other groups.
        assertEquals(1, map.getMarkers().size());
        Marker pin = map.getMarkers().get(0);
        assertEquals("S10100421001", pin.getTitle());
        // In map view the upcoming and past tabs are hidden, while the group label stays visible
        // on the map screen.
        assertEquals(View.GONE, results.findViewById(R.id.tabsLayout).getVisibility());
        assertEquals("Inspection Group: Annual Test Stations", ((TextView) mapScreen.findViewById(R.id.inspectionGroupLabel)).getText().toString());

        // The marker tap shows its info window, and the info window tap is what starts the asset
        // details screen with its coordinates.
        map.tapMarker(pin);
        map.tapInfoWindow(pin);
        Intent details = nextStarted(results);
        assertEquals(ViewSelectedAssetDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("S10100421001", details.getStringExtra("assetId"));
        assertEquals(40.7357, details.getDoubleExtra("latitude", 0), 1e-6);
        // The map sets this Global flag before starting the details screen.
        assertTrue(Global.fromMapViewClicked);
        ViewSelectedAssetDetails asset = Robolectric.buildActivity(ViewSelectedAssetDetails.class, details).setup().get();
        assertTrue(texts(asset.getWindow().getDecorView()).containsAll(Arrays.asList("S1010042 1001", "920 Broad St, Newark, NJ")));
    }

    @Test
    public void cpNumberIsFilteredSplitIntoItsFieldsAndSearchedAsTyped() {
        SearchByInspection_Activity search = openSearch();
        // The typed text is filtered as it comes in: the leading "x-" is dropped and "S1010"
        // splits into type "S", town code "101" and pipe segment "0".
        typeCp(search, "x-S1010");
        assertEquals(Arrays.asList("S", "101", "0", "", ""), cpFields(search));

        // A full twelve-character number fills every field: 1 + 3 + 4 + 1 + 3 characters give S,
        // 101, 0042, 1 and 001.
        typeCp(search, "S10100421001");
        assertEquals(Arrays.asList("S", "101", "0042", "1", "001"), cpFields(search));
        ViewInspections results = go(search);
        // GO stores the joined CP number in Global for the results screen to search by.
        assertEquals("S10100421001", Global.selectedInspectionAssetID);
        assertEquals(Arrays.asList("S1010042 1001"), assetIds(results.findViewById(R.id.my_recycler_view), 1));
        TestSupport.idleUntil(() -> text(results, R.id.othersBtn).startsWith("Past ("));
        assertEquals("Past (1)", text(results, R.id.othersBtn));
        // The results screen repeats the same five fields, and no group label is shown because the
        // search was by CP number alone.
        assertEquals(Arrays.asList("S", "101", "0042", "1", "001"), cpFields(results));
        assertEquals(View.GONE, results.findViewById(R.id.inspectionGroupLabel).getVisibility());
    }

    @Test
    public void yearStatusesAndMonthEachNarrowTheResults() {
        SearchByInspection_Activity search = openSearch();
        tap(search, R.id.grid, "Annual Test Stations");
        search.findViewById(R.id.select_yearLayout).performClick();
        // For the year picker only the year is read back; month 0 and the fixed day 1 set by pick
        // do not show.
        pick(2027, 0);
        assertEquals("2027", text(search, R.id.yearValue));
        ViewInspections byYear = go(search);
        assertEquals(Arrays.asList("S1030005 1004"), assetIds(byYear.findViewById(R.id.my_recycler_view), 1));
        TestSupport.idleUntil(() -> text(byYear, R.id.othersBtn).startsWith("Past ("));
        // Within that year only the second asset has an upcoming inspection and none are past, so
        // the past count is zero.
        assertEquals("Past (0)", text(byYear, R.id.othersBtn));

        // The year is cleared first so the status search that follows is not also narrowed by
        // 2027.
        search.findViewById(R.id.yearClear).performClick();
        tap(search, R.id.grid1, "Completed In spec");
        ViewInspections byStatus = go(search);
        // With only completed statuses chosen the upcoming list stays empty, so the test waits for
        // the empty-list message.
        TestSupport.idleUntil(() -> byStatus.findViewById(R.id.noCardsAvailable).getVisibility() == View.VISIBLE);
        assertEquals("No Inspections Found", text(byStatus, R.id.noCardsAvailable));
        assertEquals(0, ((RecyclerView) byStatus.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        byStatus.findViewById(R.id.othersBtn).performClick();
        assertEquals(Arrays.asList("S1010042 1001"), assetIds(byStatus.findViewById(R.id.my_recycler_view2), 1));

        // Tapping the same status again is expected to deselect it, since the bi-monthly search
        // below finds an upcoming row.
        tap(search, R.id.grid1, "Completed In spec");
        tap(search, R.id.grid, "Bi-Monthly Rectifiers");
        assertEquals(View.VISIBLE, search.findViewById(R.id.select_monthLayout).getVisibility());
        search.findViewById(R.id.select_monthLayout).performClick();
        // Months are zero-based as in Calendar, so 11 selects December, shown as "Dec".
        pick(2026, 11);
        assertEquals("Dec", text(search, R.id.monthValue));
        ViewInspections byMonth = go(search);
        assertEquals(Arrays.asList("I1020017 2002"), assetIds(byMonth.findViewById(R.id.my_recycler_view), 1));
        TestSupport.idleUntil(() -> text(byMonth, R.id.othersBtn).startsWith("Past ("));
        assertEquals("Past (0)", text(byMonth, R.id.othersBtn));

        // Switching to a group with no month picker hides it and also empties the month stored in
        // Global.
        tap(search, R.id.grid, "Annual Bonds");
        assertEquals(View.GONE, search.findViewById(R.id.select_monthLayout).getVisibility());
        assertEquals("", Global.selectedInspectionMonth);
    }

    @Test
    public void scrollingToTheEndOfThirtyRowsLoadsTheNextPage() throws Exception {
        // Builds a JSON object of 35 inspections keyed -Opage01 to -Opage35, each upcoming in
        // group 1. Day of month is day % 28 + 1, so days 28 and 35 wrap to 1 and 8, keeping every
        // date valid.
        StringBuilder more = new StringBuilder();
        for (int day = 1; day <= 35; day++)
            more.append(more.length() == 0 ? "{" : ",").append(String.format("\"-Opage%02d\":{\"generatedData\":{\"inspectionSchedule\":"
                    + "{\"complianceRuleId\":1,\"inspectionGroupId\":1,\"nextInspectionDate\":\"2027-03-%02dT00:00:00.000Z\"}}}", day, day % 28 + 1));
        // Adds the 35 inspections to the asset that already has one upcoming row, giving 2 + 35 =
        // 37 upcoming rows in the group.
        HttpURLConnection patch = (HttpURLConnection) new URL(StubServer.start() + "/firebase/cpm-stand-in/dev/inspections/S10300051004.json").openConnection();
        // HttpURLConnection refuses PATCH as a method name, so the request is sent as POST with
        // the override header, which the Firebase REST interface honours.
        patch.setRequestMethod("POST");
        patch.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        patch.setDoOutput(true);
        patch.getOutputStream().write((more + "}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, patch.getResponseCode());

        SearchByInspection_Activity search = openSearch();
        tap(search, R.id.grid, "Annual Test Stations");
        ViewInspections results = go(search);
        RecyclerView upcoming = results.findViewById(R.id.my_recycler_view);
        // The first page holds 30 rows, so 7 of the 37 are left for the next page.
        TestSupport.idleUntil(() -> upcoming.getAdapter() != null && upcoming.getAdapter().getItemCount() == 30);
        // The first ask for the next page fails; scrolled to the end again, the list asks once more.
        String api = Global.filterInspectionApi;
        // Adding a suffix to the API address makes the next-page request fail, and the toast
        // awaited below confirms it did.
        Global.filterInspectionApi = api + "-unavailable";
        try {
            layOut(upcoming);
            upcoming.scrollToPosition(29);
            layOut(upcoming);
            TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Not found"));
        } finally {
            Global.filterInspectionApi = api;
        }
        // Scrolling back to the top and down to row 29 again makes the list see the end a second
        // time, so it asks for the next page and reaches 30 + 7 = 37 rows.
        upcoming.scrollToPosition(0);
        layOut(upcoming);
        upcoming.scrollToPosition(29);
        layOut(upcoming);
        TestSupport.idleUntil(() -> upcoming.getAdapter().getItemCount() == 37);
        TestSupport.idleUntil(() -> text(results, R.id.nearByBtn).startsWith("Upcoming ("));
        assertEquals("Upcoming (37)", text(results, R.id.nearByBtn));
    }

    @Test
    public void goWithNeitherGroupNorCpNumberAlertsAndOpensNothing() {
        SearchByInspection_Activity search = openSearch();
        // A status on its own is not enough to search; a group or a CP number is required.
        tap(search, R.id.grid1, "Due");
        search.findViewById(R.id.searchInspectionBtn).performClick();
        assertAlert(search);

        tap(search, R.id.grid, "Annual Bonds");
        // Clearing the selection removes the chosen group, so GO alerts again instead of
        // searching.
        search.findViewById(R.id.clearButton).performClick();
        search.findViewById(R.id.searchInspectionBtn).performClick();
        assertAlert(search);
    }

    /**
     * Checks the shown alert's title and message, dismisses it with OK and confirms that no
     * activity was started.
     */
    private void assertAlert(SearchByInspection_Activity search) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        assertEquals("Please select an inspection group or enter CP Number to proceed.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** The search screen as the drawer's "Search by inspection" opens it, with its grids loaded. */
    private SearchByInspection_Activity openSearch() {
        // The search is reached through the drawer button so the intent it starts is the one under
        // test.
        ActivityLogsScreen logs = Robolectric.buildActivity(ActivityLogsScreen.class).setup().get();
        logs.findViewById(R.id.searchByInspectionBtn).performClick();
        Intent open = shadowOf(logs).getNextStartedActivity();
        assertEquals(SearchByInspection_Activity.class.getName(), open.getComponent().getClassName());
        SearchByInspection_Activity search = Robolectric.buildActivity(SearchByInspection_Activity.class, open).setup().get();
        GridView statuses = search.findViewById(R.id.grid1);
        // The status grid fills from data loaded asynchronously, so the helper returns only once
        // it has at least one item.
        TestSupport.idleUntil(() -> statuses.getAdapter() != null && statuses.getAdapter().getCount() > 0);
        return search;
    }

    /**
     * Reads each grid item's display name in adapter order; items are cast to GridItem, so the
     * grid's adapter must hold that type.
     */
    private static List<String> names(SearchByInspection_Activity search, int grid) {
        ListAdapter adapter = ((GridView) search.findViewById(grid)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((GridItem) adapter.getItem(i)).getDisplayName());
        return names;
    }

    private static void tap(SearchByInspection_Activity search, int grid, String name) {
        // The position is the name's index in the adapter, so the name must be present in the
        // grid.
        int position = names(search, grid).indexOf(name);
        GridView view = search.findViewById(grid);
        view.performItemClick(null, position, position);
    }

    /** Sets the date on the picker just opened and taps its OK. */
    private static void pick(int year, int month) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the "Search by CP Number" box and taps its GO. */
    private static void typeCp(SearchByInspection_Activity search, String typed) {
        search.findViewById(R.id.cpNumberEditLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // search_src_text is the framework id of the EditText inside a SearchView, looked up by
        // name because it is not in the app's R class.
        EditText box = dialog.findViewById(search.getResources().getIdentifier("android:id/search_src_text", null, null));
        box.setText("");
        // Characters are inserted one at a time at the cursor so any per-keystroke filter or
        // watcher on the box sees the input as if typed.
        for (char c : typed.toCharArray()) box.getText().insert(box.getSelectionEnd(), String.valueOf(c));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> cpFields(android.app.Activity screen) {
        List<String> fields = new ArrayList<>();
        for (int id : new int[]{R.id.type, R.id.townCode, R.id.pipeSegNo, R.id.frequency, R.id.uniqueNo}) fields.add(text(screen, id));
        return fields;
    }

    /** Taps GO and opens the results screen it starts. */
    private static ViewInspections go(SearchByInspection_Activity search) {
        // Taps GO, asserts the started intent targets ViewInspections and builds that activity
        // from it.
        search.findViewById(R.id.searchInspectionBtn).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewInspections.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ViewInspections.class, open).setup().get();
    }

    /** The asset ids shown in a results list once it holds the given number of rows. */
    private static List<String> assetIds(RecyclerView list, int rows) {
        // Rows exist as child views only after layout, so the adapter count is awaited first and
        // the list then laid out. Only the rows that fit in the 4000 pixel height are returned.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        layOut(list);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.assetIdValue)).getText().toString());
        return ids;
    }

    private static void layOut(RecyclerView list) {
        // Exact specs of 1080 by 4000 pixels give the list a fixed size, so layout adds as many
        // rows as fit and scrolling can reach later ones.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static Intent nextStarted(android.app.Activity screen) {
        // Peeking does not consume the intent, so waiting cannot lose it; getNextStartedActivity
        // then removes it so the next call sees the following intent.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order, so tables
     * can be checked regardless of nesting.
     */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    @Test
    public void inspectOpensItsScreenOnceAndLaterChangesToTheAssetOpenNothing() {
        SearchByInspection_Activity search = openSearch();
        tap(search, R.id.grid, "Annual Test Stations");
        search.findViewById(R.id.searchInspectionBtn).performClick();
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<ViewInspections> screen = Robolectric.buildActivity(ViewInspections.class, shadowOf(search).getNextStartedActivity()).setup();
        ViewInspections results = screen.get();
        RecyclerView upcoming = results.findViewById(R.id.my_recycler_view);
        assetIds(upcoming, 2);
        // Tapping inspect on an upcoming row and then on a past row of the same asset each start
        // the inspection screen once.
        upcoming.getChildAt(0).findViewById(R.id.inspectAgainBtn).performClick();
        assertEquals("S10100421001", nextStarted(results).getStringExtra("assetId"));
        results.findViewById(R.id.othersBtn).performClick();
        RecyclerView past = results.findViewById(R.id.my_recycler_view2);
        assetIds(past, 1);
        past.getChildAt(0).findViewById(R.id.inspectAgainBtn).performClick();
        assertEquals("S10100421001", nextStarted(results).getStringExtra("assetId"));

        // Back on the results, with both lists shown again, the asset is changed.
        screen.pause().resume();
        assetIds(upcoming, 2);
        results.findViewById(R.id.othersBtn).performClick();
        assetIds(past, 1);
        // Writes through the Firebase SDK to the asset the inspect taps opened; any listener those
        // taps left behind would fire on this change and must start nothing.
        FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev").child("assets")
                .child("S10100421001").child("appData").child("locationComments").setValue("Beside the hydrant");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void viewAssetOpensTheAssetWithoutZipCodeWholeAndOfflineLeavesNoSpinner() {
        // A PUT of null deletes the field on Firebase REST, so the asset has no zip code and no
        // modified date.
        TestSupport.serverPut("/firebase/cpm-stand-in/dev/assets/S10100421001/appData/address/zipcode.json", "null");
        TestSupport.serverPut("/firebase/cpm-stand-in/dev/assets/S10100421001/generatedData/dateModified.json", "null");
        SearchByInspection_Activity search = openSearch();
        tap(search, R.id.grid, "Annual Test Stations");
        ViewInspections results = go(search);
        assetIds(results.findViewById(R.id.my_recycler_view), 2);
        for (int list : new int[]{R.id.my_recycler_view, R.id.my_recycler_view2}) {
            if (list == R.id.my_recycler_view2) {
                results.findViewById(R.id.othersBtn).performClick();
                assetIds(results.findViewById(list), 1);
            }
            View button = ((RecyclerView) results.findViewById(list)).getChildAt(0).findViewById(R.id.viewAssetBtn);
            ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = net.getActiveNetworkInfo();
            // With no active network the tap must neither start a screen nor leave the shared
            // progress dialog showing.
            shadowOf(net).setActiveNetworkInfo(null);
            button.performClick();
            assertFalse(Global.progress.isShowing());
            assertNull(shadowOf(results).getNextStartedActivity());

            // The saved network info is put back so the second tap runs online and starts the
            // asset screen.
            shadowOf(net).setActiveNetworkInfo(online);
            button.performClick();
            Intent asset = nextStarted(results);
            // The full address still reaches the extra even though the zip code field was removed.
            assertEquals("920 Broad St, Newark, NJ 07102, USA", asset.getStringExtra("userAddress"));
            assertEquals("Broad Street", asset.getStringExtra("streetName"));
            assertEquals("2025-01-10T09:00:00.000Z", asset.getStringExtra("dateCreated"));
        }
    }

    @Test
    public void pastRowsShowEveryReadingInAnyLocaleAndNoAddressLeftFromAnotherRow() {
        // Gives the first asset's past inspection a voltage with six decimals to check rounding.
        TestSupport.serverPut("/firebase/cpm-stand-in/dev/inspections/S10100421001/-Ocpm0000000000001/appData/readings.json",
                "{\"pipeToSoilVoltage\":-1.052345,\"structureIRF\":0.12,\"comments\":\"Readings normal\"}");
        // An appData with only a resolved address and no user address, used for rows whose address
        // must come out empty.
        String noUserAddress = "{\"address\":{\"resolvedAddress\":\"Summit Ave, Jersey City\"}";
        TestSupport.serverPut("/firebase/cpm-stand-in/dev/inspections/S10300051004/-Ocpm0000000000006/appData.json", noUserAddress + "}");
        // A second inspection with an inspected date makes the other asset a past row too, so the
        // past list holds two rows.
        TestSupport.serverPut("/firebase/cpm-stand-in/dev/inspections/S10300051004/-Ocpm0000000000009.json", "{\"generatedData\":{\"inspectionSchedule\":"
                + "{\"complianceRuleId\":1,\"inspectionGroupId\":1}},\"appData\":" + noUserAddress + ",\"dateInspected\":\"2025-10-01T09:00:00.000Z\"}}");
        Locale locale = Locale.getDefault();
        // Germany uses a comma as decimal separator, so the assertions show which values are
        // formatted with the default locale and which are not.
        Locale.setDefault(Locale.GERMANY);
        try {
            SearchByInspection_Activity search = openSearch();
            tap(search, R.id.grid, "Annual Test Stations");
            ViewInspections results = go(search);
            // Rebinding the first row's view to the second row, which has no user address, must
            // leave the address empty rather than the first row's text.
            assertEquals("", addressRebound(results.findViewById(R.id.my_recycler_view), R.id.addressValue));
            results.findViewById(R.id.othersBtn).performClick();
            RecyclerView past = results.findViewById(R.id.my_recycler_view2);
            assertEquals(Arrays.asList("S1010042 1001", "S1030005 1004"), assetIds(past, 2));

            GridView grid = past.getChildAt(0).findViewById(R.id.gridReadings);
            // -1.052345 rounded to four places gives -1.0523, written with a dot even under the
            // German locale.
            assertEquals("-1.0523V", ((GridItem) grid.getAdapter().getItem(0)).getAbbreviation());
            // Tapping the second reading also opens ViewInspectionDetails.
            grid.performItemClick(null, 1, 1);
            assertEquals(ViewInspectionDetails.class.getName(), nextStarted(results).getComponent().getClassName());
            assertEquals("", addressRebound(past, R.id.address));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void detailsShowEachValueAtItsScaleAndEachTableItsOwnComments() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Intent open = new Intent(app, ViewInspectionDetails.class)
                    .putExtra("readings", "{\"pipeToSoilVoltage\":-1.123456,\"comments\":\"Readings normal\"}")
                    .putExtra("troubleshoot", "{\"psOn\":-1.25,\"resistance\":1.23456789E7}")
                    .putExtra("dateCreated", "2025-11-08T14:20:00.000Z").putExtra("reportedBy", "Jordan Reyes");
            ViewInspectionDetails details = Robolectric.buildActivity(ViewInspectionDetails.class, open).setup().get();
            List<String> readings = texts(details.findViewById(R.id.rows)), troubleshooting = texts(details.findViewById(R.id.table_troubleshoot));
            assertTrue(readings.toString(), readings.containsAll(Arrays.asList("-1.1235 Volts", "Readings normal", "Jordan Reyes")));
            assertTrue(troubleshooting.toString(), troubleshooting.contains("12345678,9000 Ohms"));
            // The readings' comments belong only to the readings table, not the troubleshooting
            // table.
            assertFalse(troubleshooting.contains("Readings normal"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void viewAssetOfAnAssetWithoutPhotosBringsNoneOfTheAssetViewedBefore() {
        // Gives only the first asset one image, so its details intent carries an image extra.
        TestSupport.serverPut("/firebase/cpm-stand-in/dev/assets/S10100421001/appData/images.json",
                "[{\"original\":\"https://cpm-stand-in-photos.s3.amazonaws.com/cpm-demo/5550100_101500-0.png\"}]");
        SearchByInspection_Activity search = openSearch();
        tap(search, R.id.grid, "Annual Test Stations");
        ViewInspections results = go(search);
        RecyclerView upcoming = results.findViewById(R.id.my_recycler_view);
        assetIds(upcoming, 2);
        upcoming.getChildAt(0).findViewById(R.id.viewAssetBtn).performClick();
        assertTrue(nextStarted(results).hasExtra("assetImage"));
        upcoming.getChildAt(1).findViewById(R.id.viewAssetBtn).performClick();
        Intent other = nextStarted(results);
        assertEquals("S10300051004", other.getStringExtra("assetId"));
        // The second asset has no images, so its intent must not carry the first asset's image.
        assertNull(other.getStringExtra("assetImage"));
    }

    /** The address the first row's view shows once it is bound to the second row, as when recycled. */
    private static String addressRebound(RecyclerView list, int address) {
        assetIds(list, 2);
        RecyclerView.ViewHolder first = list.getChildViewHolder(list.getChildAt(0));
        // The first row's address must be non-empty before rebinding, so an empty result proves it
        // was cleared.
        assertTrue(((TextView) first.itemView.findViewById(address)).getText().length() > 0);
        // Binding the first row's holder to position 1 does what recycling does when that view is
        // reused for another row.
        list.getAdapter().bindViewHolder(first, 1);
        return ((TextView) first.itemView.findViewById(address)).getText().toString();
    }

    @Test
    public void aStoredCpNumberIsSplitIntoItsFieldsWhenTheSearchOpensAgain() {
        // A CP number kept from an earlier search, which the screen is expected to split into its
        // fields when it opens.
        Global.searchTextInspections = "S10100421001";
        SearchByInspection_Activity search = openSearch();
        assertEquals(Arrays.asList("S", "101", "0042", "1", "001"), cpFields(search));
        search.findViewById(R.id.searchInspectionBtn).performClick();
        assertEquals("S10100421001", Global.selectedInspectionAssetID);
    }

    @Test
    public void cpBoxDropsTheDigitsLeftFirstAndGoSplitsTheNumberBeforeTheGridsLoad() {
        // No UI data comes, so the screen's grids are never filled.
        TestSupport.serverPut("/firebase/cpm-stand-in/dev/UIData.json", "null");
        // Built directly rather than from the drawer, so openSearch's wait on the status grid,
        // which would never fill, is not used.
        SearchByInspection_Activity search = Robolectric.buildActivity(SearchByInspection_Activity.class).setup().get();
        search.findViewById(R.id.cpNumberEditLayout).performClick();
        EditText box = ShadowAlertDialog.getLatestAlertDialog().findViewById(search.getResources().getIdentifier("android:id/search_src_text", null, null));
        box.setText("S101");
        // With the cursor after the type letter, deleting that letter leaves "101", and the box is
        // expected to drop those remaining digits too, ending empty.
        box.setSelection(1);
        box.getText().delete(0, 1);
        assertEquals("", box.getText().toString());
        // GO splits the eight characters into S, 101 and 0042, leaving the frequency and unique
        // number fields empty, even with no grids loaded.
        typeCp(search, "S1010042");
        assertEquals(Arrays.asList("S", "101", "0042", "", ""), cpFields(search));
    }

    @Test
    public void homeInTheResultsDrawerStartsTheDashboardAsANewTask() {
        // The chained assignment stores the same CP number in both static fields, so the results
        // screen can open with no intent extras.
        Global.searchTextInspections = Global.selectedInspectionAssetID = "S10100421001";
        ViewInspections results = Robolectric.buildActivity(ViewInspections.class).setup().get();
        results.findViewById(R.id.homeBtn).performClick();
        Intent home = nextStarted(results);
        assertEquals(DashboardScreen.class.getName(), home.getComponent().getClassName());
        // Masking the flags checks that all three are set while ignoring any other flags on the
        // intent.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(task, home.getFlags() & task);
    }
}

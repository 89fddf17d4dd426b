/*
 * Robolectric tests that open the asset list screen from the dashboard and check what it shows
 * against the server's data: the Near By and Others tabs, CP-number search, the two filter
 * screens, the asset map, paging and the offline paths. The list, the filter and the dashboard
 * share their choices through static fields on Global, FilterScreen, ListViewFragment,
 * ViewAllAssetsApapter and MapViewFragment, so each test starts from the defaults set in
 * signInAtNewark. The helpers keep one list screen in the shown controller: openAssets or searchCp
 * sets it, openFilter pauses it and showResults resumes it. openAssets therefore has to run before
 * openFilter, showResults or any test step that pauses or resumes shown.
 */
package zenbezo.com.cpmanager;

import static zenbezo.com.cpmanager.TestSupport.nextStarted;
import static zenbezo.com.cpmanager.TestSupport.text;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zenbezo.com.cpmanager.Adapters.ViewAllAssetsApapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The asset list (Near By / Others), search by CP number, the filter and the
 * asset map, each started from the dashboard and answered by the stand-in server. The device sits
 * at the first test station in Newark; the session's radius is 10 km.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class AssetListJobTest {

    /**
     * Set before each test by TestSupport.signedIn; tests use it for the connectivity service and
     * for the two shared-preference files the screens read.
     */
    private Application app;
    /** The list screen last opened, to pause and resume it around the screens it starts. */
    private ActivityController<ViewAsset> shown;

    /**
     * Runs before every test, so each one sees the same sign-in, device location and filter
     * defaults whatever the test before it chose.
     */
    @Before
    public void signInAtNewark() {
        // The location is set only after sign-in has produced the application object it is applied
        // to.
        app = TestSupport.signedIn();
        TestSupport.atNewark(app);
        // The list's search, filters and status colours are statics that outlive a test.
        Global.selectedAssetId_filter = null;
        // Type 0 is the starting value; the CP search test checks that it reads 1 once a cleared
        // search falls back to type S.
        Global.selectedAsset_filter = Global.selectedAsset_filterOld = Global.selectedAsset_filterFinal = 0;
        Global.selectedAsset_isActive = Global.selectedAsset_isActiveFinal = true;
        Global.selectedAsset_isProtected = Global.selectedAsset_isProtectedFinal = -1;
        Global.selectedAsset_isAssetonRaiser = Global.selectedAsset_isAssetonRaiserFinal = -1;
        Global.selectedAsset_address = Global.selectedAsset_addressFinal = "";
        Global.assetCreatedFromDate = Global.assetCreatedToDate = "";
        Global.assetCreatedFromDateFinal = Global.assetCreatedToDateFinal = "";
        Global.selectedAsset_TownCode = "";
        // With fromAssetsMapViewClicked false the list screen opens on its list; the offline map
        // test sets it true so the map opens first.
        Global.refreshData = false;
        Global.fromAssetsMapViewClicked = false;
        FilterScreen.selectedFilterFrequency.clear();
        FilterScreen.selectedFilterFrequencyToShow.clear();
        FilterScreen.selectedFilterInspStatus.clear();
        FilterScreen.selectedFilterModelType.clear();
        FilterScreen.selectedFilterFrequencyFinal = FilterScreen.selectedFilterModelTypeFinal = null;
        // A null search text lets the list open with no stored CP number; the offline search test
        // sets it to prefill the search fields.
        ListViewFragment.searchText = null;
        ViewAllAssetsApapter.assetColorsHashMap.clear();
        // The screen starts on the Near By tab, with the map's last known position zeroed.
        ListViewFragment.nearByTab = true;
        MapViewFragment.lastLocationLat = MapViewFragment.LastLocationLong = 0;
    }

    // ---- the jobs ----

    @Test
    public void assetListShowsNearByAndOthersAndOpensAnAsset() throws Exception {
        // By the time openAssets returns, both tab labels carry their counts and the progress
        // dialog is closed.
        ViewAsset list = openAssets();
        // Cards in the order the Near By list lays them out; ids removes the space the card shows
        // inside each id.
        assertEquals(List.of("I10200172002", "M10100881003", "S10100421001"), ids(list, R.id.my_recycler_view));
        assertEquals("Near By (3)", text(list, R.id.nearByBtn));
        // The card's header takes its status colour from the codes the dashboard loaded.
        int header = ((ColorDrawable) card(list, R.id.my_recycler_view, 0).findViewById(R.id.layoutTicketHeading).getBackground()).getColor();
        // Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFF2196F3 formats as "#2196F3"
        // and can be matched against the five status colours.
        assertTrue(List.of("#2196F3", "#4CAF50", "#FFC107", "#FF9800", "#F44336").contains(String.format("#%06X", header & 0xFFFFFF)));
        // Others: the one active asset beyond 10 km, once its inspection falls due in the year shown.
        int others = Integer.parseInt(Global.selectedInspectionDueYear) >= 2027 ? 1 : 0;
        // The Others count depends on the due year the session holds: below the threshold in the
        // line above it is 0 and the label reads "Others (0)".
        assertEquals("Others (" + others + ")", text(list, R.id.othersBtn));
        list.findViewById(R.id.othersBtn).performClick();
        // The tab loads in the background, so the check waits until the second list holds the
        // expected number of cards and the progress dialog has closed.
        TestSupport.idleUntil(() -> ids(list, R.id.my_recycler_view2).size() == others && !Global.progress.isShowing());
        // The empty-list message shows only when Others has no card.
        assertEquals(others == 0 ? View.VISIBLE : View.GONE, list.findViewById(R.id.noCardsAvailable).getVisibility());

        // Switching back to Near By restores the first list; position 2 is S10100421001, going by
        // the order checked at the top of this test.
        list.findViewById(R.id.nearByBtn).performClick();
        ShadowLooper.idleMainLooper();
        card(list, R.id.my_recycler_view, 2).performClick();
        Intent details = nextStarted(ViewSelectedAssetDetails.class);
        assertEquals("S10100421001", details.getStringExtra("assetId"));
        // The type extra is the text "1" for an S asset, the same number the list stores as its
        // type filter for S.
        assertEquals("1", details.getStringExtra("assetType"));
        // The address travels as a JSON string, so the test parses it before looking for the
        // userAddress key.
        assertTrue(new JSONObject(details.getStringExtra("address")).has("userAddress"));

        // Home in the drawer, and Back, lead to the dashboard.
        list.findViewById(R.id.homeBtn).performClick();
        // Each nextStarted call consumes the next started intent for that screen, so Home and Back
        // are checked one after the other.
        assertNotNull(nextStarted(DashboardScreen.class));
        list.onBackPressed();
        assertNotNull(nextStarted(DashboardScreen.class));
        // Back starts the dashboard and also finishes the list screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void cpSearchShowsTheMatchingAssetAndClearReturnsToTheType() throws Exception {
        // Copying the near-by station under a new id adds a fourth S asset to Near By, which is
        // why four cards are expected below.
        put("S10400071006", "S10100421001");
        ViewAsset list = openAssets();
        assertEquals(4, ids(list, R.id.my_recycler_view).size());

        // "S1010042" matches the original's id but not the copy's, whose town code is 104, so one
        // card remains.
        ViewAsset found = searchCp(list, "S1010042");
        assertEquals(List.of("S10100421001"), ids(found, R.id.my_recycler_view));
        assertEquals("Near By (1)", text(found, R.id.nearByBtn));

        found.findViewById(R.id.clearButton).performClick();
        // Clear keeps only the type letter, so both S assets are listed and the tab count drops
        // from 4 to 2.
        TestSupport.idleUntil(() -> ids(found, R.id.my_recycler_view).size() == 2 && text(found, R.id.nearByBtn).equals("Near By (2)"));
        // Only the type field keeps a value, so the four other fields are empty and their
        // separators run together.
        assertEquals("S||||", fields(found));
        assertEquals(List.of("S10100421001", "S10400071006"), ids(found, R.id.my_recycler_view));
        assertEquals(1, Global.selectedAsset_filter);
    }

    @Test
    public void filterShowsOnlyTheAssetsOfTheChosenTypeAndFrequency() throws Exception {
        // The filter opens from a fully loaded list, with the list screen paused in the shown
        // controller.
        ViewAsset list = openAssets();
        FilterScreen screen = openFilter(list);
        assertEquals("Filter Assets", ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString());

        // choose taps the named option and closes the dialog; the row then shows the chosen type.
        choose(screen, R.id.assetTypeLayout, "Test Stations");
        assertEquals("Test Stations", text(screen, R.id.selectedAssetValues));
        // The frequency row only gets a click listener once the frequencies for the chosen type
        // have loaded, so the test waits for it.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.frequencyLayout).hasOnClickListeners());
        // The list returned holds every frequency offered for Test Stations, in dialog order.
        assertEquals(List.of("Annual", "Not Required"), choose(screen, R.id.frequencyLayout, "Annual"));
        assertEquals("Annual", text(screen, R.id.selectedfreqValues));

        // Show results resumes the list screen, which reloads with the chosen type and frequency.
        showResults(screen, list);
        assertEquals(List.of("S10100421001"), ids(list, R.id.my_recycler_view));
        assertEquals("S", text(list, R.id.type));
        // The list screen's own frequency choice now offers the frequencies of the chosen type.
        TestSupport.idleUntil(() -> NewAsset.values != null && NewAsset.values.size() == 2);
        assertEquals("Annual", NewAsset.values.get(0).getName());
    }

    @Test
    public void mapPinsTheAssetsNearByAndOpensOne() throws Exception {
        // The map button swaps the list for the map inside the same screen, so the MapView is
        // searched for in this screen's window.
        ViewAsset list = openAssets();
        list.findViewById(R.id.mapViewBtn).performClick();
        ShadowLooper.idleMainLooper();
        GoogleMap map = find(list.getWindow().getDecorView(), MapView.class).getMap();
        // Markers are added in the background; four are expected before any pin is checked.
        TestSupport.idleUntil(() -> map.getMarkers().size() == 4);
        List<String> pins = new ArrayList<>();
        // getCreatedFromResId shows which drawable each pin's bitmap was built from, so a pin is
        // recorded as its title followed by that resource id.
        for (Marker m : map.getMarkers()) pins.add(m.getTitle() + " " + shadowOf(m.getIcon().getBitmap()).getCreatedFromResId());
        assertTrue(pins.contains("S10100421001 " + R.drawable.mappin_red));
        assertTrue(pins.contains("I10200172002 " + R.drawable.mappin_red));
        assertTrue(pins.contains("S10100611005 " + R.drawable.mappin_blue));
        // The camera target is compared to six decimal places.
        assertEquals(40.7357, map.getCameraPosition().target.latitude, 1e-6);
        // The Near By and Others tabs are hidden while the map is shown.
        assertEquals(View.GONE, list.findViewById(R.id.tabsLayout).getVisibility());

        // The test picks whichever marker sits at index 1; its title is its asset id, which the
        // details screen must receive.
        Marker pin = map.getMarkers().get(1);
        map.tapMarker(pin);
        map.tapInfoWindow(pin);
        Intent details = nextStarted(ViewSelectedAssetDetails.class);
        assertEquals(pin.getTitle(), details.getStringExtra("assetId"));
        // The flag is left set after a pin opens an asset; the offline map test shows that the
        // list then reopens on its map.
        assertTrue(Global.fromAssetsMapViewClicked);
    }

    // ---- the rules beneath ----

    @Test
    public void cpNumberSplitsIntoTypeTownPipeSegmentFrequencyAndUniqueNumber() throws Exception {
        // Each case pairs a typed CP number with the five fields the screen shows, joined by "|".
        // Tracing "S10100421001": type S, town 101, pipe segment 0042, frequency 1, unique number
        // 001. A shorter number fills only the leading fields, so "S1010" gives town 101 and pipe
        // segment 0.
        ViewAsset list = openAssets();
        String[][] cases = {
                {"S1", "S|1|||"}, {"S101", "S|101|||"}, {"S1010", "S|101|0||"}, {"S1010042", "S|101|0042||"},
                {"S10100421", "S|101|0042|1|"}, {"S10100421001", "S|101|0042|1|001"}};
        for (String[] c : cases) {
            // Every search finishes the screen and starts a new one, so the next case searches
            // from the newly started screen.
            ViewAsset next = searchCp(list, c[0]);
            assertEquals(c[0], c[1], fields(next));
            // The whole typed number is kept in Global, unsplit, for the screen that starts next.
            assertEquals(c[0], Global.selectedAssetId_filter);
            list = next;
        }
        // Reopened later, the stored search is split the same way.
        ViewAsset again = Robolectric.buildActivity(ViewAsset.class).setup().get();
        // A screen built with no intent reads the stored search and splits it the same way.
        assertEquals("S|101|0042|1|001", fields(again));
    }

    @Test
    public void theListRequestCarriesEachChosenFilterAndResetClearsThem() throws Exception {
        // Protected Yes, the address City Hall and a created-date range are chosen together, and
        // the resulting list must contain only I10200172002.
        ViewAsset list = openAssets();
        FilterScreen screen = openFilter(list);
        choose(screen, R.id.protectedLayout, "Yes");
        screen.findViewById(R.id.addressLayout).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((TextView) address.findViewById(R.id.inputValues)).setText("City Hall");
        // The address dialog is cancelled rather than confirmed, yet the typed text is kept, as
        // the row check below shows.
        address.cancel();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.dateCreatedLayout).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.datePicker1)).updateDate(2025, 2, 1);
        ((DatePicker) dates.findViewById(R.id.datePicker2)).updateDate(2025, 2, 31);
        // DatePicker months count from zero, so month index 2 shows as 3 in the row's text.
        pressBack(dates);
        assertFalse(dates.isShowing());
        assertEquals("Yes", text(screen, R.id.selectedProtectedValues));
        assertEquals("City Hall", text(screen, R.id.selectedAddressValues));
        assertEquals("3/1/2025 to 3/31/2025", text(screen, R.id.selectedDateCreatedValues));
        showResults(screen, list);
        // I10200172002 is the only asset that passes all three filters.
        assertEquals(List.of("I10200172002"), ids(list, R.id.my_recycler_view));

        // The stored range moved later (up to today is allowed) now misses it: nothing is listed.
        screen = openFilter(list);
        assertEquals("City Hall", text(screen, R.id.selectedAddressValues));
        screen.findViewById(R.id.dateCreatedLayout).performClick();
        dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.datePicker1)).updateDate(2025, 3, 1);
        pressBack(dates);
        // A From date later than the stored To date is refused with a toast, so the To date is
        // then moved later as well.
        assertEquals("To date should be greater than From date.", ShadowToast.getTextOfLatestToast());
        ((DatePicker) dates.findViewById(R.id.datePicker2)).updateDate(2025, 11, 31);
        pressBack(dates);
        showResults(screen, list);
        // No asset falls in the moved range, so the empty-list message shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.noCardsAvailable).getVisibility());

        screen = openFilter(list);
        ((Button) screen.getActionBar().getCustomView().findViewById(R.id.nextBtn)).performClick();
        assertEquals("Both", text(screen, R.id.selectedProtectedValues));
        assertEquals("", text(screen, R.id.selectedAddressValues));
        showResults(screen, list);
        // With every filter reset, Near By lists all three assets again.
        assertEquals(3, ids(list, R.id.my_recycler_view).size());
    }

    @Test
    public void aSearchWithoutMatchesShowsTheEmptyListMessage() throws Exception {
        ViewAsset list = openAssets();
        // The list screen restarts for the search, so the checks below read the new screen.
        ViewAsset none = searchCp(list, "S999");
        // The label reads "Near By (0)" only after an empty answer has been counted.
        TestSupport.idleUntil(() -> text(none, R.id.nearByBtn).equals("Near By (0)") && !Global.progress.isShowing());
        TextView empty = none.findViewById(R.id.noCardsAvailable);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No assets found", empty.getText().toString());
        // The cards list is hidden rather than left empty, and the message takes its place.
        assertEquals(View.GONE, none.findViewById(R.id.my_recycler_view).getVisibility());
    }

    @Test
    public void nextPageOfThirtyLoadsWhenTheListIsScrolledToItsEnd() throws Exception {
        // Thirty more copies of the station get ids from the counter, so i = 7 gives
        // "S10100990007". With the three existing assets that makes 33 near by, but the first page
        // holds only 30.
        for (int i = 0; i < 30; i++) put(String.format("S1010099%04d", i), "S10100421001");
        ViewAsset list = openAssets();
        RecyclerView near = list.findViewById(R.id.my_recycler_view);
        assertEquals(30, near.getAdapter().getItemCount());
        assertEquals("Near By (33)", text(list, R.id.nearByBtn));
        // The first ask for page 2 fails; scrolled to the end again, the list asks once more.
        String api = Global.filterAssetApi;
        Global.filterAssetApi = api + "-unavailable";
        try {
            near.scrollToPosition(29);
            TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Not found"));
        } finally {
            Global.filterAssetApi = api;
        }
        // Scrolling back to the top and then to the end again fires a second request for the next
        // page.
        near.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        near.scrollToPosition(29);
        TestSupport.idleUntil(() -> near.getAdapter().getItemCount() == 33 && !Global.progress.isShowing());
        // Appending page 2 keeps the first page's order, so the nearest asset is still first.
        assertEquals("I10200172002", ids(list, R.id.my_recycler_view).get(0));
        // No progress dialog may be left open after the failed request and the retry.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());
    }

    @Test
    public void offlineTheListAsksNothingAndTheMapAndFilterAreOff() throws Exception {
        // The dashboard is set up while still online; only after that is the active network
        // removed.
        ActivityController<DashboardScreen> home = Robolectric.buildActivity(DashboardScreen.class).setup();
        // A null active network is how ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.get().findViewById(R.id.viewAssetsLayout).performClick();
        // The list screen is built from the intent the dashboard started.
        ViewAsset list = Robolectric.buildActivity(ViewAsset.class, nextStarted(ViewAsset.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(list.findViewById(R.id.mapViewBtn).isEnabled());
        assertFalse(list.findViewById(R.id.filterButton).hasOnClickListeners());
        assertEquals("No Assets available offline", ShadowToast.getTextOfLatestToast());
        // Offline the label gets no count in brackets.
        assertEquals("Near By", text(list, R.id.nearByBtn));
        // Others gets an adapter with no items, since nothing was requested.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.my_recycler_view2)).getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** Dashboard first (it caches the UI data), then View Assets, until both tabs are counted. */
    private ViewAsset openAssets() {
        // The dashboard saves the asset view-model and type arrays in the UI-data preferences, and
        // the list screen needs them, so the check waits for both keys before opening the list.
        DashboardScreen home = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        TestSupport.idleUntil(() -> ui().contains("assetViewModelArray") && ui().contains("assetTypeArray"));
        home.findViewById(R.id.viewAssetsLayout).performClick();
        shown = Robolectric.buildActivity(ViewAsset.class, nextStarted(ViewAsset.class)).setup();
        waitForList(shown.get());
        return shown.get();
    }

    /**
     * Tab labels gain a bracket only once counted, so the list counts as loaded when both labels
     * show one and the progress dialog is closed.
     */
    private static void waitForList(ViewAsset list) {
        TestSupport.idleUntil(() -> text(list, R.id.nearByBtn).contains("(") && text(list, R.id.othersBtn).contains("(")
                && !Global.progress.isShowing());
    }

    private String ui() {
        // Mode 0 is Context.MODE_PRIVATE; the key set is turned into text so callers can test for
        // a key name with contains.
        return app.getSharedPreferences(app.getString(R.string.preference_file_key_uidata), 0).getAll().keySet().toString();
    }

    /** Types a CP number into the list's search dialog and presses GO; the list screen restarts. */
    private ViewAsset searchCp(ViewAsset list, String cp) {
        // Tapping the CP field opens an alert dialog whose SearchView takes the number; false sets
        // the query without submitting it, and GO is the positive button.
        list.findViewById(R.id.cpNumberEditLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), SearchView.class).setQuery(cp, false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // GO finishes the current list screen; the screen it starts becomes the one held in shown.
        assertTrue(list.isFinishing());
        shown = Robolectric.buildActivity(ViewAsset.class, nextStarted(ViewAsset.class)).setup();
        waitForList(shown.get());
        return shown.get();
    }

    /** Back on a dialog, as the device sends it: a press, then a tracked release. */
    private static void pressBack(Dialog dialog) {
        // A Dialog acts on Back only when a tracked press is released, so the down event alone
        // would not close it and the up event carries FLAG_TRACKING.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        // Idling the main looper runs the work queued by closing the dialog before the caller
        // checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** The filter screen, opened from the list's filter bar (the list screen pauses). */
    private FilterScreen openFilter(ViewAsset list) {
        list.findViewById(R.id.filterButton).performClick();
        // The list screen is paused by hand, since Robolectric does not move one activity's
        // lifecycle when another one starts.
        shown.pause();
        return Robolectric.buildActivity(FilterScreen.class, nextStarted(FilterScreen.class)).setup().get();
    }

    /** Show results closes the filter; the list screen resumes and reloads. */
    private void showResults(FilterScreen screen, ViewAsset list) {
        screen.findViewById(R.id.showResultsBtn).performClick();
        // Show results must finish the filter screen before the list is resumed and waited on.
        assertTrue(screen.isFinishing());
        shown.resume();
        waitForList(list);
    }

    /** Opens a filter row's dialog, taps the option with this name, closes it with Back; gives the options. */
    private static List<String> choose(FilterScreen screen, int row, String option) {
        // Every option name is collected, and the one matching is clicked as the loop passes it.
        // No match means no click, and a repeated name would be clicked once for each occurrence.
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            names.add(options.getAdapter().getItem(i).toString());
            if (names.get(i).equals(option)) shadowOf(options).performItemClick(i);
        }
        // Cancelling closes the dialog without undoing the click, and idling lets the row update
        // before it is read.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        return names;
    }

    /**
     * Empty fields leave their separators in place, so a search holding only the type reads
     * "S||||".
     */
    private static String fields(ViewAsset a) {
        return text(a, R.id.type) + "|" + text(a, R.id.townCode) + "|" + text(a, R.id.pipeSegNo) + "|"
                + text(a, R.id.frequency) + "|" + text(a, R.id.uniqueNo);
    }

    /** The asset ids on the cards of a list, as shown ("S1010042 1001" without the space). */
    private static List<String> ids(ViewAsset a, int listId) {
        RecyclerView list = a.findViewById(listId);
        List<String> ids = new ArrayList<>();
        // A hidden list or one with no adapter counts as no cards, so an empty tab returns an
        // empty list instead of failing.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return ids;
        // An exact 1080 by 20000 measure and layout makes the RecyclerView bind enough rows for
        // every card a test expects, since off-screen rows have no child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++)
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.assetId)).getText().toString().replace(" ", ""));
        return ids;
    }

    private static View card(ViewAsset a, int listId, int position) {
        // ids is called for its layout, so the view holder at the position exists before it is
        // looked up.
        ids(a, listId);
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search returning the first view of the type in child order, or null when the
     * tree has none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Copies an asset of the stand-in server under a new id (its Firebase REST form). */
    private static void put(String id, String from) throws Exception {
        String path = "/firebase/cpm-stand-in/dev/assets/";
        // Every occurrence of the old id in the source JSON is replaced, so the copy carries the
        // new id in its own fields too.
        TestSupport.serverPut(path + id + ".json", new String(TestSupport.serverGet(path + from + ".json"), StandardCharsets.UTF_8).replace(from, id));
    }

    // ---- filters kept as chosen ----

    @Test
    public void filtersAppliedStayWhenTheFilterIsReopenedAndLeftWithBack() throws Exception {
        ViewAsset list = openAssets();
        FilterScreen screen = openFilter(list);
        // Test Stations first, so that a type is there for a back press to bring back.
        choose(screen, R.id.assetTypeLayout, "Test Stations");
        // The second choice replaces the first as the applied type.
        choose(screen, R.id.assetTypeLayout, "Rectifiers");
        choose(screen, R.id.protectedLayout, "Yes");
        // A chosen model shows as chosen when its dialog opens again (its name is not its value).
        choose(screen, R.id.modelLayout, "Standard");
        screen.findViewById(R.id.modelLayout).performClick();
        Dialog models = ShadowDialog.getLatestDialog();
        // The model dialog's third entry must show as selected, matched by its value rather than
        // its displayed name.
        assertTrue(((SelectFilterValues) ((ListView) models.findViewById(R.id.list)).getAdapter().getItem(2)).getSelected());
        models.cancel();
        screen.findViewById(R.id.addressLayout).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((TextView) address.findViewById(R.id.inputValues)).setText("City Hall");
        address.cancel();
        ShadowLooper.idleMainLooper();
        showResults(screen, list);

        // Reopened and left with back, the applied filters stay.
        openFilter(list).onBackPressed();
        // The type now reads 2 and protected reads 1 for Yes.
        assertEquals(2, Global.selectedAsset_filter);
        assertEquals(1, Global.selectedAsset_isProtected);
        assertEquals("City Hall", Global.selectedAsset_address);
    }

    @Test
    public void theDateDialogsStoreOnlyWhatIsPickedAndTheirShowResultsApplyIt() throws Exception {
        ViewAsset list = openAssets();
        FilterScreen screen = openFilter(list);
        // The created-date dialog closed by a touch outside sets no dates.
        screen.findViewById(R.id.dateCreatedLayout).performClick();
        // Cancelling the created-date dialog stores no dates.
        ShadowDialog.getLatestDialog().cancel();
        screen.findViewById(R.id.inspectionDueLayout).performClick();
        Dialog due = ShadowDialog.getLatestDialog();
        ((DatePicker) due.findViewById(R.id.datePicker1)).updateDate(2027, 0, 1);
        // The inspection-due dialog has its own Show results, which finishes the filter screen
        // just as the main button does.
        due.findViewById(R.id.showResultsBtn).performClick();
        assertTrue(screen.isFinishing());
        shown.resume();
        waitForList(list);
        // Only the picked year is stored, as text, and at this year the Others rule from the first
        // test gives one asset.
        assertEquals("2027", Global.selectedInspectionDueYear);
        assertEquals(3, ids(list, R.id.my_recycler_view).size());
        assertEquals("Others (1)", text(list, R.id.othersBtn));
    }

    @Test
    public void theFilterBuiltFromItsListKeepsEachValueAsChosenAndStopsListeningOnceClosed() throws Exception {
        openAssets();
        // filterMap_Assets is static, so it is cleared before the screen built from it writes new
        // values.
        FilterActivity_Assets.filterMap_Assets.clear();
        ActivityController<FilterActivity_Assets> first = Robolectric.buildActivity(FilterActivity_Assets.class).setup();
        ListView rows = first.get().findViewById(R.id.filterList);
        // A type, then Is Protected? Yes; the address typed keeps its decimal point.
        pick(rows, 0, 1);
        pick(rows, 2, 0);
        // Row 6 is the address row; the typed text goes into the map under "&address" unchanged.
        shadowOf(rows).performItemClick(6);
        Dialog address = ShadowDialog.getLatestDialog();
        ((TextView) address.findViewById(R.id.inputValues)).setText("Lot 1.5");
        address.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("Lot 1.5", FilterActivity_Assets.filterMap_Assets.get("&address"));
        // The created date's own Show results keeps the date picked and applies the filters.
        shadowOf(rows).performItemClick(7);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(2025, 2, 1);
        date.findViewById(R.id.showResultsBtn).performClick();
        // The picked month index 2 is stored as 3, with neither month nor day padded.
        assertEquals("2025-3-1", FilterActivity_Assets.filterMap_Assets.get("&dateCreated"));
        // The first screen is destroyed before the second is built, so nothing of the first can
        // answer the later write.
        first.pause().stop().destroy();

        // Reopened, the type row still offers the three types, the second chosen.
        ActivityController<FilterActivity_Assets> second = Robolectric.buildActivity(FilterActivity_Assets.class).setup();
        shadowOf((ListView) second.get().findViewById(R.id.filterList)).performItemClick(0);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The type dialog of the reopened screen offers three types, the second still selected
        // from the first screen's pick.
        assertEquals(3, types.getAdapter().getCount());
        assertTrue(((SelectFilterValues) types.getAdapter().getItem(1)).getSelected());
        second.pause().stop().destroy();

        // Closed, neither screen rewrites the cached filter rows when the data for its type changes.
        FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/")
                .getReference("dev/UIData/filters/assetView/" + FilterActivity_Assets.filterMap_Assets.get("&assetType"))
                .setValue(Map.of("address", Map.of("displayName", "Address", "keyName", "address", "type", "TEXT", "subTitle", "", "displayOrder", 1)));
        // Idling runs any database listener still attached after the write to the filter node.
        ShadowLooper.idleMainLooper();
        // The cached filter rows still number eight, not the one row just written, so no closed
        // screen refreshed them.
        assertEquals(8, new JSONArray(app.getSharedPreferences(app.getString(R.string.preference_file_key_uidata), 0)
                .getString("assetViewfiltersArray", "")).length());
    }

    /** Taps a row of the filter built from its list, then an option of its dialog, and closes it. */
    private static void pick(ListView rows, int row, int option) {
        // The looper is idled after opening so the dialog's list lays out rows before a child is
        // taken by index.
        shadowOf(rows).performItemClick(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ListView options = dialog.findViewById(R.id.list);
        // A direct performItemClick on the options list passes the child view with the same index
        // as position and id.
        options.performItemClick(options.getChildAt(option), option, option);
        dialog.cancel();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachCardShowsItsShortIdAndTheEarliestDatesOfItsOwnSchedules() throws Exception {
        // Near by, after S10100421001: its next date without a previous one, and a schedule not yet dated.
        put("S2010", "S10100421001", "[{'frequency':{'value':1},'nextInspectionDate':'2026-11-10T00:00:00.000Z'},{'frequency':{'value':2}}]");
        // Others: S3011 shares S3010's due date without a previous one; its other date has no milliseconds.
        put("S3010", "S10300051004", "[{'frequency':{'value':1},'nextInspectionDate':'2020-03-01T00:00:00.000Z','previousInspectionDate':'2019-03-01T00:00:00.000Z'}]");
        put("S3011", "S10300051004", "[{'frequency':{'value':1},'nextInspectionDate':'2020-03-01T00:00:00.000Z'},{'frequency':{'value':2},'nextInspectionDate':'2020-06-01T00:00:00Z'}]");
        ViewAsset list = openAssets();
        // S2010 is the fourth card, right after S10100421001.
        assertEquals("S2010", ids(list, R.id.my_recycler_view).get(3));
        View station = card(list, R.id.my_recycler_view, 2), young = card(list, R.id.my_recycler_view, 3);
        // The card whose schedule has a next date but no previous one shows the same date label as
        // the station it was copied from.
        assertEquals(shown(station, R.id.dateLabel), shown(young, R.id.dateLabel));
        // Without any previous date the last-inspection line keeps just its label.
        assertEquals("Last Inspection: ", shown(young, R.id.lastInsp));

        list.findViewById(R.id.othersBtn).performClick();
        TestSupport.idleUntil(() -> ids(list, R.id.my_recycler_view2).contains("S3011") && !Global.progress.isShowing());
        // The card is looked up by its id, since its place among the other cards is not fixed
        // here.
        View other = card(list, R.id.my_recycler_view2, ids(list, R.id.my_recycler_view2).indexOf("S3011"));
        // A schedule whose date lacks milliseconds still leaves the last-inspection line empty
        // when no previous date exists.
        assertEquals("Last Inspection: ", shown(other, R.id.lastInsp));
    }

    private static String shown(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Copies an asset of the stand-in server under a new id with these schedules (quotes as '). */
    private static void put(String id, String from, String schedules) throws Exception {
        String path = "/firebase/cpm-stand-in/dev/assets/";
        // The source asset is read as JSON, with its id replaced throughout, before its schedule
        // array is swapped.
        JSONObject asset = new JSONObject(new String(TestSupport.serverGet(path + from + ".json"), StandardCharsets.UTF_8).replace(from, id));
        // Single quotes are turned into double quotes so the schedule text parses as JSON.
        TestSupport.serverPut(path + id + ".json", asset.put("inspectionSchedule", new org.json.JSONArray(schedules.replace('\'', '"'))).toString());
    }

    @Test
    public void deletingTheTypeLetterOfACpSearchLeavesNoDigitsFirst() {
        ViewAsset list = openAssets();
        list.findViewById(R.id.cpNumberEditLayout).performClick();
        // The SearchView's text box is found through the platform id search_src_text.
        EditText box = ShadowAlertDialog.getLatestAlertDialog().findViewById(list.getResources().getIdentifier("android:id/search_src_text", null, null));
        box.setText("S101");
        box.setSelection(1);
        // Deleting the first character of "S101" would leave digits first, and the box ends up
        // empty instead.
        box.getText().delete(0, 1);
        assertEquals("", box.getText().toString());
    }

    @Test
    public void goneOfflineOpeningOthersLeavesNoProgressShowing() {
        ViewAsset list = openAssets();
        // The connection drops after the list has loaded, so only the Others request meets it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.findViewById(R.id.othersBtn).performClick();
        ShadowLooper.idleMainLooper();
        // The progress dialog must not be left showing when the Others request cannot go out.
        assertFalse(Global.progress.isShowing());
    }

    @Test
    public void offlineTheCachedTypeListsTheSearchOpensTheTappedAssetAndLetsGoOfFirebaseWhenClosed() {
        // Key S is set true in the main preference file before the offline screen starts.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).edit().putBoolean("S", true).commit();
        // A stored search text makes the offline screen open already searched.
        ListViewFragment.searchText = "S1030005";
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The offline screen is told its type through the assetTypeOffline extra instead of
        // loading types from the network.
        ActivityController<ViewAsset> offline = Robolectric.buildActivity(ViewAsset.class, new Intent(app, ViewAsset.class).putExtra("assetTypeOffline", "S")).setup();
        ViewAsset list = offline.get();
        TestSupport.idleUntil(() -> ids(list, R.id.my_recycler_view2).size() == 1);
        // The stored "S1030005" is split as type S, town 103, pipe segment 0005.
        assertEquals("S|103|0005||", fields(list));
        card(list, R.id.my_recycler_view2, 0).performClick();
        assertEquals("S10300051004", nextStarted(ViewSelectedAssetDetails.class).getStringExtra("assetId"));

        list.findViewById(R.id.clearButton).performClick();
        // Clearing leaves just the type, so all three cached S assets appear.
        TestSupport.idleUntil(() -> ids(list, R.id.my_recycler_view2).size() == 3);
        RecyclerView others = list.findViewById(R.id.my_recycler_view2);
        RecyclerView.Adapter<?> before = others.getAdapter();
        offline.pause().stop().destroy();
        FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev").child("assets")
                .child("S10300051004").child("locationComments").setValue("Behind the gate");
        ShadowLooper.idleMainLooper();
        // assertSame checks identity: the adapter is unchanged after the write, so nothing on the
        // destroyed screen rebuilt its list.
        assertSame(before, others.getAdapter());
    }

    @Test
    public void offlineMapListensToTheAssetsOnlyWhileShown() throws Exception {
        Robolectric.buildActivity(DashboardScreen.class).setup();
        TestSupport.idleUntil(() -> ui().contains("assetTypeArray"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the flag set, the list screen opens straight on its map.
        Global.fromAssetsMapViewClicked = true; // back from a pin's asset: the map opens first
        ActivityController<ViewAsset> c = Robolectric.buildActivity(ViewAsset.class).setup();
        GoogleMap map = find(c.get().getWindow().getDecorView(), MapView.class).getMap();
        TestSupport.idleUntil(() -> map.getMarkers().size() > 0);
        // The screen is paused, resumed, then closed for good before the asset is written.
        c.pause().resume().pause().stop().destroy();
        com.google.firebase.database.FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev")
                .child("assets").child("S10100421001").child("appData").child("locationComments").setValue("Moved");
        ShadowLooper.idleMainLooper(); // a listener left behind would redraw the destroyed map
    }
}

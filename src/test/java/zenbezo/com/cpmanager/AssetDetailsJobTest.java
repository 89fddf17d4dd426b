/*
 * Robolectric tests that open an asset's details screen the way a user reaches it: a signed-in
 * dashboard, the asset list, then a click on the asset's card. Each test builds the details
 * activity from the intent the card actually started, then checks the views or reads back what the
 * app wrote to StubServer via serverGet, json and at. ViewSelectedAssetDetails.clickedOnEdit,
 * ViewSelectedAssetDetails.mapFragment, Global.bitmapOne, Global.assets_images_array and
 * Global.readingsHashmap are static and outlive any one activity, so start and the @After hook
 * reset the parts that would leak between tests. Screens the app starts are captured with next and
 * built by hand from that intent. Loads that finish later are waited for with
 * TestSupport.idleUntil or by idling the main looper.
 */
package zenbezo.com.cpmanager;

import static zenbezo.com.cpmanager.TestSupport.serverGet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.StubServer;
import zenbezo.com.cpmanager.Global.Global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An asset's details, editing and deactivating it, its photos and its inspections, each started as
 * the user does: the dashboard, the asset list, then the asset's card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class AssetDetailsJobTest {

    /**
     * Asset ids as stored, without the space the screens show; card strips spaces before
     * comparing, so the shown "I1020017 2002" matches RECTIFIER.
     */
    static final String RECTIFIER = "I10200172002", BOND = "M10100881003", STATION = "S10100421001";
    /**
     * Server path prefixes; tests append an asset id and "/appData.json" to read back what the app
     * saved for that asset.
     */
    static final String ASSETS = "/firebase/cpm-stand-in/dev/assets/", INSPECTIONS = "/firebase/cpm-stand-in/dev/inspections/";
    /**
     * The rectifier's one stored photo; takePhoto also reuses its bytes as the picture the camera
     * returns.
     */
    static final String PHOTO = "/cpm-stand-in-photos/cpm-demo/5550100_101500-0.png";

    /**
     * Set by start from TestSupport.signedIn and null until then; runTransfers reads its started
     * services and some tests edit its preferences.
     */
    Application app;

    // ---- the jobs ----

    @Test
    public void detailsShowTheAssetItsCoverPhotoPinAndLogs() {
        ViewSelectedAssetDetails d = openDetails(RECTIFIER).get();
        assertEquals("I1020017 2002", text(d, R.id.assetIDValue));
        assertEquals("Rectifiers", text(d, R.id.typeAssetValue));
        assertEquals("44 City Hall Plaza, East Orange, NJ", text(d, R.id.addressValue));
        assertEquals("Rectifier cabinet behind city hall", text(d, R.id.locCommentsValue));
        assertEquals("Active", text(d, R.id.assetStatusValue));
        assertEquals("0.01", text(d, R.id.readingValue));
        assertEquals(View.VISIBLE, d.findViewById(R.id.modelTypeLayout).getVisibility());

        // The cover bitmap and its click listener are set only after the photo loads, so the photo
        // count and URL are checked only after both appear.
        TestSupport.idleUntil(() -> Global.bitmapOne != null && d.findViewById(R.id.assetImage).hasOnClickListeners());
        assertEquals("1 Photos", text(d, R.id.imageCount));
        // The presigned URL must begin with the stub server's base plus PHOTO and carry a query
        // string after "?".
        assertTrue(Global.assets_images_array.get(0).getImagePresignedUrl().startsWith(StubServer.start() + PHOTO + "?"));
        assertEquals(new LatLng(40.7673, -74.2049), lastPin());

        d.findViewById(R.id.logsViewBtn).performClick();
        // The logs list is filled only after the tab click, so this waits until it exists and has
        // rows.
        TestSupport.idleUntil(() -> d.findViewById(R.id.list) != null && ((ListView) d.findViewById(R.id.list)).getCount() > 0);
        ListView logs = d.findViewById(R.id.list);
        assertEquals(1, logs.getCount());
        assertTrue(texts(logs.getAdapter().getView(0, null, logs)).contains("The inspection has been performed by Jordan Reyes"));

        // An asset without photos, opened next, takes one from its cover in edit mode.
        ViewSelectedAssetDetails bond = Robolectric.buildActivity(ViewSelectedAssetDetails.class, intentFromList(BOND)).setup().get();
        // Lets the bond's details finish loading before edit mode is switched on, so the cover
        // click sees an asset with no photos.
        idle();
        bond.findViewById(R.id.editLayout).performClick();
        bond.findViewById(R.id.assetImage).performClick();
        // With no photos, the cover in edit mode goes straight to the camera screen instead of the
        // photo grid.
        assertEquals(AndroidCameraApi.class.getName(), next(bond).getComponent().getClassName());
    }

    @Test
    public void editChangesCommentsPlaceAndPhotosAndTheListShowsThem() throws Exception {
        // The controller is kept so the details screen can be paused and resumed around the picker
        // and the grid, as when the user leaves and returns.
        ActivityController<ViewSelectedAssetDetails> c = openDetails(RECTIFIER);
        ViewSelectedAssetDetails d = c.get();
        TestSupport.idleUntil(() -> Global.bitmapOne != null);
        d.findViewById(R.id.editLayout).performClick();
        idle();
        // The stored frequency arrives after edit mode opens; changing the selection before it
        // shows would race with that load.
        TestSupport.idleUntil(() -> text(d, R.id.selectedFreq).equals("Bi-Monthly"));
        ((EditText) d.findViewById(R.id.locCommentsValue)).setText("Cabinet moved to the front");
        d.findViewById(R.id.freqLayout).performClick();
        Dialog frequencies = ShadowDialog.getLatestDialog();
        ListView options = frequencies.findViewById(R.id.list);
        // Picking the option at position 1 adds it to the stored Bi-Monthly, and after cancel and
        // an idle the field reads "Bi-Monthly, Monthly".
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        frequencies.cancel();
        idle();
        assertEquals("Bi-Monthly, Monthly", text(d, R.id.selectedFreq));

        d.findViewById(R.id.addressValue).performClick();
        // The details screen is paused while the picker runs and resumed afterwards so it picks up
        // the chosen place.
        c.pause();
        pickPlace(next(d), "Newark City");
        c.resume();
        idle();
        assertEquals("920 Broad St, Newark, NJ 07102, USA", text(d, R.id.addressValue));
        assertEquals(new LatLng(40.7357, -74.1724), lastPin());
        // One marker only: the new place moves the pin and does not add a second one.
        assertEquals(1, ViewSelectedAssetDetails.mapFragment.getMap().getMarkers().size());

        d.findViewById(R.id.assetImage).performClick();
        Intent grid = next(d);
        assertTrue(grid.getBooleanExtra("isEditActive", false));
        c.pause();
        ActivityController<ViewAllImagesActivity> g = Robolectric.buildActivity(ViewAllImagesActivity.class, grid).setup();
        g.get().findViewById(R.id.add).performClick();
        byte[] photo = takePhoto(next(g.get()));
        // Pausing and resuming the grid makes it reload, so the adapter counts the stored photo
        // plus the new one: 1 + 1 = 2.
        g.pause().resume();
        assertEquals(2, ((GridView) g.get().findViewById(R.id.grid)).getAdapter().getCount());
        g.pause();
        c.resume();
        idle();
        assertEquals("2 Photos", text(d, R.id.imageCount));

        // The save button lives in the action bar's custom view, not in the activity layout.
        d.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Asset Details Updated successfully", shadowOf(done).getMessage().toString());
        // Uploads happen only once the requested TransferService starts are run by hand.
        runTransfers();
        // The new photo is named deviceAssetId plus "-1.png", index 1 following the stored photo's
        // index 0.
        String upload = "/cpm-stand-in-photos/cpm-demo/" + ViewAsset.deviceAssetId + "-1.png";
        TestSupport.idleUntil(() -> serverGet(upload) != null);
        assertArrayEquals(photo, serverGet(upload));
        String written = ASSETS + RECTIFIER + "/appData.json";
        // The asset record is written after the dialog appears, so the test polls until the new
        // comment is on the server.
        TestSupport.idleUntil(() -> "Cabinet moved to the front".equals(at(json(serverGet(written)), "locationComments")));
        JsonElement app = json(serverGet(written));
        assertEquals("920 Broad St, Newark, NJ 07102, USA", at(app, "address", "userAddress"));
        assertEquals("Newark", at(app, "address", "city"));
        // The coordinates array holds the longitude at index 0, so -74.1724 is compared there,
        // with a 1e-9 tolerance.
        assertEquals(-74.1724, app.getAsJsonObject().getAsJsonObject("loc").getAsJsonArray("coordinates").get(0).getAsDouble(), 1e-9);
        assertEquals(2, app.getAsJsonObject().getAsJsonArray("images").size());
        assertTrue(at(app, "images", "1", "original").endsWith("/cpm-demo/" + ViewAsset.deviceAssetId + "-1.png"));
        // The numbers may come back as 2.0 and 3.0, so ".0" is removed before comparing with the
        // two chosen options.
        assertEquals("[{\"value\":2,\"sortOrder\":2},{\"value\":3,\"sortOrder\":3}]", at(app, "inspectionFrequency").replace(".0", ""));

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the success dialog opens the asset list and finishes the details screen.
        assertEquals(ViewAsset.class.getName(), next(d).getComponent().getClassName());
        assertTrue(d.isFinishing());
        // card builds a fresh list, so the new address must come from the saved data rather than
        // from this screen.
        View card = card(RECTIFIER).itemView;
        assertTrue(texts(card).contains("920 Broad St, Newark, NJ"));
    }

    @Test
    public void deactivateWritesTheCommentAndReturnsToTheList() {
        ViewSelectedAssetDetails d = openDetails(BOND).get();
        // The first Yes only reveals the comments field; the second Yes submits the comment.
        d.findViewById(R.id.deactivateLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yesButton).performClick();
        EditText comments = dialog.findViewById(R.id.comments);
        assertEquals(View.VISIBLE, comments.getVisibility());
        comments.setText("Bond removed with the old main");
        dialog.findViewById(R.id.yesButton).performClick();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Asset successfully deactivated.", shadowOf(done).getMessage().toString());
        // The write completes later; the test polls until isActive reads "false", which at returns
        // as a string.
        TestSupport.idleUntil(() -> "false".equals(at(json(serverGet(ASSETS + BOND + "/appData.json")), "isActive")));
        JsonElement app = json(serverGet(ASSETS + BOND + "/appData.json"));
        assertEquals("Bond removed with the old main", at(app, "deactivationComments"));
        // updatedBy carries the name of the user TestSupport.signedIn set up.
        assertEquals("Jordan Reyes", at(app, "updatedBy", "name"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ViewAsset.class.getName(), next(d).getComponent().getClassName());
    }

    @Test
    public void photosOpenFromTheCoverAndEachShowsItsCaption() {
        ViewSelectedAssetDetails d = openDetails(RECTIFIER).get();
        TestSupport.idleUntil(() -> d.findViewById(R.id.assetImage).hasOnClickListeners());
        d.findViewById(R.id.assetImage).performClick();
        Intent gridIntent = next(d);
        // The default passed is true, so a missing extra would fail here just as a true value
        // would.
        assertFalse(gridIntent.getBooleanExtra("isEditActive", true));
        ViewAllImagesActivity grid = Robolectric.buildActivity(ViewAllImagesActivity.class, gridIntent).setup().get();
        GridView cells = grid.findViewById(R.id.grid);
        assertEquals(1, cells.getAdapter().getCount());
        // The add button is hidden in view mode.
        assertEquals(View.GONE, grid.findViewById(R.id.add).getVisibility());
        // Clicking the only cell opens the single-photo screen, whose intent next picks up.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        MultipleImagesActivity one = Robolectric.buildActivity(MultipleImagesActivity.class, next(grid)).setup().get();
        assertEquals("Rectifier cabinet, door open", text(one, R.id.caption));
        assertFalse(text(one, R.id.displayTimestamp).isEmpty());

        // In edit mode the grid can add, and a long press removes a photo.
        d.findViewById(R.id.editLayout).performClick();
        // The same details activity switches to edit mode, so the cover now opens the grid with
        // editing on.
        d.findViewById(R.id.assetImage).performClick();
        ViewAllImagesActivity editGrid = Robolectric.buildActivity(ViewAllImagesActivity.class, next(d)).setup().get();
        GridView editCells = editGrid.findViewById(R.id.grid);
        assertEquals(View.VISIBLE, editGrid.findViewById(R.id.add).getVisibility());
        // The long-press listener is called directly, with no view and position 0. The removal
        // also empties Global's shared image list and clears the cover bitmap.
        editCells.getOnItemLongClickListener().onItemLongClick(editCells, null, 0, 0);
        assertEquals(0, editCells.getAdapter().getCount());
        assertTrue(Global.assets_images_array.isEmpty());
        assertNull(Global.bitmapOne);
    }

    @Test
    public void inspectionTileListsUpcomingAndCompletedThatOpenTheirScreens() {
        ViewSelectedAssetDetails d = openDetails(RECTIFIER).get();
        d.findViewById(R.id.inspectionLayout).performClick();
        InspectionsDueScreen s = Robolectric.buildActivity(InspectionsDueScreen.class, next(d)).setup().get();
        RecyclerView upcoming = s.findViewById(R.id.upcoming_recycler_view), past = s.findViewById(R.id.past_recycler_view);
        // Both lists load asynchronously; each waits for exactly one record before the rows are
        // laid out.
        TestSupport.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1 && past.getAdapter().getItemCount() == 1);
        // Without measure and layout no row is bound, and findViewHolderForAdapterPosition would
        // return null.
        layout(upcoming);
        layout(past);

        View due = upcoming.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(due).contains("Bi-Monthly"));
        due.findViewById(R.id.inspectBtn).performClick();
        Intent inspect = next(s);
        assertEquals(AssetInspectionScreen.class.getName(), inspect.getComponent().getClassName());
        // The record's push key and rule id travel as string extras into the inspection form.
        assertEquals("-Ocpm0000000000004", inspect.getStringExtra("pushKey"));
        assertEquals("2", inspect.getStringExtra("complianceRuleId"));

        View done = past.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(done).contains("Jordan Reyes"));
        GridView readings = done.findViewById(R.id.gridReadings);
        // Any readings cell, clicked here with no view at position 0, opens the completed
        // inspection's details.
        readings.performItemClick(null, 0, 0);
        ViewInspectionDetails details = Robolectric.buildActivity(ViewInspectionDetails.class, next(s)).setup().get();
        String table = texts(details.findViewById(R.id.rows));
        assertTrue(table, table.contains("Rectifier Voltage") && table.contains("12.4 Volts") && table.contains("Current above range"));
        String troubleshooting = texts(details.findViewById(R.id.table_troubleshoot));
        assertTrue(troubleshooting, troubleshooting.contains("P/S on") && troubleshooting.contains("-1.2 Volts") && troubleshooting.contains("Tap lowered one step"));
    }

    // ---- the rules beneath ----

    @Test
    public void editAddressIsTheTrimmedUserAddressElseTheTrimmedResolvedAddress() {
        // Rule: the trimmed userAddress extra if it is not blank, else the trimmed
        // resolvedAddress; for example "  12 Main St, Orange, NJ  " becomes "12 Main St, Orange,
        // NJ".
        start();
        Intent i = intentFromList(RECTIFIER);
        i.putExtra("userAddress", "  12 Main St, Orange, NJ  ");
        assertEquals("12 Main St, Orange, NJ", editAddress(i));
        // A userAddress that trims to empty falls back to the resolved address.
        i.putExtra("userAddress", "   ");
        i.putExtra("resolvedAddress", " 44 City Hall Plaza, East Orange, NJ ");
        assertEquals("44 City Hall Plaza, East Orange, NJ", editAddress(i));
        // A missing userAddress falls back in the same way.
        i.removeExtra("userAddress");
        assertEquals("44 City Hall Plaza, East Orange, NJ", editAddress(i));
    }

    @Test
    public void deactivateRefusesAnEmptyCommentAndNoLeavesTheAssetActive() {
        ViewSelectedAssetDetails d = openDetails(BOND).get();
        d.findViewById(R.id.deactivateLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first Yes only reveals the comments field, so no toast is shown yet and the button
        // now reads Deactivate.
        dialog.findViewById(R.id.yesButton).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Deactivate", ((TextView) dialog.findViewById(R.id.yesButton)).getText().toString());
        ((EditText) dialog.findViewById(R.id.comments)).setText("   ");
        // A comment of only spaces counts as empty: a toast is shown and the dialog stays open.
        dialog.findViewById(R.id.yesButton).performClick();
        assertEquals("Please enter comments", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.noButton).performClick();
        assertFalse(dialog.isShowing());
        idle();
        // No was pressed, so nothing was written: isActive stays "true" and no
        // deactivationComments key exists.
        assertEquals("true", at(json(serverGet(ASSETS + BOND + "/appData.json")), "isActive"));
        assertNull(at(json(serverGet(ASSETS + BOND + "/appData.json")), "deactivationComments"));
    }

    @Test
    public void upcomingNeedsAnActiveAssetAndCompletedAreStatusFour() {
        ViewSelectedAssetDetails d = openDetails(STATION).get();
        // The View tile passes the asset as the Inspection tile does: the active asset lists the
        // status-2 record as upcoming too, and Inspect Again opens the asset's form.
        d.findViewById(R.id.viewAssetLayout).performClick();
        Intent tile = next(d);
        // Built from the View tile's intent, which carries the same asset extras as the Inspection
        // tile.
        InspectionsDueScreen s = Robolectric.buildActivity(InspectionsDueScreen.class, tile).setup().get();
        RecyclerView upcoming = s.findViewById(R.id.upcoming_recycler_view), past = s.findViewById(R.id.past_recycler_view);
        TestSupport.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1 && past.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.upcomingInspectionsLabel).getVisibility());
        layout(past);
        past.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inspectAgainBtn).performClick();
        // Inspect Again passes the asset's model along to the form it opens.
        assertEquals("STANDARD", next(s).getStringExtra("assetModel"));

        // An inactive asset lists only the completed inspection.
        InspectionsDueScreen viewed = Robolectric.buildActivity(InspectionsDueScreen.class, new Intent(tile).putExtra("isActive", false)).setup().get();
        RecyclerView pastOnly = viewed.findViewById(R.id.past_recycler_view);
        TestSupport.idleUntil(() -> pastOnly.getAdapter().getItemCount() == 1);
        assertEquals(0, ((RecyclerView) viewed.findViewById(R.id.upcoming_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, viewed.findViewById(R.id.pastInspectionsLabel).getVisibility());
        assertEquals(View.GONE, viewed.findViewById(R.id.upcomingInspectionsLabel).getVisibility());
    }

    @Test
    public void readingsGridShowsEveryReadingButCommentsForTwoToFiveKeys() {
        start();
        // Adds a completed, status-4 inspection for the bond with three readings and a comments
        // key. The comments key must not become a grid cell.
        TestSupport.serverPut(INSPECTIONS + BOND + "/-Ocpm0000000000099.json", "{\"generatedData\":{\"pushKey\":\"-Ocpm0000000000099\","
                + "\"inspectionSchedule\":{\"complianceRuleId\":3,\"nextInspectionDate\":\"2026-01-01T00:00:00.000Z\"},"
                + "\"frequency\":{\"value\":3,\"sortOrder\":3},\"inspectionStatusValue\":4,\"inspectionStatusColorId\":2},"
                + "\"appData\":{\"readings\":{\"bondCurrent\":1.25,\"pipeToSoilVoltage\":-0.951234,\"foreignStructurePipeToSoilVoltage\":-0.8,"
                + "\"comments\":\"ok\"},\"submittedBy\":{\"name\":\"Jordan Reyes\"},\"dateInspected\":\"2025-12-01T10:00:00.000Z\"}}");
        // Each row is an asset id followed by pairs of display name and shown value. The value
        // -0.951234 shows as "-0.9512V" and 1.25 as "1.25A", and Shunt Factor shows no unit.
        String[][] expected = {
                {BOND, "Foreign Structure Pipe-to-soil Voltage", "-0.8V", "Pipe-to-soil voltage (P/S)", "-0.9512V", "Bond Current", "1.25A"},
                {RECTIFIER, "Rectifier Current", "5.8A", "Shunt Voltage", "0.58V", "Rectifier Voltage", "12.4V", "Shunt Factor", "0.01"},
                {STATION, "Pipe-to-soil voltage (P/S)", "-1.05V"}};
        for (String[] e : expected) {
            Intent i = new Intent(app, InspectionsDueScreen.class).putExtra("assetId", e[0]).putExtra("isActive", true);
            InspectionsDueScreen s = Robolectric.buildActivity(InspectionsDueScreen.class, i).setup().get();
            RecyclerView past = s.findViewById(R.id.past_recycler_view);
            TestSupport.idleUntil(() -> past.getAdapter().getItemCount() == 1);
            layout(past);
            GridView grid = past.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridReadings);
            // Sets are used because only which cells appear matters, not their order in the grid.
            java.util.Set<String> cells = new java.util.HashSet<>(), wanted = new java.util.HashSet<>();
            for (int k = 0; k < grid.getAdapter().getCount(); k++) {
                View cell = grid.getAdapter().getView(k, null, grid);
                cells.add(text(cell, R.id.gridDisplayName) + "=" + text(cell, R.id.gridAbbreviation));
            }
            // Starting at index 1 and stepping by two pairs each name with the value that follows
            // it.
            for (int k = 1; k < e.length; k += 2) wanted.add(e[k] + "=" + e[k + 1]);
            assertEquals(wanted, cells);
            // Every grid, whatever its readings, opens the inspection details screen.
            grid.performItemClick(null, 0, 0);
            assertEquals(ViewInspectionDetails.class.getName(), next(s).getComponent().getClassName());
        }
    }

    // ---- helpers ----

    @After
    public void leaveViewMode() {
        // The edit flag is static and outlives the activity; clearing it makes the next test open
        // in view mode.
        ViewSelectedAssetDetails.clickedOnEdit = false;
    }

    /** The start, then the asset list, then the asset's card: the details screen as the user opens it. */
    ActivityController<ViewSelectedAssetDetails> openDetails(String assetId) {
        // Sign-in and a loaded dashboard come before the list card is clicked.
        start();
        ActivityController<ViewSelectedAssetDetails> c = Robolectric.buildActivity(ViewSelectedAssetDetails.class, intentFromList(assetId)).setup();
        // Lets the details screen's first loads run before the caller checks anything.
        idle();
        return c;
    }

    void start() {
        app = TestSupport.signedIn();
        ViewSelectedAssetDetails.clickedOnEdit = false;
        // The readings map is shared and would otherwise keep readings loaded by an earlier test.
        Global.readingsHashmap.clear();
        DashboardScreen dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        RecyclerView cards = dashboard.findViewById(R.id.my_recycler_view);
        // Cards on the dashboard show that sign-in succeeded and the seeded data reached the app.
        TestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
    }

    Intent intentFromList(String assetId) {
        RecyclerView.ViewHolder card = card(assetId);
        card.itemView.performClick();
        // The card's context is the list activity, so its started intents are where the details
        // intent is found.
        Intent i = next((Activity) card.itemView.getContext());
        assertEquals(ViewSelectedAssetDetails.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The asset's card on the asset list (Near By, else Others). */
    RecyclerView.ViewHolder card(String assetId) {
        // A new list activity is built on every call, so it shows the data as currently saved.
        ViewAsset list = Robolectric.buildActivity(ViewAsset.class).setup().get();
        for (int tab : new int[]{R.id.my_recycler_view, R.id.my_recycler_view2}) {
            // The second list is filled only after the Others button is clicked.
            if (tab == R.id.my_recycler_view2) list.findViewById(R.id.othersBtn).performClick();
            RecyclerView r = list.findViewById(tab);
            TestSupport.idleUntil(() -> r.getAdapter() != null && r.getAdapter().getItemCount() > 0);
            layout(r);
            for (int p = 0; p < r.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(p);
                if (text(h.itemView, R.id.assetId).replace(" ", "").equals(assetId)) return h;
            }
        }
        // The asset is on neither tab.
        throw new AssertionError("no card for " + assetId);
    }

    String editAddress(Intent i) {
        // Cleared first so setup opens in view mode and the edit click below turns edit mode on.
        ViewSelectedAssetDetails.clickedOnEdit = false;
        ViewSelectedAssetDetails d = Robolectric.buildActivity(ViewSelectedAssetDetails.class, i).setup().get();
        idle();
        d.findViewById(R.id.editLayout).performClick();
        idle();
        return text(d, R.id.addressValue);
    }

    /** Runs the place picker with the Places stand-in and picks the first place found for the text. */
    void pickPlace(Intent pickerIntent, String query) {
        // The picker is built from the intent the details screen started when the address was
        // clicked.
        ActivityController<PlacePickerActivity> picker = Robolectric.buildActivity(PlacePickerActivity.class, pickerIntent).setup();
        Intent search = next(picker.get());
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        // The autocomplete screen's content holds one group whose child 0 is the query box and
        // child 1 the results list; this code depends on that order.
        ViewGroup content = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(query);
        ListView found = (ListView) content.getChildAt(1);
        TestSupport.idleUntil(() -> found.getCount() > 0);
        found.performItemClick(null, 0, 0);
        // The autocomplete result is handed back to the picker, which passes it on and finishes.
        shadowOf(picker.get()).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertTrue(picker.get().isFinishing());
    }

    /** Answers the camera intent as the device's camera app does: writes the photo to EXTRA_OUTPUT. */
    byte[] takePhoto(Intent cameraScreen) throws Exception {
        ActivityController<AndroidCameraApi> camera = Robolectric.buildActivity(AndroidCameraApi.class, cameraScreen).setup();
        // The camera screen starts the capture request at once, and its extras say where the photo
        // file goes.
        Intent capture = shadowOf(camera.get()).getNextStartedActivity();
        byte[] photo = serverGet(PHOTO);
        // Writes the photo's bytes to the file path of the EXTRA_OUTPUT uri, as a camera app
        // would.
        try (OutputStream out = new FileOutputStream(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
            out.write(photo);
        }
        // RESULT_OK with an empty intent, since the photo travels through the file, not the
        // result.
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        return photo;
    }

    /** Starts the SDK's TransferService for the uploads the app asked for, as Android would. */
    void runTransfers() {
        Intent service;
        // Drains every started service; only TransferService starts are run, each with flags 0 and
        // start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null)
            if (service.getComponent().getClassName().equals(TransferService.class.getName()))
                Robolectric.buildService(TransferService.class, service).create().startCommand(0, 1);
    }

    /** The next screen started (the permission requests of the permission screens are skipped). */
    static Intent next(Activity a) {
        Intent i;
        // Intents with no component, such as permission requests, are skipped; null is returned
        // once none remain.
        do i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null);
        return i;
    }

    /** Where the details map's latest pin is. */
    static LatLng lastPin() {
        List<Marker> pins = ViewSelectedAssetDetails.mapFragment.getMap().getMarkers();
        // The most recently added marker; an empty map would throw here.
        return pins.get(pins.size() - 1).getPosition();
    }

    static void layout(View v) {
        // A fixed width of 1080 with height up to 4000, so the list lays out and binds its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Every text shown under v, one per line. */
    static String texts(View v) {
        // A TextView leaf, EditText included, gives its text plus a newline; any other non-group
        // view gives nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static JsonElement json(byte[] b) {
        // Server bytes are read as UTF-8 JSON.
        return JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
    }

    static String at(JsonElement e, String... path) {
        for (String k : path) {
            if (e == null || e.isJsonNull()) return null;
            // Inside an array the key is read as an index, so the path "images", "1", "original"
            // reads the second image; a missing key gives null.
            e = e.isJsonArray() ? e.getAsJsonArray().get(Integer.parseInt(k)) : e.getAsJsonObject().get(k);
        }
        // Primitives come back as strings, so false reads as "false"; objects and arrays come back
        // as JSON text, which the inspectionFrequency check compares.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    @Test
    public void logsTabHearsNothingWhileHiddenAndEmptiesWhenTheLastEntryGoes() {
        ViewSelectedAssetDetails d = openDetails(RECTIFIER).get();
        d.findViewById(R.id.logsViewBtn).performClick();
        idle();
        ListView hidden = d.findViewById(R.id.list);
        assertEquals(1, hidden.getCount());
        // Switching to the info tab should detach the log listener while the logs are hidden.
        d.findViewById(R.id.infoViewBtn).performClick();
        idle();
        DatabaseReference logs = FirebaseDatabase.getInstance("https://cpm-stand-in.firebaseio.com/").getReference("dev").child("activityLogs");
        // Copies the stored entry ending in 4 and writes it back as a new entry ending in 5.
        Object entry = new Gson().fromJson(new String(serverGet("/firebase/cpm-stand-in/dev/activityLogs/-Ocpm1000000000004.json"), StandardCharsets.UTF_8), Object.class);
        logs.child("-Ocpm1000000000005").setValue(entry);
        idle();
        // The hidden list is not updated and still has one row.
        assertEquals(1, hidden.getCount());

        // Back on the tab the log shows both; once both are gone it says so.
        d.findViewById(R.id.logsViewBtn).performClick();
        idle();
        ListView shown = d.findViewById(R.id.list);
        assertEquals(2, shown.getCount());
        // Deleting both entries should empty the list and bring up the empty-state view.
        logs.child("-Ocpm1000000000004").setValue(null);
        logs.child("-Ocpm1000000000005").setValue(null);
        idle();
        assertEquals(0, shown.getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.noCardsAvailable).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.viewDivider).getVisibility());
    }

    @Test
    public void pastInspectionsOfAShortIdShowALoneReadingWholeNumbersAndTextAsRecorded() {
        start();
        // A single-quoted template whose quotes are swapped for double quotes; the first %s ends
        // the push key and the second gives the readings object.
        String record = "{'generatedData':{'pushKey':'-Ocpm000000000009%s','inspectionSchedule':{'complianceRuleId':1,'nextInspectionDate':'2026-01-01T00:00:00.000Z'},"
                + "'frequency':{'value':1,'sortOrder':1},'inspectionStatusValue':4,'inspectionStatusColorId':2},"
                + "'appData':{'readings':%s,'submittedBy':{'name':'Jordan Reyes'},'dateInspected':'2025-12-01T10:00:00.000Z'}}";
        // A whole -850 is shown as "-850V", without decimals.
        TestSupport.serverPut(INSPECTIONS + "S101/-Ocpm0000000000097.json", String.format(record, 7, "{'pipeToSoilVoltage':-850}").replace('\'', '"'));
        // The text "n/a" is shown as recorded with the unit appended ("n/aA"), and comments adds
        // no cell.
        TestSupport.serverPut(INSPECTIONS + "S101/-Ocpm0000000000098.json", String.format(record, 8, "{'bondCurrent':'n/a','comments':'meter failed'}").replace('\'', '"'));
        // No isActive extra is passed; both records are completed ones and are listed as past.
        InspectionsDueScreen s = Robolectric.buildActivity(InspectionsDueScreen.class, new Intent(app, InspectionsDueScreen.class).putExtra("assetId", "S101")).setup().get();
        RecyclerView past = s.findViewById(R.id.past_recycler_view);
        TestSupport.idleUntil(() -> past.getAdapter().getItemCount() == 2);
        layout(past);
        java.util.Set<String> cells = new java.util.HashSet<>();
        for (int row = 0; row < 2; row++) {
            GridView grid = past.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.gridReadings);
            for (int k = 0; k < grid.getAdapter().getCount(); k++) {
                View cell = grid.getAdapter().getView(k, null, grid);
                cells.add(text(cell, R.id.gridDisplayName) + "=" + text(cell, R.id.gridAbbreviation));
            }
            grid.performItemClick(null, 0, 0);
            assertEquals(ViewInspectionDetails.class.getName(), next(s).getComponent().getClassName());
        }
        assertEquals(java.util.Set.of("Pipe-to-soil voltage (P/S)=-850V", "Bond Current=n/aA"), cells);
    }

    @Test
    public void restoredDetailsShowTheirOwnMapAndInfo() {
        ActivityController<ViewSelectedAssetDetails> c = openDetails(RECTIFIER);
        // Recreating the screen must leave the static mapFragment pointing at the new activity's
        // map fragment, with its pin and info restored.
        c.recreate();
        idle();
        assertSame(c.get().getFragmentManager().findFragmentById(R.id.map), ViewSelectedAssetDetails.mapFragment);
        assertEquals(new LatLng(40.7673, -74.2049), lastPin());
        assertEquals("I1020017 2002", text(c.get(), R.id.assetIDValue));
    }

    @Test
    public void savingAnEditKeepsTheStoredPhotoPathsAndNamesNewOnesByDay() {
        ViewSelectedAssetDetails d = openDetails(RECTIFIER).get();
        TestSupport.idleUntil(() -> Global.bitmapOne != null);
        d.findViewById(R.id.editLayout).performClick();
        TestSupport.idleUntil(() -> text(d, R.id.selectedFreq).equals("Bi-Monthly"));
        d.findViewById(R.id.assetImage).performClick();
        // Clicking the cover in edit mode sets deviceAssetId, which begins with a fixed prefix
        // followed by today's date in yyyyMMdd form.
        assertTrue(ViewAsset.deviceAssetId.startsWith("5550100_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())));
        ((EditText) d.findViewById(R.id.locCommentsValue)).setText("Saved as it was");
        d.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        String written = ASSETS + RECTIFIER + "/appData.json";
        TestSupport.idleUntil(() -> "Saved as it was".equals(at(json(serverGet(written)), "locationComments")));
        // Saving keeps the stored photo's existing thumbnail path unchanged.
        assertEquals("https://cpm-stand-in-photos-thumbnails.s3.amazonaws.com/cpm-demo/5550100_101500-0.png",
                at(json(serverGet(written)), "images", "0", "thumbnail"));
    }

    @Test
    public void deactivateWithoutAUserIdSaysItFailedAndKeepsTheDialog() {
        ViewSelectedAssetDetails d = openDetails(BOND).get();
        // A blank userID in preferences makes the deactivation fail.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).edit().putString("userID", "").commit();
        d.findViewById(R.id.deactivateLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yesButton).performClick();
        ((EditText) dialog.findViewById(R.id.comments)).setText("Bond removed");
        dialog.findViewById(R.id.yesButton).performClick();
        // The failure is only a toast: the dialog stays open and the record is still active.
        assertEquals("Asset could not be deactivated.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("true", at(json(serverGet(ASSETS + BOND + "/appData.json")), "isActive"));
    }
}

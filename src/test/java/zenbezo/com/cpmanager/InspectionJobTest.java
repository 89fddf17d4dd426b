/*
 * Robolectric tests that drive the inspection screens end to end against a server reached through
 * TestSupport, which answers Firebase-style JSON paths and S3 object paths. Each test opens a
 * screen from the intent the previous screen started, enters values through the value dialog and
 * taps Submit in the action bar. It then reads the written records back over HTTP. start signs a
 * user in, grants permissions, clears the static photo lists in Global and waits until the
 * dashboard has stored the asset type and frequency names. The @After method resets the Global
 * search and photo state so one test's leftovers do not reach the next. The helpers at the end
 * build the inspections screen intent from the asset's database node and locate form rows by their
 * label text.
 */
package zenbezo.com.cpmanager;

import static zenbezo.com.cpmanager.TestSupport.text;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.signup.InspectionSubmitted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: performing an inspection, out of spec, troubleshooting, submitted; then the rules beneath
 * them (in-spec checks, calculated values, the photo cap, the empty-reading message, the inspection
 * key of every path that opens the form).
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobTest {

    /**
     * Asset ids whose records the server holds: STATION is a test station, RECTIFIER a rectifier
     * of model 40-5 with a shunt factor, and INSPECTED an asset with both upcoming and past
     * inspections.
     */
    private static final String STATION = "S10300051004", RECTIFIER = "I10200172002", INSPECTED = "S10100421001";
    private Application app;

    @Before
    public void start() {
        app = TestSupport.signedIn();
        // A user who has granted the permissions the app asks for; a fresh start has no photos.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The Global lists are static and outlive each test, so clearing them keeps photos from an
        // earlier test from counting toward the four-photo cap.
        Global.images_array.clear();
        Global.images_comment.clear();
        // The dashboard, where the user starts, stores the asset type and frequency names.
        Robolectric.buildActivity(DashboardScreen.class).setup();
        // The test waits for both keys rather than assuming setup has already stored them.
        SharedPreferences ui = app.getSharedPreferences(app.getString(R.string.preference_file_key_uidata), 0);
        TestSupport.idleUntil(() -> ui.contains("assetTypeArray") && ui.contains("freqTypeArray"));
    }

    @After
    public void leaveNoSearchOrPhotos() {
        // These statics are set by everyPathThatOpensTheFormWritesTheInspection; resetting them
        // keeps a later ViewInspections from starting with that search.
        Global.searchTextInspections = null;
        Global.selectedInspectionAssetID = "";
        Global.images_array.clear();
        Global.images_comment.clear();
    }

    // ---- the jobs ----

    @Test
    public void inspectInSpecWritesTheInspectionAndConfirms() {
        // The upcoming inspection of STATION opens the form. The label shows the id with a space
        // after its eighth character: S10300051004 becomes S1030005 1004.
        AssetInspectionScreen form = inspectUpcoming(STATION);
        assertEquals("Test Stations Inspection", title(form));
        assertEquals("S1030005 1004", ((TextView) form.findViewById(R.id.assetLable)).getText().toString());
        // The entered text is kept as a number, so -1.10 is shown as -1.1 with the trailing zero
        // dropped.
        enter(form, "Pipe-to-soil Voltage", "-1.10");
        assertEquals("-1.1", field(form, "Pipe-to-soil Voltage").getText().toString());
        enter(form, "Comments", "All good");
        submit(form);

        // An in-spec reading goes straight to the confirmation, with no out-of-spec screen
        // between.
        assertEquals(InspectionSubmitted.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The upcoming inspection's key comes from the server's data, and the form writes under
        // that same key.
        String record = "inspections/" + STATION + "/-Ocpm0000000000006";
        // The write reaches the server after submit returns, so the test waits for status value 4
        // before reading appData.
        TestSupport.idleUntil(() -> server(record + "/generatedData/inspectionStatusValue").getAsInt() == 4);
        JsonObject data = server(record + "/appData").getAsJsonObject();
        assertEquals(-1.1, data.getAsJsonObject("readings").get("pipeToSoilVoltage").getAsDouble(), 1e-6);
        assertEquals("All good", data.getAsJsonObject("readings").get("comments").getAsString());
        assertFalse(data.get("isOOS").getAsBoolean());
        assertEquals("Jordan Reyes", data.getAsJsonObject("submittedBy").get("name").getAsString());
        // In spec gives colour id 2 here, where the troubleshooting test gets 4. The asset is also
        // marked protected.
        assertEquals(2, server(record + "/generatedData/inspectionStatusColorId").getAsInt());
        assertTrue(server("assets/" + STATION + "/appData/isProtected").getAsBoolean());
    }

    @Test
    public void outOfSpecShowsTheGuideAndOffersInspectAgainOrTroubleshoot() {
        AssetInspectionScreen form = inspectUpcoming(STATION);
        enter(form, "Pipe-to-soil Voltage", "-0.5");
        // -0.5 lies outside the model's limits, so the field turns red as soon as it is entered,
        // before submit.
        assertEquals(Color.RED, field(form, "Pipe-to-soil Voltage").getCurrentTextColor());
        submit(form);
        Intent oosIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(OOS_Activity.class.getName(), oosIntent.getComponent().getClassName());

        // The same intent builds the OOS screen twice, once per button, because each click
        // finishes the screen.
        OOS_Activity oos = Robolectric.buildActivity(OOS_Activity.class, oosIntent).setup().get();
        ListView guide = oos.findViewById(R.id.oosList);
        // The guide has three steps; only the first step's text is checked.
        assertEquals(3, guide.getAdapter().getCount());
        assertEquals("1) Check that the test leads are clean and firmly connected.", guide.getAdapter().getItem(0));
        // Inspect again only finishes the OOS screen, returning to the form, and starts nothing.
        oos.findViewById(R.id.inspectAgain).performClick();
        assertTrue(oos.isFinishing());
        assertNull(shadowOf(oos).getNextStartedActivity());

        oos = Robolectric.buildActivity(OOS_Activity.class, oosIntent).setup().get();
        oos.findViewById(R.id.troubleshoot).performClick();
        // Troubleshoot passes on the inspection key and the entered readings as a JSON string, so
        // the troubleshooting screen writes into the same record.
        Intent next = shadowOf(oos).getNextStartedActivity();
        assertEquals(AssetTroubleshootScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("-Ocpm0000000000006", next.getStringExtra("pushKey"));
        assertEquals(-0.5, JsonParser.parseString(next.getStringExtra("readings")).getAsJsonObject().get("pipeToSoilVoltage").getAsDouble(), 1e-6);
        assertTrue(oos.isFinishing());
        // Nothing is written for out-of-spec readings until the troubleshooting is submitted.
        assertFalse(server("inspections/" + STATION + "/-Ocpm0000000000006").getAsJsonObject().has("appData"));
    }

    @Test
    public void troubleshootWritesTheFormAndUploadsThePhotos() throws Exception {
        // A shunt voltage of 600 times the shunt factor 0.01 gives a current of 6. That is out of
        // spec for model 40-5, which leads through the OOS screen to troubleshooting.
        ActivityController<AssetTroubleshootScreen> screen = troubleshoot(RECTIFIER, "600");
        AssetTroubleshootScreen trouble = screen.get();
        assertEquals("Rectifiers Inspection", title(trouble));
        // The current calculated during the inspection is carried over as 6; a test station's
        // troubleshooting form starts with it empty.
        assertEquals("6", field(trouble, "Current").getText().toString());

        // With no photos yet, tapping the image opens the camera screen; takePhoto completes the
        // capture and returns the review screen.
        trouble.findViewById(R.id.assetImage).performClick();
        ReviewPhotosActivity review = takePhoto(shadowOf(trouble).getNextStartedActivity());
        RecyclerView photos = review.findViewById(R.id.my_recycler_view);
        assertEquals(1, photos.getAdapter().getItemCount());
        // Next on the review finishes it. Pausing and resuming the troubleshooting screen then
        // replays the return to it.
        review.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        assertTrue(review.isFinishing());
        screen.pause().resume();

        enter(trouble, "P/S on", "-1.25");
        enter(trouble, "P/S off", "-0.75");
        // (-1.25 - -0.75) / 6 = -0.08333..., rounded away from zero to four places, gives -0.0834.
        assertEquals("-0.0834", field(trouble, "Resistance").getText().toString());
        enter(trouble, "Comments", "Tap lowered one step");
        submit(trouble);

        Intent done = shadowOf(trouble).getNextStartedActivity();
        assertEquals(InspectionSubmitted.class.getName(), done.getComponent().getClassName());
        // The activity extra tells the confirmation screen that a troubleshooting was submitted.
        assertEquals("troubleshoot", done.getStringExtra("activity"));
        // The key is RECTIFIER's upcoming inspection, handed from the inspection form through the
        // OOS screen.
        String record = "inspections/" + RECTIFIER + "/-Ocpm0000000000004";
        TestSupport.idleUntil(() -> server(record + "/generatedData/inspectionStatusValue").getAsInt() == 4);
        JsonObject data = server(record + "/appData").getAsJsonObject();
        // Only the troubleshooting submit writes this record. It carries the inspection readings
        // with isOOS true and the troubleshooting block beside them.
        assertTrue(data.get("isOOS").getAsBoolean());
        assertEquals(6.0, data.getAsJsonObject("readings").get("rectifierCurrent").getAsDouble(), 1e-6);
        JsonObject found = data.getAsJsonObject("troubleshooting");
        assertEquals(-1.25, found.get("psOn").getAsDouble(), 1e-6);
        assertEquals(6.0, found.get("current").getAsDouble(), 1e-6);
        assertEquals(-0.0834, found.get("resistance").getAsDouble(), 1e-6);
        assertEquals("Tap lowered one step", found.get("comments").getAsString());
        // Out of spec gives colour id 4 and leaves the asset unprotected.
        assertEquals(4, server(record + "/generatedData/inspectionStatusColorId").getAsInt());
        assertFalse(server("assets/" + RECTIFIER + "/appData/isProtected").getAsBoolean());

        // The photo upload is started as a TransferService. Robolectric only records started
        // services, so the test builds the service from the recorded intent and runs its start
        // command.
        Robolectric.buildService(TransferService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The object name is the record's deviceInspectionId followed by the photo index -0 and
        // .png.
        String photo = "/cpm-stand-in-photos/cpm-demo/" + server(record + "/deviceInspectionId").getAsString() + "-0.png";
        // Waits until the object exists with a size above zero.
        TestSupport.idleUntil(() -> s3(photo) > 0);

        // The next troubleshooting, of a test station, takes its own current, not the rectifier's.
        AssetTroubleshootScreen station = troubleshoot(STATION, null).get();
        // The station's current is typed in. (-0.9 - -0.7) / 0.25 = -0.8 is shown with four places
        // as -0.8000.
        enter(station, "Current", "0.25");
        enter(station, "P/S on", "-0.9");
        enter(station, "P/S off", "-0.7");
        assertEquals("-0.8000", field(station, "Resistance").getText().toString());
    }

    @Test
    public void submittedConfirmsAndLeadsHome() {
        // The confirmation screen is opened directly with the extras a form sends. Asset type 1
        // and frequency 1 appear in the message as Test Stations and Annual.
        Intent inspection = new Intent(app, InspectionSubmitted.class);
        inspection.putExtra("assetType", "1");
        inspection.putExtra("inspectionFreq", "1");
        inspection.putExtra("assetId", STATION);
        inspection.putExtra("readings", "{\"pipeToSoilVoltage\":-1.1,\"comments\":\"All good\"}");
        InspectionSubmitted done = Robolectric.buildActivity(InspectionSubmitted.class, inspection).setup().get();
        assertEquals("The inspection of Test Stations " + STATION + " (Annual) has been submitted.", text(done, R.id.submittedMessage));
        // The readings JSON is listed as one key: value pair per line, in the order the JSON
        // gives.
        assertEquals("pipeToSoilVoltage: -1.1\ncomments: All good", text(done, R.id.readingsValue));
        done.findViewById(R.id.homeBtn).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(DashboardScreen.class.getName(), home.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing dashboard is brought forward and the screens
        // above it are closed, rather than a new dashboard being stacked on top.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(done.isFinishing());

        Intent troubleshooting = new Intent(app, InspectionSubmitted.class);
        troubleshooting.putExtra("assetType", "2");
        troubleshooting.putExtra("inspectionFreq", "2");
        troubleshooting.putExtra("assetId", RECTIFIER);
        // With the troubleshoot activity extra, the message speaks of a troubleshooting instead of
        // an inspection.
        troubleshooting.putExtra("activity", "troubleshoot");
        done = Robolectric.buildActivity(InspectionSubmitted.class, troubleshooting).setup().get();
        assertEquals("The troubleshooting of Rectifiers " + RECTIFIER + " (Bi-Monthly) has been submitted.", text(done, R.id.submittedMessage));
        // Back leads to the dashboard just as Home does.
        done.onBackPressed();
        assertEquals(DashboardScreen.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules beneath ----

    @Test
    public void readingsAreCheckedAgainstTheInSpecValuesOfTheAssetModel() {
        // The model's limits are inclusive at both ends: -0.85 and -2.5 stay black, while -0.84
        // and -2.6 turn red.
        AssetInspectionScreen form = inspectUpcoming(STATION);
        EditText reading = field(form, "Pipe-to-soil Voltage");
        enter(form, "Pipe-to-soil Voltage", "-0.85");
        assertEquals(Color.BLACK, reading.getCurrentTextColor());
        enter(form, "Pipe-to-soil Voltage", "-0.84");
        assertEquals(Color.RED, reading.getCurrentTextColor());
        enter(form, "Pipe-to-soil Voltage", "-2.6");
        assertEquals(Color.RED, reading.getCurrentTextColor());
        enter(form, "Pipe-to-soil Voltage", "-2.5");
        assertEquals(Color.BLACK, reading.getCurrentTextColor());
        // Four decimals at most.
        enter(form, "Pipe-to-soil Voltage", "-1.234567");
        // Extra digits are cut, not rounded: -1.234567 becomes -1.2345.
        assertEquals("-1.2345", reading.getText().toString());
        // -1.2345 is within the limits, so submit goes straight to the confirmation.
        submit(form);
        assertEquals(InspectionSubmitted.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calculatedRowsFollowTheirReadings() {
        // Rectifier current = shunt voltage x the asset's shunt factor, checked against model 40-5.
        AssetInspectionScreen form = inspectUpcoming(RECTIFIER);
        // The shunt factor row is filled from the shuntFactor extra. The current row is disabled
        // because its value is calculated.
        assertEquals("0.01", field(form, "Shunt Factor").getText().toString());
        assertFalse(field(form, "Rectifier Current").isEnabled());
        enter(form, "Rectifier Voltage", "12.4");
        enter(form, "Shunt Voltage", "300");
        // 300 x 0.01 = 3 is in spec and black, while 600 x 0.01 = 6 is red. Calculated values show
        // four places.
        assertEquals("3.0000", field(form, "Rectifier Current").getText().toString());
        assertEquals(Color.BLACK, field(form, "Rectifier Current").getCurrentTextColor());
        enter(form, "Shunt Voltage", "600");
        assertEquals("6.0000", field(form, "Rectifier Current").getText().toString());
        assertEquals(Color.RED, field(form, "Rectifier Current").getCurrentTextColor());

        // Resistance = (P/S on - P/S off) / Current, rounded away from zero to four places.
        AssetTroubleshootScreen trouble = troubleshoot(STATION, null).get();
        // A test station brings no current, so the field starts empty. No resistance is shown
        // until all three values are present.
        assertEquals("", field(trouble, "Current").getText().toString());
        enter(trouble, "P/S on", "1");
        enter(trouble, "P/S off", "0");
        assertEquals("", field(trouble, "Resistance").getText().toString());
        enter(trouble, "Current", "3");
        // (1 - 0) / 3 = 0.33333 rounds away from zero to 0.3334, not 0.3333; (1 - 0.5) / 3 =
        // 0.16667 gives 0.1667.
        assertEquals("0.3334", field(trouble, "Resistance").getText().toString());
        enter(trouble, "P/S off", "0.5");
        assertEquals("0.1667", field(trouble, "Resistance").getText().toString());
    }

    @Test
    public void photoReviewOffersAddUntilFourPhotos() throws Exception {
        AssetTroubleshootScreen trouble = troubleshoot(STATION, null).get();
        // With no photos yet, the tap opens AndroidCameraApi.
        trouble.findViewById(R.id.assetImage).performClick();
        Intent camera = shadowOf(trouble).getNextStartedActivity();
        assertEquals(AndroidCameraApi.class.getName(), camera.getComponent().getClassName());
        ReviewPhotosActivity review = takePhoto(camera);
        // After each of the first three photos, the button with id cancelBtn is visible. Tapping
        // it finishes the review and starts the camera again, whose photo opens a new review.
        for (int taken = 1; taken < 4; taken++) {
            View add = review.getActionBar().getCustomView().findViewById(R.id.cancelBtn);
            assertEquals(View.VISIBLE, add.getVisibility());
            add.performClick();
            assertTrue(review.isFinishing());
            review = takePhoto(shadowOf(review).getNextStartedActivity());
        }
        assertEquals(4, ((RecyclerView) review.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        // At four photos the button is hidden, and Global.images_array holds all four.
        assertEquals(View.INVISIBLE, review.getActionBar().getCustomView().findViewById(R.id.cancelBtn).getVisibility());
        assertEquals(4, Global.images_array.size());

        // With photos taken, the photo opens the review instead of the camera.
        trouble.findViewById(R.id.assetImage).performClick();
        assertEquals(ReviewPhotosActivity.class.getName(), shadowOf(trouble).getNextStartedActivity().getComponent().getClassName());

        // A cancelled capture adds nothing.
        AndroidCameraApi cancelled = Robolectric.buildActivity(AndroidCameraApi.class, camera).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(cancelled).getNextStartedActivityForResult();
        shadowOf(cancelled).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(4, Global.images_array.size());
    }

    @Test
    public void anEmptyReadingIsAskedForAndNothingIsSubmitted() {
        // Submitting with the reading empty shows a toast naming the row and starts nothing.
        AssetInspectionScreen form = inspectUpcoming(STATION);
        submit(form);
        assertEquals("Please enter Pipe-to-soil Voltage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        AssetTroubleshootScreen trouble = troubleshoot(STATION, null).get();
        enter(trouble, "P/S on", "-1.2");
        // With P/S off empty, the toast names it and nothing reaches the server: the record still
        // has no appData.
        submit(trouble);
        assertEquals("Please enter P/S off", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trouble).getNextStartedActivity());
        assertFalse(server("inspections/" + STATION + "/-Ocpm0000000000006").getAsJsonObject().has("appData"));

        // Comments may stay empty.
        enter(form, "Pipe-to-soil Voltage", "-1.1");
        submit(form);
        assertEquals(InspectionSubmitted.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyPathThatOpensTheFormWritesTheInspection() {
        // INSPECTED has past inspections; Inspect again on the first past row starts the form.
        InspectionsDueScreen due = Robolectric.buildActivity(InspectionsDueScreen.class, assetInspections(INSPECTED)).setup().get();
        // Inspect again on a past inspection sends no pushKey: the inspection gets a new key.
        RecyclerView past = due.findViewById(R.id.past_recycler_view);
        TestSupport.idleUntil(() -> past.getChildCount() > 0);
        past.getChildAt(0).findViewById(R.id.inspectAgainBtn).performClick();
        Intent again = shadowOf(due).getNextStartedActivity();
        // Given no key, the form makes a new record; its reading -1.3 is checked at the end.
        assertFalse(again.hasExtra("pushKey"));
        inspectAndSubmit(again, "-1.3");

        // The inspection medium choice, opened with the same extras, forwards them.
        Intent select = new Intent(again).setClass(app, SelectInspectionMedium.class);
        SelectInspectionMedium medium = Robolectric.buildActivity(SelectInspectionMedium.class, select).setup().get();
        medium.findViewById(R.id.manualEntryLayout).performClick();
        inspectAndSubmit(shadowOf(medium).getNextStartedActivity(), "-1.4");

        // The inspection results searched by CP number: Inspect on an upcoming and on a past inspection.
        Global.searchTextInspections = Global.selectedInspectionAssetID = INSPECTED;
        Global.fromMapViewClicked = Global.refreshData = false;
        ViewInspections results = Robolectric.buildActivity(ViewInspections.class).setup().get();
        RecyclerView upcoming = results.findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> upcoming.getChildCount() > 0);
        upcoming.getChildAt(0).findViewById(R.id.inspectAgainBtn).performClick();
        // The Inspect click starts the form only after further asynchronous work, so the test
        // waits for the started intent before taking it.
        TestSupport.idleUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
        Intent scheduled = shadowOf(results).getNextStartedActivity();
        // On an upcoming inspection the existing key is passed, so the reading goes into that
        // record.
        assertEquals("-Ocpm0000000000002", scheduled.getStringExtra("pushKey"));
        inspectAndSubmit(scheduled, "-1.5");
        // othersBtn switches to the past list in my_recycler_view2.
        results.findViewById(R.id.othersBtn).performClick();
        RecyclerView pastResults = results.findViewById(R.id.my_recycler_view2);
        TestSupport.idleUntil(() -> pastResults.getChildCount() > 0);
        pastResults.getChildAt(0).findViewById(R.id.inspectAgainBtn).performClick();
        TestSupport.idleUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
        inspectAndSubmit(shadowOf(results).getNextStartedActivity(), "-1.6");

        // Collects the pipe-to-soil reading of every record that has appData, retrying until five
        // are present, because the writes land asynchronously.
        Set<Double> written = new HashSet<>();
        TestSupport.idleUntil(() -> {
            written.clear();
            for (JsonElement record : server("inspections/" + INSPECTED).getAsJsonObject().asMap().values()) {
                JsonElement data = record.getAsJsonObject().get("appData");
                if (data != null) written.add(data.getAsJsonObject().getAsJsonObject("readings").get("pipeToSoilVoltage").getAsDouble());
            }
            return written.size() == 5;
        });
        // Four submits were made, so one of the five readings was already in the server's data.
        // The other four are the four paths' readings, each in its own record, with none
        // overwritten.
        assertEquals(Set.of(-1.05, -1.3, -1.4, -1.5, -1.6), written);
    }

    // ---- helpers ----

    /** The asset's inspections screen, opened as the asset's details screen opens it, and Inspect on its upcoming row. */
    private AssetInspectionScreen inspectUpcoming(String assetId) {
        // Builds the inspections screen from the asset's node and waits for the upcoming list to
        // fill. It then taps Inspect on the first row and opens the form from the started intent.
        InspectionsDueScreen due = Robolectric.buildActivity(InspectionsDueScreen.class, assetInspections(assetId)).setup().get();
        RecyclerView upcoming = due.findViewById(R.id.upcoming_recycler_view);
        TestSupport.idleUntil(() -> upcoming.getChildCount() > 0);
        upcoming.getChildAt(0).findViewById(R.id.inspectBtn).performClick();
        return openForm(shadowOf(due).getNextStartedActivity());
    }

    private AssetInspectionScreen openForm(Intent intent) {
        // Fails at once if the click led anywhere but the form.
        assertEquals(AssetInspectionScreen.class.getName(), intent.getComponent().getClassName());
        AssetInspectionScreen form = Robolectric.buildActivity(AssetInspectionScreen.class, intent).setup().get();
        LinearLayout rows = form.findViewById(R.id.l);
        // The rows are added after setup returns, so the form is handed back only once the row
        // container has children.
        TestSupport.idleUntil(() -> rows.getChildCount() > 0);
        return form;
    }

    /**
     * Fills only the pipe-to-soil row, so it suits test-station forms. The reading must be in
     * spec, because only then does submit lead to the confirmation.
     */
    private void inspectAndSubmit(Intent intent, String pipeToSoil) {
        AssetInspectionScreen form = openForm(intent);
        enter(form, "Pipe-to-soil Voltage", pipeToSoil);
        submit(form);
        assertEquals(InspectionSubmitted.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The troubleshooting screen, reached through an out-of-spec inspection: for the rectifier the
     * shunt voltage given makes the current out of spec, for a test station a reading of -0.5.
     */
    private ActivityController<AssetTroubleshootScreen> troubleshoot(String assetId, String shuntVoltage) {
        // A shunt voltage selects the rectifier path; null selects the test-station path, whose
        // reading -0.5 is out of spec.
        AssetInspectionScreen form = inspectUpcoming(assetId);
        if (shuntVoltage != null) {
            enter(form, "Rectifier Voltage", "12.4");
            enter(form, "Shunt Voltage", shuntVoltage);
        } else {
            enter(form, "Pipe-to-soil Voltage", "-0.5");
        }
        submit(form);
        OOS_Activity oos = Robolectric.buildActivity(OOS_Activity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        oos.findViewById(R.id.troubleshoot).performClick();
        // The controller is returned, not just the activity, so a test can drive the lifecycle, as
        // the pause and resume after the photo review do.
        ActivityController<AssetTroubleshootScreen> screen = Robolectric.buildActivity(AssetTroubleshootScreen.class,
                shadowOf(oos).getNextStartedActivity()).setup();
        LinearLayout rows = screen.get().findViewById(R.id.l);
        TestSupport.idleUntil(() -> rows.getChildCount() > 0);
        return screen;
    }

    /** The camera screen takes a photo (the device's camera app writes it where asked) and opens the review. */
    private ReviewPhotosActivity takePhoto(Intent cameraIntent) throws Exception {
        // The camera intent's activity extra must say troubleshoot, the screen the photo was taken
        // from.
        assertEquals("troubleshoot", cameraIntent.getStringExtra("activity"));
        AndroidCameraApi camera = Robolectric.buildActivity(AndroidCameraApi.class, cameraIntent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Under Robolectric no camera app answers. The test writes a 40 x 30 PNG to the file URI
        // the capture intent names, then replies with RESULT_OK as the camera app would.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ReviewPhotosActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ReviewPhotosActivity.class, next).setup().get();
    }

    /** The extras the asset's details screen gives the inspections screen, from the asset in the stand-in database. */
    private Intent assetInspections(String assetId) {
        // Copies the asset's node into extras. An asset without a model gets STANDARD, and
        // shuntFactor is set only when readings exist, from the first reading's value.
        JsonObject asset = server("assets/" + assetId).getAsJsonObject();
        JsonObject data = asset.getAsJsonObject("appData");
        Intent intent = new Intent(app, InspectionsDueScreen.class);
        intent.putExtra("assetId", assetId);
        intent.putExtra("assetType", asset.getAsJsonObject("assetType").get("value").getAsString());
        intent.putExtra("assetTypeSortOrder", asset.getAsJsonObject("assetType").get("sortOrder").getAsString());
        intent.putExtra("assetModel", data.has("model") ? data.get("model").getAsString() : "STANDARD");
        if (data.has("readings"))
            intent.putExtra("shuntFactor", data.getAsJsonArray("readings").get(0).getAsJsonObject().get("value").getAsString());
        intent.putExtra("isProtected", data.get("isProtected").getAsBoolean());
        intent.putExtra("isActive", data.get("isActive").getAsBoolean());
        // address and inspectionSchedule are passed as JSON text through toString, not as parsed
        // values.
        intent.putExtra("address", data.get("address").toString());
        // The coordinates array holds longitude first, then latitude, so index 1 is read as
        // latitude.
        intent.putExtra("latitude", data.getAsJsonObject("loc").getAsJsonArray("coordinates").get(1).getAsDouble());
        intent.putExtra("longitude", data.getAsJsonObject("loc").getAsJsonArray("coordinates").get(0).getAsDouble());
        intent.putExtra("inspectionSchedule", asset.get("inspectionSchedule").toString());
        return intent;
    }

    /**
     * The title and Submit live in the action bar's custom view, not in the screen's layout.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    private static void submit(Activity screen) {
        screen.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
    }

    /** Taps the row's value, types into the value dialog key by key and confirms it. */
    private static void enter(Activity screen, String label, String value) {
        field(screen, label).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.inputValues);
        // Clearing first replaces any earlier value. Appending one character at a time gives any
        // per-key handling the same sequence of changes that typing would.
        input.setText("");
        for (char key : value.toCharArray()) input.append(String.valueOf(key));
        // resetBtn confirms the value, and the dialog must be closed afterwards.
        dialog.findViewById(R.id.resetBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Finds the row whose first child's text equals the label and returns its second child. Rows
     * with one child are skipped, and a missing label fails the test.
     */
    private static EditText field(Activity screen, String label) {
        LinearLayout rows = screen.findViewById(R.id.l);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (row.getChildCount() > 1 && ((TextView) row.getChildAt(0)).getText().toString().equals(label))
                return (EditText) row.getChildAt(1);
        }
        throw new AssertionError("no row " + label);
    }

    /** A node of the stand-in Firebase database (environment dev). */
    private static JsonElement server(String path) {
        // Reads the path under the dev database root with the .json suffix and parses the body as
        // JSON.
        return JsonParser.parseString(new String(TestSupport.serverGet("/firebase/cpm-stand-in/dev/" + path + ".json"), StandardCharsets.UTF_8));
    }

    /** Size of an object the stand-in S3 holds, -1 when it holds none. */
    private static int s3(String path) {
        // A null answer from serverGet becomes -1, so a wait for a positive size keeps polling.
        byte[] object = TestSupport.serverGet(path);
        return object == null ? -1 : object.length;
    }

    // ---- the form's checks and submit ----

    private static final String BOND = "M10100881003";

    @Test
    public void oneReadingOutOfSpecSendsTheInspectionOutOfSpec() {
        // Bond current 20 is outside its -10 to 10 limit while both voltages are in spec, and that
        // one reading is enough to open the OOS screen.
        AssetInspectionScreen form = inspectUpcoming(BOND);
        enter(form, "Bond Current", "20");
        enter(form, "Pipe-to-soil Voltage", "-1");
        enter(form, "Foreign Structure Pipe-to-soil Voltage", "-1");
        submit(form);
        assertEquals(OOS_Activity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aOneSidedLimitIsCheckedOnItsOwnBound() {
        // Overwrites the in-spec rules for asset types 3 and 2 with a single gte bound each, so
        // each limit has only a lower side.
        String rules = "/firebase/cpm-stand-in/dev/UIData/inspectionRules/";
        TestSupport.serverPut(rules + "3/inSpecValues/STANDARD/foreignStructurePipeToSoilVoltage.json", "[{\"operator\":\"gte\",\"value\":0}]");
        TestSupport.serverPut(rules + "2/inSpecValues/40-5/rectifierCurrent.json", "[{\"operator\":\"gte\",\"value\":0.5}]");
        // After a two-sided limit (-10 to 10 A), the foreign structure is held to its one bound of 0 V.
        AssetInspectionScreen form = inspectUpcoming(BOND);
        // Bond current 5 is checked against its two-sided limit, then the foreign structure
        // against gte 0: 20 passes and -1 fails.
        enter(form, "Bond Current", "5");
        enter(form, "Foreign Structure Pipe-to-soil Voltage", "20");
        assertEquals(Color.BLACK, field(form, "Foreign Structure Pipe-to-soil Voltage").getCurrentTextColor());
        enter(form, "Foreign Structure Pipe-to-soil Voltage", "-1");
        assertEquals(Color.RED, field(form, "Foreign Structure Pipe-to-soil Voltage").getCurrentTextColor());
        // A calculated current of 0.1 A is below its one bound.
        AssetInspectionScreen rectifier = inspectUpcoming(RECTIFIER);
        // 10 x 0.01 = 0.1, below the new lower bound of 0.5.
        enter(rectifier, "Shunt Voltage", "10");
        assertEquals(Color.RED, field(rectifier, "Rectifier Current").getCurrentTextColor());
    }

    @Test
    public void aFormWithoutModelIsBuiltAndWhatCannotBeWrittenIsNotConfirmed() {
        // The intent comes from the usual path and is then altered for each case.
        InspectionsDueScreen due = Robolectric.buildActivity(InspectionsDueScreen.class, assetInspections(STATION)).setup().get();
        RecyclerView upcoming = due.findViewById(R.id.upcoming_recycler_view);
        TestSupport.idleUntil(() -> upcoming.getChildCount() > 0);
        upcoming.getChildAt(0).findViewById(R.id.inspectBtn).performClick();
        Intent intent = shadowOf(due).getNextStartedActivity();
        // A rule the database lacks builds no form, and Submit does nothing.
        Intent noRule = new Intent(intent).putExtra("complianceRuleId", "9");
        AssetInspectionScreen none = Robolectric.buildActivity(AssetInspectionScreen.class, noRule).setup().get();
        submit(none);
        assertNull(shadowOf(none).getNextStartedActivity());
        AssetTroubleshootScreen noForm = Robolectric.buildActivity(AssetTroubleshootScreen.class, noRule.setClass(app, AssetTroubleshootScreen.class)).setup().get();
        submit(noForm);
        assertNull(shadowOf(noForm).getNextStartedActivity());
        // The asset has no model (so no limits) and no address, which the inspection needs.
        intent.removeExtra("assetModel");
        AssetInspectionScreen form = openForm(intent.putExtra("address", ""));
        enter(form, "Pipe-to-soil Voltage", "-0.5");
        submit(form);
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("The inspection could not be submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(form.getActionBar().getCustomView().findViewById(R.id.nextBtn).isEnabled());
        // Nor can its troubleshooting be.
        intent.setClass(app, AssetTroubleshootScreen.class).putExtra("readings", "{\"pipeToSoilVoltage\":-0.5}");
        AssetTroubleshootScreen trouble = Robolectric.buildActivity(AssetTroubleshootScreen.class, intent).setup().get();
        TestSupport.idleUntil(() -> ((LinearLayout) trouble.findViewById(R.id.l)).getChildCount() > 0);
        enter(trouble, "Current", "0.25");
        enter(trouble, "P/S on", "-0.9");
        enter(trouble, "P/S off", "-0.7");
        submit(trouble);
        assertNull(shadowOf(trouble).getNextStartedActivity());
        assertEquals("The troubleshooting could not be submitted", ShadowToast.getTextOfLatestToast());
        assertFalse(server("inspections/" + STATION + "/-Ocpm0000000000006").getAsJsonObject().has("appData"));
    }

    @Test
    public void troubleshootingKeepsTheEnteredCurrentAndSubmitsInAnyLocale() {
        // The default locale is switched to German, whose decimal separator is a comma, and
        // restored in finally so later tests run in the original locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The rectifier's current read 6 A; the technician measures 4 A.
            AssetTroubleshootScreen trouble = troubleshoot(RECTIFIER, "600").get();
            // The typed 4 replaces the carried-over 6: (-1.25 - -0.75) / 4 = -0.125 is shown as
            // -0.1250 and written as the number -0.125 despite the German locale.
            enter(trouble, "Current", "4");
            enter(trouble, "P/S on", "-1.25");
            enter(trouble, "P/S off", "-0.75");
            assertEquals("-0.1250", field(trouble, "Resistance").getText().toString());
            // A lone sign is no number and leaves the value as it was.
            enter(trouble, "P/S off", "-");
            assertEquals("-0.75", field(trouble, "P/S off").getText().toString());
            submit(trouble);
            assertEquals(InspectionSubmitted.class.getName(), shadowOf(trouble).getNextStartedActivity().getComponent().getClassName());
            String record = "inspections/" + RECTIFIER + "/-Ocpm0000000000004";
            TestSupport.idleUntil(() -> server(record + "/generatedData/inspectionStatusValue").getAsInt() == 4);
            assertEquals(-0.125, server(record + "/appData/troubleshooting/resistance").getAsDouble(), 1e-6);

            // A current of 0 gives no resistance; the rest is submitted.
            AssetTroubleshootScreen station = troubleshoot(STATION, null).get();
            // A current of 0 would make the resistance a division by zero. The resistance key is
            // left out and the other values are still written.
            enter(station, "Current", "0");
            enter(station, "P/S on", "-0.9");
            enter(station, "P/S off", "-0.7");
            submit(station);
            assertEquals(InspectionSubmitted.class.getName(), shadowOf(station).getNextStartedActivity().getComponent().getClassName());
            String written = "inspections/" + STATION + "/-Ocpm0000000000006/appData/troubleshooting";
            // Waits until the troubleshooting node is a JSON object, that is, until it has been
            // written.
            TestSupport.idleUntil(() -> server(written).isJsonObject());
            assertEquals(-0.9, server(written + "/psOn").getAsDouble(), 1e-6);
            assertFalse(server(written).getAsJsonObject().has("resistance"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theAssetsInspectionsFollowWritesWhileTheScreenIsOpen() {
        // Two inspections screens of the same asset are opened. One is destroyed before the
        // submit, and its lists must not change afterwards.
        ActivityController<InspectionsDueScreen> open = Robolectric.buildActivity(InspectionsDueScreen.class, assetInspections(STATION)).setup();
        ActivityController<InspectionsDueScreen> closed = Robolectric.buildActivity(InspectionsDueScreen.class, assetInspections(STATION)).setup();
        RecyclerView upcoming = open.get().findViewById(R.id.upcoming_recycler_view), past = open.get().findViewById(R.id.past_recycler_view);
        TestSupport.idleUntil(() -> upcoming.getChildCount() > 0);
        upcoming.getChildAt(0).findViewById(R.id.inspectBtn).performClick();
        closed.pause().stop().destroy();
        inspectAndSubmit(shadowOf(open.get()).getNextStartedActivity(), "-1.1");
        // Done, the inspection leaves the upcoming list for the past one.
        TestSupport.idleUntil(() -> past.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, open.get().findViewById(R.id.upcomingInspectionsLabel).getVisibility());
        TestSupport.idleUntil(() -> upcoming.getChildCount() == 0);
        // A closed screen takes no more updates.
        assertEquals(0, ((RecyclerView) closed.get().findViewById(R.id.past_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theInspectionMediumForwardsTheAssetsActiveState() {
        // Only assetId and isActive are given. The read uses false as its default, so the test
        // fails if manual entry does not forward the extra.
        Intent select = new Intent(app, SelectInspectionMedium.class).putExtra("assetId", STATION).putExtra("isActive", true);
        SelectInspectionMedium medium = Robolectric.buildActivity(SelectInspectionMedium.class, select).setup().get();
        medium.findViewById(R.id.manualEntryLayout).performClick();
        assertTrue(shadowOf(medium).getNextStartedActivity().getBooleanExtra("isActive", false));
    }
}

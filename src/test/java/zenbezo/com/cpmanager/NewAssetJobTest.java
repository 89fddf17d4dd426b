/*
 * Robolectric tests that drive the new-asset form as a user would: reach it from the dashboard and
 * asset list, pick type, frequency and town in list dialogs, pick a place through the place picker
 * and Places autocomplete, take a photo through the camera screen, then tap Submit. Each static
 * helper performs one such step and then idles the main looper or polls with
 * TestSupport.idleUntil, so the activity's asynchronous work has landed before anything is
 * asserted. Results are checked on screen (texts, toasts, alert dialogs) and on the test server
 * through serverGet, where the stored asset JSON and the uploaded photo bytes are read back. The
 * tests share static state in Global, FilterScreen, ListViewFragment, NewAsset.mapFragment and
 * ViewAsset.deviceAssetId, so anything that sets it must run before the screen that reads it.
 */
package zenbezo.com.cpmanager;

import static zenbezo.com.cpmanager.TestSupport.serverGet;
import static zenbezo.com.cpmanager.TestSupport.nextStarted;
import static zenbezo.com.cpmanager.TestSupport.text;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import zenbezo.com.cpmanager.Global.Global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding an asset: from the asset list to the form, its type, frequency, town, place and photo, the
 * submit and its checks, the asset on the server and its photo in S3.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAssetJobTest {

    /**
     * Base path of the asset collection on the test server: appending "/<id>.json" reads one
     * asset, while appending ".json" reads the whole collection, whose key count is the number of
     * stored assets.
     */
    static final String ASSETS = "/firebase/cpm-stand-in/dev/assets";

    @Test
    public void addsAnAssetWithItsPlaceAndPhotoAndFindsItInTheList() throws Exception {
        Application app = TestSupport.signedIn();
        // Runs before the list is built, because the list and the form read these statics; with no
        // filter set, OK on the success dialog leads to the dashboard (checked at the end).
        unfilteredListAtNewark(app);
        ViewAsset list = assetList(app);
        // The list's action-bar button starts NewAsset; the started intent is then replayed so the
        // form gets the same extras the list sent.
        list.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        ActivityController<NewAsset> nc = Robolectric.buildActivity(NewAsset.class, nextStarted(NewAsset.class)).setup();
        NewAsset form = nc.get();
        // The town row is disabled until the form has loaded, so every choice below waits for it
        // first.
        TestSupport.idleUntil(() -> form.findViewById(R.id.townLayout).isEnabled());

        chooseType(form, "Test Stations");
        // Choosing Test Stations preselects Annual before the user opens the frequency dialog.
        assertEquals("Annual", text(form, R.id.selectedFreq));
        Dialog freqs = open(form, R.id.freqLayout);
        assertEquals(2, ((ListView) freqs.findViewById(R.id.list)).getAdapter().getCount());
        // Cancelling without a tap keeps Annual, and idling lets the dismissal be handled before
        // the next dialog opens.
        freqs.cancel();
        ShadowLooper.idleMainLooper();
        Dialog towns = open(form, R.id.townLayout);
        ((SearchView) towns.findViewById(R.id.search)).setQuery("east", false);
        // The query "east" leaves one town, so position 0 is that town.
        assertEquals(1, ((ListView) towns.findViewById(R.id.list)).getAdapter().getCount());
        tap(towns, 0);
        // The chosen town is shown as code and name joined by a dash.
        assertEquals("102-East Orange", text(form, R.id.selectedTown));

        form.findViewById(R.id.addressValue).performClick();
        pickPlace(nc, "East Orange");
        assertEquals("44 City Hall Plaza, East Orange, NJ 07018, USA", text(form, R.id.addressValue));
        // The form's static map fragment gets a pin at the picked place, so its latitude matches
        // that place rather than the device position.
        Marker pin = NewAsset.mapFragment.getMap().getMarkers().get(0);
        assertEquals(40.7673, pin.getPosition().latitude, 1e-9);

        form.findViewById(R.id.assetImage).performClick();
        File photo = takePhoto(nc);
        assertEquals("1 Photos", text(form, R.id.imageCount));
        // With one photo taken, tapping the image again opens the image grid in edit mode instead
        // of the camera.
        form.findViewById(R.id.assetImage).performClick();
        Intent grid = nextStarted(ViewAllImagesActivity.class);
        assertTrue(grid.getBooleanExtra("isEditActive", false));

        ((EditText) form.findViewById(R.id.pipeValue)).setText("0777");
        AlertDialog done = submit(form);
        String id = "S10207771006";
        assertEquals("Asset " + id + " has been added.", shadowOf(done).getMessage().toString());
        // Robolectric does not run a started service by itself, so the test builds TransferService
        // from the intent the form started and delivers one start command, which runs the S3
        // upload.
        Robolectric.buildService(TransferService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The photo's object key is deviceAssetId plus index 0 and ".png"; the upload is polled
        // until that key exists.
        String key = "/cpm-stand-in-photos/cpm-demo/" + ViewAsset.deviceAssetId + "-0.png";
        TestSupport.idleUntil(() -> get(key) != null);
        // The uploaded bytes must equal the PNG takePhoto wrote.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), serverGet(key));
        JSONObject stored = new JSONObject(get(ASSETS + "/" + id + ".json"));
        assertEquals("East Orange", stored.getJSONObject("appData").getJSONObject("address").getString("city"));

        // OK with the filters cleared starts the dashboard, which is then used to reopen the list.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DashboardScreen home = Robolectric.buildActivity(DashboardScreen.class, nextStarted(DashboardScreen.class)).setup().get();
        home.findViewById(R.id.viewAssetsLayout).performClick();
        ViewAsset again = Robolectric.buildActivity(ViewAsset.class, nextStarted(ViewAsset.class)).setup().get();
        RecyclerView rows = again.findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // The list row shows the new id with a space before its last four characters, as asserted
        // here.
        assertTrue(listed(rows).contains("S1020777 1006"));
    }

    @Test
    public void submitRefusesEachMissingFieldInTurnAndSendsNothing() throws Exception {
        ActivityController<NewAsset> nc = form();
        NewAsset form = nc.get();
        // On an empty form the mandatory-fields check fails first; each step below fills one field
        // and moves the refusal on to the next check.
        assertEquals("Fill all the mandatory fields.", refused(form));
        ((EditText) form.findViewById(R.id.pipeValue)).setText("12");
        assertEquals("Please add at least one image.", refused(form));
        form.findViewById(R.id.assetImage).performClick();
        takePhoto(nc);
        assertEquals("Please select an asset type", refused(form));
        chooseType(form, "Rectifiers");
        assertEquals("Please select town", refused(form));
        // Once a town is chosen, Rectifiers shows Bi-Monthly as its preselected frequency.
        chooseTown(form, 0);
        assertEquals("Bi-Monthly", text(form, R.id.selectedFreq));
        // Rectifier frequencies are multi-choice: tapping the ticked row 0 unticks it and leaves
        // the frequency text empty, which Submit refuses.
        tap(open(form, R.id.freqLayout), 0);
        assertEquals("", text(form, R.id.selectedFreq));
        assertEquals("Please select inspection Frequency.", refused(form));
        tap(open(form, R.id.freqLayout), 1);
        assertEquals("Monthly", text(form, R.id.selectedFreq));
        assertEquals("Please select an asset model type.", refused(form));
        ((Spinner) form.findViewById(R.id.modelValue)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter Shunt factor.", refused(form));
        ((EditText) form.findViewById(R.id.readingValue)).setText("0.5");
        assertEquals("Please enter address.", refused(form));
        form.findViewById(R.id.addressValue).performClick();
        pickPlace(nc, "Grove");
        ((EditText) form.findViewById(R.id.pipeValue)).setText("");
        assertEquals("Please enter pipe segment number.", refused(form));
        ((EditText) form.findViewById(R.id.pipeValue)).setText("12-4");
        // A dash is rejected: only letters and digits pass.
        assertEquals("Pipe segment number can contain only alphabets and numbers.", refused(form));
        ((EditText) form.findViewById(R.id.pipeValue)).setText("12");
        // "12" passes the character check but is refused for having fewer than four characters.
        assertEquals("Pipe segment must should have 4 characters", refused(form));
        // The collection still holds 5 assets, the same count the last test starts from, so none
        // of the refused submits stored anything.
        assertEquals(5, new JSONObject(get(ASSETS + ".json")).length());
    }

    @Test
    public void eachAssetTypeShowsItsRowsAndOffersItsFrequencies() {
        // Only the rows that change with the type are checked, in the order model, readings,
        // on-riser.
        Application app = TestSupport.signedIn();
        ViewAsset list = assetList(app);
        list.findViewById(R.id.addNewAssetBtn).performClick();
        ActivityController<NewAsset> nc = Robolectric.buildActivity(NewAsset.class, nextStarted(NewAsset.class)).setup();
        NewAsset form = nc.get();
        // Before any type is chosen, the on-riser row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.assetOnRiserLayout).getVisibility());

        chooseType(form, "Test Stations");
        assertRows(form, View.GONE, View.GONE, View.VISIBLE);
        assertEquals("Annual", text(form, R.id.selectedFreq));
        // For Test Stations the choice is single: tapping row 1 replaces Annual with Not Required.
        tap(open(form, R.id.freqLayout), 1);
        assertEquals("Not Required", text(form, R.id.selectedFreq));

        chooseType(form, "Bonds");
        assertRows(form, View.GONE, View.VISIBLE, View.GONE);
        assertEquals("Annual", text(form, R.id.selectedFreq));

        chooseType(form, "Rectifiers");
        assertRows(form, View.VISIBLE, View.VISIBLE, View.GONE);
        tap(open(form, R.id.freqLayout), 1);
        // For Rectifiers the choice is multiple: tapping row 1 adds Monthly to the preselected
        // Bi-Monthly, giving "Bi-Monthly, Monthly".
        assertEquals("Bi-Monthly, Monthly", text(form, R.id.selectedFreq));
    }

    @Test
    public void theRequestCarriesTheFormThePlaceAndThePhotoNames() throws Exception {
        ActivityController<NewAsset> nc = form();
        NewAsset form = nc.get();
        chooseType(form, "Bonds");
        chooseTown(form, 0);
        // A tap on the map before picking the place; the stored coordinates below come from the
        // picked place, not from this point (40.7, -74.1).
        NewAsset.mapFragment.getMap().tapMap(new LatLng(40.7, -74.1));
        pickPlace(nc, "Broad");
        form.findViewById(R.id.assetImage).performClick();
        takePhoto(nc);
        ((EditText) form.findViewById(R.id.readingValue)).setText("0.25");
        ((EditText) form.findViewById(R.id.pipeValue)).setText("0088");
        ((EditText) form.findViewById(R.id.oldAssetIdValue)).setText("ab-12c");
        ((EditText) form.findViewById(R.id.locCommentsValue)).setText("By the gate");
        Global.selectedAsset_filter = 3; // the list was filtered by type: OK goes back to it
        AlertDialog done = submit(form);
        String id = "M10100881006";
        assertEquals("Asset " + id + " has been added.", shadowOf(done).getMessage().toString());

        JSONObject asset = new JSONObject(get(ASSETS + "/" + id + ".json"));
        // The type's value and sortOrder come from the cached asset types, not from the label.
        assertEquals(3, asset.getJSONObject("assetType").getInt("value"));
        JSONObject a = asset.getJSONObject("appData");
        // Bonds keeps only its single preselected frequency.
        assertEquals("[{\"value\":1,\"sortOrder\":1}]", a.getJSONArray("inspectionFrequency").toString());
        // The reading is stored as a number under the key shuntFactor, not as the typed text.
        assertEquals("[{\"reading\":\"shuntFactor\",\"value\":0.25}]", a.getJSONArray("readings").toString());
        // Bonds hides the model and on-riser rows, and the request leaves both keys out.
        assertFalse(a.has("model") || a.has("assetOnRiser"));
        assertEquals("0088", a.getString("pipeSegmentNumber"));
        // The town code and the "code-name" label are stored separately.
        assertEquals("101", a.getString("townCode"));
        assertEquals("101-Newark", a.getString("townName"));
        // GeoJSON order: longitude first, then latitude.
        assertEquals("[-74.1724,40.7357]", a.getJSONObject("loc").getJSONArray("coordinates").toString());
        JSONObject address = a.getJSONObject("address");
        assertEquals("920 Broad St, Newark, NJ 07102, USA", address.getString("userAddress"));
        assertEquals("Broad Street|Newark|New Jersey|NJ|07102|United States|US", String.join("|", address.getString("subLocality"),
                address.getString("city"), address.getString("state"), address.getString("stateShortName"), address.getString("zipcode"),
                address.getString("country"), address.getString("countryShortName")));
        // "ab-12c" is stored as "AB12C": upper-cased with the dash dropped.
        assertEquals("AB12C", a.getString("oldAssetId"));
        assertEquals("By the gate", a.getString("locationComments"));
        // The same object name is used in the photo bucket and the thumbnails bucket, so each
        // image entry holds two URLs.
        String name = "/cpm-demo/" + ViewAsset.deviceAssetId + "-0.png";
        JSONObject image = a.getJSONArray("images").getJSONObject(0);
        assertEquals("https://cpm-stand-in-photos.s3.amazonaws.com" + name, image.getString("original"));
        assertEquals("https://cpm-stand-in-photos-thumbnails.s3.amazonaws.com" + name, image.getString("thumbnail"));
        JSONObject by = a.getJSONObject("submittedBy");
        // The submitter fields come from the signed-in user set up by TestSupport, with source
        // ANDROID.
        assertEquals("ANDROID 5550100 1001 jordan.reyes@example.com Jordan Reyes", by.getString("source") + " " + by.getString("phone") + " "
                + by.getInt("userId") + " " + by.getString("email") + " " + by.getString("name"));
        assertTrue(a.getBoolean("isActive") && !a.getBoolean("isProtected"));

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With selectedAsset_filter set, OK reopens the asset list rather than the dashboard.
        nextStarted(ViewAsset.class);
    }

    /**
     * Arguments are expected View visibilities for the model, readings and on-riser rows, in that
     * order.
     */
    static void assertRows(NewAsset form, int model, int readings, int onRiser) {
        assertEquals(model, form.findViewById(R.id.modelTypeLayout).getVisibility());
        assertEquals(readings, form.findViewById(R.id.readingsLayout).getVisibility());
        assertEquals(onRiser, form.findViewById(R.id.assetOnRiserLayout).getVisibility());
    }

    /** The form as the list opens it, once the dashboard has cached the asset types. */
    static ActivityController<NewAsset> form() {
        Application app = TestSupport.signedIn();
        Robolectric.buildActivity(DashboardScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        TestSupport.idleUntil(() -> !app.getSharedPreferences(app.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE)
                .getString("assetTypeArray", "").isEmpty());
        ActivityController<NewAsset> nc = Robolectric.buildActivity(NewAsset.class, new Intent(app, NewAsset.class)).setup();
        TestSupport.idleUntil(() -> nc.get().findViewById(R.id.townLayout).isEnabled());
        return nc;
    }

    // ---- helpers: the user's steps ----

    /** The dashboard (which caches the asset types) and the asset list opened from it. */
    static ViewAsset assetList(Application app) {
        DashboardScreen home = Robolectric.buildActivity(DashboardScreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        TestSupport.idleUntil(() -> !app.getSharedPreferences(app.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE)
                .getString("assetTypeArray", "").isEmpty());
        home.findViewById(R.id.viewAssetsLayout).performClick();
        return Robolectric.buildActivity(ViewAsset.class, nextStarted(ViewAsset.class)).setup().get();
    }

    /** The device at Newark City Hall; the list's search and filters (statics) cleared, so OK goes home. */
    static void unfilteredListAtNewark(Application app) {
        TestSupport.atNewark(app);
        Global.selectedAssetId_filter = null;
        Global.selectedAsset_filter = Global.selectedAsset_filterOld = Global.selectedAsset_filterFinal = 0;
        Global.selectedAsset_isActive = true;
        Global.selectedAsset_isProtected = Global.selectedAsset_isAssetonRaiser = -1;
        Global.selectedAsset_address = Global.assetCreatedFromDate = Global.assetCreatedToDate = Global.selectedAsset_TownCode = "";
        Global.refreshData = false;
        FilterScreen.selectedFilterFrequency.clear();
        FilterScreen.selectedFilterInspStatus.clear();
        FilterScreen.selectedFilterModelType.clear();
        ListViewFragment.searchText = null;
        ListViewFragment.nearByTab = true;
    }

    /**
     * Clicks the row, idles so the click handler shows its dialog, and returns the newest dialog
     * Robolectric has recorded.
     */
    static Dialog open(Activity form, int row) {
        form.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a row of a list dialog, then closes the dialog (closing applies the choice). */
    static void tap(Dialog d, int... positions) {
        ListView l = d.findViewById(R.id.list);
        for (int p : positions) l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
        d.cancel();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans the type list for an item whose toString equals name, then waits until the frequency
     * row turns enabled, which happens once the type's frequencies are loaded.
     */
    static void chooseType(NewAsset form, String name) {
        Dialog d = open(form, R.id.assetLayout);
        ListView l = d.findViewById(R.id.list);
        int p = 0;
        while (!l.getAdapter().getItem(p).toString().equals(name)) p++;
        tap(d, p);
        assertEquals(name, text(form, R.id.selectedAssetValue));
        TestSupport.idleUntil(() -> form.findViewById(R.id.freqLayout).isEnabled());
    }

    static void chooseTown(NewAsset form, int position) {
        tap(open(form, R.id.townLayout), position);
    }

    /** On the place picker just opened: searches the stand-in Places for text and picks the first. */
    static void pickPlace(ActivityController<NewAsset> nc, String text) {
        nc.pause();
        ActivityController<PlacePickerActivity> pc = Robolectric.buildActivity(PlacePickerActivity.class, nextStarted(PlacePickerActivity.class)).setup();
        ShadowActivity.IntentForResult search = shadowOf(pc.get()).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(text);
        ListView found = (ListView) root.getChildAt(1);
        TestSupport.idleUntil(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        shadowOf(pc.get()).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertTrue(pc.get().isFinishing());
        nc.resume();
        ShadowLooper.idleMainLooper();
    }

    /** On the camera screen just opened: the camera app writes a photo at EXTRA_OUTPUT. */
    static File takePhoto(ActivityController<NewAsset> nc) throws Exception {
        nc.pause();
        ActivityController<AndroidCameraApi> cc = Robolectric.buildActivity(AndroidCameraApi.class, nextStarted(AndroidCameraApi.class)).setup();
        ShadowActivity.IntentForResult capture = shadowOf(cc.get()).getNextStartedActivityForResult();
        File out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream o = new FileOutputStream(out)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(cc.get()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(cc.get().isFinishing());
        nc.resume();
        ShadowLooper.idleMainLooper();
        return out;
    }

    /** Taps Submit and waits for the server's answer dialog. */
    static AlertDialog submit(NewAsset form) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps Submit when a check fails: its message, with nothing sent. */
    static String refused(NewAsset form) {
        ShadowToast.reset();
        form.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Binds each adapter position into a fresh holder and collects the assetId text, one per line,
     * so callers can search the whole list without scrolling.
     */
    static String listed(RecyclerView rows) {
        StringBuilder s = new StringBuilder();
        RecyclerView.Adapter a = rows.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rows, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            s.append(((TextView) h.itemView.findViewById(R.id.assetId)).getText()).append('\n');
        }
        return s.toString();
    }

    /**
     * null when the server has nothing at the path, otherwise the body decoded as UTF-8.
     */
    static String get(String path) {
        byte[] b = serverGet(path);
        return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void thePlacePickerPinsTheDeviceOnTheMapUnderItsSearch() {
        ActivityController<NewAsset> nc = form();
        nc.get().findViewById(R.id.addressValue).performClick();
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, nextStarted(PlacePickerActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        java.util.List<Marker> pins = ((MapFragment) picker.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        // The picker opens with exactly one pin, at the device position kept in Global.
        assertEquals(1, pins.size());
        assertEquals(new LatLng(Global.latitude, Global.longitude), pins.get(0).getPosition());
    }

    @Test
    public void rectifierFrequenciesUntickOneByOneAndSubmitIsOffWhileSending() throws Exception {
        ActivityController<NewAsset> nc = form();
        NewAsset form = nc.get();
        // Photo names carry the day, so another day's asset added at the same time keeps its photos.
        assertTrue(ViewAsset.deviceAssetId.startsWith("5550100_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())));
        chooseType(form, "Rectifiers");
        // Tapping Monthly and then unticking the preselected Bi-Monthly leaves Monthly alone.
        tap(open(form, R.id.freqLayout), 1);
        tap(open(form, R.id.freqLayout), 0);
        assertEquals("Monthly", text(form, R.id.selectedFreq));
        chooseTown(form, 0);
        ((Spinner) form.findViewById(R.id.modelValue)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.readingValue)).setText("0.5");
        form.findViewById(R.id.addressValue).performClick();
        pickPlace(nc, "Grove");
        form.findViewById(R.id.assetImage).performClick();
        takePhoto(nc);
        ((EditText) form.findViewById(R.id.pipeValue)).setText("0099");
        View submit = form.getActionBar().getCustomView().findViewById(R.id.nextBtn);
        submit.performClick();
        // Submit is disabled right after the tap, before the server has answered, so a second tap
        // cannot send the asset twice.
        assertFalse(submit.isEnabled());
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith("has been added."));
        // One more than the 5 assets the collection holds before.
        assertEquals(6, new JSONObject(get(ASSETS + ".json")).length());
    }
}

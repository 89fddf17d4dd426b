/*
 * Lets the user choose filters for an asset list and keeps every choice in static state: fields of
 * Global, the static lists declared here, and ListViewFragment.searchText. onCreate reads option
 * arrays and a heading from a UI-data preferences file, fills lookup maps, and copies the current
 * choices into the row labels. Each row tap goes through onClick, which opens a full-screen dialog
 * for that filter. Most dialogs write the choice as it is tapped and redraw the row label when the
 * dialog is cancelled by back or an outside touch, keeping the earlier value in a matching Final
 * field, either per change or as a snapshot taken when the dialog opens. onBackPressed copies
 * those Final values back into the live ones, while Show results copies live values into the
 * Finals, marks the list for reload and closes the screen; the asset type choice decides which
 * rows are visible and starts a fetch that alone makes the frequency row respond to taps.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import zenbezo.com.cpmanager.Adapters.SelectedFilterValesAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedFreqValesAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedTownValesAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.signup.PermissionsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterScreen extends PermissionsActivity implements View.OnClickListener {

    /**
     * Database instance chosen in onCreate from the stored firebaseDb name; both references below
     * are taken from it.
     */
    com.google.firebase.database.FirebaseDatabase database;
    /**
     * Both references point at the node named by the stored environment value, so they address the
     * same path.
     */
    DatabaseReference firebaseUserDataReferenceUI, firebaseTenantDataReference;
    /**
     * Maps a frequency option's integer value, written as a decimal string, to its display name,
     * filled from the freqTypeArray preference in onCreate. Lookups must use String.valueOf of the
     * same int, so value 3 is found under "3".
     */
    public HashMap<String, String> frequencyTypeHashMap = new HashMap<String, String>();
    /**
     * Maps an asset type's integer value, as a decimal string, to its display name. The asset row
     * label shows this name, and comparing it with RECTIFIER or BOND, in any case and singular or
     * plural, decides which rows are visible.
     */
    public HashMap<String, String> assetTypeHashMap = new HashMap<String, String>();
    /**
     * Maps the same asset type keys to their abbreviation. When the asset dialog commits a changed
     * type, or Show results is pressed, the entry for the chosen type becomes
     * ListViewFragment.searchText; a key with no entry gives null there.
     */
    public HashMap<String, String> assetTypeHashMapAbber = new HashMap<String, String>();
    /**
     * Chosen frequencies as parallel lists: option values here, display names in
     * selectedFilterFrequencyToShow, always added and removed together. The Final lists are
     * snapshots taken when the dialog opens, and are null until a dialog has opened and again
     * after Show results.
     */
    public static ArrayList<Object> selectedFilterFrequency = new ArrayList<Object>();
    /**
     * onBackPressed assigns this list object to selectedFilterFrequency itself, so after back both
     * names refer to one list until the frequency dialog opens again and makes a fresh snapshot.
     * The reset paths therefore clear the live list and the snapshot separately, each snapshot
     * guarded against null.
     */
    public static ArrayList<Object> selectedFilterFrequencyFinal;
    /**
     * Chosen model options, held as the option value strings read from assetViewModelArray. No
     * display-name list goes with it, so the model row label shows these values joined, not
     * display names.
     */
    public static ArrayList<Object> selectedFilterModelType = new ArrayList<Object>();
    public static ArrayList<Object> selectedFilterModelTypeFinal;
    public static ArrayList<Object> selectedFilterFrequencyToShow = new ArrayList<Object>();
    public static ArrayList<Object> selectedFilterFrequencyToShowFinal;
    /**
     * Maps an inspection status's inspectionStatusColorId, as a decimal string, to its display
     * name, filled from inspectionStatusArray, the same array the inspection status dialog lists.
     */
    public HashMap<String, String> inspectionStatusHashMap = new HashMap<String, String>();
    /**
     * Chosen inspection statuses as parallel lists like the frequency ones:
     * inspectionStatusColorId values here, display names in selectedFilterInspStatusToShow. The
     * inspection status dialog snapshots both into the Final lists each time it opens.
     */
    public static ArrayList<Object> selectedFilterInspStatus = new ArrayList<Object>();
    public static ArrayList<Object> selectedFilterInspStatusFinal;
    public static ArrayList<Object> selectedFilterInspStatusToShow = new ArrayList<Object>();
    public static ArrayList<Object> selectedFilterInspStatusToShowFinal;
    /**
     * backPressed becomes true when the screen is left with back; fromFilter becomes true when
     * Show results or the title bar's Reset button is pressed.
     */
    public static boolean backPressed, fromFilter;
    /**
     * The main file supplies the database name, environment, account key, auth token and phone
     * number; the UI-data file supplies every option array and the screen heading. An editor is
     * opened on each of the three files.
     */
    SharedPreferences sharedPref, sharedPrefFilters, sharedPrefUIData;
    SharedPreferences.Editor editor, editorFilters, editorUIData;
    /**
     * Separator views whose visibility follows the asset type: riserView is shown for rectifiers
     * and hidden otherwise, afterStatus is shown for types that are neither rectifier nor bond.
     */
    View riserView, afterStatus;
    /**
     * Last frequency array received for the chosen asset type, read directly by the frequency
     * dialog. It is set to null when the asset dialog closes with a type chosen and set again when
     * the fetch for that type succeeds.
     */
    public static JSONArray freql;
    Typeface typeFace;
    /**
     * List behind the adapter of the dialog opened last. Each list dialog, and each successful
     * frequency fetch, replaces it with a new list.
     */
    ArrayList<SelectFilterValues> values;
    /**
     * fromDate is shared by both date dialogs: the inspection due dialog uses it as its year
     * picker and the created-date dialog as its start picker, each reassigning it when it opens.
     */
    DatePicker fromDate, toDate;
    TextView filterType, freqType, protectedType, statusType, inspectionDueType, dateCreatedType, townType,
            addressType, inspStatusType, assetOnRaiserType, modelType, selectedAssetValues, selectedFreqValues,
            selectedProtectedValues, selectedStatusValues, selectedInspectionDueValues, selectedDateCreatedValues,
            selectedTownValues, selectedAddressValues, selectedInspStatussValues, selectedAssetOnRaiserValues,
            selectedModelTypeValues;
    RelativeLayout assetTypeLayout, frequencyLayout, protectedLayout, statusLayout, inspectionDueLayout,
            dateCreatedLayout, townLayout, addressLayout, inspStatusLayout, assetOnRaiserLayout, modelLayout;
    Button showResultsBtn;
    ProgressBar pBar;

    /**
     * Order matters here: preferences are opened before the maps are built from them, the maps are
     * filled before the asset type label is looked up, and every view is found before setTypeface
     * runs at the end. Labels are filled from the current static filter state, so reopening the
     * screen shows the choices already in force.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_screen);
        // The font asset is loaded once and applied to every row by setTypeface and to each
        // dialog's title and buttons as the dialog opens.
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefFilters = getSharedPreferences(getString(R.string.preference_file_key_filters), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editorFilters = sharedPrefFilters.edit();
        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        editorUIData = sharedPrefUIData.edit();

        // The database host is built from the stored firebaseDb name with the firebaseio.com
        // suffix, and the environment value read next is used as the path of both references.
        database = com.google.firebase.database.FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        firebaseTenantDataReference = database.getReference(sharedPref.getString("environment", ""));

        firebaseUserDataReferenceUI = database.getReference(sharedPref.getString("environment", ""));


        pBar = findViewById(R.id.pBar);

        afterStatus = findViewById(R.id.afterStatus);
        riserView = findViewById(R.id.riserView);

        assetTypeLayout = findViewById(R.id.assetTypeLayout);
        frequencyLayout = findViewById(R.id.frequencyLayout);
        protectedLayout = findViewById(R.id.protectedLayout);
        statusLayout = findViewById(R.id.statusLayout);
        inspectionDueLayout = findViewById(R.id.inspectionDueLayout);
        dateCreatedLayout = findViewById(R.id.dateCreatedLayout);
        townLayout = findViewById(R.id.townLayout);
        addressLayout = findViewById(R.id.addressLayout);
        inspStatusLayout = findViewById(R.id.inspStatusLayout);
        assetOnRaiserLayout = findViewById(R.id.assetOnRaiserLayout);
        modelLayout = findViewById(R.id.modelLayout);

        filterType = findViewById(R.id.filterType);
        freqType = findViewById(R.id.freqType);
        protectedType = findViewById(R.id.protectedType);
        statusType = findViewById(R.id.statusType);
        inspectionDueType = findViewById(R.id.inspectionDueType);
        dateCreatedType = findViewById(R.id.dateCreatedType);
        townType = findViewById(R.id.townType);
        addressType = findViewById(R.id.addressType);
        inspStatusType = findViewById(R.id.inspStatusType);
        assetOnRaiserType = findViewById(R.id.assetOnRaiserType);
        modelType = findViewById(R.id.modelType);

        selectedAssetValues = findViewById(R.id.selectedAssetValues);
        selectedFreqValues = findViewById(R.id.selectedfreqValues);
        selectedProtectedValues = findViewById(R.id.selectedProtectedValues);
        selectedStatusValues = findViewById(R.id.selectedStatusValues);
        selectedInspectionDueValues = findViewById(R.id.selectedInspectionDueValues);
        selectedDateCreatedValues = findViewById(R.id.selectedDateCreatedValues);
        selectedTownValues = findViewById(R.id.selectedTownValues);
        selectedAddressValues = findViewById(R.id.selectedAddressValues);
        selectedInspStatussValues = findViewById(R.id.selectedInspStatusValues);
        selectedAssetOnRaiserValues = findViewById(R.id.selectedAssetOnRaiserValues);
        selectedModelTypeValues = findViewById(R.id.selectedModelTypeValues);
        showResultsBtn = findViewById(R.id.showResultsBtn);

        // Each option array is stored as a JSON array string. If the key is absent or its text is
        // not a valid array, the JSONException is caught and the map keeps whatever entries were
        // added before the failure.
        try {
            JSONArray freqTypArray = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for (int m = 0; m < freqTypArray.length(); m++) {
                frequencyTypeHashMap.put(String.valueOf(freqTypArray.getJSONObject(m).getInt("value")),
                        freqTypArray.getJSONObject(m).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A second pass over the same array puts the same keys with the same names again, so the
        // map ends as it did after the first pass.
        try {
            JSONArray freqTypArray = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for (int m = 0; m < freqTypArray.length(); m++) {
                frequencyTypeHashMap.put(String.valueOf(freqTypArray.getJSONObject(m).getInt("value")),
                        freqTypArray.getJSONObject(m).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every item needs value, displayName and abbreviation. The try wraps the whole loop, so
        // the first item lacking one of them stops the loop at that item and every later item is
        // left out of both maps.
        try {
            JSONArray assetTypArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for (int m = 0; m < assetTypArray.length(); m++) {
                assetTypeHashMap.put(String.valueOf(assetTypArray.getJSONObject(m).getInt("value")),
                        assetTypArray.getJSONObject(m).getString("displayName"));
                assetTypeHashMapAbber.put(String.valueOf(assetTypArray.getJSONObject(m).getInt("value")),
                        assetTypArray.getJSONObject(m).getString("abbreviation"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keyed by inspectionStatusColorId rather than value, matching what the inspection status
        // dialog stores in selectedFilterInspStatus.
        try {
            JSONArray inspectionStatusArray = new JSONArray(sharedPrefUIData.getString("inspectionStatusArray", ""));
            for (int m = 0; m < inspectionStatusArray.length(); m++) {
                inspectionStatusHashMap.put(String.valueOf(inspectionStatusArray.getJSONObject(m).getInt("inspectionStatusColorId")),
                        inspectionStatusArray.getJSONObject(m).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Needs sharedPrefUIData for the heading and typeFace for the title bar, both set above.
        setActionBar();

        // frequencyLayout is not registered here; it starts answering taps only when a frequency
        // fetch succeeds and sets its listener.
        assetTypeLayout.setOnClickListener(FilterScreen.this);
        showResultsBtn.setOnClickListener(FilterScreen.this);
        protectedLayout.setOnClickListener(FilterScreen.this);
        statusLayout.setOnClickListener(FilterScreen.this);
        inspectionDueLayout.setOnClickListener(FilterScreen.this);
        dateCreatedLayout.setOnClickListener(FilterScreen.this);
        townLayout.setOnClickListener(FilterScreen.this);
        addressLayout.setOnClickListener(FilterScreen.this);
        inspStatusLayout.setOnClickListener(FilterScreen.this);
        assetOnRaiserLayout.setOnClickListener(FilterScreen.this);
        modelLayout.setOnClickListener(FilterScreen.this);


        // Zero means no asset type is chosen. The chosen value needs an entry in assetTypeHashMap,
        // since its display name is compared below. A rectifier shows the model row and hides the
        // asset-on-riser row, a bond hides both, and any other type shows the riser row and clears
        // chosen model types. The frequency fetch started here completes later on its own.
        if (Global.selectedAsset_filter != 0) {
            selectedAssetValues.setText(assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter)));
            getFrecequencyTypesBasedOnAsset(String.valueOf(Global.selectedAsset_filter));
            if ((assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("RECTIFIER") ||
                    (assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("RECTIFIERS")) {
                modelLayout.setVisibility(View.VISIBLE);
                assetOnRaiserLayout.setVisibility(View.GONE);
                afterStatus.setVisibility(View.GONE);
                riserView.setVisibility(View.VISIBLE);
                // For rectifiers the asset-on-riser choice is forced to -1, the value the labels
                // show as Both, since that row is hidden.
                Global.selectedAsset_isAssetonRaiser = -1;

            } else {
                if ((assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("BOND") ||
                        (assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("BONDS")) {
                    modelLayout.setVisibility(View.GONE);
                    assetOnRaiserLayout.setVisibility(View.GONE);
                    Global.selectedAsset_isAssetonRaiser = -1;
                    afterStatus.setVisibility(View.GONE);
                    riserView.setVisibility(View.GONE);
                    // Model types only have a row for rectifiers, so any chosen ones are dropped
                    // when the type is a bond.
                    selectedFilterModelType.clear();
                } else {
                    modelLayout.setVisibility(View.GONE);
                    assetOnRaiserLayout.setVisibility(View.VISIBLE);
                    assetOnRaiserLayout.setVisibility(View.VISIBLE);
                    afterStatus.setVisibility(View.VISIBLE);
                    riserView.setVisibility(View.GONE);
                    selectedFilterModelType.clear();
                }
            }

        }

        // The address label is filled only for a non-empty address; otherwise the layout's own
        // text stays.
        if (Global.selectedAsset_address != null && !Global.selectedAsset_address.isEmpty()) {
            selectedAddressValues.setText(Global.selectedAsset_address);
        }

        // The test checks the from date, but the label shows the combined text written by the
        // created-date dialog, month/day/year of the start, then "to", then month/day/year of the
        // end.
        if (Global.assetCreatedFromDate != null && !Global.assetCreatedFromDate.isEmpty()) {
            selectedDateCreatedValues.setText(Global.assetCreatedFromToDate);
        }

        // selectedInspectionDueYear must not be null here, since isEmpty is called on it directly.
        if (!Global.selectedInspectionDueYear.isEmpty()) {
            selectedInspectionDueValues.setText(Global.selectedInspectionDueYear);
        }
        // A frequency value of 0 means none is chosen. After the title bar's Reset or an asset
        // type change it is -1, which passes this test, and the label comes from the then empty
        // list as an empty string. The regex removes every [, ] and . character from the list's
        // toString, so display names A and B appear as "A, B".
        if (Global.selectedAsset_Frequency != 0) {
            selectedFreqValues.setText(selectedFilterFrequencyToShow.toString().replaceAll("[\\[.\\]]", ""));

        }
        // The model label shows the raw option values with the same bracket and dot removal; an
        // empty list gives an empty label.
        if (selectedFilterModelType != null) {
            selectedModelTypeValues.setText(selectedFilterModelType.toString().replaceAll("[\\[.\\]]", ""));
        }
        // Same rule as frequency: 0 leaves the label alone, any other value shows the joined
        // inspection status names.
        if (Global.selectedInspectionStatus != 0) {
            selectedInspStatussValues.setText(selectedFilterInspStatusToShow.toString().replaceAll("[\\[.\\]]", ""));
        }
        // Protected and asset-on-riser are three-state: 1 shows Yes, 0 shows No and any other
        // value shows Both, except -2, which leaves the layout's own text in the label.
        if (Global.selectedAsset_isProtected != -2) {
            if (Global.selectedAsset_isProtected == 1) {
                selectedProtectedValues.setText("Yes");
            } else if (Global.selectedAsset_isProtected == 0) {
                selectedProtectedValues.setText("No");
            } else {
                selectedProtectedValues.setText("Both");
            }
        }

        if (Global.selectedAsset_isAssetonRaiser != -2) {
            if (Global.selectedAsset_isAssetonRaiser == 1) {
                selectedAssetOnRaiserValues.setText("Yes");
            } else if (Global.selectedAsset_isAssetonRaiser == 0) {
                selectedAssetOnRaiserValues.setText("No");
            } else {
                selectedAssetOnRaiserValues.setText("Both");
            }
        }

        // Status is a plain boolean, so this label is written on every open.
        if (Global.selectedAsset_isActive) {
            selectedStatusValues.setText("Active");
        } else {
            selectedStatusValues.setText("Deactivated");
        }

        // A null town code still copies the town name into the label, while an empty code leaves
        // the layout's own text.
        if (Global.selectedAsset_TownCode != null) {
            if (!Global.selectedAsset_TownCode.isEmpty()) {
                selectedTownValues.setText(Global.mSelectedTownNameFilters);
            }
        } else {
            selectedTownValues.setText(Global.mSelectedTownNameFilters);
        }
        setTypeface();
    }

    /**
     * Puts the row labels back to their defaults after an asset type change: the asset label and
     * visible rows follow the newly chosen type, both three-state rows show Both, status shows
     * Active and the due year shows the current year. The asset dialog calls it after resetting
     * the Global values; it requests the frequencies for the type here, and the caller requests
     * them once more right after.
     */
    public void resetData() {
        // The due year label is written here and again below with the same current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        selectedInspectionDueValues.setText(String.valueOf(year));
        if (Global.selectedAsset_filter != 0) {
            selectedAssetValues.setText(assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter)));
            getFrecequencyTypesBasedOnAsset(String.valueOf(Global.selectedAsset_filter));
            if ((assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("RECTIFIER") ||
                    (assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("RECTIFIERS")) {
                modelLayout.setVisibility(View.VISIBLE);
                assetOnRaiserLayout.setVisibility(View.GONE);
                afterStatus.setVisibility(View.GONE);
                riserView.setVisibility(View.VISIBLE);
                Global.selectedAsset_isAssetonRaiser = -1;

            } else {
                if ((assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("BOND") ||
                        (assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("BONDS")) {
                    modelLayout.setVisibility(View.GONE);
                    assetOnRaiserLayout.setVisibility(View.GONE);
                    Global.selectedAsset_isAssetonRaiser = -1;
                    afterStatus.setVisibility(View.GONE);
                    riserView.setVisibility(View.GONE);
                    selectedFilterModelType.clear();
                } else {
                    modelLayout.setVisibility(View.GONE);
                    assetOnRaiserLayout.setVisibility(View.VISIBLE);
                    assetOnRaiserLayout.setVisibility(View.VISIBLE);
                    afterStatus.setVisibility(View.VISIBLE);
                    riserView.setVisibility(View.GONE);
                    selectedFilterModelType.clear();
                }
            }

        }
        // These defaults match what the asset dialog stored just before: -1 for both three-state
        // choices, true for status, and empty town, address, dates and lists.
        selectedAssetOnRaiserValues.setText("Both");
        selectedStatusValues.setText("Active");
        selectedTownValues.setText("");
        selectedProtectedValues.setText("Both");
        selectedInspStatussValues.setText("");
        selectedModelTypeValues.setText("");
        selectedFreqValues.setText("");
        selectedInspectionDueValues.setText(String.valueOf(year));
        selectedDateCreatedValues.setText("");
        selectedAddressValues.setText("");
    }

    /**
     * Applies the font loaded in onCreate to every row title, every row value and the Show results
     * button, so it has to run after the views are found.
     */
    public void setTypeface() {
        filterType.setTypeface(typeFace);
        freqType.setTypeface(typeFace);
        protectedType.setTypeface(typeFace);
        statusType.setTypeface(typeFace);
        inspectionDueType.setTypeface(typeFace);
        dateCreatedType.setTypeface(typeFace);
        townType.setTypeface(typeFace);
        addressType.setTypeface(typeFace);
        inspStatusType.setTypeface(typeFace);
        assetOnRaiserType.setTypeface(typeFace);
        modelType.setTypeface(typeFace);
        selectedAssetValues.setTypeface(typeFace);
        selectedFreqValues.setTypeface(typeFace);
        selectedProtectedValues.setTypeface(typeFace);
        selectedStatusValues.setTypeface(typeFace);
        selectedInspectionDueValues.setTypeface(typeFace);
        selectedDateCreatedValues.setTypeface(typeFace);
        selectedTownValues.setTypeface(typeFace);
        selectedAddressValues.setTypeface(typeFace);
        selectedInspStatussValues.setTypeface(typeFace);
        selectedAssetOnRaiserValues.setTypeface(typeFace);
        selectedModelTypeValues.setTypeface(typeFace);
        showResultsBtn.setTypeface(typeFace);
    }

    /**
     * super.onBackPressed finishes the activity, and the steps after it still run, copying each
     * live filter back from its Final copy so changes made in this visit are undone. Single-choice
     * dialogs overwrite their Final copy on every tap, so it holds the value before the last tap:
     * with protected at -1, tapping Yes then No leaves Final 1 and live 0, and back restores 1.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set once the screen is being left with back.
        backPressed = true;
        // Status and the two three-state choices are copied back unconditionally; the string and
        // list fields only when their Final copy is not null.
        Global.selectedAsset_isActive = Global.selectedAsset_isActiveFinal;
        if (Global.selectedInspectionDueYearFinal != null) {
            Global.selectedInspectionDueYear = Global.selectedInspectionDueYearFinal;
        }
        if (Global.assetCreatedToDateFinal != null) {
            Global.assetCreatedToDate = Global.assetCreatedToDateFinal;
        }
        if (Global.assetCreatedFromDateFinal != null) {
            Global.assetCreatedFromDate = Global.assetCreatedFromDateFinal;
        }
        if (Global.selectedAsset_addressFinal != null) {
            Global.selectedAsset_address = Global.selectedAsset_addressFinal;
        }
        // A Final asset type of 0, as Show results leaves it, means there is nothing to restore,
        // so the live type stays.
        if (Global.selectedAsset_filterFinal != 0) {
            Global.selectedAsset_filter = Global.selectedAsset_filterFinal;
        }
        // These assignments make the live list the snapshot object itself rather than copying its
        // contents.
        if (selectedFilterFrequencyFinal != null) {
            selectedFilterFrequency = selectedFilterFrequencyFinal;
        }

        if (selectedFilterFrequencyToShowFinal != null) {
            selectedFilterFrequencyToShow = selectedFilterFrequencyToShowFinal;
        }

        if (selectedFilterInspStatusFinal != null) {
            selectedFilterInspStatus = selectedFilterInspStatusFinal;
        }

        if (selectedFilterInspStatusToShowFinal != null) {
            selectedFilterInspStatusToShow = selectedFilterInspStatusToShowFinal;
        }
        if (selectedFilterModelTypeFinal != null) {
            selectedFilterModelType = selectedFilterModelTypeFinal;
        }
        Global.selectedAsset_isProtected = Global.selectedAsset_isProtectedFinal;
        Global.selectedAsset_isAssetonRaiser = Global.selectedAsset_isAssetonRaiserFinal;
        if (Global.mSelectedTownNameFiltersFinal != null) {
            Global.mSelectedTownNameFilters = Global.mSelectedTownNameFiltersFinal;
        }
        if (Global.selectedAsset_TownCodeFinal != null) {
            Global.selectedAsset_TownCode = Global.selectedAsset_TownCodeFinal;
        }
        // -20 is the same value the town dialog's reset button stores in mSelectedTown.
        Global.mSelectedTown = -20;

    }

    /**
     * Replaces the action bar title with a custom view holding the assetViewfilterHeading text and
     * a Reset button. Reset returns the filters other than the asset type to their defaults in
     * both the live and the Final fields, redraws the labels and sets fromFilter; the screen stays
     * open and refreshData is set to false.
     */
    public void setActionBar() {
        View cView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_titlebar, null);
        ActionBar actionBar = getActionBar();
        TextView tvHeaderText = (TextView) cView.findViewById(R.id.title);
        tvHeaderText.setText(sharedPrefUIData.getString("assetViewfilterHeading", ""));
        tvHeaderText.setTypeface(typeFace);
        Button resetBtn = (Button) cView.findViewById(R.id.nextBtn);
        resetBtn.setTypeface(typeFace);
        resetBtn.setText("Reset");
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                fromFilter = true;
                Global.refreshData = false;
                // Reset stores -1 for frequency and inspection status, unlike the 0 the per-dialog
                // reset buttons store; onCreate treats any non-zero value as chosen and then shows
                // the emptied list as an empty label.
                Global.selectedAsset_Frequency = -1;
                Global.selectedInspectionStatus = -1;
                Global.selectedAsset_isProtected = -1;
                Global.selectedAsset_isProtectedFinal = -1;
                Global.selectedAsset_isAssetonRaiser = -1;
                Global.selectedAsset_isAssetonRaiserFinal = -1;
                Global.selectedAsset_TownCode = "";
                Global.selectedAsset_address = "";
                Global.selectedAsset_addressFinal = "";
                Global.selectedAsset_isActive = true;
                Global.selectedAsset_isActiveFinal = true;
                Global.selectedInspectionDueYear = String.valueOf(year);
                Global.selectedInspectionDueYearFinal = String.valueOf(year);
                Global.assetCreatedFromDate = "";
                Global.assetCreatedToDate = "";
                Global.assetCreatedFromDateFinal = "";
                Global.assetCreatedToDateFinal = "";
                Global.assetCreatedFromToDate = "";
                // Snapshot lists are cleared in place when they exist; after a back press a
                // snapshot may be the same object as the live list, so clearing both reaches it
                // either way.
                selectedFilterFrequency.clear();
                selectedFilterFrequencyToShow.clear();
                if (selectedFilterFrequencyFinal != null) {
                    selectedFilterFrequencyFinal.clear();
                }
                if (selectedFilterFrequencyToShowFinal != null) {
                    selectedFilterFrequencyToShowFinal.clear();
                }
                selectedFilterInspStatus.clear();
                selectedFilterInspStatusToShow.clear();
                if (selectedFilterInspStatusFinal != null) {
                    selectedFilterInspStatusFinal.clear();
                }
                if (selectedFilterInspStatusToShowFinal != null) {
                    selectedFilterInspStatusToShowFinal.clear();
                }
                selectedFilterModelType.clear();
                if (selectedFilterModelTypeFinal != null) {
                    selectedFilterModelTypeFinal.clear();
                }
                Global.mSelectedTownNameFilters = "";
                Global.mSelectedTownNameFiltersFinal = "";
                selectedAssetOnRaiserValues.setText("Both");
                selectedStatusValues.setText("Active");
                selectedTownValues.setText("");
                selectedProtectedValues.setText("Both");
                selectedInspStatussValues.setText("");
                selectedModelTypeValues.setText("");
                selectedFreqValues.setText("");
                int year1 = Calendar.getInstance().get(Calendar.YEAR);
                selectedInspectionDueValues.setText(String.valueOf(year1));
                selectedDateCreatedValues.setText("");
                selectedAddressValues.setText("");
            }
        });
        // The home icon, up arrow and default title are turned off so only the custom view shows.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(cView);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Requests the frequency options allowed for one asset type, given as its value in decimal and
     * appended to Global.getFrequencyByAssetType. The progress bar shows until a callback runs.
     * Failure removes the frequency row's listener so the row cannot be opened; success restores
     * the listener, stores the array in freql for the frequency dialog and rebuilds values from
     * it. The response body must be a JSON object holding a frequency array.
     */
    public void getFrecequencyTypesBasedOnAsset(String assetType) {
        pBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // Each request carries the stored account key, auth token and phone number, plus a fixed
        // application name, as headers.
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        String url = Global.getFrequencyByAssetType + assetType;
        // The request is asynchronous: the method returns at once, and the frequency row keeps
        // whatever tap state it had until a callback runs.
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, java.lang.String responseString, Throwable throwable) {
                Log.i("FilterScreen", "onFailure response===" + responseString);
                pBar.setVisibility(View.INVISIBLE);
                // Without a listener the frequency row ignores taps, so after a failed fetch the
                // frequency filter stays unavailable until another fetch succeeds.
                frequencyLayout.setOnClickListener(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                pBar.setVisibility(View.INVISIBLE);
                // The listener is restored before parsing, so the row opens even when the body
                // cannot be parsed; freql then keeps the value it had.
                frequencyLayout.setOnClickListener(FilterScreen.this);

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray freqBasedOnAsset = jsonResponse.getJSONArray("frequency");
                    // freql takes the whole array before the items are checked, so items the inner
                    // loop skips still appear in the frequency dialog, which reads only
                    // displayName and value from each.
                    freql = freqBasedOnAsset;
                    values = new ArrayList<>();
                    for (int m = 0; m < freqBasedOnAsset.length(); m++) {
                        try {
                            JSONObject jsonObject = freqBasedOnAsset.getJSONObject(m);
                            String name = jsonObject.getString("displayName");
                            String value = String.valueOf(jsonObject.getInt("value"));
                            String order = String.valueOf(jsonObject.getInt("sortOrder"));
                            // Each item needs displayName, an integer value, an integer sortOrder
                            // and a boolean default. An item missing any of these is skipped by
                            // the inner catch. The chosen frequencies are left as the user set them.
                            Boolean isDefault = jsonObject.getBoolean("default");
                            values.add(new SelectFilterValues(name, value, order, isDefault, false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches on the tapped view's id. Every case except Show results builds a new full-screen
     * dialog from a layout, fills it and shows it. List cases share one shape: build
     * SelectFilterValues items with a selected flag from the current choice, write the choice on
     * each tap, and redraw the row label when the dialog is cancelled. Exceptions inside a list
     * case's try are swallowed, and the dialog is still shown with whatever was set up before the
     * failure.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Single choice over assetTypeArray, where the item whose value equals the current
            // asset type starts selected. The choice only takes effect in the cancel listener,
            // where it can reset the other filters.
            case R.id.assetTypeLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Type of Asset");
                dialogTitle.setTypeface(typeFace);

                values = new ArrayList<>();
                try {
                    // This array is parsed before the list is built, so if assetViewfiltersArray
                    // is absent or invalid the catch skips the whole list setup.
                    JSONArray mainfilterArray = new JSONArray(sharedPrefUIData.getString("assetViewfiltersArray", ""));
                    values.clear();
                    JSONArray filterArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
                    ListView list = dialog.findViewById(R.id.list);
                    final SelectedFilterValesAdapter arrayAdapterOne = new SelectedFilterValesAdapter(values, FilterScreen.this);
                    for (int k = 0; k < filterArray.length(); k++) {
                        String name = filterArray.getJSONObject(k).getString("displayName");
                        int value = filterArray.getJSONObject(k).getInt("value");
                        if (Global.selectedAsset_filter == value) {
                            // The adapter's selected index and the item's own flag are both set
                            // for the current type.
                            arrayAdapterOne.setSelectedIndex(k);
                            values.add(new SelectFilterValues(name, String.valueOf(value), true));
                        } else {
                            values.add(new SelectFilterValues(name, String.valueOf(value), false));
                        }
                    }
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            arrayAdapterOne.setSelectedIndex(position);
                            Global.selectedAsset_filterFinal = Global.selectedAsset_filter;
                            // Integer.valueOf turns the item's value string back into the int that
                            // the maps are keyed on.
                            Global.selectedAsset_filter = Integer.valueOf(item.getValue());
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (Global.selectedAsset_filter != 0) {
                                selectedAssetValues.setText(assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter)));
                                if ((assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("RECTIFIER") ||
                                        (assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("RECTIFIERS")) {
                                    modelLayout.setVisibility(View.VISIBLE);
                                    assetOnRaiserLayout.setVisibility(View.GONE);
                                    Global.selectedAsset_isAssetonRaiser = -1;
                                    afterStatus.setVisibility(View.GONE);
                                    riserView.setVisibility(View.VISIBLE);
                                    // freql is cleared and the frequency row disabled so the
                                    // dialog cannot list frequencies of the earlier type; the
                                    // fetch below sets both again on success.
                                    freql = null;
                                    selectedFilterFrequency.clear();
                                    selectedFilterFrequencyToShow.clear();
                                    Global.selectedAsset_Frequency = 0;
                                    selectedFreqValues.setText("");
                                    frequencyLayout.setOnClickListener(null);
                                    // filterOld is updated here as well, so closing the dialog
                                    // again with the same type does not reset the filters a second
                                    // time.
                                    if (Global.selectedAsset_filterOld != Global.selectedAsset_filter) {
                                        Global.selectedAsset_filterOld = Global.selectedAsset_filter;
                                        int year = Calendar.getInstance().get(Calendar.YEAR);
                                        Global.selectedAsset_Frequency = -1;
                                        Global.selectedInspectionStatus = -1;
                                        Global.selectedAsset_isProtected = -1;
                                        Global.selectedAsset_isProtectedFinal = -1;
                                        Global.selectedAsset_isAssetonRaiser = -1;
                                        Global.selectedAsset_isAssetonRaiserFinal = -1;
                                        Global.selectedAsset_TownCode = "";
                                        Global.selectedAsset_address = "";
                                        Global.selectedAsset_addressFinal = "";
                                        Global.selectedAsset_isActive = true;
                                        Global.selectedAsset_isActiveFinal = true;
                                        Global.selectedInspectionDueYear = String.valueOf(year);
                                        Global.selectedInspectionDueYearFinal = String.valueOf(year);
                                        Global.assetCreatedFromDate = "";
                                        Global.assetCreatedToDate = "";
                                        Global.assetCreatedFromDateFinal = "";
                                        Global.assetCreatedToDateFinal = "";
                                        Global.assetCreatedFromToDate = "";
                                        selectedFilterFrequency.clear();
                                        selectedFilterFrequencyToShow.clear();

                                        if (selectedFilterFrequencyFinal != null) {
                                            selectedFilterFrequencyFinal.clear();
                                        }
                                        if (selectedFilterFrequencyToShowFinal != null) {
                                            selectedFilterFrequencyToShowFinal.clear();
                                        }
                                        selectedFilterInspStatus.clear();
                                        selectedFilterInspStatusToShow.clear();
                                        if (selectedFilterInspStatusFinal != null) {
                                            selectedFilterInspStatusFinal.clear();
                                        }
                                        if (selectedFilterInspStatusToShowFinal != null) {
                                            selectedFilterInspStatusToShowFinal.clear();

                                        }
                                        selectedFilterModelType.clear();
                                        if (selectedFilterModelTypeFinal != null) {
                                            selectedFilterModelTypeFinal.clear();
                                        }
                                        Global.mSelectedTownNameFilters = "";
                                        Global.mSelectedTownNameFiltersFinal = "";
                                        // The asset id is cleared and the search text becomes the
                                        // new type's abbreviation, which is null when no
                                        // abbreviation is stored for that key.
                                        Global.selectedAssetId_filter = "";
                                        ListViewFragment.searchText = "";
                                        ListViewFragment.searchText = assetTypeHashMapAbber.get(String.valueOf(Global.selectedAsset_filter));
                                        // resetData runs after the Global values are reset, so the
                                        // labels it writes match them.
                                        resetData();
                                    }
                                    // Started for every committed type, whether or not the filters
                                    // were reset.
                                    getFrecequencyTypesBasedOnAsset(String.valueOf(Global.selectedAsset_filter));
                                } else {
                                    // Same steps as the rectifier branch, but both the model and
                                    // the asset-on-riser rows are hidden and chosen model types
                                    // are cleared.
                                    if ((assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("BOND") ||
                                            (assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter))).equalsIgnoreCase("BONDS")) {
                                        modelLayout.setVisibility(View.GONE);
                                        assetOnRaiserLayout.setVisibility(View.GONE);
                                        Global.selectedAsset_isAssetonRaiser = -1;
                                        afterStatus.setVisibility(View.GONE);
                                        riserView.setVisibility(View.GONE);
                                        freql = null;
                                        selectedFilterFrequency.clear();
                                        selectedFilterFrequencyToShow.clear();
                                        Global.selectedAsset_Frequency = 0;
                                        selectedFreqValues.setText("");
                                        selectedFilterModelType.clear();
                                        frequencyLayout.setOnClickListener(null);
                                        if (Global.selectedAsset_filterOld != Global.selectedAsset_filter) {
                                            Global.selectedAsset_filterOld = Global.selectedAsset_filter;
                                            int year = Calendar.getInstance().get(Calendar.YEAR);
                                            Global.selectedAsset_Frequency = -1;
                                            Global.selectedInspectionStatus = -1;
                                            Global.selectedAsset_isProtected = -1;
                                            Global.selectedAsset_isProtectedFinal = -1;
                                            Global.selectedAsset_isAssetonRaiser = -1;
                                            Global.selectedAsset_isAssetonRaiserFinal = -1;
                                            Global.selectedAsset_TownCode = "";
                                            Global.selectedAsset_address = "";
                                            Global.selectedAsset_addressFinal = "";
                                            Global.selectedAsset_isActive = true;
                                            Global.selectedAsset_isActiveFinal = true;
                                            Global.selectedInspectionDueYear = String.valueOf(year);
                                            Global.selectedInspectionDueYearFinal = String.valueOf(year);
                                            Global.assetCreatedFromDate = "";
                                            Global.assetCreatedToDate = "";
                                            Global.assetCreatedFromDateFinal = "";
                                            Global.assetCreatedToDateFinal = "";
                                            Global.assetCreatedFromToDate = "";
                                            selectedFilterFrequency.clear();
                                            selectedFilterFrequencyToShow.clear();

                                            if (selectedFilterFrequencyFinal != null) {
                                                selectedFilterFrequencyFinal.clear();
                                            }
                                            if (selectedFilterFrequencyToShowFinal != null) {
                                                selectedFilterFrequencyToShowFinal.clear();
                                            }
                                            selectedFilterInspStatus.clear();
                                            selectedFilterInspStatusToShow.clear();
                                            if (selectedFilterInspStatusFinal != null) {
                                                selectedFilterInspStatusFinal.clear();
                                            }
                                            if (selectedFilterInspStatusToShowFinal != null) {
                                                selectedFilterInspStatusToShowFinal.clear();

                                            }
                                            selectedFilterModelType.clear();
                                            if (selectedFilterModelTypeFinal != null) {
                                                selectedFilterModelTypeFinal.clear();
                                            }
                                            Global.mSelectedTownNameFilters = "";
                                            Global.mSelectedTownNameFiltersFinal = "";
                                            Global.selectedAssetId_filter = "";
                                            ListViewFragment.searchText = "";
                                            ListViewFragment.searchText = assetTypeHashMapAbber.get(String.valueOf(Global.selectedAsset_filter));
                                            resetData();
                                        }
                                        getFrecequencyTypesBasedOnAsset(String.valueOf(Global.selectedAsset_filter));
                                    } else {
                                        // Any other type shows the asset-on-riser row; unlike the
                                        // other two branches it keeps the riser choice unless the
                                        // full reset runs.
                                        modelLayout.setVisibility(View.GONE);
                                        assetOnRaiserLayout.setVisibility(View.VISIBLE);
                                        afterStatus.setVisibility(View.VISIBLE);
                                        riserView.setVisibility(View.GONE);
                                        freql = null;
                                        selectedFilterFrequency.clear();
                                        selectedFilterFrequencyToShow.clear();
                                        Global.selectedAsset_Frequency = 0;
                                        selectedFilterModelType.clear();
                                        selectedFreqValues.setText("");
                                        frequencyLayout.setOnClickListener(null);
                                        if (Global.selectedAsset_filterOld != Global.selectedAsset_filter) {
                                            Global.selectedAsset_filterOld = Global.selectedAsset_filter;
                                            int year = Calendar.getInstance().get(Calendar.YEAR);
                                            Global.selectedAsset_Frequency = -1;
                                            Global.selectedInspectionStatus = -1;
                                            Global.selectedAsset_isProtected = -1;
                                            Global.selectedAsset_isProtectedFinal = -1;
                                            Global.selectedAsset_isAssetonRaiser = -1;
                                            Global.selectedAsset_isAssetonRaiserFinal = -1;
                                            Global.selectedAsset_TownCode = "";
                                            Global.selectedAsset_address = "";
                                            Global.selectedAsset_addressFinal = "";
                                            Global.selectedAsset_isActive = true;
                                            Global.selectedAsset_isActiveFinal = true;
                                            Global.selectedInspectionDueYear = String.valueOf(year);
                                            Global.selectedInspectionDueYearFinal = String.valueOf(year);
                                            Global.assetCreatedFromDate = "";
                                            Global.assetCreatedToDate = "";
                                            Global.assetCreatedFromDateFinal = "";
                                            Global.assetCreatedToDateFinal = "";
                                            Global.assetCreatedFromToDate = "";
                                            selectedFilterFrequency.clear();
                                            selectedFilterFrequencyToShow.clear();

                                            if (selectedFilterFrequencyFinal != null) {
                                                selectedFilterFrequencyFinal.clear();
                                            }
                                            if (selectedFilterFrequencyToShowFinal != null) {
                                                selectedFilterFrequencyToShowFinal.clear();
                                            }
                                            selectedFilterInspStatus.clear();
                                            selectedFilterInspStatusToShow.clear();
                                            if (selectedFilterInspStatusFinal != null) {
                                                selectedFilterInspStatusFinal.clear();
                                            }
                                            if (selectedFilterInspStatusToShowFinal != null) {
                                                selectedFilterInspStatusToShowFinal.clear();

                                            }
                                            selectedFilterModelType.clear();
                                            if (selectedFilterModelTypeFinal != null) {
                                                selectedFilterModelTypeFinal.clear();
                                            }
                                            Global.mSelectedTownNameFilters = "";
                                            Global.mSelectedTownNameFiltersFinal = "";
                                            Global.selectedAssetId_filter = "";
                                            ListViewFragment.searchText = "";
                                            ListViewFragment.searchText = assetTypeHashMapAbber.get(String.valueOf(Global.selectedAsset_filter));
                                            resetData();
                                        }
                                        getFrecequencyTypesBasedOnAsset(String.valueOf(Global.selectedAsset_filter));
                                    }
                                }
                            }

                        }
                    });
                    // The reset button is made invisible in this dialog, so its handler, which
                    // would set the type to 0, cannot be reached by a tap.
                    final TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setVisibility(View.INVISIBLE);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Global.selectedAsset_filter = 0;
                            Global.selectedAsset_filterFinal = 0;
                            selectedAssetValues.setText("");
                            dialog.dismiss();
                        }
                    });
                    // The dialog is shown inside the try and again after it, so it still appears,
                    // without a list, when the setup throws.
                    dialog.show();
                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            // Multi-choice over freql, the array fetched for the current asset type; the row
            // answers taps only after a successful fetch has set its listener. An item starts
            // selected when its display name is in selectedFilterFrequencyToShow.
            case R.id.frequencyLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                ListView list = dialog.findViewById(R.id.list);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Inspection Frequency");
                dialogTitle.setTypeface(typeFace);
                values = new ArrayList<>();
                try {
                    values.clear();
                    final JSONArray filterArray = freql;
                    ListView list2 = dialog.findViewById(R.id.list);
                    final SelectedFreqValesAdapter arrayAdapterOne = new SelectedFreqValesAdapter(values, FilterScreen.this);

                    for (int k = 0; k < filterArray.length(); k++) {
                        String name = filterArray.getJSONObject(k).getString("displayName");
                        int value = filterArray.getJSONObject(k).getInt("value");
                        // Selection is matched by display name here, while taps add and remove
                        // both the value and the name.
                        if (selectedFilterFrequencyToShow.contains(name)) {
                            values.add(new SelectFilterValues(name, String.valueOf(value), true));

                        } else {
                            values.add(new SelectFilterValues(name, String.valueOf(value), false));
                        }
                    }
                    // Fresh snapshot lists are made each time the dialog opens, so back restores
                    // the choices as they were when this dialog last opened, not when the screen
                    // opened.
                    selectedFilterFrequencyFinal = new ArrayList<>();
                    selectedFilterFrequencyToShowFinal = new ArrayList<>();
                    selectedFilterFrequencyFinal.addAll(selectedFilterFrequency);
                    selectedFilterFrequencyToShowFinal.addAll(selectedFilterFrequencyToShow);

                    list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            if (!arrayAdapterOne.getItem(position).getSelected()) {
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.notifyDataSetChanged();
                                selectedFilterFrequency.add(item.getValue());
                                selectedFilterFrequencyToShow.add(item.getName());
                            } else {
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                                selectedFilterFrequency.remove(item.getValue());
                                selectedFilterFrequencyToShow.remove(item.getName());
                            }
                            // The last tapped value is stored even when that tap removed it, so
                            // deselecting every item still leaves a non-zero value, and the label
                            // then comes from the empty list as an empty string.
                            Global.selectedAsset_Frequency = Integer.valueOf(item.getValue());
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list2.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            selectedFreqValues.setText(selectedFilterFrequencyToShow.toString().replaceAll("[\\[.\\]]", ""));
                        }
                    });
                    TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedFilterFrequency.clear();
                            selectedFilterFrequencyToShow.clear();
                            selectedFilterFrequencyFinal.clear();
                            selectedFilterFrequencyToShowFinal.clear();
                            Global.selectedAsset_Frequency = 0;
                            selectedFreqValues.setText("");
                            dialog.dismiss();
                        }
                    });


                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            // Single choice whose item values come from the display names: Yes becomes 1, No
            // becomes 0 and any other name -1, which the labels show as Both. With names Yes, No
            // and Both and the current value -1, the item named Both starts selected.
            case R.id.protectedLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                ListView list = dialog.findViewById(R.id.list);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Is Protected?");
                dialogTitle.setTypeface(typeFace);
                values = new ArrayList<>();
                try {
                    Boolean value = false;
                    values.clear();
                    JSONArray filterArray = new JSONArray(sharedPrefUIData.getString("assetViewProtectedArray", ""));
                    ListView list2 = dialog.findViewById(R.id.list);
                    final SelectedFilterValesAdapter arrayAdapterOne = new SelectedFilterValesAdapter(values, FilterScreen.this);
                    for (int k = 0; k < filterArray.length(); k++) {
                        String name = filterArray.getJSONObject(k).getString("displayName");
                        int value1;
                        if (name.equalsIgnoreCase("Yes")) {
                            value1 = 1;
                        } else if (name.equalsIgnoreCase("No")) {
                            value1 = 0;
                        } else {
                            value1 = -1;
                        }
                        if (Global.selectedAsset_isProtected == value1) {
                            arrayAdapterOne.setSelectedIndex(k);
                            values.add(new SelectFilterValues(name, String.valueOf(value1), true));
                        } else {
                            values.add(new SelectFilterValues(name, String.valueOf(value1), false));
                        }
                    }
                    list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            arrayAdapterOne.setSelectedIndex(position);
                            // The Final copy is overwritten on each tap, so it holds the value
                            // from before the latest tap.
                            Global.selectedAsset_isProtectedFinal = Global.selectedAsset_isProtected;
                            Global.selectedAsset_isProtected = Integer.valueOf(item.getValue());
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list2.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (Global.selectedAsset_isProtected == 0) {
                                selectedProtectedValues.setText("No");
                            } else if (Global.selectedAsset_isProtected == 1) {
                                selectedProtectedValues.setText("Yes");
                            } else {
                                selectedProtectedValues.setText("Both");
                            }
                        }
                    });
                    TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reset stores -1 but empties the label; the next onCreate shows -1 as
                            // Both.
                            Global.selectedAsset_isProtected = -1;
                            Global.selectedAsset_isProtectedFinal = -1;
                            selectedProtectedValues.setText("");
                            dialog.dismiss();
                        }
                    });


                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            // Single choice between active and deactivated assets. The item whose boolean matches
            // the current status starts selected, but every item's stored value is "0"; a tap
            // decides by name instead, where Active in any case means true and any other name
            // false.
            case R.id.statusLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Asset status");
                dialogTitle.setTypeface(typeFace);
                values = new ArrayList<>();
                try {
                    Boolean value = false;
                    values.clear();
                    JSONArray filterArray = new JSONArray(sharedPrefUIData.getString("assetViewAssetStatusArray", ""));
                    ListView list2 = dialog.findViewById(R.id.list);
                    final SelectedFilterValesAdapter arrayAdapterOne = new SelectedFilterValesAdapter(values, FilterScreen.this);
                    for (int k = 0; k < filterArray.length(); k++) {
                        String name = filterArray.getJSONObject(k).getString("displayName");
                        // Each item's boolean is boxed so equals can compare it with the current
                        // status, which is autoboxed for the call.
                        value = Boolean.valueOf(filterArray.getJSONObject(k).getBoolean("value"));
                        int value1;
                        if (value.equals(Global.selectedAsset_isActive)) {  //compare bool value
                            arrayAdapterOne.setSelectedIndex(k);
                            value1 = 0;
                            values.add(new SelectFilterValues(name, String.valueOf(value1), true));
                        } else {
                            value1 = 0;
                            values.add(new SelectFilterValues(name, String.valueOf(value1), false));
                        }
                    }
                    list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            arrayAdapterOne.setSelectedIndex(position);
                            // The Final copy keeps the status from before this tap.
                            Global.selectedAsset_isActiveFinal = Global.selectedAsset_isActive;
                            if (item.getName().equalsIgnoreCase("Active")) {
                                Global.selectedAsset_isActive = true;
                            } else {
                                Global.selectedAsset_isActive = false;
                            }
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list2.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (Global.selectedAsset_isActive) {
                                selectedStatusValues.setText("Active");
                            } else {
                                selectedStatusValues.setText("Deactivated");
                            }
                        }
                    });
                    TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reset sets Active and its label without touching the Final copy.
                            Global.selectedAsset_isActive = true;
                            selectedStatusValues.setText("Active");
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            // Year-only picker for the inspection due year. Closing it by back or an outside touch
            // commits the picked year, the reset button restores the current year, and the
            // dialog's own Show results button stores the year and applies every filter. The year
            // switch is hidden.
            case R.id.inspectionDueLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.datepicker_layout, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                // fromDate is reassigned to this dialog's picker, so the listeners below read this
                // dialog's year.
                fromDate = v.findViewById(R.id.datePicker1);
                Switch yearSwitch = v.findViewById(R.id.yearSwitch);
                yearSwitch.setVisibility(View.GONE);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Inspection due year");
                dialogTitle.setTypeface(typeFace);
                TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                resetBtn.setTypeface(typeFace);
                Button showResultsBtn = dialog.findViewById(R.id.showResultsBtn);
                showResultsBtn.setTypeface(typeFace);
                showResultsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish() does not run the cancel listener below, so the picked year is
                        // stored here and the filters applied as the screen's Show results does.
                        finish();
                        Integer fromMonth = fromDate.getMonth() + 1;
                        Integer fromYear = fromDate.getYear();
                        Global.selectedInspectionDueYear = fromYear.toString();
                        // The dialog's button has the id R.id.showResultsBtn, so passing it here
                        // runs the Show results case of this switch, which copies the new year
                        // into its Final copy and sets refreshData.
                        FilterScreen.this.onClick(view);
                    }
                });
                final Calendar cal = Calendar.getInstance();
                int CDate, CMonth, CYear;
                // Integer.valueOf needs selectedInspectionDueYear to be a plain number. Reset, the
                // reset button, the show results button and the cancel listener below only ever
                // store a year made by String.valueOf or Integer.toString. Both branches end with
                // the stored year and today's month and day. The year is the only part the cancel
                // listener keeps.
                if (Integer.valueOf(Global.selectedInspectionDueYear) == cal.get(Calendar.YEAR)) {
                    CYear = cal.get(Calendar.YEAR);
                    CMonth = cal.get(Calendar.MONTH);
                    CDate = cal.get(Calendar.DATE);
                } else {
                    CYear = Integer.valueOf(Global.selectedInspectionDueYear);
                    CMonth = cal.get(Calendar.MONTH);
                    CDate = cal.get(Calendar.DATE);
                }
                // The picker's own change listener does nothing; the year is read from the picker
                // when the dialog closes.
                fromDate.init(CYear, CMonth, CDate, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    }
                });
                // hide the day and month spinners so only the year can be picked
                LinearLayout linearLayout = (LinearLayout) fromDate.getChildAt(0);
                LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                linearLayout1.getChildAt(0).setVisibility(View.GONE);
                linearLayout1.getChildAt(1).setVisibility(View.GONE);
                // With the switch hidden this listener cannot fire from a tap; it would hide or
                // show the third child of the inner layout.
                yearSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            LinearLayout linearLayout = (LinearLayout) fromDate.getChildAt(0);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                            linearLayout1.getChildAt(2).setVisibility(View.GONE);
                        } else {
                            LinearLayout linearLayout = (LinearLayout) fromDate.getChildAt(0);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                            linearLayout1.getChildAt(2).setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Dismissing does not run the cancel listener, so the current year written here is
                // what stays.
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        Global.selectedInspectionDueYear = String.valueOf(year);
                        Global.selectedInspectionDueYearFinal = String.valueOf(year);
                        selectedInspectionDueValues.setText(String.valueOf(year));
                    }
                });
                dialog.show();
                // Set after show, it runs on back or an outside touch: the old year goes to the
                // Final copy, and the picker's year becomes both the live value and the label.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Integer fromMonth = fromDate.getMonth() + 1;
                        Integer fromYear = fromDate.getYear();
                        Global.selectedInspectionDueYearFinal = Global.selectedInspectionDueYear;
                        Global.selectedInspectionDueYear = fromYear.toString();
                        selectedInspectionDueValues.setText(fromYear.toString());
                    }
                });
            }
            break;
            // Range picker for the asset creation date. Each picker opens on its stored end, or on
            // today when that end is empty, and a text line above it follows its date as it
            // changes. The range is checked and committed only through the back key; the reset
            // button clears it, and the dialog's Show results button closes the screen.
            case R.id.dateCreatedLayout: {

                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.fromto_datepicker_layout, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                // Both pickers belong to this dialog; fromDate replaces any picker kept from the
                // inspection due dialog.
                fromDate = (DatePicker) v.findViewById(R.id.datePicker1);
                toDate = (DatePicker) v.findViewById(R.id.datePicker2);
                final TextView fromDateValue = (TextView) dialog.findViewById(R.id.fromDate);
                final TextView toDateValue = (TextView) dialog.findViewById(R.id.toDate);
                fromDateValue.setTypeface(typeFace);
                toDateValue.setTypeface(typeFace);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Asset created date");
                dialogTitle.setTypeface(typeFace);
                TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                resetBtn.setTypeface(typeFace);
                Button showResultsBtn = dialog.findViewById(R.id.showResultsBtn);
                showResultsBtn.setTypeface(typeFace);
                showResultsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only finish is called: no dates are stored and none of the Show results
                        // steps run, so refreshData and the Final copies stay as they were.
                        finish();
                    }
                });
                // Today is the pickers' default only. The stored dates stay as they are until the
                // back-key commit below, so a dialog closed by a touch outside sets no dates.
                String createdFrom = Global.assetCreatedFromDate, createdTo = Global.assetCreatedToDate;
                if (Global.assetCreatedFromDate == null || Global.assetCreatedFromDate.trim().length() == 0) {
                    createdFrom = Global.getCurrentDate("yyyy-MM-dd");
                }

                if (Global.assetCreatedToDate == null || Global.assetCreatedToDate.trim().length() == 0) {
                    createdTo = Global.getCurrentDate("yyyy-MM-dd");
                }
                // stored dates use 1-based months, Calendar uses 0-based months
                String[] dates = createdFrom.split("-");
                Calendar cal = Calendar.getInstance();
                // The string needs three dash-separated numbers, year first. Stored dates lack
                // zero padding when written by the commit below, and Integer.parseInt reads padded
                // and unpadded parts alike.
                cal.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
                int CDate = cal.get(Calendar.DATE);
                int CMonth = cal.get(Calendar.MONTH);
                int CYear = cal.get(Calendar.YEAR);

                String[] dates2 = createdTo.split("-");
                Calendar cal2 = Calendar.getInstance();
                cal2.set(Integer.parseInt(dates2[0]), Integer.parseInt(dates2[1]) - 1, Integer.parseInt(dates2[2]));
                int CDate2 = cal2.get(Calendar.DATE);
                int CMonth2 = cal2.get(Calendar.MONTH);
                int CYear2 = cal2.get(Calendar.YEAR);
                // The labels add 1 back to the 0-based month.
                fromDateValue.setText("From Date: " + CYear + "-" + (CMonth + 1) + "-" + CDate);
                toDateValue.setText("To Date: " + CYear2 + "-" + (CMonth2 + 1) + "-" + CDate2);

                fromDate.init(CYear, CMonth, CDate, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDateValue.setText("From Date: " + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                });
                toDate.init(CYear2, CMonth2, CDate2, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDateValue.setText("To Date: " + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                });

                LinearLayout firstLayout = (LinearLayout) fromDate.getChildAt(0);
                LinearLayout linearLayout = (LinearLayout) firstLayout.getChildAt(0);
                // Reset empties both ends, their Final copies and the combined label; dismiss does
                // not go through the key listener, so nothing is stored again afterwards.
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        toDateValue.setText("");
                        fromDateValue.setText("");
                        Global.assetCreatedFromDate = "";
                        Global.assetCreatedToDate = "";
                        Global.assetCreatedFromDateFinal = "";
                        Global.assetCreatedToDateFinal = "";
                        Global.assetCreatedFromToDate = "";
                        selectedDateCreatedValues.setText("");
                    }
                });
                dialog.show();
                // The dialog's key listener sees the back key before the dialog handles it.
                // Returning true keeps the dialog open after a failed check; returning false lets
                // back close the dialog once the range is stored.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_BACK) {
                            Integer fromMonth = fromDate.getMonth() + 1;
                            Integer fromYear = fromDate.getYear();
                            Integer toMonth = toDate.getMonth() + 1;
                            Integer toYear = toDate.getYear();
                            boolean isDateAllowed;
                            // Three checks in turn, each through CheckDates with month/day/year
                            // strings: start not after end, start not after today, end not after
                            // today. With the start on the 15th and the end on the 10th of one
                            // month, the first check fails and its toast is shown.
                            isDateAllowed = CheckDates(fromMonth + "/" + fromDate.getDayOfMonth() + "/" + fromYear,
                                    toMonth + "/" + toDate.getDayOfMonth() + "/" + toYear);
                            if (!isDateAllowed) {
                                Toast.makeText(FilterScreen.this, "To date should be greater than From date.", Toast.LENGTH_SHORT).show();
                                return true;
                            } else {
                                isDateAllowed = CheckDates(fromMonth + "/" + fromDate.getDayOfMonth() + "/" + fromYear,
                                        Global.getCurrentDate("MM/dd/yyyy"));
                                if (!isDateAllowed) {
                                    Toast.makeText(FilterScreen.this, "From date cannot be greater than today's date.", Toast.LENGTH_SHORT).show();
                                    return true;
                                } else {
                                    isDateAllowed = CheckDates(toMonth + "/" + toDate.getDayOfMonth() + "/" + toYear,
                                            Global.getCurrentDate("MM/dd/yyyy"));
                                    if (!isDateAllowed) {
                                        Toast.makeText(FilterScreen.this, "To date cannot be greater than today's date.", Toast.LENGTH_SHORT).show();
                                        return true;
                                    } else {
                                        // Before storing, the previous range goes to the Final
                                        // copies, with null turned into an empty string.
                                        if (Global.assetCreatedToDate != null) {
                                            Global.assetCreatedToDateFinal = Global.assetCreatedToDate;
                                        } else {
                                            Global.assetCreatedToDateFinal = "";
                                        }
                                        if (Global.assetCreatedFromDate != null) {
                                            Global.assetCreatedFromDateFinal = Global.assetCreatedFromDate;
                                        } else {
                                            Global.assetCreatedFromDateFinal = "";
                                        }
                                        // Stored as year-month-day without zero padding, while
                                        // assetCreatedFromToDate and the label use month/day/year
                                        // for both ends joined by "to".
                                        Global.assetCreatedFromDate = fromYear + "-" + fromMonth + "-" + fromDate.getDayOfMonth();
                                        Global.assetCreatedToDate = toYear + "-" + toMonth + "-" + toDate.getDayOfMonth();
                                        Global.assetCreatedFromToDate = fromMonth + "/" + fromDate.getDayOfMonth() + "/" + fromYear
                                                + " to " + toMonth + "/" + toDate.getDayOfMonth() + "/" + toYear;
                                        selectedDateCreatedValues.setText(fromMonth + "/" + fromDate.getDayOfMonth() + "/" + fromYear
                                                + " to " + toMonth + "/" + toDate.getDayOfMonth() + "/" + toYear);
                                        Log.d("CPMPermissions:", "--------- Do Something  trueeee-----------");
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            }
            break;
            // Single choice from NewAsset.townCodeValues with a search box that filters the list
            // as the user types. A tap stores the list position, town name and town code, keeping
            // the earlier name and code in their Final copies; cancel redraws the label and resets
            // the adapter's filter with an empty query.
            case R.id.townLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog_new, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Town");
                dialogTitle.setTypeface(typeFace);
                SearchView searchView = dialog.findViewById(R.id.search);
                try {
                    ListView list2 = dialog.findViewById(R.id.list);
                    final SelectedTownValesAdapter arrayAdapterOne = new SelectedTownValesAdapter(NewAsset.townCodeValues, FilterScreen.this);
                    // When the static town list is null a toast reports it; the adapter built from
                    // it is still attached below.
                    if (NewAsset.townCodeValues != null) {
                        list2.setAdapter(arrayAdapterOne);
                        arrayAdapterOne.notifyDataSetChanged();
                    } else {
                        Toast.makeText(FilterScreen.this, "Jurisdiction not found.", Toast.LENGTH_LONG).show();
                    }
                    list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            // The tapped list position is stored along with the code and name
                            // taken from the item.
                            Global.mSelectedTown = position;
                            Global.mSelectedTownNameFiltersFinal = Global.mSelectedTownNameFilters;
                            if (Global.selectedAsset_TownCode != null) {
                                Global.selectedAsset_TownCodeFinal = Global.selectedAsset_TownCode;
                            } else {
                                Global.selectedAsset_TownCodeFinal = "";
                            }
                            Global.mSelectedTownNameFilters = item.getDisplayName();
                            Global.selectedAsset_TownCode = item.getValue();
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list2.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            selectedTownValues.setText(Global.mSelectedTownNameFilters);
                            dialogInterface.dismiss();
                            arrayAdapterOne.filter("");
                        }
                    });
                    TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // -20 in mSelectedTown goes with the emptied town code and names, the
                            // same value onBackPressed stores.
                            Global.mSelectedTown = -20;
                            Global.selectedAsset_TownCode = "";
                            Global.selectedAsset_TownCodeFinal = "";
                            Global.mSelectedTownNameFilters = "";
                            Global.mSelectedTownNameFiltersFinal = "";
                            selectedTownValues.setText("");
                            dialog.dismiss();
                        }
                    });
                    // Submitting the query is left to the default handling; only text changes
                    // filter the list.
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {

                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            arrayAdapterOne.filter(newText);
                            return true;
                        }
                    });
                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            // Multi-choice over inspectionStatusArray, keyed by inspectionStatusColorId, leaving
            // out items whose display flag is false. It follows the frequency dialog: selection
            // matched by name, snapshots taken on open, and each tap toggling the id and the name
            // together.
            case R.id.inspStatusLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                ListView list = dialog.findViewById(R.id.list);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Inspection Status");
                dialogTitle.setTypeface(typeFace);
                values = new ArrayList<>();
                try {
                    values.clear();
                    JSONArray filterArray = new JSONArray(sharedPrefUIData.getString("inspectionStatusArray", ""));
                    ListView list2 = dialog.findViewById(R.id.list);
                    final SelectedFreqValesAdapter arrayAdapterOne = new SelectedFreqValesAdapter(values, FilterScreen.this);
                    for (int k = 0; k < filterArray.length(); k++) {
                        String name = filterArray.getJSONObject(k).getString("displayName");
                        int value = filterArray.getJSONObject(k).getInt("inspectionStatusColorId");
                        // Every item needs a boolean display field; an item without one throws and
                        // the catch ends the list setup.
                        Boolean display = filterArray.getJSONObject(k).getBoolean("display");
                        if (display) {
                            if (selectedFilterInspStatusToShow.contains(name)) {
                                values.add(new SelectFilterValues(name, String.valueOf(value), true));
                            } else {
                                values.add(new SelectFilterValues(name, String.valueOf(value), false));
                            }
                        }
                    }
                    selectedFilterInspStatusFinal = new ArrayList<>();
                    selectedFilterInspStatusToShowFinal = new ArrayList<>();
                    selectedFilterInspStatusFinal.addAll(selectedFilterInspStatus);
                    selectedFilterInspStatusToShowFinal.addAll(selectedFilterInspStatusToShow);

                    list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            if (!arrayAdapterOne.getItem(position).getSelected()) {
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.notifyDataSetChanged();
                                selectedFilterInspStatus.add(item.getValue());
                                selectedFilterInspStatusToShow.add(item.getName());
                            } else {
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                                selectedFilterInspStatus.remove(item.getValue());
                                selectedFilterInspStatusToShow.remove(item.getName());
                            }
                            // As with frequency, the last tapped id is stored even when that tap
                            // removed it.
                            Global.selectedInspectionStatus = Integer.valueOf(item.getValue());
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list2.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            selectedInspStatussValues.setText(selectedFilterInspStatusToShow.toString().replaceAll("[\\[.\\]]", ""));
                        }
                    });
                    TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The snapshot lists are non-null here because they are created above
                            // before this listener is set.
                            selectedFilterInspStatus.clear();
                            selectedFilterInspStatusToShow.clear();
                            selectedFilterInspStatusFinal.clear();
                            selectedFilterInspStatusToShowFinal.clear();
                            Global.selectedInspectionStatus = 0;
                            selectedInspStatussValues.setText("");
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            // Same single-choice scheme as the protected dialog, over assetViewOnRaiserArray: Yes
            // is 1, No is 0 and any other name -1, shown as Both, with the previous value copied
            // to the Final field on each tap.
            case R.id.assetOnRaiserLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Asset on Riser");
                dialogTitle.setTypeface(typeFace);
                values = new ArrayList<>();
                try {
                    Boolean value = false;
                    values.clear();
                    JSONArray filterArray = new JSONArray(sharedPrefUIData.getString("assetViewOnRaiserArray", ""));
                    ListView list2 = dialog.findViewById(R.id.list);
                    final SelectedFilterValesAdapter arrayAdapterOne = new SelectedFilterValesAdapter(values, FilterScreen.this);
                    for (int k = 0; k < filterArray.length(); k++) {
                        String name = filterArray.getJSONObject(k).getString("displayName");
                        int value1;
                        if (name.equalsIgnoreCase("Yes")) {
                            value1 = 1;
                        } else if (name.equalsIgnoreCase("No")) {
                            value1 = 0;
                        } else {
                            value1 = -1;
                        }
                        if (Global.selectedAsset_isAssetonRaiser == value1) {
                            arrayAdapterOne.setSelectedIndex(k);
                            values.add(new SelectFilterValues(name, String.valueOf(value1), true));
                        } else {
                            values.add(new SelectFilterValues(name, String.valueOf(value1), false));
                        }
                    }
                    list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            arrayAdapterOne.setSelectedIndex(position);
                            Global.selectedAsset_isAssetonRaiserFinal = Global.selectedAsset_isAssetonRaiser;
                            Global.selectedAsset_isAssetonRaiser = Integer.valueOf(item.getValue());
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list2.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (Global.selectedAsset_isAssetonRaiser == 0) {
                                selectedAssetOnRaiserValues.setText("No");
                            } else if (Global.selectedAsset_isAssetonRaiser == 1) {
                                selectedAssetOnRaiserValues.setText("Yes");
                            } else {
                                selectedAssetOnRaiserValues.setText("Both");
                            }
                        }
                    });
                    TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reset stores -1 but empties the label, as the protected reset does.
                            Global.selectedAsset_isAssetonRaiser = -1;
                            Global.selectedAsset_isAssetonRaiserFinal = -1;
                            selectedAssetOnRaiserValues.setText("");
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            // Free-text address filter: the list is hidden and an input field shows the stored
            // address. Cancelling commits the text and keeps the previous address in the Final
            // copy; reset empties both and dismisses, which does not run the cancel listener.
            case R.id.addressLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Address");
                dialogTitle.setTypeface(typeFace);
                ListView list = dialog.findViewById(R.id.list);
                list.setVisibility(View.GONE);
                final EditText inputValues = dialog.findViewById(R.id.inputValues);
                inputValues.setVisibility(View.VISIBLE);
                inputValues.setTypeface(typeFace);
                if (Global.selectedAsset_address != null) {
                    inputValues.setText(Global.selectedAsset_address);
                }
                TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                resetBtn.setTypeface(typeFace);
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputValues.setText("");
                        Global.selectedAsset_address = "";
                        Global.selectedAsset_addressFinal = "";
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (Global.selectedAsset_address != null) {
                            Global.selectedAsset_addressFinal = Global.selectedAsset_address;
                        } else {
                            Global.selectedAsset_addressFinal = "";
                        }
                        // Any text, including an empty one, becomes the live address and the
                        // label.
                        Global.selectedAsset_address = inputValues.getText().toString();
                        selectedAddressValues.setText(Global.selectedAsset_address);
                    }
                });
            }
            break;
            // Multi-choice over assetViewModelArray, reachable while the model row is visible,
            // which the asset type code allows only for rectifiers. Values are read as strings,
            // and only the value is kept, with no display-name list.
            case R.id.modelLayout: {
                final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.filter_list_dialog, null);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; // Height
                dialog.setContentView(v);
                ListView list = dialog.findViewById(R.id.list);
                final TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Model type");
                dialogTitle.setTypeface(typeFace);
                values = new ArrayList<>();
                try {
                    values.clear();
                    JSONArray filterArray = new JSONArray(sharedPrefUIData.getString("assetViewModelArray", ""));
                    ListView list2 = dialog.findViewById(R.id.list);
                    final SelectedFreqValesAdapter arrayAdapterOne = new SelectedFreqValesAdapter(values, FilterScreen.this);
                    for (int k = 0; k < filterArray.length(); k++) {
                        String name = filterArray.getJSONObject(k).getString("displayName");
                        String value = filterArray.getJSONObject(k).getString("value");
                        // Matched by value here, unlike the frequency and inspection status
                        // dialogs, which match by display name.
                        if (selectedFilterModelType.contains(value)) {
                            values.add(new SelectFilterValues(name, value, true));
                        } else {
                            values.add(new SelectFilterValues(name, value, false));
                        }
                    }
                    // Snapshot taken on open so onBackPressed can restore it, as with frequency.
                    selectedFilterModelTypeFinal = new ArrayList<>();
                    selectedFilterModelTypeFinal.addAll(selectedFilterModelType);

                    list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            if (!arrayAdapterOne.getItem(position).getSelected()) {
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.notifyDataSetChanged();
                                selectedFilterModelType.add(item.getValue());

                            } else {
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                                selectedFilterModelType.remove(item.getValue());

                            }
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    list2.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            selectedModelTypeValues.setText(selectedFilterModelType.toString().replaceAll("[\\[.\\]]", ""));
                        }
                    });
                    TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedFilterModelType.clear();
                            // The snapshot was created above, before this listener was set, so it
                            // is not null here.
                            selectedFilterModelTypeFinal.clear();
                            selectedModelTypeValues.setText("");
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {

                }
                dialog.show();
            }
            break;
            case R.id.showResultsBtn:
                // Applying the filters. refreshData asks the list screen to reload.
                // selectedAsset_filterOld records the applied type so the asset dialog can detect
                // a later change. The search text becomes the type's abbreviation, which is null
                // when no abbreviation is stored for that key. The Final snapshots take the
                // applied filters, so a later visit left with back keeps them.
                Global.refreshData = true;
                Global.selectedAsset_filterOld = Global.selectedAsset_filter;
                Global.selectedAssetId_filter = "";
                ListViewFragment.searchText = "";
                ListViewFragment.searchText = assetTypeHashMapAbber.get(String.valueOf(Global.selectedAsset_filter));
                fromFilter = true;
                // Zero tells a later onBackPressed there is no saved asset type to restore.
                Global.selectedAsset_filterFinal = 0;
                Global.selectedAsset_isProtectedFinal = Global.selectedAsset_isProtected;
                Global.selectedAsset_isAssetonRaiserFinal = Global.selectedAsset_isAssetonRaiser;
                Global.selectedAsset_isActiveFinal = Global.selectedAsset_isActive;
                Global.selectedInspectionDueYearFinal = Global.selectedInspectionDueYear;
                Global.assetCreatedFromDateFinal = Global.assetCreatedFromDate;
                Global.assetCreatedToDateFinal = Global.assetCreatedToDate;
                Global.selectedAsset_addressFinal = Global.selectedAsset_address;
                Global.mSelectedTownNameFiltersFinal = Global.mSelectedTownNameFilters;
                Global.selectedAsset_TownCodeFinal = Global.selectedAsset_TownCode;
                // Nulling the list snapshots makes onBackPressed leave the chosen lists alone
                // until their dialog opens and snapshots them again.
                selectedFilterFrequencyFinal = selectedFilterFrequencyToShowFinal = null;
                selectedFilterInspStatusFinal = selectedFilterInspStatusToShowFinal = null;
                selectedFilterModelTypeFinal = null;
                finish();
                break;


        }


    }

    /**
     * Returns true when d1 falls on or before d2, both parsed as month/day/year, and false when
     * either string fails to parse. SimpleDateFormat is lenient by default, so unpadded parts such
     * as 3/5 parse, and an out-of-range day rolls into the next month rather than failing. With d1
     * the 5th and d2 the 9th of one month it returns true; swapped, false; equal, true.
     */
    public static boolean CheckDates(String d1, String d2) {

        SimpleDateFormat dfDate = new SimpleDateFormat("MM/dd/yyyy");
        boolean b = false;
        try {
            // The strings are parsed again for the equality test; the same text gives the same
            // date, so equal dates pass.
            if (dfDate.parse(d1).before(dfDate.parse(d2))
                    || dfDate.parse(d1).equals(dfDate.parse(d2))) {
                b = true;//If start date is on or before end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

}

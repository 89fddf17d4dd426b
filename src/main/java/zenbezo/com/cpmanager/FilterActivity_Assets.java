/*
 * Shows the asset-view filters, lets the user pick a value for each one in a dialog, and keeps the
 * choices in public static maps that outlive this screen. The filter rows are built from metadata
 * cached in UI preferences under assetViewfiltersArray. A Firebase listener registered at creation
 * rewrites that cache, the heading and the frequency data whenever UIData changes, and it picks
 * the filter set by the asset type already held in filterMap_Assets. Tapping a row opens a
 * free-text, date or single-choice list dialog, chosen by the filter's type, and each list
 * filter's option states are saved as JSON in the filters preferences. Show results and Reset both
 * finish the screen, and Reset also empties the maps and every saved option list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenbezo.com.cpmanager.Adapters.FilterAdapter_Asset;
import zenbezo.com.cpmanager.Adapters.SelectedFilterValesAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.Filters;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.signup.PermissionsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity_Assets  extends PermissionsActivity {
    ArrayList<Filters> filter_list;
    /**
     * Options of the list dialog opened most recently. The same object is given to that dialog's
     * adapter, serialized to preferences when the dialog is cancelled, and saved again by Show
     * results when filterType is assetType.
     */
    ArrayList<SelectFilterValues> values;
    ListView listView;
    FilterAdapter_Asset arrayAdapter;
    Typeface typeFace;
    /**
     * Static and set when a list dialog opens, so it still names the last list filter when the
     * screen's Show results runs; the list dialog's Reset sets it back to null.
     */
    static String filterType;
    static String filterValue;
    /**
     * Keys are "&" plus the filter name. Values are a list's toString() with '[' and ']' removed,
     * so ["3", "5"] is stored as "3, 5", and a typed "1.5" as "1.5".
     */
    public static HashMap<String,String> filterMap_Assets = new HashMap<>();
    /**
     * Display names for the same "&"-prefixed keys, filled only for the assetType, isProtected,
     * inspectionFrequency and City list filters.
     */
    public static HashMap<String,String> filterMapToShow_Assets = new HashMap<>();
    /**
     * Working list of raw values for the dialog in use. It is replaced on every row tap, and its
     * bracket-stripped toString() is what goes into filterMap_Assets.
     */
    public static ArrayList<Object> selectedFilterValues_Assets = new ArrayList<>();
    /**
     * Display-name counterpart of selectedFilterValues_Assets, used only to fill
     * filterMapToShow_Assets.
     */
    public static ArrayList<Object> selectedFilterValuesToShow_Assets = new ArrayList<>();
    /**
     * Main preferences hold the database name, the environment and the saved maps. Filter
     * preferences hold one option list per filter under name + "filterAssetListJSON". UI
     * preferences cache the filter metadata and heading.
     */
    SharedPreferences sharedPref,sharedPrefFilters, sharedPrefUIData;

    SharedPreferences.Editor editor,editorFilters,editorUIData;
    DatePicker datePicker;
    JSONArray filterMetadataJsonArrayList, poleJsonArray;
    /**
     * Static flag: true when Show results runs with at least one filter chosen, false when the map
     * is empty or Reset is used.
     */
    public static boolean fromFilter;
    FirebaseDatabase database;
    DatabaseReference firebaseTenantDataReference, firebaseUserDataReferenceUI;
    /**
     * Kept so onDestroy can unregister exactly this listener.
     */
    ValueEventListener uiDataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter__inspections);
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        sharedPrefFilters = getSharedPreferences(getString(R.string.preference_file_key_filters), MODE_PRIVATE);

        editor = sharedPref.edit();
        editorFilters = sharedPrefFilters.edit();

        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), MODE_PRIVATE);
        editorUIData = sharedPrefUIData.edit();
        database = FirebaseDatabase.getInstance("https://"+sharedPref.getString("firebaseDb","")+".firebaseio.com/");
        firebaseTenantDataReference = database.getReference(sharedPref.getString("environment",""));
        // Both references point at the node named by the environment preference; only the UI one
        // is used to read data.
        firebaseUserDataReferenceUI = database.getReference(sharedPref.getString("environment",""));

        filter_list = new ArrayList<>();
        // Bound to the still-empty filter_list; LoadFilterTypeFireBase fills the list and attaches
        // the adapter to the ListView.
        arrayAdapter = new FilterAdapter_Asset(filter_list, this);
        listView = (ListView) findViewById(R.id.filterList);

        // The title comes from the heading cached in UI preferences by an earlier listener run.
        setActionBar();

        // The listener only writes UI preferences, while the next call builds rows from what is
        // cached now. New metadata therefore reaches the rows only when the list is built again,
        // as on the next onCreate.
        LoadFilterTypeAssetView();
        LoadFilterTypeFireBase();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Fresh lists for each tap, so values picked for another filter never leak into
                // this one's stored string.
                selectedFilterValues_Assets = new ArrayList<>();
                selectedFilterValuesToShow_Assets = new ArrayList<>();

                Filters listItems = (Filters) parent.getItemAtPosition(position);
                // Type names match case-insensitively, and every type other than TEXT or
                // DATE_PICKER takes the list-dialog branch.
                if (listItems.getType().equalsIgnoreCase("TEXT")) {

                    final Dialog dialog = new Dialog(FilterActivity_Assets.this, R.style.Theme_Dialog);
                    LayoutInflater inflater = LayoutInflater.from(FilterActivity_Assets.this);
                    final View dialogView = inflater.inflate(R.layout.filter_list_dialog, null);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.setContentView(dialogView);

                    final ListView list = (ListView) dialog.findViewById(R.id.list);
                    // The text dialog reuses the list layout, hiding its list and showing the
                    // EditText instead.
                    list.setVisibility(View.GONE);

                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                    dialogTitle.setText(listItems.getDisplayName());
                    dialogTitle.setTypeface(typeFace);

                    final EditText inputValues = (EditText) dialog.findViewById(R.id.inputValues);
                    inputValues.setVisibility(View.VISIBLE);
                    inputValues.setTypeface(typeFace);
                    // Pre-fills the field with the stored value. That value has already had
                    // brackets stripped.
                    inputValues.setText(filterMap_Assets.get("&" +listItems.getName()));

                    TextView resetBtn = (TextView) dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);
                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inputValues.setText("");
                            dialog.dismiss();
                            // Reset drops both the in-memory entry and any saved option list for
                            // this filter, and commit writes the removal at once.
                            filterMap_Assets.remove("&" +listItems.getName());
                            editorFilters.remove(listItems.getName()+"filterAssetListJSON");
                            editorFilters.commit();

                            arrayAdapter.notifyDataSetChanged();
                        }
                    });

                    dialog.show();

                    // Registered after show(), which still works because a cancel can only happen
                    // later. Reset calls dismiss(), which does not fire this listener, so a reset
                    // field is not stored again.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // The list was replaced at the row tap, so it holds just this text and
                            // the stored string equals the typed text.
                            selectedFilterValues_Assets.add(inputValues.getText().toString());
                            filterMap_Assets.put("&" + listItems.getName(),
                                    selectedFilterValues_Assets.toString().replaceAll("[\\[\\]]", ""));
                            arrayAdapter.notifyDataSetChanged();
                        }
                    });

                } else if(listItems.getType().equalsIgnoreCase("DATE_PICKER")) {

                    final Dialog dialog = new Dialog(FilterActivity_Assets.this, R.style.Theme_Dialog);
                    LayoutInflater inflater = LayoutInflater.from(FilterActivity_Assets.this);
                    final View dialogView = inflater.inflate(R.layout.datepicker_layout, null);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.setContentView(dialogView);

                    // The field is overwritten each time a date dialog opens, so the listeners
                    // below always read the picker of the dialog now shown.
                    datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
                    Switch yearSwitch = (Switch) dialogView.findViewById(R.id.yearSwitch);

                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                    dialogTitle.setText(listItems.getDisplayName());
                    dialogTitle.setTypeface(typeFace);

                    TextView resetBtn = (TextView) dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);

                    Button showResultsBtn = (Button) dialog.findViewById(R.id.showResultsBtn);
                    showResultsBtn.setTypeface(typeFace);
                    showResultsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FilterActivity_Assets.this.finish();
                            // DatePicker months are zero-based, hence the +1. finish() does not run
                            // the cancel listener below, so the date is stored here, in its form,
                            // and the filters applied as the screen's Show results does.
                            Integer month = datePicker.getMonth() + 1;
                            Integer year = datePicker.getYear();
                            // The month is not zero-padded, so a picker month index of 0 is stored
                            // as "1". The day is included even while its column is hidden.
                            filterMap_Assets.put("&" + listItems.getName(), year + "-" + month + "-" + datePicker.getDayOfMonth());
                            // Clicks the activity's own Show results button, so its listener sets
                            // fromFilter and, when filterType is assetType, saves the option list.
                            FilterActivity_Assets.this.findViewById(R.id.showResultsBtn).performClick();
                        }
                    });

                    Calendar today = Calendar.getInstance();
                    int year = today.get(Calendar.YEAR);
                    int month = today.get(Calendar.MONTH);
                    int day = today.get(Calendar.DAY_OF_MONTH);

                    // The picker opens at today's date. The change listener does nothing, and the
                    // date is read only when it is stored.
                    datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        }
                    });

                    // Hide the day column of the picker
                    LinearLayout linearLayout = (LinearLayout) datePicker.getChildAt(0);
                    linearLayout = (LinearLayout) linearLayout.getChildAt(0);
                    // Relies on the spinner form of the picker, whose first child's first child is
                    // a LinearLayout with the day column at index 2. The column starts hidden
                    // whatever the switch's initial state.
                    linearLayout.getChildAt(2).setVisibility(View.GONE);

                    yearSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checked hides the day column and unchecked shows it. Only visibility
                            // changes, so the chosen day is still stored either way.
                            if (isChecked) {

                                LinearLayout linearLayout = (LinearLayout) datePicker.getChildAt(0);
                                linearLayout = (LinearLayout) linearLayout.getChildAt(0);
                                linearLayout.getChildAt(2).setVisibility(View.GONE);
                            } else {
                                LinearLayout linearLayout = (LinearLayout) datePicker.getChildAt(0);
                                linearLayout = (LinearLayout) linearLayout.getChildAt(0);
                                linearLayout.getChildAt(2).setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dismiss() does not fire the cancel listener, so the date is not
                            // written back after being removed.
                            dialog.dismiss();
                            filterMap_Assets.remove("&" +listItems.getName());
                            editorFilters.remove(listItems.getName()+"filterAssetListJSON");
                            editorFilters.commit();

                            arrayAdapter.notifyDataSetChanged();
                        }
                    });

                    dialog.show();

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {

                            Integer month = datePicker.getMonth() + 1;
                            Integer year = datePicker.getYear();
                            String yearMonthDay = null;
                            yearMonthDay = year.toString() + "-" + month.toString() + "-"+ datePicker.getDayOfMonth() ;
                            // The list holds only this date, so the stored value is the
                            // year-month-day string alone.
                            selectedFilterValues_Assets.add(yearMonthDay);
                            filterMap_Assets.put("&" + listItems.getName(),
                                    selectedFilterValues_Assets.toString().replaceAll("[\\[.\\]]", ""));
                            arrayAdapter.notifyDataSetChanged();
                        }
                    });

                } else  {
                    final Dialog dialog = new Dialog(FilterActivity_Assets.this, R.style.Theme_Dialog);
                    LayoutInflater inflater = LayoutInflater.from(FilterActivity_Assets.this);
                    final View dialogView = inflater.inflate(R.layout.filter_list_dialog, null);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.setContentView(dialogView);

                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                    dialogTitle.setText(listItems.getDisplayName());
                    dialogTitle.setTypeface(typeFace);

                    TextView resetBtn = (TextView) dialog.findViewById(R.id.resetBtn);
                    resetBtn.setTypeface(typeFace);

                    Button showResultsBtn = (Button) dialog.findViewById(R.id.showResultsBtn);
                    showResultsBtn.setTypeface(typeFace);
                    showResultsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only finishes the screen; unlike the main Show results, it leaves
                            // fromFilter and the saved option lists as they are.
                            FilterActivity_Assets.this.finish();
                        }
                    });

                    // Gson returns null for the empty default, so a filter never saved before
                    // falls through to building its values from metadata. filterType names the
                    // filter whose list values holds.
                    filterType = listItems.getName();
                    ArrayList<SelectFilterValues> savedValues = new Gson().fromJson(sharedPrefFilters.getString(listItems.getName() +"filterAssetListJSON", ""), new TypeToken<List<SelectFilterValues>>() {}.getType());

                    // A filter opened and cancelled before comes back with its earlier option
                    // states; otherwise its options are built from metadata below.
                    if(savedValues != null){

                        values = savedValues;
                        selectedFilterValues_Assets.clear();
                        selectedFilterValuesToShow_Assets.clear();
                        try {
                            filterMetadataJsonArrayList = new JSONArray(sharedPrefFilters.getString(listItems.getName() +"filterAssetListJSON", "").trim());
                            // Rebuilds the working lists from the flagged options. For example,
                            // saved options {A,"3",true} and {B,"5",false} give values ["3"] and
                            // display names ["A"].
                            for (int j = 0; j < values.size(); j++) {
                                Boolean isSelected = values.get(j).getSelected();
                                if (isSelected) {
                                        selectedFilterValues_Assets.add(values.get(j).getValue());
                                        selectedFilterValuesToShow_Assets.add(values.get(j).getName());
                                }
                            }
                            arrayAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A fresh list. Any JSONException below is swallowed, leaving whatever
                        // options were added before it was thrown.
                        values = new ArrayList<>();
                        try {
                            filterMetadataJsonArrayList = new JSONArray(sharedPrefUIData.getString("assetViewfiltersArray",""));
                                // Asset types and frequencies come from their own cached arrays,
                                // whose int values are turned into strings.
                                if (listItems.getName().equalsIgnoreCase("assetType")) {
                                    JSONArray typeOfAssetsArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray",""));
                                    for(int k = 0 ; k < typeOfAssetsArray.length(); k++) {
                                        String displayName = typeOfAssetsArray.getJSONObject(k).getString("displayName");
                                        int value = typeOfAssetsArray.getJSONObject(k).getInt("value");
                                        values.add(new SelectFilterValues(displayName,String.valueOf(value), false));
                                    }

                                } else if (listItems.getName().equalsIgnoreCase("inspectionFrequency")) {
                                    JSONArray frequencyTypeArray = new JSONArray(sharedPrefUIData.getString("freqTypeArray",""));
                                    for(int k = 0 ; k < frequencyTypeArray.length(); k++) {
                                        String displayName = frequencyTypeArray.getJSONObject(k).getString("displayName");
                                        int value = frequencyTypeArray.getJSONObject(k).getInt("value");
                                        values.add(new SelectFilterValues(displayName,String.valueOf(value), false));
                                    }
                                } else if (listItems.getName().equalsIgnoreCase("isProtected")) {
                                    // Reads the metadata at the tapped row's position, which
                                    // relies on filter_list having been built in the same order
                                    // from the same cached array.
                                    for (int i = 0; i < filterMetadataJsonArrayList.getJSONObject(position).getJSONArray("values").length(); i++) {
                                        String displayName = filterMetadataJsonArrayList.getJSONObject(position).getJSONArray("values").optJSONObject(i).getString("displayName");
                                        String value = filterMetadataJsonArrayList.getJSONObject(position).getJSONArray("values").optJSONObject(i).getString("value");
                                        values.add(new SelectFilterValues(displayName, value, false));
                                    }
                                } else if (!listItems.getDisplayName().equalsIgnoreCase("Town")) {
                                    for (int i = 0; i < filterMetadataJsonArrayList.getJSONObject(position).getJSONArray("values").length(); i++) {
                                        String displayName = filterMetadataJsonArrayList.getJSONObject(position).getJSONArray("values").optJSONObject(i).getString("displayName");
                                        String value = filterMetadataJsonArrayList.getJSONObject(position).getJSONArray("values").optJSONObject(i).getString("value");
                                        values.add(new SelectFilterValues(displayName, value, false));
                                    }
                                }
                        } catch (JSONException e) {
                        }
                    }

                    final ListView list = (ListView) dialog.findViewById(R.id.list);
                    final SelectedFilterValesAdapter arrayAdapterOne = new SelectedFilterValesAdapter(values, FilterActivity_Assets.this);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {

                            // This position is the option's index and shadows the filter row's
                            // position.
                            SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                            ImageView chkMark = (ImageView) view.findViewById(R.id.chkMarkImage);


                            // Clears Global.selectedAssetId_filter whenever any option is picked.
                            Global.selectedAssetId_filter = "";
                            arrayAdapterOne.setSelectedIndex(position);

                            // Clearing before adding makes every list filter single-choice. For
                            // example, tapping B after A leaves only B's value, so the stored
                            // value is "5" and never "3, 5".
                            selectedFilterValues_Assets.clear();
                            selectedFilterValuesToShow_Assets.clear();

                            selectedFilterValues_Assets.add(item.getValue());
                            selectedFilterValuesToShow_Assets.add(item.getName());
                            arrayAdapterOne.notifyDataSetChanged();

                            // These four names also store a display name. For example, picking
                            // asset type "Pump" with value 3 stores "&assetType" as "3" in
                            // filterMap_Assets and as "Pump" in filterMapToShow_Assets.
                            if(listItems.getName().equalsIgnoreCase("assetType") || listItems.getName().equalsIgnoreCase("isProtected") || listItems.getName().equalsIgnoreCase("inspectionFrequency") || listItems.getName().equalsIgnoreCase("City")) {
                                filterMapToShow_Assets.put("&" + listItems.getName(), selectedFilterValuesToShow_Assets.toString().replaceAll("[\\[\\]]", ""));
                                filterMap_Assets.put("&" + listItems.getName(), selectedFilterValues_Assets.toString().replaceAll("[\\[\\]]", ""));
                            } else {
                                filterMap_Assets.put("&" + listItems.getName(), selectedFilterValues_Assets.toString().replaceAll("[\\[\\]]", ""));
                            }

                            arrayAdapter.notifyDataSetChanged();

                        }
                    });
                    list.setAdapter(arrayAdapterOne);
                    arrayAdapterOne.notifyDataSetChanged();

                    dialog.show();

                    resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only this reset persists both maps to main preferences. The text and
                            // date resets change the in-memory map alone.
                            filterType = null;
                            filterValue = null;
                            dialog.dismiss();
                            filterMap_Assets.remove("&" +listItems.getName());
                            filterMapToShow_Assets.remove("&" +listItems.getName());
                            editorFilters.remove(listItems.getName()+"filterAssetListJSON");
                            editorFilters.commit();

                            String json = new Gson().toJson(filterMap_Assets);
                            editor.putString("savedFiltersHashMap_Assets", json);

                            String jsonToShow = new Gson().toJson(filterMapToShow_Assets);
                            editor.putString("savedFiltersHashMapToShow_Assets", jsonToShow);

                            editor.commit();

                            arrayAdapter.notifyDataSetChanged();
                        }
                    });

                    // Leaving by back or an outside touch saves the option list under the filter's
                    // key, so the next open restores it. Reset dismisses instead and so stays
                    // removed.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            String userListKey = listItems.getName()+"filterAssetListJSON";
                            String jsonFiltersData = new Gson().toJson(values);
                            editorFilters.putString(userListKey, jsonFiltersData);
                            editorFilters.commit();
                        }
                    });
                }
            }
        });

        Button showResultsBtn = (Button) findViewById(R.id.showResultsBtn);
        showResultsBtn.setTypeface(typeFace);
        showResultsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the rest of this handler still runs.
                FilterActivity_Assets.this.finish();
                if(filterMap_Assets.isEmpty()){
                    fromFilter = false;
                } else {
                    fromFilter = true;
                    // values holds the list from the last list-type dialog opened on this screen.
                    // It is saved as the asset type's list only when it is that list.
                    if (values != null && "assetType".equalsIgnoreCase(filterType)) {
                        String userListKey = "assetTypefilterAssetListJSON";
                        String jsonFiltersData = new Gson().toJson(values);
                        editorFilters.putString(userListKey, jsonFiltersData);
                        editorFilters.commit();
                    }
                }

            }
        });
    }

    /**
     * Back does not set fromFilter or save option lists, but entries already written into the
     * static maps stay.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Replaces the action bar with a custom bar whose title is the cached heading and whose button
     * is relabelled Reset.
     */
    public void setActionBar() {

        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebar, null);

        ActionBar mActionBar = getActionBar();

        TextView title = (TextView) mCustomView.findViewById(R.id.title);
        title.setText(sharedPrefUIData.getString("assetViewfilterHeading",""));
        title.setTypeface(typeFace);

        Button nextBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeFace);
        nextBtn.setText("Reset");
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset finishes the screen and empties both maps, and Gson writes each as "{}" to
                // main preferences.
                FilterActivity_Assets.this.finish();
                fromFilter = false;
                filterMap_Assets.clear();

                filterMapToShow_Assets.clear();

                String json = new Gson().toJson(filterMap_Assets);
                editor.putString("savedFiltersHashMap_Assets", json);

                String jsonToShow = new Gson().toJson(filterMapToShow_Assets);
                editor.putString("savedFiltersHashMapToShow_Assets", jsonToShow);

                editor.commit();

                // Wipes the whole filters preference file, so every filter's saved option list is
                // lost, not just one.
                editorFilters.clear().commit(); //clearing all data

            }
        });

        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);
    }

    /**
     * Builds rows from the cached assetViewfiltersArray, not from the database. Each object needs
     * displayName, keyName, type and subTitle; if one is missing, the exception skips setAdapter
     * and the list shows no rows.
     */
    private void LoadFilterTypeFireBase () {

        try {
            // This local array shadows the field of the same name.
            JSONArray filterMetadataJsonArrayList = new JSONArray(sharedPrefUIData.getString("assetViewfiltersArray",""));
            filter_list.clear();
            for (int i = 0; i < filterMetadataJsonArrayList.length(); i++) {
                String displayName = filterMetadataJsonArrayList.getJSONObject(i).getString("displayName");
                String keyName = filterMetadataJsonArrayList.getJSONObject(i).getString("keyName");
                String type = filterMetadataJsonArrayList.getJSONObject(i).getString("type");
                String subTitle = filterMetadataJsonArrayList.getJSONObject(i).getString("subTitle");
                filter_list.add(new Filters(keyName, type, false, displayName, subTitle));
            }
            listView.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    /**
     * Registers a listener on the UIData node whose runs refresh the cached heading, filter
     * metadata and frequency values.
     */
    private void LoadFilterTypeAssetView () {
        Log.d("CPMPermissions:" , "firebase===" + firebaseUserDataReferenceUI.getDatabase().getReference());
        // addValueEventListener stays registered, so this runs again on every change under UIData
        // until onDestroy removes it.
        uiDataListener = firebaseUserDataReferenceUI.child("UIData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The heading is stored before the try, but it is committed only by the commit
                // inside the try or by a later commit on the same editor.
                final String assetViewfilterHeading = dataSnapshot.child("filters").child("assetView").child("displayName").getValue().toString();
                editorUIData.putString("assetViewfilterHeading", assetViewfilterHeading);
                try {
                    Gson gson = new Gson();
                    // Selects the filter set by the chosen asset type value. For example,
                    // "&assetType" mapped to "3" reads filters/assetView/3, and Gson turns the
                    // node's value into JSON.
                    String json = gson.toJson(dataSnapshot.child("filters").child("assetView").child(FilterActivity_Assets.filterMap_Assets.get("&assetType")).getValue());

                    Gson gson1 = new Gson();
                    // Caches the inspection-frequency option values as JSON under freqJSON.
                    String freqJson = gson1.toJson(dataSnapshot.child("filters").child("assetView").child("options").child("inspectionFrequency").child("values").getValue());

                    JSONObject values = new JSONObject(json);

                    // Collects each child object of the filter set in key order and drops the keys
                    // themselves.
                    Iterator<String> iter = values.keys();
                    JSONArray filtersArray = new JSONArray();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        filtersArray.put(values.get(key));
                    }

                    // Order the filters by their displayOrder
                    JSONArray resultArr = new JSONArray();
                    List<JSONObject> jsonValues = new ArrayList<JSONObject>();
                    for (int i = 0; i < filtersArray.length(); i++) {
                        jsonValues.add(filtersArray.getJSONObject(i));
                    }
                    // Sorts by displayOrder, read as an Integer. If a lacks it, both count as 0;
                    // if only b lacks it, b counts as 0. For example, orders 2, 0, 1 come out as
                    // 0, 1, 2.
                    Collections.sort(jsonValues, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            Integer valA = 0;
                            Integer valB = 0;
                            try {
                                valA = (Integer) a.get("displayOrder");
                                valB = (Integer) b.get("displayOrder");
                            }
                            catch (JSONException e) {
                            }
                            return valA.compareTo(valB);
                        }
                    });


                    // Copies the sorted objects into a plain array, the form that
                    // LoadFilterTypeFireBase and the list dialog parse.
                    for (int i = 0; i < filtersArray.length(); i++) {
                        resultArr.put(jsonValues.get(i));
                    }

                    editorUIData.putString("assetViewfiltersArray", resultArr.toString());
                    editorUIData.putString("freqJSON", freqJson);
                    // Every failure in the try is swallowed, and the cached metadata then stays as
                    // it was.
                    editorUIData.commit();
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal goes through the same UIData child with the stored listener object; without it,
        // the listener would keep writing preferences after the screen is gone.
        firebaseUserDataReferenceUI.child("UIData").removeEventListener(uiDataListener);
    }
}

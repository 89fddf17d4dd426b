/*
 * Lets the user search inspections in one of two ways. The first is to pick an inspection group
 * and optionally statuses, a year and a month. The second is to type a CP number, which is split
 * into five fields. When the search button is pressed, the choices are written into static fields
 * of Global and ViewInspections is opened. On creation the activity reads the tenant's UIData node
 * from Firebase once, caches its JSON arrays in the UI data preferences and builds the group and
 * status grids from that cache; it also fetches town codes over HTTP into static lists on
 * NewAsset. State is shared through Global and the static selectedStatus list: onResume refills
 * the CP fields from Global, and onBackPressed and the CP dialog's GO button reset it.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import zenbezo.com.cpmanager.Adapters.GridViewAdapterInspections;
import zenbezo.com.cpmanager.Adapters.GridViewAdapter_Status;
import zenbezo.com.cpmanager.Adapters.ViewAllAssetsApapter;
import zenbezo.com.cpmanager.CustomUI.GridViewScrollable;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.GridItem;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.signup.SyncActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the drawer buttons, the search button, the year and month rows
 * and their clear icons; onClick dispatches all of them by view id.
 */
public class SearchByInspection_Activity extends SyncActivity implements View.OnClickListener {
    /**
     * Tapping this row opens the CP number search dialog built in onClick.
     */
    LinearLayout cpNumberEditLayout;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    Button homeBtn, addNewAssetBtn, notificationsBtn, activitiesBtn, serachByAssetBtn, searchByInspectionBtn, searchInspectionBtn;
    TextView selectAssetText, selectInspectionStatus, monthLabel, monthValue, yearLabel, yearValue, menuHeading, userRole;
    /**
     * The five fields hold the parts of a CP number: type is character 0, townCode 1 to 3,
     * pipeSegNo 4 to 7, frequency 8 and uniqueNo 9 to 11. The search button joins them back in
     * this order.
     */
    TextView searchLabel, type, townCode, pipeSegNo, frequency, uniqueNo, clear;
    RelativeLayout select_monthLayout, select_yearLayout;
    Typeface typeFace, typeFaceM;
    SharedPreferences sharedPref;
    SharedPreferences sharedPrefUIData;
    SharedPreferences sharedPrefFilters;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editorFilters;
    SharedPreferences.Editor editorUIData;
    ProgressBar progress, progress1;
    /**
     * mYear, mMonth and mDay hold the date a picker opens on. Each picker case refills them from
     * today and then from the stored choice.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Shared scratch slot for the grid builders; each one parses into it, so it holds whichever
     * array was parsed last.
     */
    JSONArray gridJsonArray;
    Exception exception;
    FirebaseDatabase database;
    private GridViewScrollable mGridView_group, mGridView_group1;
    private GridViewAdapterInspections mGridAdapter;
    /**
     * Items of the first group grid, the second group grid and the status grid, rebuilt from
     * scratch each time their builder runs.
     */
    private ArrayList<GridItem> mGridData_group, mGridData_group1, mGridData_status;
    /**
     * Id of the tapped inspection group, taken from the item's value. Zero means no group; the
     * clear button resets it to zero, and the search refuses to proceed when it is zero and no CP
     * number is set.
     */
    int selectedInspectionGroup;
    String selectedInspectionGroupName;
    /**
     * Status values toggled in the status grid, stored as strings of each item's value. The field
     * is public and static, so the list outlives this activity and is cleared by onCreate,
     * onBackPressed and the GO button.
     */
    public static ArrayList<String> selectedStatus;
    public static ArrayList<Integer> selectedStatusValue;
    private GridViewAdapter_Status mGridAdapter_status;
    private GridViewScrollable mGridView_status;
    ImageView yearClear, monthClear;
    /**
     * The tenant reference is the top-level node named by the stored environment key; every
     * Firebase read below starts from it.
     */
    DatabaseReference firebaseTenantDataReference, firebaseUserDataReferenceUI;
    String statusJSON = "[\n" +
            "  {\n" +
            "    \"displayName\": \"Due\",\n" +
            "    \"value\": \"Due\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"displayName\": \"Over Due\",\n" +
            "    \"value\": \"Over Due\"\n" +
            "  }, {\n" +
            "    \"displayName\": \"Completed In spec\",\n" +
            "    \"value\": \"Completed In spec\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"displayName\": \"Completed OOS\",\n" +
            "    \"value\": \"Completed OOS\"\n" +
            "  },\n" +
            "   {\n" +
            "    \"displayName\": \"OOS- Next Due\",\n" +
            "    \"value\": \"OOS- Next Due\"\n" +
            "  }\n" +
            "  \n" +
            "]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two fonts must be loaded before setActionBar and setTypeface run, because both apply
        // them to views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inspections_group);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        typeFaceM = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");

        // Session preferences supply the Firebase database name, the environment key, the user id,
        // the account key, the tokens and the phone number used by the requests below.
        sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context
                .MODE_PRIVATE);
        editor = sharedPref.edit();
        Log.i("jsmith", "mmmmmmmmmmm" + Double.valueOf("0.0001"));
        // The UI data preferences cache the JSON arrays written by the Firebase callbacks; the
        // grid builders read their input back from here, not from the snapshot.
        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), Context
                .MODE_PRIVATE);
        editorUIData = sharedPrefUIData.edit();
        Global.refreshData = false;
        // The old lists are cleared before they are replaced, so any holder of the previous list
        // object also sees it empty.
        if (selectedStatus != null) {
            selectedStatus.clear();
        }
        if (selectedStatusValue != null) {
            selectedStatusValue.clear();
        }
        selectedStatus = new ArrayList<>();
        selectedStatusValue = new ArrayList<>();

        Log.i("jsmith", "sdsadsfs====");
        // The Realtime Database instance is chosen by the stored database name, so every read on
        // this screen goes to the tenant's own database.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        firebaseTenantDataReference = database.getReference(sharedPref.getString("environment", ""));
        // Called before the views are looked up. The listener callback arrives later on the main
        // thread, after onCreate has returned, so showGridView and showGridViewStatus find their
        // views already assigned.
        LoadInspectionGroupTypes();

        // Fills the reading labels map in Global used elsewhere; repeating it on each creation
        // only overwrites the same keys.
        loadKeyValues();
        // Town codes are requested only when a network is available. Offline, the static lists on
        // NewAsset keep whatever they held. getTownCodes and the async task both call the same
        // URL, and the task then triggers a third request through fromJsonCity.
        if (Global.isNetworkAvailable(this)) {
            getTownCodes();
            new STAsyncHttpConnectionCity().execute(Global.getTownCode + sharedPref.getString("userID", ""));
        }
        yearClear = (ImageView) findViewById(R.id.yearClear);
        yearClear.setOnClickListener(this);
        monthClear = (ImageView) findViewById(R.id.monthClear);
        monthClear.setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress1 = (ProgressBar) findViewById(R.id.progress1);
        // mDrawerLayout must be assigned before setActionBar runs, because the menu button
        // listener and setupDrawer both use it.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        cpNumberEditLayout = (LinearLayout) findViewById(R.id.cpNumberEditLayout);
        select_yearLayout = (RelativeLayout) findViewById(R.id.select_yearLayout);
        select_monthLayout = (RelativeLayout) findViewById(R.id.select_monthLayout);
        selectAssetText = (TextView) findViewById(R.id.selectAssetText);
        selectInspectionStatus = (TextView) findViewById(R.id.selectInspectionStatus);
        monthLabel = (TextView) findViewById(R.id.monthLabel);
        monthValue = (TextView) findViewById(R.id.monthValue);
        yearLabel = (TextView) findViewById(R.id.yearLabel);
        yearValue = (TextView) findViewById(R.id.yearValue);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        serachByAssetBtn = (Button) findViewById(R.id.serachByAssetBtn);
        searchByInspectionBtn = (Button) findViewById(R.id.searchByInspectionBtn);
        addNewAssetBtn = (Button) findViewById(R.id.addNewAssetBtn);
        notificationsBtn = (Button) findViewById(R.id.notificationsBtn);
        activitiesBtn = (Button) findViewById(R.id.activitiesBtn);
        menuHeading = (TextView) findViewById(R.id.menuHeading);
        userRole = (TextView) findViewById(R.id.userRole);
        // Installs the custom title bar and the drawer toggle; it needs typeFace and mDrawerLayout
        // set above.
        setActionBar();
        mGridView_group = (GridViewScrollable) findViewById(R.id.grid);
        mGridView_group1 = (GridViewScrollable) findViewById(R.id.grid2);
        mGridView_status = (GridViewScrollable) findViewById(R.id.grid1);
        searchInspectionBtn = (Button) findViewById(R.id.searchInspectionBtn);
        clear = (TextView) findViewById(R.id.clearButton);
        searchLabel = (TextView) findViewById(R.id.searchLabel);
        type = (TextView) findViewById(R.id.type);
        townCode = (TextView) findViewById(R.id.townCode);
        pipeSegNo = (TextView) findViewById(R.id.pipeSegNo);
        frequency = (TextView) findViewById(R.id.frequency);
        uniqueNo = (TextView) findViewById(R.id.uniqueNo);
        // Tapping a group selects it and discards any typed CP number, so the search runs on the
        // group instead.
        mGridView_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Assigning null last leaves the CP number unset. With a null CP number, the
                // search button proceeds only if a group id is set.
                Global.searchTextInspections = "";
                Global.searchTextInspections = null;
                type.setText("");
                townCode.setText("");
                pipeSegNo.setText("");
                frequency.setText("");
                uniqueNo.setText("");
                //Get item at position
                GridItem item = (GridItem) parent.getItemAtPosition(position);

                // The month and year rows become clickable only once a group has been tapped; the
                // GO button of the CP dialog detaches these listeners again.
                select_monthLayout.setOnClickListener(SearchByInspection_Activity.this);
                select_yearLayout.setOnClickListener(SearchByInspection_Activity.this);
                // The month row is shown only for groups whose display name contains "Bi", and the
                // match is case sensitive. For any other group the stored month is cleared, so a
                // month picked for an earlier group is not carried into this search.
                if (item.getDisplayName().contains("Bi")) {
                    select_monthLayout.setVisibility(View.VISIBLE);
                } else {
                    Global.selectedInspectionMonth = "";
                    monthValue.setText("");
                    select_monthLayout.setVisibility(View.GONE);
                }

                // The value is the inspectionGroupId that showGridView put into the item; the name
                // is kept so it can be handed to Global on search.
                selectedInspectionGroup = item.getValue();
                selectedInspectionGroupName = item.getDisplayName();
                type.setText(item.getAbbreviation());
                // The tapped position goes into Global, and the grid is redrawn through
                // mGridAdapter, which is the adapter last created by a grid builder.
                Global.mSelectedInspectionTypeGrid = position;
                mGridAdapter.notifyDataSetChanged();
            }
        });
        // Tapping a status toggles it in and out of the static selectedStatus list.
        mGridView_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Global.searchTextInspections = "";
                Global.searchTextInspections = null;
                type.setText("");
                townCode.setText("");
                pipeSegNo.setText("");
                frequency.setText("");
                uniqueNo.setText("");
                //Get item at position
                GridItem item = (GridItem) parent.getItemAtPosition(position);
                type.setText(item.getAbbreviation());
                // The item's selected flag keeps the list free of duplicates: a value is added
                // only when the item is unselected and removed only when it is selected. For
                // example, tapping a status whose value is 3 twice gives ["3"] and then an empty
                // list.
                if (!item.isSelected()) {
                    selectedStatus.add(String.valueOf(mGridAdapter_status.getItem(position).getValue()));
                    item.setSelected(true);
                } else {
                    selectedStatus.remove(String.valueOf(mGridAdapter_status.getItem(position).getValue()));
                    item.setSelected(false);
                }
                mGridAdapter_status.notifyDataSetChanged();
            }
        });

        searchInspectionBtn.setOnClickListener(this);
        // Clear resets the group id, the asset id in Global and the CP number fields. It leaves
        // the status choices, the year, the month and the grid highlight as they are.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedInspectionGroup = 0;
                Global.selectedInspectionAssetID = "";
                Global.searchTextInspections = "";
                Global.searchTextInspections = null;
                type.setText("");
                townCode.setText("");
                pipeSegNo.setText("");
                frequency.setText("");
                uniqueNo.setText("");
            }
        });

        // The month row starts hidden and appears only after a group whose name contains "Bi" is
        // tapped.
        select_monthLayout.setVisibility(View.GONE);

        PackageManager manager = this.getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            // The version name of this app's own package is read for the version label at the
            // bottom of the drawer.
            info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        System.out.println("Version Number is: " + version);
        TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
        // append keeps the label's existing text as a prefix, so the version number follows it.
        versionNumber.append(version);
        versionNumber.setTypeface(typeFace);

        // Fonts are applied only now, because setTypeface touches views that are looked up above.
        setTypeface();
        homeBtn.setOnClickListener(this);
        addNewAssetBtn.setOnClickListener(this);
        serachByAssetBtn.setOnClickListener(this);
        searchByInspectionBtn.setOnClickListener(this);
        activitiesBtn.setOnClickListener(this);
        // The CP row is wired to onClick, which builds the CP number dialog on each tap.
        cpNumberEditLayout.setOnClickListener(this);
    }

    /**
     * Applies the medium font to section labels and headings and the book font to values, buttons
     * and CP fields. Every view it touches must already be looked up.
     */
    public void setTypeface() {
        selectAssetText.setTypeface(typeFaceM);
        selectInspectionStatus.setTypeface(typeFaceM);
        monthLabel.setTypeface(typeFaceM);
        monthValue.setTypeface(typeFace);
        yearLabel.setTypeface(typeFaceM);
        yearValue.setTypeface(typeFace);
        menuHeading.setTypeface(typeFace);
        userRole.setTypeface(typeFace);
        homeBtn.setTypeface(typeFace);
        serachByAssetBtn.setTypeface(typeFace);
        searchByInspectionBtn.setTypeface(typeFace);
        addNewAssetBtn.setTypeface(typeFace);
        notificationsBtn.setTypeface(typeFace);
        activitiesBtn.setTypeface(typeFace);
        searchLabel.setTypeface(typeFace);
        type.setTypeface(typeFace);
        townCode.setTypeface(typeFace);
        pipeSegNo.setTypeface(typeFace);
        frequency.setTypeface(typeFace);
        uniqueNo.setTypeface(typeFace);
        clear.setTypeface(typeFace);
        searchInspectionBtn.setTypeface(typeFace);
    }

    /**
     * Builds the group grid from the cached inspectionGroupsTypeArray string. It creates an empty
     * adapter first, then fills the list and hands it over again with setGridData.
     */
    public void showGridView() {
        mGridData_group = new ArrayList<>();
        progress.setVisibility(View.GONE);
        //Initialize with empty data
        mGridAdapter = new GridViewAdapterInspections(SearchByInspection_Activity.this, R.layout.grid_single, mGridData_group);
        mGridView_group.setAdapter(mGridAdapter);
        try {
            // The cached text must be a JSON array, so the inspectionGroups node has to come back
            // from Firebase as a list. On a parse error gridJsonArray keeps its previous value,
            // which is null on the first call; the loop then throws into the caller's catch block.
            gridJsonArray = new JSONArray(sharedPrefUIData.getString("inspectionGroupsTypeArray", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each entry becomes an unselected item whose value is its inspectionGroupId, the id that
        // the group click handler and the search use.
        for (int i = 0; i < gridJsonArray.length(); i++) {
            JSONObject jsonObject = gridJsonArray.optJSONObject(i);
            String displayName = jsonObject.optString("displayName");
            int inspectionGroupId = jsonObject.optInt("inspectionGroupId");
            String value = jsonObject.optString("inspectionGroupName");
            GridItem item = new GridItem();
            item.setDisplayName(displayName);
            item.setValue(inspectionGroupId);
            item.setSelected(false);
            mGridData_group.add(item);

        }
        //Update with new data
        mGridAdapter.setGridData(mGridData_group);
        mGridView_group.setExpanded(true);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the second group grid from entries 3 and 4 of the cached group array only. The array
     * needs at least five entries, because optJSONObject returns null for a missing index and the
     * next call on it throws.
     */
    public void showGridView1() {
        mGridData_group1 = new ArrayList<>();
        progress.setVisibility(View.GONE);
        //Initialize with empty data
        mGridAdapter = new GridViewAdapterInspections(SearchByInspection_Activity.this, R.layout.grid_single, mGridData_group1);
        mGridView_group1.setAdapter(mGridAdapter);
        try {
            gridJsonArray = new JSONArray(sharedPrefUIData.getString("inspectionGroupsTypeArray", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 3; i < 5; i++) {
            JSONObject jsonObject = gridJsonArray.optJSONObject(i);
            String displayName = jsonObject.optString("displayName");
            int inspectionGroupId = jsonObject.optInt("inspectionGroupId");
            String value = jsonObject.optString("inspectionGroupName");
            GridItem item = new GridItem();
            item.setDisplayName(displayName);
            item.setValue(inspectionGroupId);
            item.setSelected(false);
            mGridData_group1.add(item);

        }
        //Update with new data
        mGridAdapter.setGridData(mGridData_group1);
        mGridView_group1.setExpanded(true);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the status grid from the cached inspectionStatusArray string, keeping only entries
     * whose display flag is true.
     */
    public void showGridViewStatus() {
        mGridData_status = new ArrayList<>();
        progress1.setVisibility(View.GONE);
        //Initialize with empty data
        mGridAdapter_status = new GridViewAdapter_Status(SearchByInspection_Activity.this, R.layout.grid_single_status, mGridData_status);
        mGridView_status.setAdapter(mGridAdapter_status);
        try {
            gridJsonArray = new JSONArray(sharedPrefUIData.getString("inspectionStatusArray", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < gridJsonArray.length(); i++) {
            JSONObject jsonObject = gridJsonArray.optJSONObject(i);
            String displayName = jsonObject.optString("displayName");
            // optBoolean yields false when the key is absent, so an entry without a display flag
            // is left out of the grid.
            Boolean display = jsonObject.optBoolean("display");
            // The inspectionStatusColorId serves both as the item's value, which the status click
            // handler stores in selectedStatus, and as its color id.
            int inspectionStatusId = jsonObject.optInt("inspectionStatusColorId");
            int value = jsonObject.optInt("inspectionStatusColorId");
            if (display) {
                GridItem item = new GridItem();
                item.setDisplayName(displayName);
                item.setValue(inspectionStatusId);
                item.setInspectionStatusColorId(value);
                item.setSelected(false);
                mGridData_status.add(item);
            }
        }
        //Update with new data
        mGridAdapter_status.setGridData(mGridData_status);
        mGridView_status.setExpanded(true);
        mGridAdapter_status.notifyDataSetChanged();
    }

    /**
     * Replaces the framework action bar content with the custom title bar layout, titled for this
     * screen, with a menu button that opens the drawer.
     */
    public void setActionBar() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarhome, null);
        ActionBar mActionBar = getActionBar();
        TextView title = (TextView) mCustomView.findViewById(R.id.title);
        title.setText("Search by Inspection");
        title.setTextSize(16);
        title.setTypeface(typeFace);
        Button nextBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        ImageView menuBtn = (ImageView) mCustomView.findViewById(R.id.menuBtn);
        // The right-hand button is made invisible and given an empty handler, so it takes up space
        // in the bar but does nothing.
        nextBtn.setText("?");
        nextBtn.setTextSize(16);
        nextBtn.setTypeface(typeFace);
        nextBtn.setVisibility(View.INVISIBLE);

        // The menu button is the only drawer control on the bar. It opens the left drawer or
        // closes it, depending on the current state.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The drawer toggle is registered before the custom view is installed; it only needs
        // mDrawerLayout.
        setupDrawer();

        // Turning off the home, home-as-up and title displays leaves only the custom view in the
        // action bar.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);

    }

    /**
     * Creates a drawer listener whose indicator is disabled, so the bar shows no drawer icon and
     * the custom menu button opens the drawer instead.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The title set here belongs to the framework action bar, whose title display
                // setActionBar turns off. Each open and close also rebuilds the options menu
                // through invalidateOptionsMenu.
                getActionBar().setTitle("Navigation!");
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getActionBar().setTitle("Navigation");
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // setDrawerListener replaces any listener already on the layout with this toggle.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Runs each time the screen returns to the front. It resets the map and navigation flags and
     * redraws the CP fields from Global.searchTextInspections, which another screen may have
     * changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // These flags and the map counters are zeroed on every resume, so a later map view on
        // another screen starts from a fresh state.
        Global.fromSearchByInspectionsScreen = false;
        MapViewFragment_Insp.countMapInspections = 0;
        Global.fromMapViewClicked = false;
        MapViewFragment_Insp.lastLocationLat = 0;
        MapViewFragment_Insp.LastLocationLong = 0;
        // Keeps the soft keyboard closed when the screen comes back, since the CP number is typed
        // in a dialog, not on the screen itself.
        SearchByInspection_Activity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Global.searchTextInspections != null) {
            if (!Global.searchTextInspections.isEmpty()) {
                // The stored CP number is split by its length into the five fields. For example,
                // "S00112" gives type "S", townCode "001" and pipeSegNo "12", while a 12-character
                // string fills all five. A string longer than 12 matches no branch and leaves all
                // five fields as they were.
                if (Global.searchTextInspections.length() == 1) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                } else if (Global.searchTextInspections.length() == 2) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 2));
                } else if (Global.searchTextInspections.length() == 3) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 3));
                } else if (Global.searchTextInspections.length() == 4) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                } else if (Global.searchTextInspections.length() == 5) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 5));
                } else if (Global.searchTextInspections.length() == 6) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 6));
                } else if (Global.searchTextInspections.length() == 7) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 7));
                } else if (Global.searchTextInspections.length() == 8) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                } else if (Global.searchTextInspections.length() == 9) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                } else if (Global.searchTextInspections.length() == 10) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                    uniqueNo.setText(Global.searchTextInspections.substring(9, 10));
                } else if (Global.searchTextInspections.length() == 11) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                    uniqueNo.setText(Global.searchTextInspections.substring(9, 11));
                } else if (Global.searchTextInspections.length() == 12) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                    uniqueNo.setText(Global.searchTextInspections.substring(9, 12));
                }
                // A restored CP number takes over from any group choice: the grid position and
                // group id are set to -20, the asset id is cleared, and the grid is redrawn if an
                // adapter exists yet.
                Global.mSelectedInspectionTypeGrid = -20;
                Global.selectedInspectionAssetID = "";
                Global.selectedInspectionGroupID = -20;
                if (mGridAdapter != null) {

                    mGridAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty or null CP number empties all five fields.
                type.setText("");
                townCode.setText("");
                pipeSegNo.setText("");
                frequency.setText("");
                uniqueNo.setText("");
            }
        } else {
            type.setText("");
            townCode.setText("");
            pipeSegNo.setText("");
            frequency.setText("");
            uniqueNo.setText("");
        }
    }

    /**
     * Handles every click wired to this activity, choosing the action by view id. The local Intent
     * i declared in the first case is reused by later cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeBtn:
                // Home closes the drawer, opens DashboardScreen and finishes this activity, so
                // back will not return here.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Intent i = new Intent();
                i.setClass(this, DashboardScreen.class);
                startActivity(i);
                finish();
                break;
            case R.id.serachByAssetBtn:
                Log.i("jsmith", "dccccccccccccc" + FilterActivity_Assets.fromFilter + " " + Global.selectedAsset_filter);
                // Set before DashboardScreen starts, so the flag is already in place when that screen
                // starts.
                FilterActivity_Assets.fromFilter = true;
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Intent filter = new Intent();
                filter.setClass(this, DashboardScreen.class);
                startActivity(filter);
                finish();
                break;
            // Adding an asset needs a network. Offline, a dialog is shown instead, and this
            // activity stays open either way because nothing here calls finish.
            case R.id.addNewAssetBtn:
                if (Global.isNetworkAvailable(this)) {
                    Global.fromSearchInspectionsFilter = false;
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    Intent newAsset = new Intent();
                    newAsset.setClass(this, NewAsset.class);
                    startActivity(newAsset);
                } else {
                    // The dialog cannot be cancelled by back or outside taps; only its OK button
                    // dismisses it.
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.no_internet_dialog);
                    dialog.setCancelable(false);
                    TextView title = (TextView) dialog.findViewById(R.id.title);
                    TextView message = (TextView) dialog.findViewById(R.id.message);
                    TextView message1 = (TextView) dialog.findViewById(R.id.message1);
                    TextView message2 = (TextView) dialog.findViewById(R.id.message2);
                    TextView message3 = (TextView) dialog.findViewById(R.id.message3);
                    TextView message4 = (TextView) dialog.findViewById(R.id.message4);
                    Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
                    okBtn.setTypeface(typeFace);
                    title.setTypeface(typeFaceM);
                    message.setTypeface(typeFace);
                    message1.setTypeface(typeFace);
                    message2.setTypeface(typeFace);
                    message3.setTypeface(typeFace);
                    message4.setTypeface(typeFace);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            // The notifications and search-by-inspection cases only close the drawer; the latter
            // is already this screen.
            case R.id.notificationsBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                break;
            case R.id.activitiesBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                // The activity log screen opens on top without finishing this one, so back returns
                // here.
                i = new Intent();
                i.setClass(this, ActivityLogsScreen.class);
                startActivity(i);

                break;
            case R.id.searchByInspectionBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                break;
            case R.id.cpNumberEditLayout:
                // The SearchView is built in code and expanded at once with setIconified(false),
                // so its text field is ready when the dialog shows.
                final SearchView searchView = new SearchView(this);
                searchView.setIconified(false);
                searchView.setSubmitButtonEnabled(false);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Search by CP Number");
                // The current CP number is preloaded into the field so the user can edit it
                // instead of retyping it.
                if (Global.searchTextInspections != null) {
                    searchView.setQuery(Global.searchTextInspections.toString(), false);
                }
                // The SearchView's inner text field is found through the framework id
                // search_src_text, so the length filter, the key listener and the text watcher are
                // attached to the real input.
                int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                final EditText et = (EditText) searchView.findViewById(searchPlateId);
                // The 12-character cap matches the longest CP number the field splitter handles.
                // The key listener capitalizes every character, so typed letters arrive upper case
                // for the first-character check.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                et.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.CHARACTERS, true));
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Reads the query that onQueryTextChange stores in
                        // Global.selectedAssetId_filter, not the charSequence passed to this
                        // method.
                        String enteredString = Global.selectedAssetId_filter.toString();

                        boolean isChanged = false;
                        int selectionStart = et.getSelectionStart();

                        // Keep only letters and digits; the first character must be I, S, M, U or Z
                        final StringBuilder build = new StringBuilder();
                        final int count = enteredString.length();
                        for (int j = 0; j < count; j++) {
                            char ch = enteredString.charAt(j);


                            // A dropped character leaves build empty, so the next character faces
                            // the same first-character test. For example, "1S2" drops '1', keeps
                            // 'S' as the first character, and gives "S2".
                            if (build.length() == 0) {
                                if (Character.isLetterOrDigit(ch)) {
                                    if (ch == 'I' || ch == 'S' || ch == 'M' || ch == 'U' || ch == 'Z') {
                                        build.append(ch);
                                    } else {
                                        // Each dropped character before the cursor (where it would
                                        // stand among the kept ones) pulls the cursor back by one.
                                        // For example, "a-S12" with the cursor at 5 drops 'a'
                                        // (cursor 4) and '-' (cursor 3), giving "S12" with the
                                        // cursor at its end.
                                        if (selectionStart > build.length()) {
                                            selectionStart--;
                                        }

                                        isChanged = true;
                                    }
                                } else {
                                    if (selectionStart > build.length()) {
                                        selectionStart--;
                                    }
                                    isChanged = true;
                                }
                                continue;
                            } else {
                                if (Character.isLetterOrDigit(ch)) {
                                    build.append(ch);
                                } else {
                                    if (selectionStart > build.length()) {
                                        selectionStart--;
                                    }
                                    isChanged = true;
                                }
                            }
                        }
                        // The cleaned text is stored on every change, even when nothing was
                        // dropped, so the GO button always reads the latest CP number from Global.
                        Global.searchTextInspections = build.toString();

                        // The field is rewritten only when a character was dropped. setText fires
                        // this watcher again, and when the text is already clean it does not
                        // rewrite it a second time.
                        if (isChanged) {
                            et.setText(build.toString());
                            // The cursor moves to its adjusted position so it stays next to the
                            // character the user was typing after.
                            et.setSelection(selectionStart);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // GO empties the five fields and refills them from the stored CP number. A
                // non-empty CP number also clears the year, the month, the statuses and the group
                // highlight, so a CP search is never combined with those filters.
                alert.setPositiveButton("GO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        type.setText("");
                        townCode.setText("");
                        pipeSegNo.setText("");
                        frequency.setText("");
                        uniqueNo.setText("");

                        if (Global.searchTextInspections != null) {
                            if (!Global.searchTextInspections.isEmpty()) {

                                // The split is the same as in onResume: for example,
                                // "S0011234Q001" gives S, 001, 1234, Q and 001, and a shorter
                                // string fills only the fields its length reaches.
                                if (Global.searchTextInspections.length() == 1) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                } else if (Global.searchTextInspections.length() == 2) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 2));
                                } else if (Global.searchTextInspections.length() == 3) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 3));
                                } else if (Global.searchTextInspections.length() == 4) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                } else if (Global.searchTextInspections.length() == 5) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 5));
                                } else if (Global.searchTextInspections.length() == 6) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 6));
                                } else if (Global.searchTextInspections.length() == 7) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 7));
                                } else if (Global.searchTextInspections.length() == 8) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                } else if (Global.searchTextInspections.length() == 9) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                } else if (Global.searchTextInspections.length() == 10) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                    uniqueNo.setText(Global.searchTextInspections.substring(9, 10));
                                } else if (Global.searchTextInspections.length() == 11) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                    uniqueNo.setText(Global.searchTextInspections.substring(9, 11));
                                } else if (Global.searchTextInspections.length() == 12) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                    uniqueNo.setText(Global.searchTextInspections.substring(9, 12));
                                }
                                Global.selectedInspectionYear = "";
                                Global.selectedInspectionMonth = "";
                                monthValue.setText("");
                                yearValue.setText("");
                                monthClear.setVisibility(View.GONE);
                                yearClear.setVisibility(View.GONE);
                                // Both status lists are emptied, and the loop below also unselects
                                // each status item so the grid matches the now empty list.
                                if (selectedStatus != null) {
                                    selectedStatus.clear();
                                }
                                if (selectedStatusValue != null) {
                                    selectedStatusValue.clear();
                                }
                                // -20 is the same reset value that onResume and onBackPressed
                                // write for the grid position.
                                Global.mSelectedInspectionTypeGrid = -20;
                                // The grids have no adapters until the UIData snapshot arrives.
                                if (mGridAdapter != null) {
                                    mGridAdapter.notifyDataSetChanged();
                                }
                                // Detaching the listeners locks the year and month rows until a
                                // group is tapped again.
                                select_monthLayout.setOnClickListener(null);
                                select_yearLayout.setOnClickListener(null);
                                // The status adapter exists only after the UIData snapshot has
                                // been handled, so it is checked before use.
                                if (mGridAdapter_status != null) {
                                    for (int i = 0; i < mGridAdapter_status.getCount(); i++) {

                                        mGridAdapter_status.getItem(i).setSelected(false);
                                    }
                                    mGridAdapter_status.notifyDataSetChanged();
                                }
                            } else {
                                type.setText("");
                                townCode.setText("");
                                pipeSegNo.setText("");
                                frequency.setText("");
                                uniqueNo.setText("");
                            }
                        } else {
                            type.setText("");
                            townCode.setText("");
                            pipeSegNo.setText("");
                            frequency.setText("");
                            uniqueNo.setText("");
                        }


                        // The dialog is dismissed after the fields are updated, whatever the CP
                        // number held.
                        dialog.dismiss();
                    }
                });

                alert.setView(searchView);
                AlertDialog dialog = alert.create();
                Window window = dialog.getWindow();
                // Anchors the dialog to the top edge of the screen instead of the default center.
                window.setGravity(Gravity.TOP);
                // A submit returns false, which leaves it to the SearchView's own handling. Each
                // text change is stored in Global.selectedAssetId_filter, which the text watcher
                // above reads and cleans.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                Global.selectedAssetId_filter = newText;
                                return true;
                            }
                        }
                );
                dialog.show();
                break;
            case R.id.searchInspectionBtn:
                // The search string is rebuilt from the five fields rather than taken from Global,
                // so text restored by onResume or GO is what gets searched.
                String typeStr = type.getText().toString();
                String townCodeStr = townCode.getText().toString();
                String pipeSegNoStr = pipeSegNo.getText().toString();
                String frequencyStr = frequency.getText().toString();
                String uniqueNoStr = uniqueNo.getText().toString();

                // Joining the fields reverses the split. For example, S, 001, 1234, Q and 001 give
                // "S0011234Q001".
                String search = typeStr + "" + townCodeStr + "" + pipeSegNoStr + "" + frequencyStr + "" + uniqueNoStr;
                // Blank fields leave Global.searchTextInspections as it was: null after a group
                // tap or clear, or any earlier value otherwise.
                if (!search.trim().isEmpty()) {
                    Global.searchTextInspections = search;
                }

                if (Global.isNetworkAvailable(this)) {
                    // A search needs either a group id other than zero or a CP number; without
                    // either, an alert asks for one and nothing opens.
                    if (selectedInspectionGroup == 0 && Global.searchTextInspections == null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Please select an inspection group or enter CP Number to proceed.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // The choices reach ViewInspections only through Global. The asset id is
                        // the CP number and may be null for a group search. This activity stays
                        // open under the new screen.
                        Global.fromSearchInspectionsFilter = true;
                        Global.selectedInspectionGroupID = selectedInspectionGroup;
                        Global.selectedInspectionGroupName = selectedInspectionGroupName;
                        Global.selectedInspectionAssetID = Global.searchTextInspections;
                        i = new Intent();
                        i.setClass(this, ViewInspections.class);
                        startActivity(i);
                    }
                } else {
                    // Offline, the same non-cancelable dialog as for adding an asset is shown, and
                    // no search starts.
                    final Dialog dialog1 = new Dialog(this);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.no_internet_dialog);
                    dialog1.setCancelable(false);
                    TextView title = (TextView) dialog1.findViewById(R.id.title);
                    TextView message = (TextView) dialog1.findViewById(R.id.message);
                    TextView message1 = (TextView) dialog1.findViewById(R.id.message1);
                    TextView message2 = (TextView) dialog1.findViewById(R.id.message2);
                    TextView message3 = (TextView) dialog1.findViewById(R.id.message3);
                    TextView message4 = (TextView) dialog1.findViewById(R.id.message4);
                    Button okBtn = (Button) dialog1.findViewById(R.id.okBtn);
                    okBtn.setTypeface(typeFace);
                    title.setTypeface(typeFaceM);
                    message.setTypeface(typeFace);
                    message1.setTypeface(typeFace);
                    message2.setTypeface(typeFace);
                    message3.setTypeface(typeFace);
                    message4.setTypeface(typeFace);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();
                }


                break;
            case R.id.yearClear:
                // Clearing the year hides its icon and empties both the stored value and the
                // label; the month is handled the same way below.
                yearClear.setVisibility(View.GONE);
                Global.selectedInspectionYear = "";
                yearValue.setText("");
                break;
            case R.id.monthClear:
                monthClear.setVisibility(View.GONE);
                Global.selectedInspectionMonth = "";
                monthValue.setText("");
                break;
            // The year picker opens on today, or on the stored year when one is set. Only the year
            // from its result is kept.
            case R.id.select_yearLayout:
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                if (Global.selectedInspectionYear != null) {
                    if (!Global.selectedInspectionYear.isEmpty()) {
                        // The stored year is the string written by onDateSet below, so parsing it
                        // back to an int gives the year last picked.
                        mYear = Integer.valueOf(Global.selectedInspectionYear);
                    }
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(SearchByInspection_Activity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                yearClear.setVisibility(View.VISIBLE);

                                yearValue.setText(String.valueOf(year));
                                Global.selectedInspectionYear = String.valueOf(year);
                            }
                        }, mYear, mMonth, mDay);
                // Hiding the day and month spinners leaves only the year on screen. This depends
                // on the date picker exposing views with these system ids, since each call goes
                // straight to setVisibility on the view it finds.
                datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("month", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.show();
                break;

            // The month picker opens on the current month, or on the stored month when one is set.
            // Only the month from its result is kept.
            case R.id.select_monthLayout:
                // Get Current Date
                final Calendar d = Calendar.getInstance();
                mYear = d.get(Calendar.YEAR);
                mMonth = d.get(Calendar.MONTH);
                mDay = d.get(Calendar.DAY_OF_MONTH);


                if (Global.selectedInspectionMonth != null) {
                    if (!Global.selectedInspectionMonth.isEmpty()) {
                        try {

                            // The stored short month name is parsed with pattern MMM in the
                            // default locale and formatted as a two-digit month. For example,
                            // "Mar" gives "03", and subtracting 1 gives 2, the zero-based month
                            // the picker expects. Any parse failure is swallowed and leaves the
                            // current month.
                            SimpleDateFormat monthParse = new SimpleDateFormat("MMM");
                            Calendar cal1 = Calendar.getInstance();
                            cal1.setTime(monthParse.parse(Global.selectedInspectionMonth));
                            SimpleDateFormat monthDisplay = new SimpleDateFormat("MM");
                            DriverManager.println(monthDisplay.format(cal1.getTime()));
                            mMonth = Integer.valueOf(monthDisplay.format(cal1.getTime())) - 1;
                        } catch (Exception e) {

                        }
                    }
                }
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(SearchByInspection_Activity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                monthClear.setVisibility(View.VISIBLE);
                                // The name from Global.getMonthShortName is stored and shown. It
                                // has to be in a form the MMM parse above accepts for the picker
                                // to reopen on it.
                                monthValue.setText(Global.getMonthShortName(monthOfYear));
                                Global.selectedInspectionMonth = Global.getMonthShortName(monthOfYear);
                            }
                        }, mYear, mMonth, mDay);
                // The day and year spinners are hidden so only the month can be chosen.
                datePickerDialog1.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                datePickerDialog1.getDatePicker().findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).setVisibility(View.GONE);
                datePickerDialog1.show();

                break;
            default:
                break;
        }
    }

    /**
     * Leaving the screen with back resets every search choice in Global and empties the static
     * status lists, so the next visit starts blank.
     */
    @Override
    public void onBackPressed() {
        Global.mSelectedInspectionTypeGrid = -20;
        Global.selectedInspectionAssetID = "";
        Global.selectedInspectionGroupID = -20;
        Global.selectedInspectionYear = "";
        Global.selectedInspectionMonth = "";
        if (selectedStatus != null) {
            selectedStatus.clear();
        }
        if (selectedStatusValue != null) {
            selectedStatusValue.clear();
        }
        super.onBackPressed();
    }

    /**
     * Registers a persistent listener on UIData: on each change it turns the assetTypes map into
     * an array sorted by sortOrder and caches it under assetTypeArray.
     */
    private void LoadAssetTypes() {
        firebaseTenantDataReference.child("UIData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Gson gson = new Gson();
                    // Gson turns the snapshot's map into JSON text so org.json can walk it. A
                    // missing node becomes "null", which the JSONObject constructor rejects, and
                    // the outer catch then skips the whole update.
                    String json = gson.toJson(dataSnapshot.child("assetTypes").getValue());
                    JSONObject itemsObject = new JSONObject(json);
                    Iterator<String> keys = itemsObject.keys();
                    JSONArray jsonArray = new JSONArray();
                    // Only the values are kept; the map keys are discarded, so each value object
                    // must carry everything the rest of the app needs.
                    while (keys.hasNext()) {
                        // loop to get the dynamic key
                        String currentDynamicKey = keys.next();
                        // get the value of the dynamic key
                        Object currentDynamicValue = itemsObject.get(currentDynamicKey);
                        jsonArray.put(currentDynamicValue);
                    }
                    JSONArray sortedJsonArray = new JSONArray();

                    List<JSONObject> jsonValues = new ArrayList();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonValues.add(jsonArray.getJSONObject(j));
                    }
                    Collections.sort(jsonValues, new Comparator<JSONObject>() {

                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            Integer valA = null;
                            Integer valB = null;


                            try {
                                // The cast relies on org.json parsing a whole number that fits in
                                // an int as Integer. If an entry lacks sortOrder, its value stays
                                // null, compareTo throws, and the outer catch drops the update.
                                valA = (Integer) a.get("sortOrder");
                                valB = (Integer) b.get("sortOrder");

                            } catch (JSONException e) {
                            }


                            return valA.compareTo(valB);
                        }
                    });
                    // The sorted list is copied back into a fresh array in order; the unsorted
                    // array supplies only the count.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sortedJsonArray.put(jsonValues.get(i));
                    }

                    editorUIData.putString("assetTypeArray", sortedJsonArray.toString());
                    // commit writes synchronously, so the cached array is readable as soon as it
                    // returns.
                    editorUIData.commit();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Reads UIData once and handles its parts in order: it caches and shows inspection groups and
     * statuses, sorts and caches asset types, sorts color codes and fills the shared color map,
     * and caches the inspection frequencies. A failure at any step lands in the outer catch and
     * skips every later step.
     */
    private void LoadInspectionGroupTypes() {
        firebaseTenantDataReference.child("UIData").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Gson gson = new Gson();
                    String inspectionGroupsJson = gson.toJson(dataSnapshot.child("inspectionGroups").getValue());
                    String inspectionStatusJson = gson.toJson(dataSnapshot.child("inspectionStatus").getValue());
                    // Both arrays are committed before the grids are built, because the grid
                    // builders read them from the preferences.
                    editorUIData.putString("inspectionGroupsTypeArray", inspectionGroupsJson.toString());
                    editorUIData.putString("inspectionStatusArray", inspectionStatusJson.toString());
                    editorUIData.commit();
                    // The grids are built before the asset data is parsed, so a failure in the
                    // later parts leaves both grids in place.
                    showGridView();
                    showGridViewStatus();

                    String json = gson.toJson(dataSnapshot.child("assetTypes").getValue());
                    JSONObject itemsObject = new JSONObject(json);
                    Iterator<String> keys = itemsObject.keys();
                    JSONArray jsonArray = new JSONArray();
                    while (keys.hasNext()) {
                        // loop to get the dynamic key
                        String currentDynamicKey = keys.next();
                        // get the value of the dynamic key
                        Object currentDynamicValue = itemsObject.get(currentDynamicKey);
                        jsonArray.put(currentDynamicValue);
                    }
                    JSONArray sortedJsonArray = new JSONArray();

                    List<JSONObject> jsonValues = new ArrayList();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonValues.add(jsonArray.getJSONObject(j));
                    }
                    Collections.sort(jsonValues, new Comparator<JSONObject>() {

                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            Integer valA = null;
                            Integer valB = null;


                            try {
                                valA = (Integer) a.get("sortOrder");
                                valB = (Integer) b.get("sortOrder");

                            } catch (JSONException e) {
                            }


                            return valA.compareTo(valB);
                        }
                    });
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sortedJsonArray.put(jsonValues.get(i));
                    }
                    // The sorted asset types are kept aside and only written together with the
                    // frequencies at the end, so a failure in the color or frequency parts leaves
                    // assetTypeArray untouched.
                    JSONArray assetTypesArray = sortedJsonArray;
                    json = gson.toJson(dataSnapshot.child("colorCodes").getValue());
                    itemsObject = new JSONObject(json);
                    keys = itemsObject.keys();
                    jsonArray = new JSONArray();

                    while (keys.hasNext()) {
                        // loop to get the dynamic key
                        String currentDynamicKey = keys.next();
                        // get the value of the dynamic key
                        Object currentDynamicValue = itemsObject.get(currentDynamicKey);
                        jsonArray.put(currentDynamicValue);
                    }

                    sortedJsonArray = new JSONArray();

                    jsonValues = new ArrayList();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonValues.add(jsonArray.getJSONObject(j));
                    }
                    // Color codes are ordered by their colorId, using the same Integer cast rule
                    // as the sortOrder comparators.
                    Collections.sort(jsonValues, new Comparator<JSONObject>() {

                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            Integer valA = null;
                            Integer valB = null;


                            try {
                                valA = (Integer) a.get("colorId");
                                valB = (Integer) b.get("colorId");

                            } catch (JSONException e) {
                            }


                            return valA.compareTo(valB);
                        }
                    });
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sortedJsonArray.put(jsonValues.get(i));
                    }

                    editorUIData.putString("assetColorsArray", sortedJsonArray.toString());
                    editorUIData.commit();
                    try {
                        // The just-committed color array is read back to fill
                        // ViewAllAssetsApapter.assetColorsHashMap, keyed by colorId as a string
                        // and mapping to colorHex. For example, colorId 4 becomes key "4".
                        // Existing keys are overwritten and other entries are kept.
                        JSONArray jsonarray = new JSONArray(sharedPrefUIData.getString("assetColorsArray", ""));
                        for (int i = 0; i < jsonarray.length(); i++) {
                            ViewAllAssetsApapter.assetColorsHashMap.put(String.valueOf(jsonarray.getJSONObject(i).getInt("colorId")), jsonarray.getJSONObject(i).getString("colorHex"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Inspection frequencies keep the map's key iteration order; the second loop
                    // only copies them, and no sort is applied.
                    json = gson.toJson(dataSnapshot.child("inspectionFrequency").getValue());
                    itemsObject = new JSONObject(json);
                    keys = itemsObject.keys();

                    jsonArray = new JSONArray();
                    while (keys.hasNext()) {
                        // loop to get the dynamic key
                        String currentDynamicKey = keys.next();
                        // get the value of the dynamic key
                        Object currentDynamicValue = itemsObject.get(currentDynamicKey);
                        jsonArray.put(currentDynamicValue);
                    }
                    sortedJsonArray = new JSONArray();

                    jsonValues = new ArrayList();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonValues.add(jsonArray.getJSONObject(j));
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sortedJsonArray.put(jsonValues.get(i));
                    }

                    editorUIData.putString("freqTypeArray", sortedJsonArray.toString());
                    // Asset types and frequencies are committed together as the last step.
                    editorUIData.putString("assetTypeArray", assetTypesArray.toString());
                    editorUIData.commit();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Maps reading field keys to their display labels. put overwrites, so calling this again
     * changes nothing. InspectionsDueScreen calls it too.
     */
    static void loadKeyValues() {
        Global.readingsHashmap.put("rectifierCurrent", "Rectifier Current");
        Global.readingsHashmap.put("rectifierVoltage", "Rectifier Voltage");
        Global.readingsHashmap.put("rectifierOutputVoltage", "Rectifier Output Voltage");
        Global.readingsHashmap.put("shuntFactor", "Shunt Factor");
        Global.readingsHashmap.put("shuntVoltage", "Shunt Voltage");
        Global.readingsHashmap.put("libertyStructurePipeToSoilVoltage", "Northwind Structure Pipe-to-soil Voltage");
        Global.readingsHashmap.put("foreignStructurePipeToSoilVoltage", "Foreign Structure Pipe-to-soil Voltage");
        Global.readingsHashmap.put("bondCurrent", "Bond Current");
        Global.readingsHashmap.put("pipeToSoilVoltage", "Pipe-to-soil voltage (P/S)");
        Global.readingsHashmap.put("structureIRF", "Structure IRF");
        Global.readingsHashmap.put("nativePipeToSoil", "Native pipe-to-soil");
        Global.readingsHashmap.put("structureIRFNativePipeToSoil", "Structure IRF - Native pipe-to-soil");
        Global.readingsHashmap.put("comments", "Comments");
        Global.readingsHashmap.put("current", "Current");
        Global.readingsHashmap.put("psOff", "P/S off");
        Global.readingsHashmap.put("psOn", "P/S on");
        Global.readingsHashmap.put("resistance", "Resistance");
    }


    /**
     * Reads the assets node once, ordered by assetId, and only logs the result.
     */
    private void LoadAll() {

        firebaseTenantDataReference.child("assets").orderByChild("assetId").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.i("visdasdsf", "sadsfsdfsdsadsadsd" + dataSnapshot.getValue());


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Persistent listener that recaches inspectionFrequency under freqTypeArray on each change to
     * UIData, in key iteration order without sorting.
     */
    private void LoadAssetFreqTypes() {
        firebaseTenantDataReference.child("UIData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(dataSnapshot.child("inspectionFrequency").getValue());
                    JSONObject itemsObject = new JSONObject(json);
                    Iterator<String> keys = itemsObject.keys();

                    JSONArray jsonArray = new JSONArray();
                    while (keys.hasNext()) {
                        // loop to get the dynamic key
                        String currentDynamicKey = keys.next();
                        // get the value of the dynamic key
                        Object currentDynamicValue = itemsObject.get(currentDynamicKey);
                        jsonArray.put(currentDynamicValue);
                    }
                    JSONArray sortedJsonArray = new JSONArray();

                    List<JSONObject> jsonValues = new ArrayList();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonValues.add(jsonArray.getJSONObject(j));
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sortedJsonArray.put(jsonValues.get(i));
                    }

                    editorUIData.putString("freqTypeArray", sortedJsonArray.toString());
                    editorUIData.commit();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sends its own GET to the town code URL with the session headers. On success it replaces
     * NewAsset.townCodeValues and adds entries to NewAsset.townCodeHashMap keyed by each town's
     * displayName.
     */
    private void fromJsonCity(JSONObject result) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
            client.addHeader("x-access-token", sharedPref.getString("authToken", ""));

            client.addHeader("Content-Type", "application/json");
            client.addHeader("x-application", "CPM");
            client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
            String townCodeUrl = Global.getTownCode + sharedPref.getString("userID", "");
            client.get(townCodeUrl, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // A response without a townCodes key leaves both static collections
                        // unchanged.
                        if (jsonObj.has("townCodes")) {
                            JSONArray townCodesArray = jsonObj.getJSONArray("townCodes");
                            // The list is replaced on each successful response, so when several
                            // requests are in flight, the one that finishes last decides its
                            // content.
                            NewAsset.townCodeValues = new ArrayList<SelectFilterValues>();
                            for (int i = 0; i < townCodesArray.length(); i++) {
                                try {
                                    String municipality = townCodesArray.getJSONObject(i).getString("municipality");
                                    String town_code = townCodesArray.getJSONObject(i).getString("town_code");
                                    String displayName = townCodesArray.getJSONObject(i).getString("displayName");
                                    // A town entry that is missing any of the three fields is
                                    // skipped by the inner catch, while the rest of the array is
                                    // still read.
                                    NewAsset.townCodeValues.add(new SelectFilterValues(municipality, town_code, Boolean.valueOf(false), displayName));
                                    NewAsset.townCodeHashMap.put(displayName, municipality);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    Log.i("jsmith", "onFailure town response===" + errorResponse);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Fetches town codes with the session headers and replaces NewAsset.townCodeValues with items
     * that have no display name. It adds map keys of the form town_code-municipality; for example,
     * town_code "001" with municipality "X" gives key "001-X".
     */
    public void getTownCodes() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));

        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        String townCodeUrl = Global.getTownCode + sharedPref.getString("userID", "");
        client.get(townCodeUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getJSONArray throws when townCodes is absent, and the catch below leaves the
                    // static list unchanged.
                    JSONArray townCodesArray = jsonObj.getJSONArray("townCodes");
                    NewAsset.townCodeValues = new ArrayList<SelectFilterValues>();
                    for (int i = 0; i < townCodesArray.length(); i++) {
                        try {
                            String municipality = townCodesArray.getJSONObject(i).getString("municipality");
                            String town_code = townCodesArray.getJSONObject(i).getString("town_code");
                            NewAsset.townCodeValues.add(new SelectFilterValues(municipality, town_code, Boolean.valueOf(false)));
                            // The map is only added to and never cleared here, so it ends up
                            // holding keys from both this method and fromJsonCity.
                            NewAsset.townCodeHashMap.put(town_code + "-" + municipality, municipality);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                Log.i("jsmith", "onFailure town response===" + errorResponse);
            }
        });
    }

    /**
     * Fetches the town code URL on a background thread with HttpURLConnection and hands the parsed
     * reply to fromJsonCity on the main thread.
     */
    public class STAsyncHttpConnectionCity extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... data) {
            String response = null;
            // The URL comes from the first execute argument, built in onCreate from
            // Global.getTownCode and the user id.
            String url1 = data[0];
            exception = null;
            try {
                URL url = new URL(url1);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("x-account-key", sharedPref.getString("accountKey", ""));
                urlConnection.setRequestProperty("x-access-token", sharedPref.getString("token", ""));
                urlConnection.setRequestProperty("x-application", "CPM");
                urlConnection.setRequestProperty("x-user", sharedPref.getString("phoneNumber", ""));
                urlConnection.connect();

                // The body is read line by line and joined without line breaks, which leaves JSON
                // text parseable.
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                BufferedReader r = new BufferedReader(in);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    stringBuilder.append(line);
                }
                r.close();
                in.close();
                response = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.i("supervisorcon", "result*****" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    Log.i("inspectorcon***", "result*****" + jsonObj);
                    // fromJsonCity runs before the Error flag is checked, so its request goes out
                    // even for an error reply.
                    fromJsonCity(jsonObj);

                    // A true Error flag shows the server's Message as a short toast. A reply
                    // without an Error key makes getBoolean throw, the catch swallows it, and no
                    // toast is shown.
                    if (jsonObj.getBoolean("Error")) {
                        Toast.makeText(SearchByInspection_Activity.this, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {

                }
            }

        }
    }

}

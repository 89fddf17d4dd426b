/*
 * Runs the asset screen, which hosts a list fragment and a map fragment in one container under the
 * tags "List View" and "Map View". It swaps them by detaching both and then attaching or adding
 * the chosen one. Much of its state lives in static fields of Global, NewAsset and other screens:
 * Global.currentLocation decides whether the map button works, Global.fromAssetsMapViewClicked
 * picks the first fragment, and NewAsset.values with its two selected lists hold the inspection
 * frequencies. onCreate binds the views and the first fragment, and onResume refreshes the
 * location and, when online, fetches frequencies for the filtered asset type. onClick routes the
 * screen's and the drawer's buttons to fragments, dialogs or other screens.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import zenbezo.com.cpmanager.Adapters.SelectedFilterValesAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.services.GPSTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick serves the view toggles, the filter bar,
 * the legend and the drawer buttons, told apart by view id.
 */
public class ViewAsset extends FragmentActivity implements View.OnClickListener {


    MapViewFragment mapFragment;
    ListViewFragment listFragment;
    ImageView listviewBtn, mapViewBtn;
    TextView filterBtnText, legendButton;
    ImageView filterImage;
    LinearLayout filterBtn;
    /**
     * Static, so the value is shared across instances; onResume sets it to true whenever the
     * network is available, and nothing in this class sets it to false.
     */
    public static boolean fromBackground = true;
    Typeface typeFace, typeFaceM;

    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Static so that NewAsset can read it after the title bar's add button sets it; the drawer's
     * add button in onClick leaves it unchanged.
     */
    public static String deviceAssetId;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    Button activitiesBtn;
    Button homeBtn;
    Button serachByAssetBtn;
    Button searchByInspectionBtn;
    Button addNewAssetBtn;
    Button notificationsBtn;

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    TextView menuHeading;
    TextView userRole;

    static JSONObject responseObj;
    public JSONArray assignedToList;

    Exception exception;
    GPSTracker gps;

    Button freqFilterBtn;
    Button yearBtn;
    LinearLayout filtersLayout;
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;

    /**
     * Builds the screen in a fixed order. Fonts and preferences come first because the views and
     * title bar use them. The location is fetched next because its result gates the map button,
     * then the title bar and drawer are set up, and the first fragment is committed last. The map
     * button is live only when the device is online and a location was found; otherwise its
     * listener is removed, so taps do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        typeFaceM = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        Global.fromSearchByInspectionsScreen = false;

        // Only the list button is wired at this point; whether the map button gets a listener
        // depends on the network and location checks that follow.
        filterBtnText = (TextView) findViewById(R.id.filterButton1);
        filterBtn = (LinearLayout) findViewById(R.id.filterButton);
        freqFilterBtn = (Button) findViewById(R.id.myCardsBtn);
        yearBtn = (Button) findViewById(R.id.sortBtn);
        filtersLayout = (LinearLayout) findViewById(R.id.filtersLayout);
        listviewBtn = (ImageView) findViewById(R.id.listViewBtn);
        mapViewBtn = (ImageView) findViewById(R.id.mapViewBtn);
        listviewBtn.setOnClickListener(this);
        // Must run before the network test below, because it stores its result in
        // Global.currentLocation, which that test reads.
        fetchLocation();
        if (Global.isNetworkAvailable(ViewAsset.this)) {
            if (Global.currentLocation != null) {
                mapViewBtn.setEnabled(true);
                mapViewBtn.setOnClickListener(this);
            } else {
                mapViewBtn.setEnabled(false);
                mapViewBtn.setOnClickListener(null);
            }
        } else {
            mapViewBtn.setEnabled(false);
            mapViewBtn.setOnClickListener(null);
        }
        filterImage = (ImageView) findViewById(R.id.filterImage);
        legendButton = (TextView) findViewById(R.id.legendButton);
        // The version name from the package manager is appended to whatever text the version label
        // already holds.
        TextView versionText = (TextView) findViewById(R.id.versionNumber);
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        System.out.println("Version Number is: " + version);
        versionText.append(version);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The database instance is addressed by the name stored under "firebaseDb", and the
        // reference by the "environment" path; both keys fall back to an empty string when
        // missing.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));

        homeBtn = (Button) findViewById(R.id.homeBtn);
        serachByAssetBtn = (Button) findViewById(R.id.serachByAssetBtn);
        searchByInspectionBtn = (Button) findViewById(R.id.searchByInspectionBtn);
        addNewAssetBtn = (Button) findViewById(R.id.addNewAssetBtn);
        notificationsBtn = (Button) findViewById(R.id.notificationsBtn);
        activitiesBtn = (Button) findViewById(R.id.activitiesBtn);
        menuHeading = (TextView) findViewById(R.id.menuHeading);
        userRole = (TextView) findViewById(R.id.userRole);

        setActionBar();

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        // When Global.refreshData is false, the due year resets to the current year from Calendar;
        // when it is true, the year chosen earlier is kept.
        if (!Global.refreshData) {
            Global.selectedInspectionDueYear = String.valueOf(currentYear);
        }
        yearBtn.setText("Inspection due year - " + Global.selectedInspectionDueYear);

        // Fragments are looked up by tag first because the manager may still hold them after a
        // recreation; attaching an existing one avoids adding a second copy under the same tag.
        // The list and map icons are changed only when a fragment is newly added.
        fm = getSupportFragmentManager();
        listFragment = (ListViewFragment) fm.findFragmentByTag("List View");
        mapFragment = (MapViewFragment) fm.findFragmentByTag("Map View");

        ft = fm.beginTransaction();
        // Global.fromAssetsMapViewClicked chooses the map over the list as the first fragment.
        // onResume clears it after this runs, so a later creation starts in list view unless the
        // flag is set again.
        if (!Global.fromAssetsMapViewClicked) {
            if (listFragment == null) {
                ft.add(R.id.realtabcontent, new ListViewFragment(), "List View");
                listviewBtn.setImageResource(R.mipmap.listview_active);
                mapViewBtn.setImageResource(R.mipmap.mapview_inactive);
            } else {
                ft.attach(listFragment);
            }
        } else {
            if (mapFragment == null) {
                ft.add(R.id.realtabcontent, new MapViewFragment(), "Map View");
                listviewBtn.setImageResource(R.mipmap.listview_inactive);
                mapViewBtn.setImageResource(R.mipmap.mapview_active);
            } else {
                ft.attach(mapFragment);
            }
        }

        ft.commit();

        menuHeading.setTypeface(typeFace);
        menuHeading.setTypeface(typeFace);
        userRole.setTypeface(typeFace);
        homeBtn.setTypeface(typeFace);
        serachByAssetBtn.setTypeface(typeFace);
        searchByInspectionBtn.setTypeface(typeFace);
        addNewAssetBtn.setTypeface(typeFace);
        notificationsBtn.setTypeface(typeFace);
        activitiesBtn.setTypeface(typeFace);
        versionText.setTypeface(typeFace);

        // The filter, frequency and year buttons are wired in onResume, not here, because their
        // listeners depend on the network state at each resume.
        homeBtn.setOnClickListener(this);
        addNewAssetBtn.setOnClickListener(this);
        serachByAssetBtn.setOnClickListener(this);
        activitiesBtn.setOnClickListener(this);
        searchByInspectionBtn.setOnClickListener(this);
        legendButton.setOnClickListener(this);
        filterBtnText.setTypeface(typeFace);
        freqFilterBtn.setTypeface(typeFace);
        yearBtn.setTypeface(typeFace);
    }

    /**
     * Re-checks the location each time the window gains focus, so the map button follows the GPS
     * state. With GPS on, the location is fetched up to twice, and the button is enabled when
     * either try returns a location. With GPS off, the shared location is cleared and the button
     * is disabled.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (enabled) {
                if (fetchLocation() != null) {

                    mapViewBtn.setEnabled(true);
                    mapViewBtn.setOnClickListener(this);
                } else {
                    if (fetchLocation() != null) {

                        mapViewBtn.setEnabled(true);
                        mapViewBtn.setOnClickListener(this);
                    } else {
                        mapViewBtn.setEnabled(false);
                        mapViewBtn.setOnClickListener(null);
                    }
                }
            } else {
                Global.currentLocation = null;
                if (Global.currentLocation != null) {
                    mapViewBtn.setEnabled(true);
                    mapViewBtn.setOnClickListener(this);
                } else {
                    mapViewBtn.setEnabled(false);
                    mapViewBtn.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Creates a new GPSTracker on every call and writes its location to Global.currentLocation, so
     * each caller also updates the shared value that the map button checks. The same location
     * object is returned whatever canGetLocation reports, and the callers treat null as no
     * location.
     */
    public Location fetchLocation() {
        gps = new GPSTracker(ViewAsset.this);
        Location l = gps.getLocation();
        Global.currentLocation = l;

        if (gps.canGetLocation()) {
            return l;
        } else {
            return l;
        }
    }

    /**
     * Inflates a custom title view holding the "Assets" title, an add button and a menu button,
     * and installs it in place of the action bar's own title and home icon. getActionBar returns
     * the framework action bar, which the activity's theme must supply for the calls at the end to
     * succeed.
     */
    public void setActionBar() {
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_titlebar_inspection, null);

        final ActionBar actionBar = getActionBar();
        TextView title_name = (TextView) v.findViewById(R.id.title);
        ImageView nextBtn = (ImageView) v.findViewById(R.id.nextBtn);

        title_name.setText("Assets");
        title_name.setTextSize(16f);
        title_name.setTypeface(typeFace);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.isNetworkAvailable(ViewAsset.this)) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The id is the stored phone number, "_", and the date and time as
                    // yyyyMMddHHmmss; on 2024-03-01 at 14:23:05 that is "<phone>_20240301142305". It
                    // is set before NewAsset starts so that the new screen can read it. Two taps
                    // within the same second give the same id.
                    deviceAssetId = sharedPref.getString("phoneNumber", "") + "_" + df.format(new Date());

                    Intent intent = new Intent();
                    intent.setClass(ViewAsset.this, NewAsset.class);
                    startActivity(intent);
                } else {
                    // Offline, the add button shows a dialog that is not cancelable, so it closes
                    // only through its OK button.
                    final Dialog noInternetDialog = new Dialog(ViewAsset.this);
                    noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noInternetDialog.setContentView(R.layout.no_internet_dialog);
                    noInternetDialog.setCancelable(false);

                    TextView title = (TextView) noInternetDialog.findViewById(R.id.title);
                    TextView message = (TextView) noInternetDialog.findViewById(R.id.message);
                    TextView message1 = (TextView) noInternetDialog.findViewById(R.id.message1);
                    TextView message2 = (TextView) noInternetDialog.findViewById(R.id.message2);
                    TextView message3 = (TextView) noInternetDialog.findViewById(R.id.message3);
                    TextView message4 = (TextView) noInternetDialog.findViewById(R.id.message4);

                    Button okBtn = (Button) noInternetDialog.findViewById(R.id.okBtn);
                    okBtn.setTypeface(typeFace);
                    title.setTypeface(typeFaceM);
                    message.setTypeface(typeFace);
                    message1.setTypeface(typeFace);
                    message2.setTypeface(typeFace);
                    message3.setTypeface(typeFace);
                    message4.setTypeface(typeFace);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetDialog.dismiss();
                        }
                    });

                    noInternetDialog.show();
                }
            }
        });


        // Invisible views receive no taps, so this drawer listener only matters if the button is
        // made visible again.
        ImageView button = (ImageView) v.findViewById(R.id.menuBtn);
        button.setVisibility(View.INVISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        setupDrawer();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);

    }

    /**
     * Registers a toggle as the drawer listener. Its indicator is disabled, so it draws no icon;
     * on each open or close it sets the action bar title and calls invalidateOptionsMenu so the
     * options menu is rebuilt.
     */
    private void setupDrawer() {

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActionBar().setTitle("Navigation!");
                invalidateOptionsMenu();
            }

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
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Both fragments are detached up front in one transaction, but only the list and map cases
     * commit it, so for every other button the fragment on screen stays as it is. In those two
     * cases the chosen fragment is attached if it already exists, or added under its tag if not.
     * Exactly one fragment is then attached, and the icons mark which one.
     */
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();

        MapViewFragment mapFrag = (MapViewFragment) fm.findFragmentByTag("Map View");
        ListViewFragment listFrag = (ListViewFragment) fm.findFragmentByTag("List View");
        FragmentTransaction ft = fm.beginTransaction();

        if (listFrag != null)
            ft.detach(listFrag);
        if (mapFrag != null)
            ft.detach(mapFrag);

        switch (v.getId()) {
            case R.id.listViewBtn:
                if (listFrag == null) {
                    listviewBtn.setImageResource(R.mipmap.listview_active);
                    mapViewBtn.setImageResource(R.mipmap.mapview_inactive);
                    ft.add(R.id.realtabcontent, new ListViewFragment(), "List View");
                } else {
                    listviewBtn.setImageResource(R.mipmap.listview_active);
                    mapViewBtn.setImageResource(R.mipmap.mapview_inactive);
                    ft.attach(listFrag);
                }
                ft.commit();
                break;
            case R.id.filterButton:
                Intent iFilter = new Intent();
                iFilter.setClass(ViewAsset.this, FilterScreen.class);
                iFilter.putExtra("assetType", Global.selectedAsset_filter);
                startActivity(iFilter);
                break;

            case R.id.mapViewBtn:
                // Reset each time the map is chosen, as onResume also does.
                MapViewFragment.countMap = 0;
                if (mapFrag == null) {
                    listviewBtn.setImageResource(R.mipmap.listview_inactive);
                    mapViewBtn.setImageResource(R.mipmap.mapview_active);
                    ft.add(R.id.realtabcontent, new MapViewFragment(), "Map View");
                } else {
                    listviewBtn.setImageResource(R.mipmap.listview_inactive);
                    mapViewBtn.setImageResource(R.mipmap.mapview_active);
                    ft.attach(mapFrag);
                }

                ft.commit();
                break;
            case R.id.addNewAssetBtn:
                // Unlike the title bar's add button, this path does not set deviceAssetId, so
                // NewAsset sees the last value set there, or null if none was set.
                if (Global.isNetworkAvailable(ViewAsset.this)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    Intent intent = new Intent();
                    intent.setClass(ViewAsset.this, NewAsset.class);
                    startActivity(intent);
                } else {
                    final Dialog noInternetDialog = new Dialog(ViewAsset.this);
                    noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noInternetDialog.setContentView(R.layout.no_internet_dialog);
                    noInternetDialog.setCancelable(false);

                    TextView title = (TextView) noInternetDialog.findViewById(R.id.title);
                    TextView message = (TextView) noInternetDialog.findViewById(R.id.message);
                    TextView message1 = (TextView) noInternetDialog.findViewById(R.id.message1);
                    TextView message2 = (TextView) noInternetDialog.findViewById(R.id.message2);
                    TextView message3 = (TextView) noInternetDialog.findViewById(R.id.message3);
                    TextView message4 = (TextView) noInternetDialog.findViewById(R.id.message4);

                    Button okBtn = (Button) noInternetDialog.findViewById(R.id.okBtn);
                    okBtn.setTypeface(typeFace);
                    title.setTypeface(typeFaceM);
                    message.setTypeface(typeFace);
                    message1.setTypeface(typeFace);
                    message2.setTypeface(typeFace);
                    message3.setTypeface(typeFace);
                    message4.setTypeface(typeFace);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetDialog.dismiss();
                        }
                    });

                    noInternetDialog.show();
                }
                break;
            case R.id.notificationsBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                break;
            case R.id.homeBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent();
                intent.setClass(ViewAsset.this, DashboardScreen.class);
                // NEW_TASK combined with CLEAR_TASK starts the dashboard in a task cleared of its
                // other activities, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.serachByAssetBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                break;
            case R.id.searchByInspectionBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                intent = new Intent();
                intent.setClass(ViewAsset.this, SearchByInspection_Activity.class);
                startActivity(intent);
                // This screen finishes after opening inspection search, so going back from there
                // does not return here.
                finish();

                break;

            case R.id.sortBtn:

                // The picker opens at today's date. Its day and month spinners are looked up by
                // their system resource names and hidden, which leaves a year-only picker. The
                // chosen year only changes the button's text and does not update
                // Global.selectedInspectionDueYear.
                final Calendar c = Calendar.getInstance();
                final DatePickerDialog datePickerDialog;
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        yearBtn.setText(String.valueOf(year));
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("month", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.show();

                break;
            case R.id.myCardsBtn:
                // NewAsset.values is null until a frequency list is stored there, which
                // getFrecequencyTypesBasedOnAsset does on a successful response; until then a
                // toast asks for an asset type.
                if (NewAsset.values != null) {
                    showSelectedFrequencyDialog(NewAsset.values);
                } else {
                    Toast.makeText(this, "Please select the asset type", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.legendButton:
                // Like the offline dialog, the legend dialog is not cancelable and closes only
                // through its OK button.
                final Dialog dialog = new Dialog(ViewAsset.this);
                View view = getLayoutInflater().inflate(R.layout.legend, null);

                Button okBtn = (Button) view.findViewById(R.id.okBtn);
                TextView legendTitle = (TextView) view.findViewById(R.id.legendTitle);
                okBtn.setTypeface(typeFace);
                legendTitle.setTypeface(typeFace);

                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                dialog.setCancelable(false);
                dialog.show();

                break;
            case R.id.activitiesBtn:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                intent = new Intent();
                intent.setClass(this, ActivityLogsScreen.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the inspection frequencies for the given asset type and stores them in the static
     * NewAsset.values, which the frequency button reads. The headers carry the account key, auth
     * token and phone number from preferences, each an empty string when missing. On failure only
     * a log line is written, so the frequency button and the lists stay as they were.
     */
    public void getFrecequencyTypesBasedOnAsset(String assetType) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));

        client.get(Global.getFrequencyByAssetType + assetType, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("tester", "onFailure response===" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Enabled on any successful response, before parsing, so the button stays enabled
                // even when the body cannot be parsed.
                freqFilterBtn.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getJSONArray throws before values is replaced when the "frequency" key is
                    // missing, so the previous list survives such a response.
                    JSONArray freqArray = jsonObject.getJSONArray("frequency");
                    NewAsset.values = new ArrayList<SelectFilterValues>();

                    // Each item needs displayName, value and a boolean default. An item lacking
                    // any of them is skipped by the inner catch, and the items after it are still
                    // read.
                    for (int k = 0; k < freqArray.length(); k++) {
                        try {
                            String name = freqArray.getJSONObject(k).getString("displayName");
                            String value = freqArray.getJSONObject(k).getString("value");
                            boolean selected = freqArray.getJSONObject(k).getBoolean("default");
                            NewAsset.values.add(new SelectFilterValues(name, value, selected));

                            // After every item, the two selected lists are rebuilt from all items
                            // read so far, so after the last item they hold exactly the defaults.
                            // For items A (default true) and B (default false), they end as A's
                            // value and A's name. With an empty array the loop body never runs, so
                            // values becomes empty while the two selected lists keep their old
                            // contents.
                            NewAsset.selectedFrequencyValues.clear();
                            NewAsset.selectedFrequencyValuesToShow.clear();
                            for (int i = 0; i < NewAsset.values.size(); i++) /*showing only the selected values*/ {
                                if (NewAsset.values.get(i).getSelected() == true) {
                                    NewAsset.selectedFrequencyValues.add(NewAsset.values.get(i).getValue());
                                    NewAsset.selectedFrequencyValuesToShow.add(NewAsset.values.get(i).getName());
                                }
                            }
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
     * Shows arr in a list dialog, where each tap flips an item's selected flag and its check mark.
     * The choices reach NewAsset.selectedFrequencyValues and selectedFrequencyValuesToShow only in
     * the cancel listener, which rebuilds them from NewAsset.values rather than from arr. The call
     * in onClick passes NewAsset.values itself, so there both refer to the same list.
     */
    protected void showSelectedFrequencyDialog(final ArrayList<SelectFilterValues> arr) {
        final Dialog dialog = new Dialog(ViewAsset.this, R.style.Theme_Dialog);
        View view = LayoutInflater.from(ViewAsset.this).inflate(R.layout.filter_list_dialog, null);

        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setContentView(view);

        TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
        title.setText("Select Inspection Frequency");
        title.setTypeface(typeFace);

        final TextView resetBtn = (TextView) dialog.findViewById(R.id.resetBtn);
        resetBtn.setVisibility(View.INVISIBLE);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        final SelectedFilterValesAdapter adapter = new SelectedFilterValesAdapter(arr, ViewAsset.this);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {

                SelectFilterValues c = (SelectFilterValues) arg0.getItemAtPosition(position);
                ImageView chkMarkImage = (ImageView) view.findViewById(R.id.chkMarkImage);
                // The tapped row's check mark and the item's flag are changed together before the
                // list is told to refresh.
                if (adapter.getItem(position).getSelected() == false) {
                    chkMarkImage.setVisibility(View.VISIBLE);
                    adapter.getItem(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                } else {
                    chkMarkImage.setVisibility(View.GONE);
                    adapter.getItem(position).setSelected(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Runs when the dialog is cancelled, for example with back, and not on a plain dismiss.
        // The lists are rebuilt in the order of NewAsset.values, not in the order of the taps.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                NewAsset.selectedFrequencyValues.clear();
                NewAsset.selectedFrequencyValuesToShow.clear();
                for (int i = 0; i < NewAsset.values.size(); i++) /*showing only the selected values*/ {
                    if (NewAsset.values.get(i).getSelected() == true) {
                        NewAsset.selectedFrequencyValues.add(NewAsset.values.get(i).getValue());
                        NewAsset.selectedFrequencyValuesToShow.add(NewAsset.values.get(i).getName());
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Runs after onCreate and on each return to this screen, so the location, the map button and
     * the filter state are refreshed every time. Online, fromFilter is set to true, the
     * frequencies are fetched for Global.selectedAsset_filter, and the filter and frequency
     * buttons are wired. Offline, the map, filter, year and frequency listeners are removed and
     * the filter bar turns grey.
     */
    @Override
    protected void onResume() {
        super.onResume();

        fetchLocation();
        Global.fromAssetsMapViewClicked = false;
        MapViewFragment.countMap = 0;
        if (Global.isNetworkAvailable(ViewAsset.this)) {
            FilterActivity_Assets.fromFilter = true;
            fromBackground = true;
            filterImage.setImageResource(R.mipmap.filter_active);
            mapViewBtn.setOnClickListener(this);
        } else {
            FilterActivity_Assets.fromFilter = false;
            filterImage.setImageResource(R.mipmap.filter);
            mapViewBtn.setOnClickListener(null);
        }
        if (FilterActivity_Assets.fromFilter) {

            // The asset type chosen in FilterScreen is appended to the frequency URL.
            getFrecequencyTypesBasedOnAsset(String.valueOf(Global.selectedAsset_filter));

            filterBtn.setOnClickListener(this);
            yearBtn.setOnClickListener(null);
            freqFilterBtn.setOnClickListener(this);

            filterImage.setImageResource(R.mipmap.filter_active);
            // Rewritten from Global.selectedInspectionDueYear on each online resume, so the button
            // shows the shared year even after a different year was picked in the year dialog.
            yearBtn.setText("Inspection due year - " + Global.selectedInspectionDueYear);
        } else {
            if (Global.isNetworkAvailable(ViewAsset.this)) {

                filterBtn.setOnClickListener(this);
                yearBtn.setOnClickListener(null);
                freqFilterBtn.setOnClickListener(this);

                filtersLayout.setBackgroundColor(Color.WHITE);
                filterImage.setImageResource(R.mipmap.filter);
            } else {
                filterBtn.setOnClickListener(null);
                yearBtn.setOnClickListener(null);
                freqFilterBtn.setOnClickListener(null);
                filtersLayout.setBackgroundColor(Color.parseColor("#E8E9EA"));
                filterImage.setImageResource(R.mipmap.filter);
            }
        }

        // Reset on every resume, so a true value left from an earlier visit does not persist.
        ViewSelectedAssetDetails.clickedOnEdit = false;
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * mYear, mMonth and mDay are filled from today's date just before the year picker opens in
     * onClick.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    // Back goes to the home screen and closes the activities of this task
    @Override
    public void onBackPressed() {
        Log.i("backkkkkk", "calloung");
        Intent intent = new Intent();
        intent.setClass(ViewAsset.this, DashboardScreen.class);
        startActivity(intent);
        finishAffinity();
    }

}

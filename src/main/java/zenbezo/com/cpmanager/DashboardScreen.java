package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.Adapters.ViewAllActivityAdapter;
import zenbezo.com.cpmanager.Adapters.ViewAllAssetsApapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.ActivityAssets;
import zenbezo.com.cpmanager.Pojo.AssetDataObject;
import zenbezo.com.cpmanager.Pojo.CityModelClass;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.localDB.DatabaseManager;
import zenbezo.com.cpmanager.services.GPSTracker;
import zenbezo.com.cpmanager.signup.MyProfile;
import zenbezo.com.cpmanager.signup.SyncActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardScreen extends SyncActivity implements View.OnClickListener {

    private static String LOG_TAG = "CardViewActivity";
    private RecyclerView mRecyclerView;
    private ViewAllActivityAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    public static int CAMERA_PREVIEW_RESULT = 1;
    private DrawerLayout mDrawerLayout;
    ImageView profileImg;
    /**
     * Three preference files: the main one holds session and account values used for request
     * headers and Firebase paths, plus the notification option lists built in
     * getNotificationsRules. The UI-data one holds option lists copied from Firebase. The filters
     * one is emptied in onCreate.
     */
    SharedPreferences sharedPref, sharedPrefUIData, sharedPrefFilters;
    SharedPreferences.Editor editor, editorUIData, editorFilters;
    /**
     * Cursor over the local activity table, opened by syncActivityLocalDb.
     */
    Cursor cursor;
    ProgressBar pBar;
    FirebaseDatabase database ;
    /**
     * Both references point at the same node, named by the environment preference, in the database
     * chosen by the firebaseDb preference. The two names only group which listeners hang off which
     * field, and onDestroy removes each listener through the same field it was added on.
     */
    DatabaseReference firebaseTenantDataReference, firebaseUserDataReferenceUI;
    // The value listeners this screen adds, removed in onDestroy.
    ValueEventListener activityListener, assetTypesListener, freqTypesListener, colorsListener, notificationsListener,
            divisionsListener, statesListener, assetFiltersListener, inspectionFiltersListener;
    DatabaseManager dbManager;
    Button updateProfileBtn, homeBtn,reviewInspectionBtn, manageComplianceBtn, manageNotificationsBtn, manageBluetoothBtn, performInspectionBtn, manageAssetsBtn, performInsBtn, reviewInsBtn;
    TextView updateProfile, userName, userDesignation, menuHeading, noCardsAvailable, viewInspectionLabel, viewAssetsLabel;
    Typeface typeFace;

    RelativeLayout footer, viewAssetsLayout, viewInspectionLayout;
    ProgressBar progressLoading;
    ImageView viewAssetsButton;
    File storageDirectory;
    /**
     * Activity rows parsed from the latest log response. A card's adapter position is used
     * directly as an index into this list, so it and results must stay in the same order.
     */
    ArrayList<ActivityAssets> assets;

    private ActionBarDrawerToggle mDrawerToggle;
    public static JSONObject filterResponseObj;
    // Asset-type abbreviation letter -> asset type value as text, filled in LoadAssetTypes.
    public static HashMap<String,String> assetTypeAbbrHashMapNew = new HashMap<String,String>();
    /**
     * createRulesObject holds the last notification rules response parsed in
     * getNotificationsRules.
     */
    static JSONObject responseObj, createRulesObject;
    GPSTracker gps;
    HttpResponse response;
    int getRule=1;
    public JSONArray assignedToList;
    String asset_id;
    /**
     * Only written by STAsyncHttpConnectionCity, which clears it before each request.
     * getNotificationsRules treats a non-null value as a failure and shows a generic error toast.
     */
    Exception exception;
    public SQLiteDatabase sqLiteDatabase;
    /**
     * Avatar drawn on every activity card: the cached profile picture if its file exists,
     * otherwise the bundled default image.
     */
    Bitmap userImage = null;
    HashMap<String,String> savedFiltersHashMapToShow_Assets;
    HashMap<String,String> savedFiltersHashMap_Assets;
    HashMap<String,String> savedFiltersHashMapToShow_Inspections;
    HashMap<String,String> savedFiltersHashMap_Inspections;
    /**
     * List handed to the activity adapter by getDataSet. Its Firebase listener clears and refills
     * this same object on each snapshot.
     */
    ArrayList results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("CPM", "In the dashboard on create method");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Portrait only, so turning the device does not recreate the activity and restart every
        // request and listener started below.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        gps = new GPSTracker(DashboardScreen.this);
        dbManager = new DatabaseManager(this);
        // The local database stays open for the life of this screen, and the cursor field is read
        // from it.
        dbManager.open();
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        editor = sharedPref.edit();
        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), MODE_PRIVATE);
        editorUIData = sharedPrefUIData.edit();
        sharedPrefFilters = getSharedPreferences(getString(R.string.preference_file_key_filters), MODE_PRIVATE);
        editorFilters = sharedPrefFilters.edit();
        // commit writes synchronously, so anything earlier visits stored in the filters file is
        // removed before any screen opened from here can read it.
        editorFilters.clear().commit();

        // The database host comes from the firebaseDb preference. Both references below are rooted
        // at the node named by the environment preference, so sign-in must have stored both values
        // first.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        firebaseTenantDataReference = database.getReference(sharedPref.getString("environment", ""));
        Log.d("CPMPermissions:", "fbTenant=== " + firebaseTenantDataReference.getRef());
        firebaseUserDataReferenceUI = database.getReference(sharedPref.getString("environment", ""));
        Log.d("CPMPermissions:", "fbuser===" + firebaseUserDataReferenceUI.getRef());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Global.notificationFlag = 0;
        // Profile pictures are cached in this folder. mkdirs returns false both on failure and
        // when the folder already exists, so this log line appears on every start after the first.
        storageDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CPManager");
        if (!storageDirectory.mkdirs()) {
            Log.i("SAFFFF", "Directory not created");
        }
        // Loaded once here and applied to the drawer labels below and to the action bar title in
        // setActionBar.
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        footer = (RelativeLayout) findViewById(R.id.footer);
        viewAssetsLayout = (RelativeLayout) findViewById(R.id.viewAssetsLayout);
        viewAssetsLabel = (TextView) findViewById(R.id.viewAssetsLabel);
        viewAssetsButton = (ImageView) findViewById(R.id.viewAssetsButton);
        viewInspectionLabel = (TextView) findViewById(R.id.viewInspectionLabel);
        viewInspectionLayout = (RelativeLayout) findViewById(R.id.viewInspectionLayout);
        performInsBtn = (Button) findViewById(R.id.performInsBtn);
        reviewInsBtn = (Button) findViewById(R.id.reviewInsBtn);
        progressLoading = (ProgressBar) findViewById(R.id.progressLoading);
        noCardsAvailable = (TextView) findViewById(R.id.noCardsAvailable);
        profileImg = (CircularImageView) findViewById(R.id.profileImg);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        updateProfileBtn = (Button) findViewById(R.id.updateProfileBtn);
        userName = (TextView) findViewById(R.id.userName);
        userDesignation = (TextView) findViewById(R.id.userDesignation);
        menuHeading = (TextView) findViewById(R.id.menuHeading);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        reviewInspectionBtn=(Button) findViewById(R.id.reviewInspectionBtn);
        manageComplianceBtn = (Button) findViewById(R.id.manageComplianceBtn);
        manageNotificationsBtn = (Button) findViewById(R.id.manageNotificationsBtn);
        manageBluetoothBtn = (Button) findViewById(R.id.manageBluetoothBtn);
        performInspectionBtn = (Button) findViewById(R.id.performInspectionBtn);
        manageAssetsBtn = (Button) findViewById(R.id.manageAssetsBtn);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // With both reverse flags set, the last item of the data list is drawn at the top and the
        // list opens at that end.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Global.credentialsProvider(this);
        // A default rule is created only when either stored id is missing. createNotification
        // stores both ids on success, so later starts skip this call.
        if(sharedPref.getString("preferenceId","").isEmpty() || sharedPref.getString("ruleId","").isEmpty()){
            createNotification();
        }
        // Offline, no activity log is requested, so the card list stays empty and no activity
        // listener is registered.
        if (Global.isNetworkAvailable(DashboardScreen.this)) {

                syncActivityLocalDb();
        }
        // Each Load call registers a value listener that stays active and is stored in a field so
        // onDestroy can remove it. Their first callbacks arrive later on the main thread, so
        // getNotificationsRules just below reads whatever those preference keys held before this
        // start.
        LoadAssetTypes();
        LoadAssetFreqTypes();
        LoadAssetColors();
        LoadNotificationsFireBase();
        LoadDivisionsFireBase();
        LoadStatesFireBase();
        LoadFilterTypeAssetView();
        LoadFilterTypeInspectiontView();
        getNotificationsRules();
        TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
        // Make a reference to PackageManager to get the package info
        PackageManager pkgMng = getApplicationContext().getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pkgMng.getPackageInfo
                    (getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Get the version Name
        String version = pInfo.versionName;
        System.out.println("Version Number is: " + version);
        // append keeps any label text from the layout in front of the version name.
        versionNumber.append(version);
        setActionBar();
        // Role label taken from the stored flags; admin wins over supervisor. onResume runs right
        // after onCreate and replaces this text with the stored jobTitle.
        if (sharedPref.getBoolean("isAdmin", false)) {
            userDesignation.setText("Admin");
        } else if (sharedPref.getBoolean("isSupervisor", false)) {
            userDesignation.setText("Supervisor");
        } else {
            userDesignation.setText("Technician");
        }
        updateProfileBtn.setTypeface(typeFace);
        userDesignation.setTypeface(typeFace);
        viewAssetsLabel.setTypeface(typeFace);
        viewInspectionLabel.setTypeface(typeFace);
        menuHeading.setTypeface(typeFace);
        homeBtn.setTypeface(typeFace);
        manageAssetsBtn.setTypeface(typeFace);
        manageBluetoothBtn.setTypeface(typeFace);
        manageComplianceBtn.setTypeface(typeFace);
        manageNotificationsBtn.setTypeface(typeFace);
        performInspectionBtn.setTypeface(typeFace);
        reviewInspectionBtn.setTypeface(typeFace);
        // Every drawer and dashboard button routes to onClick below, which switches on the view
        // id.
        updateProfileBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        manageAssetsBtn.setOnClickListener(this);
        manageBluetoothBtn.setOnClickListener(this);
        manageComplianceBtn.setOnClickListener(this);
        manageNotificationsBtn.setOnClickListener(this);
        performInspectionBtn.setOnClickListener(this);
        reviewInspectionBtn.setOnClickListener(this);
        viewAssetsLayout.setOnClickListener(this);
        viewInspectionLayout.setOnClickListener(this);
        performInsBtn.setOnClickListener(this);
        reviewInsBtn.setOnClickListener(this);
    }

    private void fromJsonCity(JSONObject response) {

        ArrayList<CityModelClass> cityObj = null;

        try {
            JSONArray array = null;
            cityObj = new ArrayList<CityModelClass>();
            array = response.getJSONArray("Locations");
            int arraySize = array.length();
            for (int i = 0; i < arraySize; i++) {

                JSONObject object = array.getJSONObject(i);
                CityModelClass cityItem = new CityModelClass(object.getString("municipality"),
                        object.getString("state"), object.getString("displayName"));
                cityObj.add(cityItem);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Opens a cursor on the local activity table into the cursor field, then requests the server
     * log, which fills the card list.
     */
    private void syncActivityLocalDb() {
        cursor = dbManager.fetch();
        getActivityLogs();
    }


    private void getActivityLogsFromLocalDb() {
        cursor = dbManager.fetch();
        JSONArray activityLogs = new JSONArray();
        if (cursor != null) {
            int flag=0;
            while (cursor.moveToNext()) {
                String jsonString = cursor.getString(cursor.getColumnIndex("JsonString"));
                String ActivityStatus = cursor.getString(cursor.getColumnIndex("ActivityStatus"));
                if(ActivityStatus.equals("0")){
                    flag=1;
                    try {
                        JSONObject obj = new JSONObject(jsonString);
                        JSONArray rowActivityLogs = obj.getJSONArray("activityLogs");
                        Log.i("cpm", "this is the json: " + rowActivityLogs);
                        activityLogs.put(rowActivityLogs.getJSONObject(0));
                    } catch (Exception e) {
                        Log.i("cpm", "Exception in getActivity from local db: " + e);
                    }
                }
            }
            if(flag==0){
                noCardsAvailable.setText("No Activities performed by you");
                noCardsAvailable.setVisibility(View.VISIBLE);
            }

            mAdapter = new ViewAllActivityAdapter(getDataSet(activityLogs));
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            try {
                mAdapter.setOnItemClickListener(
                        new ViewAllActivityAdapter.MyClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                Intent i = new Intent();
                                i.setClass(DashboardScreen.this,
                                        ViewSelectedAssetDetails.class);
                                i.putExtra("deviceAssetId",
                                        assets.get(position).deviceAssetId);
                                i.putExtra("assetId",
                                        assets.get(position).assetId);
                                i.putExtra("frequency",
                                        assets.get(position).frequency.toString());
                                System.out.println("checking asset id: "+ assets.get(position).assetId);
                                i.putExtra("assetType",assets.get(position).assetType);
                                System.out.println("checking asset type: "+assets.get(position).assetType);
                                i.putExtra("assetModel",assets.get(position).assetModel);
                                i.putExtra("townCode",assets.get(position).townCode);
                                i.putExtra("pipeSegmentNumber",assets.get(position).pipeSegmentNumber);

                                    System.out.println("checking asset model: "+assets.get(position).assetModel);
                                    Log.i("cpm", "assetmodel// "+assets.get(position).assetModel.toString());

                                if(assets.get(position).assetShuntFactor!=null)
                                {
                                    i.putExtra("shuntFactor",assets.get(position).assetShuntFactor);
                                }
                                i.putExtra("isProtected",assets.get(position).isProtected);
                                i.putExtra("assetOnRiser",assets.get(position).assetOnRiser);
                                i.putExtra("locationComments",assets.get(position).locationComments);
                                i.putExtra("address",
                                        assets.get(position).assetAddress
                                                .toString());
                                i.putExtra("userAddress",
                                        assets.get(position).userAddress);
                                i.putExtra("resolvedAddress",
                                        assets.get(position).resolvedAddress);
                                i.putExtra("streetNumber",
                                        assets.get(position).streetNumber);
                                i.putExtra("streetName",
                                        assets.get(position).street);
                                i.putExtra("inspectionSchedule",
                                        assets.get(position).inspectionSchedulesArray
                                                .toString());
                                try{
                                    i.putExtra("measurement",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                    .getString("frequency"));
                                    i.putExtra("position",0);

                                    i.putExtra("inspectionFreq",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                    .getString("frequency"));
                                    i.putExtra("nextInspectionDate",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                    .getString("next"));
                                    i.putExtra("lastInspectionDate",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                    .getString("previous"));
                                    i.putExtra("complianceRuleId",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                    .getString("complianceRuleId"));
                                }
                                catch(JSONException e)
                                {
                                    Log.i("cpm", "Exception in View asset11: " + e);
                                    e.printStackTrace();
                                }
                                try{
                                    i.putExtra("measurement2",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                    .getString("frequency"));
                                    i.putExtra("position2",1);

                                    i.putExtra("inspectionFreq2",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                    .getString("frequency"));
                                    i.putExtra("nextInspectionDate2",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                    .getString("next"));
                                    i.putExtra("lastInspectionDate2",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                    .getString("previous"));
                                    i.putExtra("complianceRuleId2",
                                            assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                    .getString("complianceRuleId"));
                                }
                                catch(JSONException e)
                                {
                                    Log.i("cpm", "Exception in View asset22: " + e);
                                    e.printStackTrace();
                                }
                                i.putExtra("latitude",
                                        assets.get(position).latitude);
                                i.putExtra("longitude",
                                        assets.get(position).longitude);
                                i.putExtra("displayTimestamp",
                                        assets.get(position).displayTimestamp);
                                if(assets.get(position).imagesarray != null)
                                {
                                    i.putExtra("assetImage",
                                            assets.get(position).imagesarray.toString());}
                                i.putExtra("submitterName",
                                        assets.get(position).submitterName);
                                i.putExtra("submitterEmail",
                                        assets.get(position).submitterEmail);
                                i.putExtra("submitterPhone",
                                        assets.get(position).submitterPhone);
                                i.putExtra("submitterPosition",
                                        assets.get(position).submitterPosition);
                                i.putExtra("submitterImageURL",
                                        assets.get(position).submitterUserId);
                                i.putExtra("submitterSource",
                                        assets.get(position).submitterSource);
                                i.putExtra("version",
                                        assets.get(position).version);
                                i.putExtra("scemaVersion",
                                        assets.get(position).scemaVersion);
                                i.putExtra("isActive",
                                        assets.get(position).isActive);
                                i.putExtra("dateCreated",
                                        assets.get(position).dateCreated);
                                i.putExtra("dateModified",
                                        assets.get(position).dateModified);
                                i.putExtra("inspectionFreqMaps",
                                        assets.get(position).map
                                                .toString());
                                startActivity(i);
                            }


                });
            }catch (Exception e)
            {
                Log.i("cpm", "Exception in Activity logs: " + e);
            }
        }
    }

    /**
     * Fetches the user's activity log and rebuilds the card list from it. The tap handler it sets
     * opens the asset details screen for the tapped card, unless that entry is a deactivation.
     */
    private void getActivityLogs() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The progress bar started here is stopped in both callbacks, and again by getDataSet when
        // the list turns out empty.
        Global.createAndStartProgressBar(DashboardScreen.this);
        // Every REST call in this class sends the same six headers. The account key doubles as the
        // owner header, and the phone number identifies the user.
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-owner", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        // Integer.valueOf requires userID to be a numeric string; a missing or non-numeric value
        // throws here, before any request is made.
        client.get(DashboardScreen.this, Global.getActivityLogsAPI + "?userId=" + Integer.valueOf(sharedPref.getString("userID", "")), null, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                Global.stopProgressBar();
                // The server's response body, which may be null, is shown as the failure message,
                // and the current card list is left as it is.
                Toast.makeText(DashboardScreen.this, responseString, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                try {
                    // Stopped before parsing, so a malformed body still clears the progress bar.
                    Global.stopProgressBar();

                    JSONObject obj = new JSONObject(responseString);
                    Log.i("notifications", "Get ActivityLogs Success==" + obj.toString());
                    // The array key is ActivityLogs with a capital A. A body without it throws,
                    // and the catch at the end only logs.
                    JSONArray activityLogs = obj.getJSONArray("ActivityLogs");
                    Log.i("cpm", "ArraySize//: "+activityLogs.length());

                    // getDataSet returns a list that its Firebase listener fills later. mAdapter
                    // is assigned here before that callback can run, and the callback calls
                    // notifyDataSetChanged on it.
                    mAdapter = new ViewAllActivityAdapter(getDataSet(activityLogs));
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The handler indexes assets by adapter position, relying on getDataSet
                    // keeping assets and results in the same order.
                    mAdapter.setOnItemClickListener(
                            new ViewAllActivityAdapter.MyClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {

                                    // A deactivated asset has no details screen, so only a toast
                                    // is shown, matched without regard to case.
                                    if(assets.get(position).eventType.equalsIgnoreCase("DEACTIVATE_ASSET"))
                                    {
                                        Toast.makeText(DashboardScreen.this, "No asset details for Deactivated asset", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        Intent i = new Intent();
                                        i.setClass(DashboardScreen.this,
                                                ViewSelectedAssetDetails.class);
                                        i.putExtra("deviceAssetId",
                                                assets.get(position).deviceAssetId);
                                        i.putExtra("assetId",
                                                assets.get(position).assetId);
                                        // frequency, assetAddress, inspectionSchedulesArray and
                                        // map are turned into text with toString, so each must be
                                        // set on every row that is not a deactivation; a null one
                                        // throws out of the click handler.
                                        i.putExtra("frequency",
                                                assets.get(position).frequency.toString());
                                        i.putExtra("address",
                                                assets.get(position).assetAddress
                                                        .toString());
                                        i.putExtra("assetType",assets.get(position).assetType);
                                        i.putExtra("assetModel",assets.get(position).assetModel);
                                        i.putExtra("townCode",assets.get(position).townCode);
                                        i.putExtra("pipeSegmentNumber",assets.get(position).pipeSegmentNumber);


                                        // shuntFactor is added only when present, so the details
                                        // screen sees no such key rather than a null value.
                                        if(assets.get(position).assetShuntFactor!=null)
                                        {
                                            i.putExtra("shuntFactor",assets.get(position).assetShuntFactor);
                                        }
                                        i.putExtra("isProtected",assets.get(position).isProtected);
                                        i.putExtra("assetOnRiser",assets.get(position).assetOnRiser);
                                        i.putExtra("locationComments",assets.get(position).locationComments);
                                        i.putExtra("userAddress",
                                                assets.get(position).userAddress);
                                        i.putExtra("resolvedAddress",
                                                assets.get(position).resolvedAddress);
                                        i.putExtra("streetNumber",
                                                assets.get(position).streetNumber);
                                        i.putExtra("streetName",
                                                assets.get(position).street);
                                        i.putExtra("inspectionSchedule",
                                                assets.get(position).inspectionSchedulesArray
                                                        .toString());
                                        // The first schedule fills the plain extras, and
                                        // measurement and inspectionFreq both carry its frequency.
                                        // A missing field or an empty schedule array throws:
                                        // extras written before the failure stay, the rest are
                                        // left out, and the screen still opens.
                                        try{
                                            i.putExtra("measurement",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                            .getString("frequency"));
                                            i.putExtra("position",0);

                                            i.putExtra("inspectionFreq",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                            .getString("frequency"));
                                            i.putExtra("nextInspectionDate",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                            .getString("next"));
                                            i.putExtra("lastInspectionDate",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                            .getString("previous"));
                                            i.putExtra("complianceRuleId",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(0)
                                                            .getString("complianceRuleId"));
                                        }
                                        catch(JSONException e)
                                        {
                                            Log.i("cpm", "Exception in View asset11: " + e);
                                            e.printStackTrace();
                                        }
                                        // The second schedule fills the extras ending in 2. For an
                                        // asset with a single schedule, getJSONObject(1) throws at
                                        // once, so none of these extras are set and the details
                                        // screen sees only one schedule.
                                        try{
                                            i.putExtra("measurement2",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                            .getString("frequency"));
                                            i.putExtra("position2",1);

                                            i.putExtra("inspectionFreq2",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                            .getString("frequency"));
                                            i.putExtra("nextInspectionDate2",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                            .getString("next"));
                                            i.putExtra("lastInspectionDate2",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                            .getString("previous"));
                                            i.putExtra("complianceRuleId2",
                                                    assets.get(position).inspectionSchedulesArray.getJSONObject(1)
                                                            .getString("complianceRuleId"));
                                        }
                                        catch(JSONException e)
                                        {
                                            Log.i("cpm", "Exception in View asset22: " + e);
                                            e.printStackTrace();
                                        }
                                        i.putExtra("latitude",
                                                assets.get(position).latitude);
                                        i.putExtra("longitude",
                                                assets.get(position).longitude);
                                        i.putExtra("displayTimestamp",
                                                assets.get(position).displayTimestamp);
                                        // Images are passed only for a non-empty array, so an
                                        // empty list is treated the same as none.
                                        if(assets.get(position).imagesarray != null && assets.get(position).imagesarray.length()!=0)
                                        {
                                            i.putExtra("assetImage",
                                                    assets.get(position).imagesarray.toString());
                                        }
                                        i.putExtra("submitterName",
                                                assets.get(position).submitterName);
                                        i.putExtra("submitterEmail",
                                                assets.get(position).submitterEmail);
                                        i.putExtra("submitterPhone",
                                                assets.get(position).submitterPhone);
                                        i.putExtra("submitterPosition",
                                                assets.get(position).submitterPosition);
                                        // submitterImageURL carries the submitter's user id, not a
                                        // full address.
                                        i.putExtra("submitterImageURL",
                                                assets.get(position).submitterUserId);
                                        i.putExtra("submitterSource",
                                                assets.get(position).submitterSource);
                                        i.putExtra("version",
                                                assets.get(position).version);
                                        i.putExtra("scemaVersion",
                                                assets.get(position).scemaVersion);
                                        i.putExtra("isActive",
                                                assets.get(position).isActive);
                                        i.putExtra("dateCreated",
                                                assets.get(position).dateCreated);
                                        i.putExtra("dateModified",
                                                assets.get(position).dateModified);
                                        i.putExtra("inspectionFreqMaps",
                                                assets.get(position).map
                                                        .toString());
                                        startActivity(i);
                                    }
                                }
                            });
                } catch (Exception e) {
                    Log.i("cpm", "Exception in Activity logs: " + e);
                }
            }
        });
    }

    /**
     * Posts one default notification rule for the current user. On success it stores the rule and
     * preference ids and restarts this screen so the new rule is loaded.
     */
    public void createNotification(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-owner", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        RequestParams params = new RequestParams();
        JSONArray rulesArray = new JSONArray();
        JSONArray divisions = new JSONArray();
        // The division condition is a fixed list of names; an account key of dev, in any case,
        // adds one more.
        divisions.put("North");
        divisions.put("South");
        divisions.put("Keene");
        divisions.put("Central");
        if(sharedPref.getString("accountKey","").equalsIgnoreCase("dev")) {
            divisions.put("Division_Bengaluru");
        }
        JSONArray userIds = new JSONArray();
        userIds.put(Integer.valueOf(sharedPref.getString("userID", "")));
        JSONObject body = new JSONObject();
        JSONObject objJson = new JSONObject();
        JSONObject conditionsObj = new JSONObject();
        JSONObject valuesObj = new JSONObject();
        JSONObject targetsObj = new JSONObject();
        JSONObject notificationPreferences = new JSONObject();
        StringEntity strEnty = null;
        // For a userID of 7 the posted body has this shape: userNotificationRules holding one
        // object with eventType ALL, createdFrom CPM, createdBy 7, userId 7, conditions with
        // operator AND and values holding the division list, targets with userIds [7], and
        // notificationPreferences with userId 7, application CPM, sms 0, email 0 and
        // pushNotifications 1.
        try {
            objJson.put("eventType", "ALL");
            objJson.put("createdFrom", "CPM");
            objJson.put("createdBy", Integer.valueOf(sharedPref.getString("userID", "")));
            objJson.put("userId", Integer.valueOf(sharedPref.getString("userID", "")));
            conditionsObj.put("operator", "AND");
            valuesObj.put("division", divisions);

            conditionsObj.put("values", valuesObj);
            objJson.put("conditions", conditionsObj);
            targetsObj.put("userIds", userIds);
            objJson.put("targets", targetsObj);

            notificationPreferences.put("userId", Integer.valueOf(sharedPref.getString("userID", "")));
            notificationPreferences.put("application", "CPM");
            // Only push notifications are switched on; sms and email are sent as 0, which
            // getNotificationsRules later reads back as the In-app channel alone.
            notificationPreferences.put("sms", 0);
            notificationPreferences.put("email", 0);
            notificationPreferences.put("pushNotifications", 1);
            objJson.put("notificationPreferences", notificationPreferences);

            rulesArray.put(objJson);
            body.put("userNotificationRules", rulesArray);
            Log.i("JSON==", "" + body);
            strEnty = null;
            strEnty = new StringEntity(body.toString());
            Log.i("JSON==11111", "" + strEnty);
        } catch (Exception e) {
            Log.i("cpm", "Exception in createNotification11: " + e);
        }
        client.post(DashboardScreen.this, Global.createNotificationRules, strEnty, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                Log.i("notifications", "statusCode fail==" + statusCode + " " + responseString);

                // counter records the outcome of the create request: 0 after a failure, 1 after a
                // success.
                editor.putInt("counter", 0);
                editor.commit();
            }
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                Log.i("notifications", "create notification called==" + statusCode + " " + responseString);
                try {
                    JSONObject obj = new JSONObject(responseString);
                    Intent i = new Intent();
                    i.setClass(DashboardScreen.this, DashboardScreen.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // error false means the rule was created, and both ids are taken from the
                    // first rule in the response. When error is true nothing is stored, so the
                    // next onCreate posts the rule again.
                    boolean result = obj.getBoolean("error");
                    if(!result) {
                        // Storing both ids makes the check in onCreate skip createNotification on
                        // the next start.
                        editor.putString("ruleId", obj.getJSONArray("userNotificationRules").optJSONObject(0).get("ruleId").toString());
                        editor.putString("preferenceId", obj.getJSONArray("userNotificationRules").optJSONObject(0).getJSONObject("notificationPreferences").get("preferenceId").toString());
                        editor.putInt("counter", 1);
                        editor.commit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardScreen.this);
                        builder.setTitle("Alert");
                        builder.setMessage("Notifications have been set to be received when any Inspection is created or updated. You can change the settings any time from \u2018Manage Notifications\u2019 screen by tapping Home.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // OK finishes and restarts this screen with its own intent and no
                            // transition animation. The new instance runs onCreate again with both
                            // ids stored, so it loads the new rule instead of posting another one.
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(getIntent());
                                overridePendingTransition(0, 0);
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    Log.i("cpm", "Exception in createNotification222: " + e);
                }
            }

        });
    }

    /**
     * Loads the user's saved notification rule and turns it into pre-checked option lists stored
     * in the main preferences, and into the Global selected lists, for the notifications screen.
     */
    public void getNotificationsRules(){
        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("cpm", "Get notification rules called");
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-owner", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        try {
            // Rules are requested by userId and application; only the first returned rule is read
            // below.
            client.get(Global.createNotificationRules + "?userId=" + sharedPref.getString("userID", "") + "&application=CPM", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                }
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                    try {
                        // A non-null exception or a null body takes the generic error branch at
                        // the end.
                        if (exception == null && responseString != null) {
                            createRulesObject = new JSONObject(responseString);
                            // error true shows the server's Message text and leaves every stored
                            // list unchanged.
                            if (createRulesObject.getBoolean("error") == true) {
                                Log.i("cpmNotification", "the getnotification resultError: " + responseString);
                                Toast.makeText(DashboardScreen.this, createRulesObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayList<SelectFilterValues> selectFilterDivision = new ArrayList<SelectFilterValues>();
                                ArrayList<SelectFilterValues> selectFilterMedium = new ArrayList<SelectFilterValues>();
                                ArrayList<SelectFilterValues> selectFilterState = new ArrayList<SelectFilterValues>();
                                ArrayList<SelectFilterValues> selectFilterDepartment = new ArrayList<SelectFilterValues>();
                                ArrayList<SelectFilterValues> selectFilterActions = new ArrayList<SelectFilterValues>();
                                selectFilterDivision.clear();
                                selectFilterMedium.clear();
                                selectFilterDepartment.clear();
                                selectFilterActions.clear();
                                selectFilterState.clear();
                                // The Global selections are cleared before they are refilled, so a
                                // repeated call does not stack values from the previous one.
                                Global.selectedNotificationDivision.clear();
                                Global.selectedNotificationState.clear();
                                Global.selectedNotificationMedium.clear();
                                Global.selectedNotificationDepartment.clear();
                                Global.selectedNotificationActions.clear();
                                // Division choices: each known division from divisionsTypeArray
                                // becomes an option, checked if the rule lists it. With known
                                // North and South and a rule listing only South, North is
                                // unchecked and South checked. Without a division condition every
                                // option is unchecked.
                                if (createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("conditions").getJSONObject("values").has("division") == true) {
                                    JSONArray divs = createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("conditions").getJSONObject("values").getJSONArray("division");
                                    for (int i = 0; i < divs.length(); i++) {
                                        Global.selectedNotificationDivision.add(divs.getString(i));
                                    }
                                    for (int i = 0; i < Global.selectedNotificationDivision.size(); i++) {
                                        Log.i("cpm", "selectedNotificationDivisionValue///: " + Global.selectedNotificationDivision.get(i));
                                    }
                                    Log.i("cpmNotification", "the getnotification resultDivision: ");
                                    // divisionsTypeArray is written by LoadDivisionsFireBase. If
                                    // it is still absent or stored as the text null, this parse
                                    // throws and the catch skips every later write in this
                                    // handler.
                                    JSONArray divisionTypeJSONArray = new JSONArray(sharedPref.getString("divisionsTypeArray", ""));
                                    for (int i = 0; i < divisionTypeJSONArray.length(); i++) {
                                        if (Global.selectedNotificationDivision.contains(divisionTypeJSONArray.getString(i))) {
                                            selectFilterDivision.add(new SelectFilterValues(divisionTypeJSONArray.getString(i), "", true));
                                        } else {
                                            selectFilterDivision.add(new SelectFilterValues(divisionTypeJSONArray.getString(i), "", false));
                                        }
                                    }
                                } else {
                                    JSONArray divisionTypeJSONArray = new JSONArray(sharedPref.getString("divisionsTypeArray", ""));
                                    for (int i = 0; i < divisionTypeJSONArray.length(); i++) {
                                        selectFilterDivision.add(new SelectFilterValues(divisionTypeJSONArray.getString(i), "", false));
                                    }
                                }

                                // State choices follow the same rule, using stateTypeArray from
                                // LoadStatesFireBase.
                                if (createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("conditions").getJSONObject("values").has("state") == true) {
                                    JSONArray states = createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("conditions").getJSONObject("values").getJSONArray("state");
                                    for (int i = 0; i < states.length(); i++) {
                                        Global.selectedNotificationState.add(states.getString(i));
                                    }
                                    JSONArray stateTypesJSONArray = new JSONArray(sharedPref.getString("stateTypeArray", ""));
                                    for (int i = 0; i < stateTypesJSONArray.length(); i++) {
                                        if (Global.selectedNotificationState.contains(stateTypesJSONArray.getString(i))) {
                                            selectFilterState.add(new SelectFilterValues(stateTypesJSONArray.getString(i), "", true));
                                        } else {
                                            selectFilterState.add(new SelectFilterValues(stateTypesJSONArray.getString(i), "", false));
                                        }
                                    }
                                } else {
                                    JSONArray stateTypesJSONArray = new JSONArray(sharedPref.getString("stateTypeArray", ""));
                                    for (int i = 0; i < stateTypesJSONArray.length(); i++) {
                                        selectFilterState.add(new SelectFilterValues(stateTypesJSONArray.getString(i), "", false));
                                    }
                                }
                                for (int i = 0; i < Global.selectedNotificationState.size(); i++) {
                                    Log.i("cpm", "selectedNotificationStateValue///: " + Global.selectedNotificationState.get(i));
                                }
                                // Each channel flag is read as text and parsed, and a value of 1
                                // adds its label. sms 0, email 0 and pushNotifications 1, as
                                // createNotification posts them, give only In-app.
                                String textNotifications = createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("notificationPreferences").getString("sms");
                                String emailNotifications = createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("notificationPreferences").getString("email");
                                String inAppNotifications = createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("notificationPreferences").getString("pushNotifications");
                                if (Integer.valueOf(textNotifications) == 1) {
                                    Global.selectedNotificationMedium.add("Text");
                                }if (Integer.valueOf(emailNotifications) == 1) {
                                    Global.selectedNotificationMedium.add("Email");
                                }
                                if (Integer.valueOf(inAppNotifications) == 1) {
                                    Global.selectedNotificationMedium.add("In-app");
                                }

                                // A channel option is checked by comparing its displayName with
                                // the labels above, so the stored displayNames must read Text,
                                // Email or In-app exactly for any box to be checked.
                                JSONArray mediumTypeJSONArray = new JSONArray(sharedPref.getString("mediumTypeArray", ""));
                                for (int i = 0; i < mediumTypeJSONArray.length(); i++) {
                                    String title = mediumTypeJSONArray.getJSONObject(i).getString("displayName");
                                    String value = mediumTypeJSONArray.getJSONObject(i).getString("value");
                                    if (Global.selectedNotificationMedium.contains(title)) {
                                        selectFilterMedium.add(new SelectFilterValues(title, value, true));
                                    } else {
                                        selectFilterMedium.add(new SelectFilterValues(title, value, false));
                                    }
                                }
                                for (int i = 0; i < Global.selectedNotificationMedium.size(); i++) {
                                    Log.i("cpm", "selectedNotificationMediumValue///: " + Global.selectedNotificationMedium.get(i));
                                }

                                // eventType must be an array in this response; any other form
                                // throws and skips every write that follows.
                                JSONArray eventTypes = createRulesObject.getJSONArray("userNotificationRules").getJSONObject(0).getJSONArray("eventType");
                                for (int i = 0; i < eventTypes.length(); i++) {
                                    Global.selectedNotificationActions.add(eventTypes.getString(i));
                                }
                                for (int i = 0; i < Global.selectedNotificationActions.size(); i++) {
                                    Log.i("cpm", "selectedNotificationActionsValue///: " + Global.selectedNotificationActions.get(i));
                                }
                                JSONArray actionTypesJSONArray = new JSONArray(sharedPref.getString("eventsTypeArray", ""));
                                for (int i = 0; i < actionTypesJSONArray.length(); i++) {
                                    String title = actionTypesJSONArray.getJSONObject(i).getString("displayName");
                                    String value = actionTypesJSONArray.getJSONObject(i).getString("value");
                                    // eventTypeHashmap maps every known event title to its value,
                                    // whether or not the rule selects it.
                                    Global.eventTypeHashmap.put(title, value);
                                    // Events are matched by value, not by title, unlike the
                                    // channels above. A match is then kept by its title, which
                                    // the notifications screen turns back into the value.
                                    if (Global.selectedNotificationActions.contains(value)) {
                                        Global.selectedNotificationActions.set(Global.selectedNotificationActions.indexOf(value), title);
                                        selectFilterActions.add(new SelectFilterValues(title, value, true));
                                    } else {
                                        selectFilterActions.add(new SelectFilterValues(title, value, false));
                                    }
                                }
                                // Option lists are stored as Gson JSON under keys built from the
                                // headings; a division heading of Division gives the key
                                // DivisiondivisionListJSON.
                                String divisionTypeHeading = sharedPref.getString("divisionsTypeHeading", "");
                                String divisionTitlesListKey = divisionTypeHeading + "divisionListJSON";
                                String divisionTitlesListJSON = new Gson().toJson(selectFilterDivision);
                                editor.putString(divisionTitlesListKey, divisionTitlesListJSON);

                                // LoadStatesFireBase always stores State as this heading, so the
                                // key is StatestateListJSON.
                                String stateTypeHeading = sharedPref.getString("stateTypeHeading", "");
                                String stateTitlesListKey = stateTypeHeading + "stateListJSON";
                                String stateTitlesListJSON = new Gson().toJson(selectFilterState);
                                editor.putString(stateTitlesListKey, stateTitlesListJSON);

                                // The channel list is stored under the key Actions, and the event
                                // list under the fixed key below.
                                String actionTypeTitlesListKey = "Actions";
                                String actionTypeTitlesListJSON = new Gson().toJson(selectFilterMedium);
                                editor.putString(actionTypeTitlesListKey, actionTypeTitlesListJSON);

                                String actionByTypeTitlesListKey = "When Yellow card is" + "actionsListJSON";
                                String actionByTypeTitlesListJSON = new Gson().toJson(selectFilterActions);
                                editor.putString(actionByTypeTitlesListKey, actionByTypeTitlesListJSON);
                                // One commit writes all four lists together, so a failure earlier
                                // in the handler leaves all of them at their previous values.
                                editor.commit();
                                Log.i("cpmNotification", "the getnotification result22222: " + responseString);
                            }
                        } else {
                            // Reached when exception is set or the body is null.
                            Toast.makeText(DashboardScreen.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.i("cpmexcep", "Exception in getnotification: " + e);
                    }
                }
            });
        } catch (Exception e) {
            Log.i("cpmexcep", "Exception in getnotification2: " + e);
        }
    }

    /**
     * Writes the bitmap as a PNG into the storage folder, replacing any file of the same name. PNG
     * is lossless, so the quality of 90 has no effect. Errors are only printed.
     */
    private void SaveImage(Bitmap finalBitmap, String image_name) {
        File dest = new File(storageDirectory, image_name);
        try {
            FileOutputStream out = new FileOutputStream(dest);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the profile picture, cached as the user id plus .png. When no cached file exists it
     * starts DownloadImage, which saves the file on success, so later calls read it from disk. A
     * cached file is used as it is; nothing here checks for a newer picture.
     */
    private void loadProfilePicFromServer() {
        try {
            File file = new File(storageDirectory, sharedPref.getString("userID", "") + ".png");
            if (!file.exists()) {
                // The URL is the base returned by Global.server, then the profile picture bucket
                // from preferences, then the user id and .png.
                new DownloadImage().execute(Global.server("https://s3.amazonaws.com/") + sharedPref.getString("profilePicBucket", "") + "/" + sharedPref.getString("userID", "") + ".png");
            } else {
                file = new File(storageDirectory, sharedPref.getString("userID", "") + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                profileImg.setImageBitmap(bitmap);
                profileImg.setEnabled(true);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default action bar title with a custom view whose menu button toggles the left
     * drawer. getActionBar needs a theme that provides an action bar.
     */
    public void setActionBar() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarhome, null);
        ActionBar mActionBar = getActionBar();
        
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTitleTextView.setText("CP Manager");
        mTitleTextView.setTextSize(16);
        mTitleTextView.setTypeface(typeFace);
        Button nextBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        ImageView menuBtn = (ImageView) mCustomView.findViewById(R.id.menuBtn);


        nextBtn.setText("?");
        nextBtn.setTextSize(16);
        nextBtn.setTypeface(typeFace);
        // The question mark button is hidden and its click handler does nothing.
        nextBtn.setVisibility(View.INVISIBLE);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button is the only drawer toggle here, since setupDrawer turns off the
                // toggle's own indicator.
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

        // Called before the custom view is set, so the drawer listener is in place before the user
        // can open the drawer.
        setupDrawer();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true); //show custom title
        mActionBar.setDisplayShowTitleEnabled(false); //hide the default title
        mActionBar.setCustomView(mCustomView);

    }

    /**
     * Wires an ActionBarDrawerToggle as the drawer listener. Its visible effect here is fading the
     * footer as the drawer slides.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.app_name,
                R.string.app_name
        ) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The title is set on the action bar, but setActionBar hides the default title in
                // favour of the custom view, so this text does not show.
                getActionBar().setTitle("Navigation!");
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getActionBar().setTitle("Navigation");
                invalidateOptionsMenu();

            }


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // slideOffset runs from 0 when closed to 1 when open, so the footer goes from
                // fully shown to invisible; half open gives an alpha of 0.5.
                footer.setAlpha(1 - slideOffset);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);


    }

    /**
     * Runs each time the dashboard shows again. It resets state shared with the camera and picture
     * screens so the next inspection starts from its first image, then refreshes the profile
     * picture and user name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Image counters restart at 1, and the shared image and comment lists are emptied.
        AndroidCameraApi.imageNumber = 1;
        ShowPictureTakenActivity.count = 1;
        Global.images_array.clear();
        Global.images_comment.clear();
        // Clears the edit flag of the asset details screen before that screen can be opened again.
        ViewSelectedAssetDetails.clickedOnEdit=false;
        loadProfilePicFromServer();
        userName.setText(sharedPref.getString("firstName", "") + " " + sharedPref.getString("lastName", ""));
        // Overwrites the role label set in onCreate with the stored job title.
        userDesignation.setText(sharedPref.getString("jobTitle", ""));
    }

    /**
     * Removes the value listeners added by this screen, so a finished dashboard is not kept alive
     * and told of every later change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // activityListener exists only once a log response has reached getDataSet, so it may be
        // null. The other listeners are all set in onCreate.
        if (activityListener != null) {
            firebaseUserDataReferenceUI.child("assets").orderByChild("displayTimestamp").removeEventListener(activityListener);
        }
        firebaseTenantDataReference.child("UIData").removeEventListener(assetTypesListener);
        firebaseTenantDataReference.child("UIData").removeEventListener(freqTypesListener);
        firebaseTenantDataReference.child("UIData").removeEventListener(colorsListener);
        firebaseUserDataReferenceUI.child("UIData").child("notificationRules").removeEventListener(notificationsListener);
        firebaseUserDataReferenceUI.child("UIData").child("notificationRules").removeEventListener(divisionsListener);
        firebaseUserDataReferenceUI.child("UIData").child("notificationRules").removeEventListener(statesListener);
        firebaseUserDataReferenceUI.child("UIData").removeEventListener(assetFiltersListener);
        firebaseUserDataReferenceUI.child("UIData").removeEventListener(inspectionFiltersListener);
    }

    /**
     * Returns the list the activity adapter shows. It comes back empty, and the listener below
     * fills it on each snapshot once mAdapter has been built from it.
     */
    private ArrayList<AssetDataObject> getDataSet(final JSONArray activityLogs) {
        assets = new ArrayList<ActivityAssets>();
        results = new ArrayList();
        // The snapshot is never read. This listener only serves as a trigger to rebuild the cards
        // from activityLogs. Each call to getDataSet registers another listener, and every change under
        // "assets" re-runs the rebuild.
        activityListener = firebaseUserDataReferenceUI.child("assets").orderByChild("displayTimestamp").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Log.i("cpm", "list2222: "+activityLogs.toString());
                    // assets is rebuilt from the same log on each change, so it keeps matching
                    // results index for index.
                    assets = ActivityAssets.fromJson(activityLogs);
                    results.clear();
                    // Every card shows the current user's avatar: the cached profile picture if
                    // the file exists, otherwise the bundled default.
                    File file = new File(storageDirectory, sharedPref.getString("userID", "") + ".png");
                    if ( file.exists()) {
                        file = new File(storageDirectory, sharedPref.getString("userID", "") + ".png");
                        try {
                            userImage = BitmapFactory.decodeStream(new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                            Log.i("cpm", "exception in pic: "+e);
                            e.printStackTrace();
                        }

                    } else {

                        userImage = BitmapFactory.decodeResource(getResources(), R.mipmap.userdefault);
                    }
                    // After clear, results.add(i, obj) puts each card at the same index as its
                    // asset, which the tap handler relies on.
                    if(assets.size()!=0) {
                        for (int i = 0; i < assets.size(); i++) {
                            AssetDataObject obj = new AssetDataObject(assets.get(i).assetId,
                                    assets.get(i).activityMessage,
                                    assets.get(i).dateModified,
                                    userImage, assets.get(i).street, assets.get(i).city, assets.get(i).comments);

                            results.add(i, obj);
                            // A non-empty list hides the empty message, and notifyDataSetChanged
                            // redraws the cards.
                            noCardsAvailable.setVisibility(View.INVISIBLE);
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                    else
                    {
                        // With no activity, the empty message is shown and the progress bar is
                        // stopped here, since nothing else will stop it.
                        noCardsAvailable.setText("No Activities performed by you");
                        Global.stopProgressBar();
                        noCardsAvailable.setVisibility(View.VISIBLE);
                    }
                }  catch (Exception e) {
                    Log.i("cpm", "Exception in View asset33: " + e);
                }
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // Returned before any snapshot arrives, so the list is empty at this point.
        return results;
    }

    @Override
    public void onClick(View v) {

        // Only the ids below act; other buttons that route here do nothing.
        switch (v.getId()) {

            case R.id.viewAssetsLayout:
                // The tile's icon is switched to its active image before ViewAsset opens. The
                // drawer item opens the same screen without changing it.
                viewAssetsButton.setImageResource(R.mipmap.view_asset_active);
                Intent intent6 = new Intent();
                intent6.setClass(this, ViewAsset.class);
                startActivity(intent6);
                break;

            case R.id.updateProfileBtn:
                Intent intent2 = new Intent();
                intent2.setClass(this, MyProfile.class);
                startActivity(intent2);
                break;


            case R.id.homeBtn:
                // Home only closes the drawer, since the dashboard is the home screen.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.manageAssetsBtn:
                Intent intent3 = new Intent();
                intent3.setClass(this, ViewAsset.class);
                startActivity(intent3);
                break;
            case R.id.manageNotificationsBtn:
                Intent intent5 = new Intent();
                intent5.setClass(this, ManageNotifications.class);
                startActivity(intent5);
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the dashboard stays
        // alive and earlier screens are not returned to.
        moveTaskToBack(true);
    }

    private void LoadImagesFromFireBase() {

        DatabaseReference imagesRef = firebaseTenantDataReference.child("imagesMap");
        imagesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, String> map = (Map<String, String>) dataSnapshot.getValue();
                List values = new ArrayList<String>();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String link = entry.getValue();
                    values.add(entry.getValue());
                }

                String[] urlArray = (String[]) values.toArray(new String[values.size()]);
                for (int i = 0; i < values.size(); i++) {
                    Picasso.with(DashboardScreen.this).load(urlArray[i]).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    private void LoadProblemTypeFireBase() {
        firebaseTenantDataReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String problemDispalyTitle = dataSnapshot.child("problemType").child("displayName").getValue().toString();
                editor.putString("problemTypeHeading", problemDispalyTitle);
                try {
                    String problemTypeArrayJson = new Gson().toJson(dataSnapshot.child("problemType").child("values").getValue());
                    editor.putString("problemTypeArray", problemTypeArrayJson);
                    editor.commit();
                    JSONArray problemTypeArray = new JSONArray(problemTypeArrayJson);
                    for (int i = 0; i < problemTypeArray.length(); i++) {
                        String problemTypeValue = problemTypeArray.getJSONObject(i).getString("displayName");
                        int problemTypeValueNumber = problemTypeArray.getJSONObject(i).getInt("id");
                        Global.problemTypeHashMap.put(String.valueOf(problemTypeValueNumber), problemTypeValue);
                        String problemTypeHashMapJson = new Gson().toJson(Global.problemTypeHashMap);
                        editor.putString("problemTypeHashMap", problemTypeHashMapJson);
                        editor.apply();
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Stores the state options from the notification rules node for getNotificationsRules. Three
     * listeners watch this same node, and each receives every snapshot.
     */
    private void LoadStatesFireBase() {
        statesListener = firebaseUserDataReferenceUI.child("UIData").child("notificationRules").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The heading is always State here, unlike the division heading, which is read
                // from the database.
                editor.putString("stateTypeHeading", "State");
                try {
                    // Gson writes a missing node as the text null, which getNotificationsRules
                    // then cannot parse as an array.
                    String stateTypeArrayJson = new Gson().toJson(dataSnapshot.child("states").child("values").getValue());
                    editor.putString("stateTypeArray", stateTypeArrayJson);
                    Log.i("cpm", "state values://"+stateTypeArrayJson);
                    editor.commit();
                } catch (Exception e) {
                    Log.i("cpm", "exception in states");
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Stores the division heading and options. The heading becomes part of the key under which
     * getNotificationsRules saves the division list.
     */
    private void LoadDivisionsFireBase() {
        divisionsListener = firebaseUserDataReferenceUI.child("UIData").child("notificationRules").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("CPMPermissions:", "firebase==" + dataSnapshot.getRef());
                String divisionTypeHeading = dataSnapshot.child("divisions").child("displayName").getValue().toString();
                editor.putString("divisionsTypeHeading", divisionTypeHeading);
                try {
                    String divisionTypeArrayJson = new Gson().toJson(dataSnapshot.child("divisions").child("values").getValue());
                    editor.putString("divisionsTypeArray", divisionTypeArrayJson);
                    editor.commit();
                    Log.i("cpm", "divisionnn222:// "+sharedPref.getString("divisionsTypeArray", ""));
                } catch (Exception e) {
                    Log.i("cpm", "exception in divisions");
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Stores the condition, event and channel lists from the notification rules node as JSON text.
     * getNotificationsRules reads events and medium as arrays of objects with displayName and
     * value.
     */
    private void LoadNotificationsFireBase() {
        notificationsListener = firebaseUserDataReferenceUI.child("UIData").child("notificationRules").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Gson gson = new Gson();
                    String notificationConditionTypeJson = gson.toJson(dataSnapshot.child("conditions").getValue());
                    String notificationActionsTypeJson = gson.toJson(dataSnapshot.child("events").getValue());
                    String notificationMediumTypeJson = gson.toJson(dataSnapshot.child("medium").getValue());
                    editor.putString("conditionsTypeArray", notificationConditionTypeJson);
                    editor.putString("eventsTypeArray", notificationActionsTypeJson);

                    editor.putString("mediumTypeArray", notificationMediumTypeJson);
                    // A single commit writes all three lists; any error before it is swallowed and
                    // leaves the previous values.
                    editor.commit();
                } catch (Exception e) {
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void LoadStatusFireBase() {
        firebaseTenantDataReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String statusDisplayTitle = dataSnapshot.child("status").child("displayName").getValue().toString();
                editor.putString("statusTypeHeading", statusDisplayTitle);
                try {
                    String statusTypeArrayJson = new Gson().toJson(dataSnapshot.child("status").child("values").getValue());
                    editor.putString("statusTypeArray", statusTypeArrayJson);
                    editor.commit();
                    JSONArray statusTypeArray = new JSONArray(sharedPref.getString("statusTypeArray", ""));
                    for (int i = 0; i < statusTypeArray.length(); i++) {
                        String statusTypeValue = statusTypeArray.getJSONObject(i).getString("displayName");
                        String statusTypeValueNumber = String.valueOf(statusTypeArray.getJSONObject(i).getInt("id"));
                        Global.statusHashmap.put(statusTypeValueNumber, statusTypeValue);
                        String statusHashMapJson = new Gson().toJson(Global.statusHashmap);
                        editor.putString("statusHashmap", statusHashMapJson);
                        editor.apply();
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

 /**
  * Stores the asset view filter heading, its options sorted by displayOrder, and the value lists
  * the asset filter dialogs read, all in the UI-data file.
  */
 private void LoadFilterTypeAssetView() {
     Log.d("CPMPermissions:", "firebase===" + firebaseUserDataReferenceUI.getDatabase().getReference());
     assetFiltersListener = firebaseUserDataReferenceUI.child("UIData").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                String filterDisplayTitle = dataSnapshot.child("filters").child("assetView").child("displayName").getValue().toString();
                editorUIData.putString("assetViewfilterHeading", filterDisplayTitle);
                try {
                    Gson gson = new Gson();
                    String assetViewfilterOptions1Json = gson.toJson(dataSnapshot.child("filters").child("assetView").child("options").getValue());
                    JSONObject assetViewfilterOptions1Array = new JSONObject(assetViewfilterOptions1Json);
                    // Options arrive as an object keyed by name. Its values are copied into an
                    // array in the key order of the parsed object, and the sort below then sets
                    // the final order.
                    Iterator<String> iterator = assetViewfilterOptions1Array.keys();
                    JSONArray finalFilterArray = new JSONArray();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        finalFilterArray.put(assetViewfilterOptions1Array.get(key));
                    }
                    JSONArray sortedFinalFilterArray = new JSONArray();
                    List<JSONObject> jsonList = new ArrayList<JSONObject>();
                    for(int i = 0;i < finalFilterArray.length();i++) {
                        jsonList.add(finalFilterArray.getJSONObject(i));
                    }
                    // Ascending by displayOrder: orders 3, 1 and 2 come out as 1, 2 and 3. If the
                    // first item has no displayOrder both count as equal; if only the second lacks
                    // one, it counts as 0. A number too large for an int fails the cast, and the
                    // whole update is skipped.
                    Collections.sort( jsonList, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            Integer valA = 0,valB =0;
                            try {
                                valA = (Integer) a.get("displayOrder");
                            }
                            catch (JSONException e) {
                                // without an order on the first item, treat both as equal
                                return valA.compareTo(valB);
                            }

                            try {
                                valB = (Integer) b.get("displayOrder");
                            }
                            catch (JSONException e) {
                            }
                            return valA.compareTo(valB);
                        }
                    });

                    for (int i = 0; i < finalFilterArray.length(); i++) {
                        sortedFinalFilterArray.put(jsonList.get(i));
                    }

                    editorUIData.putString("assetViewfiltersArray", sortedFinalFilterArray.toString());

                    // freqJSON holds the inspection frequency values offered as an asset filter.
                    String frequencyJson = gson.toJson(dataSnapshot.child("filters").child("assetView").child("options").child("inspectionFrequency").child("values").getValue());
                    editorUIData.putString("freqJSON", frequencyJson);
                    // The option lists the asset filter screen's dialogs read.
                    DataSnapshot options = dataSnapshot.child("filters").child("assetView").child("options");
                    editorUIData.putString("assetViewProtectedArray", gson.toJson(options.child("isProtected").child("values").getValue()));
                    editorUIData.putString("assetViewAssetStatusArray", gson.toJson(options.child("isActive").child("values").getValue()));
                    editorUIData.putString("assetViewOnRaiserArray", gson.toJson(options.child("assetOnRiser").child("values").getValue()));
                    editorUIData.putString("assetViewModelArray", gson.toJson(options.child("model").child("values").getValue()));
                    // inspectionStatus is read from the UIData root, not from the filters node.
                    editorUIData.putString("inspectionStatusArray", gson.toJson(dataSnapshot.child("inspectionStatus").getValue()));
                    editorUIData.commit();
                } catch (Exception e) {
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Follows the same steps as LoadFilterTypeAssetView for the inspection view filters, through
     * its own listener on the same UIData node. Only the heading and the sorted options array are
     * stored.
     */
    private void LoadFilterTypeInspectiontView() {
        inspectionFiltersListener = firebaseUserDataReferenceUI.child("UIData").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("CPMPermissions:", "datasnap===" + dataSnapshot.getValue());
                String filterDisplayTitle = dataSnapshot.child("filters").child("inspectionView").child("displayName").getValue().toString();
                editorUIData.putString("inspectionViewfilterHeading", filterDisplayTitle);
                try {
                    Gson gson = new Gson();
                    String inspectionViewfilterOptions1Json = gson.toJson(dataSnapshot.child("filters").child("inspectionView").child("options").getValue());

                    JSONObject inspectionViewfilterOptions1Array = new JSONObject(inspectionViewfilterOptions1Json);
                    Iterator<String> iterator = inspectionViewfilterOptions1Array.keys();
                    JSONArray finalFilterArray = new JSONArray();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        finalFilterArray.put(inspectionViewfilterOptions1Array.get(key));
                    }
                    JSONArray sortedFinalFilterArray = new JSONArray();
                    List<JSONObject> jsonList = new ArrayList<JSONObject>();
                    for(int i = 0;i< finalFilterArray.length();i++) {
                        jsonList.add(finalFilterArray.getJSONObject(i));
                    }
                    // Same displayOrder rule as the asset filters: missing on the first item means
                    // equal, missing on the second counts as 0.
                    Collections.sort( jsonList, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            Integer valA = 0,valB =0;
                            try {
                                valA = (Integer) a.get("displayOrder");
                            }
                            catch (JSONException e) {
                                // without an order on the first item, treat both as equal
                                return valA.compareTo(valB);
                            }

                            try {
                                valB = (Integer) b.get("displayOrder");
                            }
                            catch (JSONException e) {
                            }
                            return valA.compareTo(valB);
                        }
                    });

                    for (int i = 0; i < finalFilterArray.length(); i++) {
                        sortedFinalFilterArray.put(jsonList.get(i));
                    }

                    editorUIData.putString("inspectionViewfiltersArray", sortedFinalFilterArray.toString());
                    editorUIData.commit();
                } catch (Exception e) {
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Stores the color codes sorted by colorId and fills the static map in ViewAllAssetsApapter
     * from colorId, as text, to colorHex.
     */
    private void LoadAssetColors() {
        colorsListener = firebaseTenantDataReference.child("UIData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(dataSnapshot.child("colorCodes").getValue());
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
                    // Ascending by numeric colorId, so ids 10, 2 and 1 come out as 1, 2 and 10
                    // rather than in text order.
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
                        // The map is filled from the copy just stored, so it matches what was
                        // written; colorId 2 becomes the key 2 as text. Entries are only added or
                        // replaced, never removed.
                        JSONArray jsonarray = new JSONArray(sharedPrefUIData.getString("assetColorsArray", ""));
                        for (int i = 0; i < jsonarray.length(); i++) {
                            ViewAllAssetsApapter.assetColorsHashMap.put(String.valueOf(jsonarray.getJSONObject(i).getInt("colorId")), jsonarray.getJSONObject(i).getString("colorHex"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stores the asset types sorted by abbreviation and fills assetTypeAbbrHashMapNew from each
     * abbreviation to its type value.
     */
    private void LoadAssetTypes(){
        DatabaseReference assetRef = firebaseTenantDataReference.child("UIData");
        assetTypesListener = assetRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                String assetUIDataJSONStr = new Gson().toJson(dataSnapshot.child("assetTypes").getValue());
                    JSONObject assetTypesObject = new JSONObject(assetUIDataJSONStr);
                    Iterator<String> iterator = assetTypesObject.keys();
                    JSONArray assetTypesArray = new JSONArray();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        assetTypesArray.put(assetTypesObject.get(key));
                    }
                    JSONArray sortedFinalAssetsArray = new JSONArray();
                    List<JSONObject> jsonList = new ArrayList<JSONObject>();
                    for(int i = 0;i< assetTypesArray.length();i++) {
                        jsonList.add(assetTypesArray.getJSONObject(i));
                    }
                    // Abbreviations compare as text, so AB sorts before B.
                    Collections.sort( jsonList, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            String valA = null,valB = null;
                            try {
                                valA = (String) a.get("abbreviation");
                                valB = (String) b.get("abbreviation");
                            }
                            catch (JSONException e) {
                            }
                            return valA.compareTo(valB);
                        }
                    });

                    for (int i = 0; i < assetTypesArray.length(); i++) {
                        sortedFinalAssetsArray.put(jsonList.get(i));
                        // The value is read as an int and stored as text: abbreviation B with
                        // value 4 gives the entry B to 4. An entry already in the map under the
                        // same abbreviation is replaced.
                        assetTypeAbbrHashMapNew.put(jsonList.get(i).getString("abbreviation"),
                                String.valueOf(jsonList.get(i).getInt("value")));
                    }
                    editorUIData.putString("assetTypeArray", sortedFinalAssetsArray.toString());
                    editorUIData.commit();
                } catch (Exception e) {
                }
            }
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Stores the inspection frequency entries as a JSON array in the key order of the parsed
     * object. No sort is applied, so the copy into jsonList and back keeps that order.
     */
    private void LoadAssetFreqTypes(){
        DatabaseReference assetRef = firebaseTenantDataReference.child("UIData");
        freqTypesListener = assetRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    String freqDataJSONStr = new Gson().toJson(dataSnapshot.child("inspectionFrequency").getValue());
                    JSONObject freqTypesObject = new JSONObject(freqDataJSONStr);

                    Iterator<String> iterator = freqTypesObject.keys();
                    JSONArray freqTypesArray = new JSONArray();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        freqTypesArray.put(freqTypesObject.get(key));
                    }
                    JSONArray sortedFinalFreqsArray = new JSONArray();
                    List<JSONObject> jsonList = new ArrayList<JSONObject>();
                    for(int i = 0;i< freqTypesArray.length();i++) {
                        jsonList.add(freqTypesArray.getJSONObject(i));
                    }

                    for (int i = 0; i < freqTypesArray.length(); i++) {
                        sortedFinalFreqsArray.put(jsonList.get(i));
                    }
                    editorUIData.putString("freqTypeArray", sortedFinalFreqsArray.toString());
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
     * Downloads the profile picture off the main thread, then shows and caches it on the main
     * thread.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(String... urls) {

                String imageURL = urls[0];
                Bitmap bitmap = null;
                try {
                    // Download Image from URL
                    InputStream input = new java.net.URL(imageURL).openStream();
                    // Decode Bitmap
                    bitmap = BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure, including a body that does not decode as an image, yields null.
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {

                // A null result changes nothing and writes no file, so the next onResume tries the
                // download again.
                if (result != null) {
                    profileImg.setImageBitmap(result);
                    profileImg.setEnabled(true);
                    // Saved under the user id, where loadProfilePicFromServer and getDataSet look
                    // for it next time.
                    SaveImage(result, sharedPref.getString("userID", "") + ".png");
                }
            }
        }

    /**
     * Runs a plain HttpURLConnection GET off the main thread, taking the URL as its first
     * parameter, and on the main thread hands the parsed body to fromJsonCity.
     */
    public class STAsyncHttpConnectionCity extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {
            String url = params[0];
            String result = null;
            // Cleared first, so getNotificationsRules does not see a value left over from an
            // earlier request.
            exception = null;
            try {
                URL obj = new URL(url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) obj.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setRequestProperty("x-account-key", sharedPref.getString("accountKey", ""));
                httpURLConnection.setRequestProperty("x-access-token", sharedPref.getString("token", ""));
                httpURLConnection.setRequestProperty("x-application", "CPM");
                httpURLConnection.setRequestProperty("x-user", sharedPref.getString("phoneNumber", ""));
                httpURLConnection.connect();

                InputStreamReader in = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader bf = new BufferedReader(in);
                StringBuilder sb = new StringBuilder();
                String data;
                // readLine drops line breaks, so the body is joined into one line; that does not
                // change how it parses as JSON.
                while ((data = bf.readLine()) != null) {
                    sb.append(data);
                }
                bf.close();
                in.close();
                result = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("supervisorcon","result*****" +  result);
            return result;
        }

        protected void onPostExecute(String jsonString) {
            if (jsonString != null) {
                try {
                    JSONObject object = new JSONObject(jsonString);
                    Log.i("inspectorcon***","result*****" +  object);

                        fromJsonCity(object);
                        // The error flag is read under Error with a capital E here. A body without
                        // it throws and is silently ignored, after fromJsonCity has already run.
                        if(object.getBoolean("Error")) {
                            Toast.makeText(DashboardScreen.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                } catch (Exception e) {}
            }
        }
    }

}

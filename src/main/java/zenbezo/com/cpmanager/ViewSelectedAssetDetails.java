/*
 * Shows one asset passed in through intent extras: its photos, a map pin at its location, Info and
 * Logs tabs, and buttons to open its inspections, toggle edit mode or deactivate it. onCreate
 * reads the extras, resets the shared image state in Global, starts a download for each stored
 * photo and adds the Info tab; setActionBar then redraws the title bar and icons for the current
 * mode. The static clickedOnEdit flag holds that mode. It is read by setActionBar, onClick,
 * onResume and onMapReady, so every mode change sets the flag before calling setActionBar or
 * getMapAsync. Deactivation writes to Firebase and then returns to a list screen.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenbezo.com.cpmanager.CustomUI.ImageConverter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.Images;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the four action layouts, both tab buttons and the asset
 * image, and the map callback for every getMapAsync request; onClick tells the sources apart by
 * view id.
 */
public class ViewSelectedAssetDetails extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Static, so it outlives this activity and starts each new instance in whatever mode the last
     * one left. Entering edit sets it to true; back, No, deactivation and opening inspections set
     * it to false.
     */
    public static boolean clickedOnEdit;
    String assetId, assetType, assetTypeSortOrder, assetModel, shuntFactor, nextInspectionDate, nextInspectionDate2, measurement, measurement2, inspectionFreq, imageOneURL, lastInspectionDate, lastInspectionDate2, address, resolvedAddress, mapFreqData, inspectionFreq2;
    String imageOneKey, imageTwoKey, imageThreeKey, imageFourKey;
    Boolean isProtected, isActive;
    Double latitude, longitude;
    /**
     * inspectionSchedule stays null when the extra does not parse, and both intent builders in
     * onClick check for that before forwarding it; imagesArray holds the parsed "assetImage"
     * extra.
     */
    JSONArray inspectionSchedule, frequecny, imagesArray = null;
    ImageView assetImage, closeBtn1, closeBtn2, closeBtn3, closeBtn4, editBtn, viewAssetBtn, inspectionBtn, deactivateBtn, image1, image2, image3, image4;
    TextView imageCount, deactivateBtnLabel, inspectionBtnLabel, editBtnLabel, viewAssetBtnLabel;
    RelativeLayout viewAssetLayout, editLayout, inspectionLayout, deactivateLayout;
    ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, pBar;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    Button logsViewBtn, infoViewBtn;
    InfoFragment infoFragment;
    static MapFragment mapFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    LogsFragment logsFragment;
    URL url, url1, url2, url3, fullUrl1, fullUrl2, fullUrl3, thumbnailUrl;
    File storageDirectory;
    Integer position, position2;
    SimpleDateFormat dateFormat;
    private GoogleMap mGoogleMap;
    /**
     * Static counter raised once per successful photo download; nothing shown here reads it.
     */
    public static int firstImageShown;
    int value;
    Typeface typeFace;
    String locationComments, userAddress, streetName, streetNumber, comment1, comment2, comment3;
    ArrayList<String> ar;
    JSONObject beforeUpdate, afterUpdate, beforeDeactivate, afterDeactivate;
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_selected_asset_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /* Create a typeface with Avenir Book font */
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        /* Object of SharedPreferences */
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // Image state in Global is shared across screens, so it is emptied here; otherwise the
        // image tap and onResume would see the previous asset's photos and cached bitmap.
        Global.assets_images_array.clear();
        Global.temp_assets_images_array.clear();
        Global.bitmapOne = null;
        /* Create a typeface with Avenir Book font */
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        // The database name and the root path both come from shared preferences; all writes in
        // showDialog go under firebaseUserDataReference.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));

        ar = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) { /*If SDK version is greater than 8*/
            /* Create some Java object and put in on the StrictMode */
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        /*Create a new folder in which to put our clicked pictures.*/
        storageDirectory = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CPManager");
        // mkdirs returns false when the folder already exists as well as when it fails, so the log
        // line also appears on every later visit; nothing below depends on the result.
        if (storageDirectory == null || !storageDirectory.mkdirs()) {
            Log.i("SAFFFF", "Directory not created");
        }
        // Precedence: a non-blank "userAddress" extra, then the trimmed "resolvedAddress" extra,
        // then empty. For example, userAddress "   " with resolvedAddress "12 Main St " gives "12
        // Main St".
        if (getIntent().getStringExtra("userAddress") != null) {
            if (!(getIntent().getStringExtra("userAddress").trim().length() == 0)) {
                userAddress = getIntent().getStringExtra("userAddress").trim();
            } else {
                if (getIntent().getStringExtra("resolvedAddress") != null) {
                    userAddress = getIntent().getStringExtra("resolvedAddress").trim();
                } else {
                    userAddress = "";
                }
            }
        } else {
            if (getIntent().getStringExtra("resolvedAddress") != null) {
                userAddress = getIntent().getStringExtra("resolvedAddress").trim();
            } else {
                userAddress = "";
            }
        }

        // A missing or malformed "inspectionSchedule" extra throws here; the exception is only
        // printed and inspectionSchedule keeps its previous null value.
        try {
            frequecny = new JSONArray();
            inspectionSchedule = new JSONArray(getIntent().getStringExtra("inspectionSchedule"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*Getting the location of the selected asset.*/
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        position = getIntent().getIntExtra("position", 0);
        position2 = getIntent().getIntExtra("position2", 1);
        assetId = getIntent().getStringExtra("assetId");
        assetType = getIntent().getStringExtra("assetType");
        assetTypeSortOrder = getIntent().getStringExtra("assetTypeSortOrder");
        assetModel = getIntent().getStringExtra("assetModel");
        shuntFactor = getIntent().getStringExtra("shuntFactor");
        isProtected = getIntent().getBooleanExtra("isProtected", false);
        measurement = getIntent().getStringExtra("measurement");
        measurement2 = getIntent().getStringExtra("measurement2");
        isActive = getIntent().getBooleanExtra("isActive", false);
        locationComments = getIntent().getStringExtra("locationComments");
        inspectionFreq = getIntent().getStringExtra("inspectionFreq");
        inspectionFreq2 = getIntent().getStringExtra("inspectionFreq2");
        address = getIntent().getStringExtra("address");
        resolvedAddress = getIntent().getStringExtra("resolvedAddress");
        streetName = getIntent().getStringExtra("streetName");
        streetNumber = getIntent().getStringExtra("streetNumber");
        nextInspectionDate = getIntent().getStringExtra("nextInspectionDate");
        nextInspectionDate2 = getIntent().getStringExtra("nextInspectionDate2");
        lastInspectionDate = getIntent().getStringExtra("lastInspectionDate");
        lastInspectionDate2 = getIntent().getStringExtra("lastInspectionDate2");
        mapFreqData = getIntent().getStringExtra("inspectionFreqMaps");
        // Called before the image loop below, which uses Global.s3.
        Global.credentialsProvider(this);
        /*Initializing all the buttons*/
        assetImage = (ImageView) findViewById(R.id.assetImage);
        // The camera placeholder stays disabled until a download finishes or the asset turns out
        // to have no image extra.
        assetImage.setImageResource(R.mipmap.camera);
        assetImage.setEnabled(false);
        imageCount = (TextView) findViewById(R.id.imageCount);
        deactivateBtnLabel = (TextView) findViewById(R.id.deactivateBtnLabel);
        inspectionBtnLabel = (TextView) findViewById(R.id.inspectionBtnLabel);
        editBtnLabel = (TextView) findViewById(R.id.editBtnLabel);
        viewAssetBtnLabel = (TextView) findViewById(R.id.viewAssetBtnLabel);
        viewAssetLayout = (RelativeLayout) findViewById(R.id.viewAssetLayout);
        editLayout = (RelativeLayout) findViewById(R.id.editLayout);
        inspectionLayout = (RelativeLayout) findViewById(R.id.inspectionLayout);
        deactivateLayout = (RelativeLayout) findViewById(R.id.deactivateLayout);
        editBtn = (ImageView) findViewById(R.id.editBtn);
        viewAssetBtn = (ImageView) findViewById(R.id.viewAssetBtn);
        inspectionBtn = (ImageView) findViewById(R.id.inspectionBtn);
        deactivateBtn = (ImageView) findViewById(R.id.deactivateBtn);
        // The whole layouts take the taps, not the icons inside them; onClick removes and onResume
        // restores the view and inspection listeners.
        viewAssetLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        inspectionLayout.setOnClickListener(this);
        deactivateLayout.setOnClickListener(this);
        logsViewBtn = (Button) findViewById(R.id.logsViewBtn);
        infoViewBtn = (Button) findViewById(R.id.infoViewBtn);
        logsViewBtn.setOnClickListener(this);
        infoViewBtn.setOnClickListener(this);

        pBar = (ProgressBar) findViewById(R.id.progress);

        // The extra is a JSON array of objects with "original", "thumbnail" and "caption" fields;
        // each entry becomes one Images item and one download.
        if (getIntent().getStringExtra("assetImage") != null) {
            imageOneURL = getIntent().getStringExtra("assetImage").trim();
            try {
                imagesArray = new JSONArray(imageOneURL);
                for (int j = 0; j < imagesArray.length(); j++) {
                    /* Presigned URLs expire 24 hours from now */
                    final Calendar c = Calendar.getInstance();
                    c.add(Calendar.HOUR, 24);
                    Date date = c.getTime();
                    // Network is checked per image; offline, no entry is added and no download
                    // starts, so the image stays the disabled camera placeholder.
                    if (Global.isNetworkAvailable(this)) {
                        imageCount.setVisibility(View.VISIBLE);
                        // Keeps only the text after the last "/": "a/b/photo1.jpg" gives
                        // "photo1.jpg", and a value with no slash is kept whole because
                        // lastIndexOf returns -1.
                        String originalKey = imagesArray.getJSONObject(j).getString("original").substring(imagesArray.getJSONObject(j).getString("original").lastIndexOf("/") + 1);
                        String thumbnailKey = imagesArray.getJSONObject(j).getString("thumbnail").substring(imagesArray.getJSONObject(j).getString("thumbnail").lastIndexOf("/") + 1);
                        // The full-size URL is signed for "<s3Bucket>/<accountKey>" and the
                        // thumbnail URL for "<s3Bucket>-thumbnails/<accountKey>", both with the
                        // same original key.
                        url = Global.s3.generatePresignedUrl(sharedPref.getString("s3Bucket", "") + "/" + sharedPref.getString("accountKey", ""), originalKey, date);
                        thumbnailUrl = Global.s3.generatePresignedUrl(sharedPref.getString("s3Bucket", "") + "-thumbnails/" + sharedPref.getString("accountKey", ""), originalKey, date);
                        pBar.setVisibility(View.VISIBLE);
                        // Built from the key, the stored original path, the thumbnail URL, the
                        // caption and the full presigned URL, with the remaining arguments fixed.
                        Global.assets_images_array.add(new Images(originalKey, imagesArray.getJSONObject(j).getString("original"), thumbnailUrl.toString(),
                                "old", false, imagesArray.getJSONObject(j).getString("caption").toString(),
                                url.toString(), "Technician", 0d, 0d));
                        // The temp list is rebuilt as a full copy after every add, so both lists
                        // hold the same entries once the loop ends.
                        Global.temp_assets_images_array.clear();
                        Global.temp_assets_images_array.addAll(Global.assets_images_array);
                        imageCount.setText(Global.assets_images_array.size() + " Photos");
                        // Tasks started with execute run one after another, and each success
                        // replaces assetImage and Global.bitmapOne, so the last photo that
                        // downloads is the one left showing.
                        new DownloadImage().execute(Global.assets_images_array.get(j).getImagePresignedUrl());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With no image extra, the placeholder is enabled at once, though it only gets a click
            // listener when edit mode starts.
            assetImage.setEnabled(true);
            pBar.setVisibility(View.GONE);
        }
        // Fragments are looked up by tag, so after a recreation the manager returns the ones it
        // restored instead of adding duplicates.
        fm = getSupportFragmentManager();
        infoFragment = (InfoFragment) fm.findFragmentByTag("Info");
        logsFragment = (LogsFragment) fm.findFragmentByTag("Log");
        ft = fm.beginTransaction();
        // MapFragment is a framework fragment, so it is found through getFragmentManager, not
        // the support manager used above. The field is static, so every instance of this screen
        // shares it; it is set on every create, restored ones too, so it is this screen's map.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // On a fresh start the Info tab is added and the map is requested. On a recreation Info
        // already exists, and a restored Logs tab is re-attached instead.
        if (infoFragment == null) {
            ft.add(R.id.realtabcontent, new InfoFragment(), "Info");
            mapFragment.getMapAsync(this);
        } else if (logsFragment != null) {
            ft.attach(logsFragment);
        }
        ft.commit();
        // Must come after the icon views are found, because setActionBar sets their images.
        setActionBar();
    }

    /**
     * Inflates a fresh custom title view on each call and installs it with setCustomView,
     * replacing the previous one, so it can be called after every mode change.
     */
    public void setActionBar() {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarnew, null);
        ActionBar mActionBar = getActionBar();
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTitleTextView.setText("View Asset");
        mTitleTextView.setTypeface(typeFace);
        Button nextBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        nextBtn.setText("Submit");
        nextBtn.setTypeface(typeFace);

        // Edit mode shows the Submit button and the inactive icons for the other three actions,
        // leaving the edit icon as it was.
        if (clickedOnEdit) {
            mTitleTextView.setText("Edit Asset");
            nextBtn.setVisibility(View.VISIBLE);
            viewAssetBtn.setImageResource(R.mipmap.analytics);
            deactivateBtn.setImageResource(R.mipmap.deactivate);
            inspectionBtn.setImageResource(R.mipmap.inspection);
        } else {
            // For an active asset, the edit icon looks active only while a network is available;
            // the other three look active either way.
            if (isActive) {
                if (Global.isNetworkAvailable(ViewSelectedAssetDetails.this)) {
                    editBtn.setImageResource(R.mipmap.edit_active);
                } else {
                    editBtn.setImageResource(R.mipmap.edit);
                }
                viewAssetBtn.setImageResource(R.mipmap.analytics_active);
                deactivateBtn.setImageResource(R.mipmap.deactivate_active);
                inspectionBtn.setImageResource(R.mipmap.inspection_active);

                mTitleTextView.setText("View Asset");
                nextBtn.setVisibility(View.INVISIBLE);
            } else {
                // A deactivated asset keeps view and inspection active and shows edit and
                // deactivate as inactive.
                editBtn.setImageResource(R.mipmap.edit);
                viewAssetBtn.setImageResource(R.mipmap.analytics_active);
                deactivateBtn.setImageResource(R.mipmap.deactivate);
                inspectionBtn.setImageResource(R.mipmap.inspection_active);

                mTitleTextView.setText("View Asset");
                nextBtn.setVisibility(View.INVISIBLE);
            }
        }


        // The cancel button is hidden in every mode.
        Button cancelBtn = (Button) mCustomView.findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(typeFace);
        cancelBtn.setVisibility(View.INVISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        nextBtn.setTypeface(typeFace);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);
    }

    @Override
    public void onClick(View v) {
        // Both tabs are detached at the start of every click, but the detach only takes effect in
        // the cases that commit: edit, Logs and Info. The other cases drop the transaction, so the
        // visible tab stays.
        FragmentManager manager = getSupportFragmentManager();
        InfoFragment infoFragment = (InfoFragment) manager.findFragmentByTag("Info");
        LogsFragment logsFragment = (LogsFragment) manager.findFragmentByTag("Log");
        FragmentTransaction ft = manager.beginTransaction();
        if (infoFragment != null) {
            ft.detach(infoFragment);
        }
        if (logsFragment != null) {
            ft.detach(logsFragment);
        }
        switch (v.getId()) {
            case R.id.viewAssetLayout:
                // The listener is removed so a second tap cannot start the screen twice; onResume
                // puts it back.
                viewAssetLayout.setOnClickListener(null);
                Intent intent5 = new Intent();
                intent5.setClass(this, InspectionsDueScreen.class);
                intent5.putExtra("assetId", assetId);
                intent5.putExtra("assetType", assetType);
                intent5.putExtra("assetTypeSortOrder", assetTypeSortOrder);
                intent5.putExtra("assetModel", assetModel);
                intent5.putExtra("shuntFactor", shuntFactor);
                intent5.putExtra("isProtected", isProtected);
                intent5.putExtra("isActive", isActive);
                intent5.putExtra("address", address);
                intent5.putExtra("latitude", latitude);
                intent5.putExtra("longitude", longitude);
                if (inspectionSchedule != null)
                    intent5.putExtra("inspectionSchedule", inspectionSchedule.toString());
                startActivity(intent5);
                break;
            // The label text is the mode switch: "Edit" enters edit mode, and any other text,
            // which is "Cancel" once edit started, leaves it. The other three actions are disabled
            // on entry.
            case R.id.editLayout:
                inspectionLayout.setEnabled(false);
                deactivateLayout.setEnabled(false);
                viewAssetLayout.setEnabled(false);
                if (editBtnLabel.getText().toString().equalsIgnoreCase("Edit")) {
                    assetImage.setOnClickListener(this);
                    if (isActive) {
                        // Seeds the shared location and address fields from the intent, so later
                        // screens start from the asset's own values. The address extra is parsed
                        // as JSON, and keys it lacks leave those Global fields unchanged.
                        Global.addAssetLatitude = getIntent().getDoubleExtra("latitude", 0.0);
                        Global.addAssetLongitude = getIntent().getDoubleExtra("longitude", 0.0);
                        try {
                            JSONObject obj = new JSONObject(getIntent().getStringExtra("address"));
                            if (obj.has("userAddress")) {
                                Global.addressString = obj.getString("userAddress");
                            }
                            if (obj.has("city")) {
                                Global.city = obj.getString("city");
                            }
                            if (obj.has("country")) {
                                Global.country = obj.getString("country");
                            }
                            if (obj.has("countryShortName")) {
                                Global.countryAbbr = obj.getString("countryShortName");
                            }
                            if (obj.has("state")) {
                                Global.state = obj.getString("state");
                            }
                            if (obj.has("stateShortName")) {
                                Global.stateAbbr = obj.getString("stateShortName");
                            }
                            if (obj.has("zipcode")) {
                                Global.zipCode = obj.getString("zipcode");
                            }
                            if (obj.has("subLocality")) {
                                Global.street = obj.getString("subLocality");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Replaces any userAddress taken from the JSON with the address chosen in
                        // onCreate.
                        Global.addressString = userAddress;
                        Log.i("CPManager", "Edit");
                        editBtnLabel.setText("Cancel");
                        // The flag is set before setActionBar and getMapAsync so the title becomes
                        // "Edit Asset" and onMapReady installs the tap-to-pick listener.
                        clickedOnEdit = true;
                        setActionBar();
                        mapFragment.getMapAsync(this);
                    } else {
                        // A deactivated asset stays in view mode and the label keeps "Edit", but
                        // the Info tab is still shown below.
                        Toast.makeText(this, "Deactivated Asset can not be edited", Toast.LENGTH_SHORT).show();
                    }
                    // Both branches end on the Info tab: it is re-attached if it exists, otherwise
                    // added.
                    if (infoFragment == null) {
                        infoViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                        logsViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        infoViewBtn.setTextColor(Color.WHITE);
                        logsViewBtn.setTextColor(Color.parseColor("#26A69A"));
                        ft.add(R.id.realtabcontent, new InfoFragment(), "Info");
                    } else {
                        infoViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                        logsViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        infoViewBtn.setTextColor(Color.WHITE);
                        logsViewBtn.setTextColor(Color.parseColor("#26A69A"));
                        ft.attach(infoFragment);
                    }
                    ft.commit();
                } else {
                    inspectionLayout.setEnabled(true);
                    deactivateLayout.setEnabled(true);
                    viewAssetLayout.setEnabled(true);
                    editBtnLabel.setText("Edit");
                    // Leaving edit mode restores the intent's coordinates, dropping any place
                    // picked during the edit.
                    latitude = getIntent().getDoubleExtra("latitude", 0.0);
                    longitude = getIntent().getDoubleExtra("longitude", 0.0);
                    mapFragment.getMapAsync(this);
                    clickedOnEdit = false;
                    setActionBar();
                    mapFragment.getMapAsync(this);
                    if (infoFragment == null) {
                        infoViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                        logsViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        logsViewBtn.setTextColor(Color.parseColor("#26A69A"));
                        infoViewBtn.setTextColor(Color.WHITE);
                        ft.add(R.id.realtabcontent, new InfoFragment(), "Info");
                    } else {
                        infoViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                        logsViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        logsViewBtn.setTextColor(Color.parseColor("#26A69A"));
                        infoViewBtn.setTextColor(Color.WHITE);
                        ft.attach(infoFragment);
                    }
                    ft.commit();
                }
                break;
            case R.id.deactivateLayout:
                // Only an active asset opens the deactivation dialog; the edit flag is cleared and
                // the title bar redrawn at once, before the user answers.
                if (isActive) {
                    editBtn.setImageResource(R.mipmap.edit);
                    viewAssetBtn.setImageResource(R.mipmap.analytics);
                    deactivateBtn.setImageResource(R.mipmap.deactivate_active);
                    showDialog();
                    clickedOnEdit = false;
                    setActionBar();
                } else {
                    Toast.makeText(this, "Asset is already Deactivated", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.inspectionLayout:
                inspectionLayout.setOnClickListener(null);
                clickedOnEdit = false;
                setActionBar();
                Intent intent = new Intent();
                // Marks the inspection screen as reached through search when this screen was
                // opened from past inspections, the map view or due inspections; otherwise it
                // clears that mark.
                if (Global.fromPastInspection || Global.fromMapViewClicked || Global.fromDueInspection) {
                    Global.fromSearchInspection = true;
                } else {
                    Global.fromSearchInspection = false;
                }
                intent.putExtra("assetId", assetId);
                intent.putExtra("assetType", assetType);
                intent.putExtra("assetTypeSortOrder", assetTypeSortOrder);
                intent.putExtra("assetModel", assetModel);
                intent.putExtra("shuntFactor", shuntFactor);
                intent.putExtra("isProtected", isProtected);
                intent.putExtra("isActive", isActive);
                intent.putExtra("address", address);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                if (inspectionSchedule != null)
                    intent.putExtra("inspectionSchedule", inspectionSchedule.toString());
                intent.setClass(this, InspectionsDueScreen.class);
                startActivity(intent);
                break;
            case R.id.assetImage:
                // A new device asset id is generated on every image tap, even when a gallery
                // rather than the camera opens next.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
                // The id is the stored phone number, "_", and the date and time as yyyyMMddHHmmss.
                // For example, 5550100 on 2024-03-01 at 14:30:05 gives "5550100_20240301143005".
                // It repeats only for the same phone in the same second.
                ViewAsset.deviceAssetId = sharedPref.getString("phoneNumber", "") + "_" + s.format(new Date());
                // A cached bitmap or any listed photo opens the gallery, with isEditActive
                // matching the edit flag; with neither, the camera opens instead.
                if (Global.bitmapOne != null) {
                    if (!clickedOnEdit) {
                        Intent in = new Intent(this, ViewAllImagesActivity.class);
                        in.putExtra("isEditActive", false);
                        startActivity(in);
                    } else {
                        Intent in = new Intent(this, ViewAllImagesActivity.class);
                        in.putExtra("isEditActive", true);
                        startActivity(in);
                    }
                } else if (Global.assets_images_array.size() != 0) {
                    if (!clickedOnEdit) {
                        Intent in = new Intent(this, ViewAllImagesActivity.class);
                        in.putExtra("isEditActive", false);
                        startActivity(in);
                    } else {
                        Intent in = new Intent(this, ViewAllImagesActivity.class);
                        in.putExtra("isEditActive", true);
                        startActivity(in);
                    }
                } else {
                    Intent in = new Intent(this, AndroidCameraApi.class);
                    in.putExtra("targeted", "");
                    startActivity(in);
                }
                break;
            case R.id.logsViewBtn:
                // Shows the Logs tab: re-attached if it exists, otherwise added under the "Log"
                // tag, with the tab buttons restyled to mark Logs as selected.
                if (logsFragment == null) {
                    infoViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                    logsViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                    infoViewBtn.setTextColor(Color.parseColor("#26A69A"));
                    logsViewBtn.setTextColor(Color.WHITE);
                    ft.add(R.id.realtabcontent, new LogsFragment(), "Log");
                } else {
                    infoViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                    logsViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                    infoViewBtn.setTextColor(Color.parseColor("#26A69A"));
                    logsViewBtn.setTextColor(Color.WHITE);
                    ft.attach(logsFragment);
                }
                ft.commit();
                break;
            case R.id.infoViewBtn:
                // Same as the Logs case, but for the Info tab under the "Info" tag.
                if (infoFragment == null) {
                    infoViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                    logsViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                    logsViewBtn.setTextColor(Color.parseColor("#26A69A"));
                    infoViewBtn.setTextColor(Color.WHITE);
                    ft.add(R.id.realtabcontent, new InfoFragment(), "Info");
                } else {
                    infoViewBtn.setBackgroundColor(Color.parseColor("#26A69A"));
                    logsViewBtn.setBackgroundColor(Color.parseColor("#00000000"));
                    logsViewBtn.setTextColor(Color.parseColor("#26A69A"));
                    infoViewBtn.setTextColor(Color.WHITE);
                    ft.attach(infoFragment);
                }
                ft.commit();
                break;
        }
    }

    /**
     * A non-cancelable dialog that asks for comments before deactivating. The first Yes tap
     * reveals the comment box and relabels the buttons; a Yes tap with comments entered writes to
     * Firebase and, when that succeeds, shows a success alert.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.deactivate_layout, null);
        final EditText comments = ((EditText) dialoglayout.findViewById(R.id.comments));
        final Button yesButton = (Button) dialoglayout.findViewById(R.id.yesButton);
        final Button noButton = (Button) dialoglayout.findViewById(R.id.noButton);
        final TextView alertMessage = (TextView) dialoglayout.findViewById(R.id.alertMessage);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comments.setVisibility(View.VISIBLE);
                alertMessage.setText("              Please Enter Comments               ");
                // A tap with blank comments writes nothing and falls through to the relabelling at
                // the end.
                if (!comments.getText().toString().trim().isEmpty()) {

                    try {
                        // afterData becomes the merge for the asset's appData: inactive flag,
                        // trimmed comments, two UTC ISO-8601 timestamps from separate now() calls,
                        // the updater's profile and filterMetadata.
                        JSONObject afterData = new JSONObject();
                        JSONObject updatedBy = new JSONObject();

                        afterData.put("isActive", false);
                        afterData.put("deactivationComments",comments.getText().toString().trim() );
                        afterData.put("dateModified", DateTime.now(DateTimeZone.UTC).toString());
                        afterData.put("deactivatedDate", DateTime.now(DateTimeZone.UTC).toString());

                        updatedBy.put("source", "ANDROID");
                        updatedBy.put("phone", sharedPref.getString("phoneNumber", ""));
                        // Integer.parseInt throws on an empty or non-numeric "userID", and the
                        // catch below then skips both Firebase writes and tells the user so.
                        updatedBy.put("userId", Integer.parseInt(sharedPref.getString("userID", "")));
                        updatedBy.put("email", sharedPref.getString("emailAddress", ""));
                        updatedBy.put("role", sharedPref.getString("role", ""));
                        updatedBy.put("name", sharedPref.getString("firstName", "") + " " + sharedPref.getString("lastName", ""));
                        afterData.put("updatedBy", updatedBy);

                        JSONObject filterMetadata = new JSONObject();
                        filterMetadata.put("triggerGCFEvents", true);

                        afterData.put("filterMetadata", filterMetadata);

                        // Gson turns the JSON into plain maps that Firebase accepts; numbers come
                        // back as Double, so a userId of 42 is stored as 42.0.
                        Gson gson = new Gson();
                        Map<String, Object> afterMap = gson.fromJson(afterData.toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                        // updateChildren changes only the listed keys under appData and leaves its
                        // other children in place; each nested map replaces the child at its key.
                        firebaseUserDataReference.child("assets").child(assetId).child("appData").updateChildren(afterMap);

                        Map<String, Object> filterMetadataMap = gson.fromJson(filterMetadata.toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                        // Overwrite the asset's filterMetadata node
                        firebaseUserDataReference.child("assets").child(assetId).child("appData").child("filterMetadata").setValue(filterMetadataMap);

                    } catch (Exception e) {
                        // Building or saving failed: the user is told so and the dialog stays open
                        Toast.makeText(ViewSelectedAssetDetails.this, "Asset could not be deactivated.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Success path: the keyboard is hidden and an alert that cannot be dismissed
                    // without OK confirms the change.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(comments.getWindowToken(), 0);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewSelectedAssetDetails.this);
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Asset successfully deactivated.");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK returns to the inspections list when this screen was reached from
                            // it, otherwise to the asset list; refreshData is set in both branches
                            // before the activity finishes.
                            if (Global.fromSearchByInspectionsScreen) {
                                Global.refreshData = true;
                                Intent dashIntent = new Intent(ViewSelectedAssetDetails.this, ViewInspections.class);
                                dashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                dashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                dashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(dashIntent);
                                finish();
                            } else {
                                Global.refreshData = true;
                                Intent dashIntent = new Intent(ViewSelectedAssetDetails.this, ViewAsset.class);
                                dashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                dashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                dashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(dashIntent);
                                finish();
                            }
                        }
                    });
                    alertDialog.show();


                    // These run right after the alert appears, not after OK, so the input dialog
                    // closes behind the alert.
                    clickedOnEdit = false;
                    setActionBar();
                    dialog.dismiss();
                } else {
                    // The toast shows only once the button already reads "Deactivate", so the
                    // first tap, which just reveals the comment box, stays silent.
                    if (yesButton.getText().toString().equalsIgnoreCase("Deactivate"))
                        Toast.makeText(ViewSelectedAssetDetails.this, "Please enter comments", Toast.LENGTH_LONG).show();
                }
                // Relabels the buttons after every Yes tap that does not succeed; the success path
                // returns before reaching here.
                yesButton.setText("Deactivate");
                noButton.setText("Cancel");
            }
        });

        // No closes the dialog without writing, clears edit mode and redraws the icons.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(comments.getWindowToken(), 0);
                clickedOnEdit = false;
                setActionBar();
                dialog.dismiss();
            }
        });

        // requestWindowFeature has to run before setContentView. With cancel disabled, only No or
        // a successful Yes closes the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialoglayout);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * onMapReady runs for every getMapAsync call, including the ones from onResume and the edit
     * toggle. It clears the map first, so only the current pin shows.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.clear();

        // Draws the green pin at the current latitude and longitude, which onResume or the edit
        // toggle set just before requesting the map.
        Bitmap bmp = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.pin_green, 20, 20);
        LatLng location = new LatLng(latitude, longitude);
        mGoogleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(bmp)));

        // The camera centers on the pin at zoom 10; moveCamera places it at once and animateCamera
        // then targets the same point.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(location, 10.0f);
        mGoogleMap.moveCamera(center);
        mGoogleMap.animateCamera(center);
        // In edit mode a tap anywhere on the map opens the place picker; onResume later reads the
        // picked point from Global.addAssetLatitude and Global.addAssetLongitude.
        if (clickedOnEdit)
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent myIntent = new Intent(ViewSelectedAssetDetails.this, PlacePickerActivity.class);
                    startActivity(myIntent);
                }
            });
        // Returning false leaves the default marker click behavior in place.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the static flag keeps the next instance of this screen from opening in edit
        // mode.
        clickedOnEdit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        /*Re-enable the inspection and view asset click listeners*/
        inspectionLayout.setOnClickListener(this);
        viewAssetLayout.setOnClickListener(this);
        // Active and online: all four actions are shown. Active but offline: edit is disabled and
        // greyed. Deactivated: edit and deactivate are disabled and greyed.
        if (isActive) {
            if (Global.isNetworkAvailable(ViewSelectedAssetDetails.this)) {
                viewAssetLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                inspectionLayout.setVisibility(View.VISIBLE);
                deactivateLayout.setVisibility(View.VISIBLE);
            } else {
                editLayout.setEnabled(false);
                editBtn.setImageResource(R.mipmap.edit);
                viewAssetLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                inspectionLayout.setVisibility(View.VISIBLE);
                deactivateLayout.setVisibility(View.VISIBLE);
            }
        } else {
            deactivateLayout.setEnabled(false);
            editLayout.setEnabled(false);
            deactivateBtn.setImageResource(R.mipmap.deactivate);
            editBtn.setImageResource(R.mipmap.edit);
        }

        // View mode redraws the map at the intent's coordinates. Edit mode takes the picked place's
        // coordinates (the asset's own until a place is picked) and shows the cached first image
        // with the photo count.
        if (!clickedOnEdit) {
            latitude = getIntent().getDoubleExtra("latitude", 0.0);
            longitude = getIntent().getDoubleExtra("longitude", 0.0);
            mapFragment.getMapAsync(this);
        } else if (clickedOnEdit) {
            // An empty photo list brings back the camera placeholder; otherwise the cached bitmap
            // and the count are shown.
            if (Global.assets_images_array.size() == 0) {
                assetImage.setImageResource(R.mipmap.camera);
            } else {
                imageCount.setVisibility(View.VISIBLE);
                Log.i("jordan", "coming hereeeeeeeeeeeeeeeetttttttttt" + Global.assets_images_array.size());
                imageCount.setText(Global.assets_images_array.size() + " Photos");
                assetImage.setImageBitmap(Global.bitmapOne);
            }
            latitude = Global.addAssetLatitude;
            longitude = Global.addAssetLongitude;
            imageCount.setText(Global.assets_images_array.size() + " Photos");
            Log.i("jordan", "coming hereeeeeeeeeeeeeeeerrrrrrrrrrrr" + Global.assets_images_array.size());
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Fetches one image by URL off the main thread and shows it on the main thread as the asset
     * image.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first URL argument is used; any failure to open or decode the stream yields
            // null.
            String imageURL = strings[0];
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(imageURL).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Success rounds the corners (passing 50 to getRoundedCornerBitmap), caches the result
            // in Global.bitmapOne for onResume and the image tap, hides the spinner and makes the
            // image tappable.
            if (bitmap != null) {
                ImageConverter imageConverter = new ImageConverter();
                bitmap = imageConverter.getRoundedCornerBitmap(bitmap, 50);
                firstImageShown++;
                Global.bitmapOne = bitmap;
                assetImage.setImageBitmap(bitmap);
                pBar.setVisibility(View.GONE);
                assetImage.setEnabled(true);
                assetImage.setOnClickListener(ViewSelectedAssetDetails.this);

            } else {
                // On failure the spinner is hidden and the image enabled, but no click listener is
                // set here.
                assetImage.setEnabled(true);
                pBar.setVisibility(View.GONE);
            }
        }
    }

}

/*
 * Shows the troubleshooting steps for an asset found out of service, and lets the user either
 * close this screen or move on to the troubleshooting screen. onCreate reads the asset details
 * from the launching Intent's extras, a map of asset-type display names from the UI-data
 * preferences, and a JSON array of steps, then fills the list and builds a custom action bar. The
 * action bar's submit handler builds an out-of-service inspection record from the same extras and
 * the user fields in the main preferences. It writes that record to Firebase under the current
 * environment, then opens the submitted screen. The troubleshoot path passes the extras on
 * unchanged to the next screen.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenbezo.com.cpmanager.Adapters.ListAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.signup.InspectionSubmitted;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that both bottom buttons share one onClick, which tells them apart
 * by view id.
 */
public class OOS_Activity extends Activity implements OnClickListener{

    TextView assetLable;
    Typeface typeFace;
    ListView oosList;
    /**
     * Holds the numbered step strings that the ListAdapter shows; it is filled once in onCreate.
     */
    ArrayList oos_points;
    /**
     * pushKey names the existing inspection node under inspections/<assetId> that the submit
     * handler updates, and deviceInspectionId is recomputed on each submit.
     */
    String assetId,assetType,inspectionFreq,deviceInspectionId,pushKey;
    String assetTypeSortOrder,inspectionFreqSortOrder;
    String deviceAssetId,complianceRuleId,inspectionGroupId;
    Boolean isProtected,isActive;
    String address,measurement,troubleshootingSteps;
    int value;
    Double latitude,longitude;
    SharedPreferences sharedPref,sharedPrefUIData;
    SharedPreferences.Editor editor,editorUIData;
    DatabaseReference firebaseDefaultDataReference,firebaseUserDataReference;
    FirebaseDatabase database,defaultDatabase;
    Button troubleshoot,inspectAgain;
    /**
     * Maps an asset type's integer value, written as a decimal string, to its display name;
     * setActionBar reads it for the title.
     */
    HashMap<String, String> assetTypeHashMap = new HashMap<String, String>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oos);

        // Portrait mode only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // To access preference file.
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);

        // The database name stored in preferences becomes the host part of the Firebase URL for
        // user data, while the default instance comes from the app's own Firebase configuration.
        String firebaseDBUrl = "https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/";
        database = FirebaseDatabase.getInstance(firebaseDBUrl);
        defaultDatabase = FirebaseDatabase.getInstance();

        // Both references are rooted at the environment key, so every path written below lives
        // under that environment's node.
        firebaseDefaultDataReference = defaultDatabase.getReference(sharedPref.getString("environment", ""));
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));

        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");

        pushKey = getIntent().getStringExtra("pushKey");

        assetId = getIntent().getStringExtra("assetId");
        // Coordinates fall back to 0 when the extra is absent.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        address = getIntent().getStringExtra("address");

        assetType = getIntent().getStringExtra("assetType");
        assetTypeSortOrder = getIntent().getStringExtra("assetTypeSortOrder");

        inspectionFreq = getIntent().getStringExtra("inspectionFreq");
        inspectionFreqSortOrder = getIntent().getStringExtra("inspectionFreqSortOrder");

        deviceAssetId = getIntent().getStringExtra("deviceAssetId");
        complianceRuleId = getIntent().getStringExtra("complianceRuleId");
        inspectionGroupId = getIntent().getStringExtra("inspectionGroupId");
        isProtected = getIntent().getBooleanExtra("isProtected", false);
        measurement = getIntent().getStringExtra("measurement");
        isActive = getIntent().getBooleanExtra("isActive", false);

        oosList = (ListView)findViewById(R.id.oosList);
        assetLable = (TextView)findViewById(R.id.assetLable);
        // Splits the id after its eighth character for display, so "AB1234567890" shows as
        // "AB123456 7890"; an id shorter than eight characters makes substring throw.
        assetLable.setText(assetId.substring(0,8)+" "+assetId.substring(8));
        inspectAgain = (Button)findViewById(R.id.inspectAgain);
        troubleshoot = (Button)findViewById(R.id.troubleshoot);
        oosList.setDivider(null);


        try {
            // Each element is an object with an integer value and a displayName;
            // {"value":3,"displayName":"Tank"} is stored under key "3". If the preference is
            // missing, the empty string fails to parse, the exception is printed and the map stays
            // empty.
            JSONArray assetJSONArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for (int i = 0; i < assetJSONArray.length(); i++) {
                assetTypeHashMap.put(String.valueOf(assetJSONArray.getJSONObject(i).getInt("value")), assetJSONArray.getJSONObject(i).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run after the map is filled, because the title looks the asset type up in it.
        setActionBar();
        oos_points = new ArrayList();
        troubleshootingSteps =  getIntent().getStringExtra("troubleshooting");

        try {
            // The extra is a JSON array of step texts, numbered from one: ["Check fuse","Reset"]
            // becomes "1) Check fuse" and "2) Reset". If it does not parse, the list is shown
            // empty.
            JSONArray jsonArray = new JSONArray(troubleshootingSteps);
            for(int i= 0; i<jsonArray.length();i++)
            {
                oos_points.add((i+1)+") "+jsonArray.getString(i));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListAdapter adapter = new ListAdapter(OOS_Activity.this,oos_points);
        oosList.setAdapter(adapter);
        inspectAgain.setOnClickListener(this);
        troubleshoot.setOnClickListener(this);
        assetLable.setTypeface(typeFace);

    }

    /**
     * Replaces the action bar with the custom title bar, whose title is the asset type's display
     * name followed by " Inspection". Both bar buttons start invisible, and the right one carries
     * the submit handler.
     */
    public void setActionBar()
    {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarnew, null);
        ActionBar mActionBar = getActionBar();
        TextView tv1 = (TextView)mCustomView.findViewById(R.id.title);
        tv1.setText(Global.capitalize(assetTypeHashMap.get(assetType))+" Inspection");
        tv1.setTypeface(typeFace);
        final Button nextBtn = (Button)mCustomView.findViewById(R.id.nextBtn);
        final ProgressBar progress = (ProgressBar) mCustomView.findViewById(R.id.progress);

        nextBtn.setText("Submit");
        nextBtn.setVisibility(View.INVISIBLE);
        nextBtn.setTypeface(typeFace);

        Button cancelBtn = (Button)mCustomView.findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(typeFace);
        cancelBtn.setVisibility(View.INVISIBLE);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("OOS found");
                // Stays disabled from here on, so further taps on the button are ignored.
                nextBtn.setEnabled(false);
                progress.setVisibility(View.VISIBLE);

                JSONObject oosData = new JSONObject();
                try {
                    // Clears the asset's protected flag in the user database before the inspection
                    // record itself is written.
                    firebaseUserDataReference.child("assets").child(assetId)
                            .child("appData").child("isProtected").setValue(false);

                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Phone number plus local date and time, e.g. "5551234" on 2024-03-01 at
                    // 14:03:09 gives "5551234_20240301140309".
                    deviceInspectionId = sharedPref.getString("phoneNumber", "") + "_" + df.format(new Date());

                    JSONObject appData = new JSONObject();
                    JSONObject assetTypeJson = new JSONObject();
                    oosData.put("deviceInspectionId", deviceInspectionId);

                    appData.put("triggerGCFEvents", true);

                    // assetType and the frequency and sort-order extras must hold decimal
                    // integers; a parse failure is a NumberFormatException, which the
                    // JSONException handler below does not catch.
                    assetTypeJson.put("value", Integer.valueOf(assetType));
                    assetTypeJson.put("sortOrder", Integer.valueOf(assetTypeSortOrder));
                    // The address extra must itself be a JSON object string; it is nested as an
                    // object, not as text.
                    appData.put("address", new JSONObject(address));

                    JSONObject loc = new JSONObject();
                    loc.put("type","Point");

                    // Coordinates go longitude first and latitude second, as a GeoJSON Point
                    // requires.
                    JSONArray lngLatArr = new JSONArray();
                    lngLatArr.put(0, longitude);
                    lngLatArr.put(1, latitude);
                    loc.put("coordinates", lngLatArr);
                    appData.put("loc", loc);

                    JSONArray inspectionFrequencyArray = new JSONArray();
                    JSONObject inspectionFreqJson = new JSONObject();
                    inspectionFreqJson.put("value", Integer.valueOf(inspectionFreq));
                    inspectionFreqJson.put("sortOrder", Integer.valueOf(inspectionFreqSortOrder));
                    appData.put("isOOS", true);
                    // The readings extra must be a JSON object string; it is nested as parsed
                    // JSON.
                    appData.put("readings", new JSONObject(getIntent().getStringExtra("readings").toString()));
                    JSONObject submittedBy = new JSONObject();
                    submittedBy.put("source", "ANDROID");
                    submittedBy.put("phone", sharedPref.getString("phoneNumber", ""));
                    // The stored userID must parse as an int, for the same NumberFormatException
                    // reason as the values above.
                    submittedBy.put("userId", Integer.parseInt(sharedPref.getString("userID", "")));
                    submittedBy.put("email", sharedPref.getString("emailAddress", ""));
                    submittedBy.put("name", sharedPref.getString("firstName", "") + " " + sharedPref.getString("lastName", ""));
                    submittedBy.put("role", "Supervisor");

                    appData.put("submittedBy", submittedBy);
                    // Recorded in UTC as an ISO 8601 string, unlike deviceInspectionId, which uses
                    // the phone's local time.
                    appData.put("dateInspected", DateTime.now(DateTimeZone.UTC).toString());

                    oosData.put("appData", appData);

                    String inspectionKey = firebaseDefaultDataReference.push().getKey();
                    Gson gson = new Gson();

                    Type type = new TypeToken<HashMap<String, Object>>() {
                    }.getType();

                    // updateChildren takes a Map, so the JSON is turned back into nested maps
                    // through Gson; JSON numbers come back as Double values.
                    Map<String, Object> defaultData = gson.fromJson(oosData.toString(), type);

                    // Only the deviceInspectionId and appData children of this inspection are
                    // replaced; its other children are left as they are.
                    firebaseUserDataReference.child("inspections").child(assetId).child(pushKey).updateChildren(defaultData);

                    // Written as its own path, so the other children of generatedData are left
                    // untouched.
                    firebaseUserDataReference.child("inspections").child(assetId).child(pushKey).child("generatedData").child("pushKey").setValue(pushKey);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Firebase completes these writes asynchronously, so the spinner is hidden and the
                // next screen opens without waiting for the server. The confirmation screen also
                // opens when building the payload threw a JSONException.
                progress.setVisibility(View.GONE);

                Intent oosIntent = new Intent();
                oosIntent.setClass(OOS_Activity.this, InspectionSubmitted.class);
                oosIntent.putExtra("assetType", assetType);
                oosIntent.putExtra("inspectionFreq", inspectionFreq);
                oosIntent.putExtra("assetId", assetId);
                startActivity(oosIntent);
            }
        });

        nextBtn.setTypeface(typeFace);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);
    }

    /**
     * Dispatches the two bottom buttons by view id; other ids fall through without effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.troubleshoot:
                Intent troubleshootIntent = new Intent();
                troubleshootIntent.setClass(OOS_Activity.this, AssetTroubleshootScreen.class);
                // Every extra this screen received is passed on, so the troubleshooting screen has
                // the same asset details.
                troubleshootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                troubleshootIntent.putExtra("assetType", assetType);
                troubleshootIntent.putExtra("assetTypeSortOrder", assetTypeSortOrder);
                troubleshootIntent.putExtra("inspectionFreq", inspectionFreq);
                troubleshootIntent.putExtra("inspectionFreqSortOrder", inspectionFreqSortOrder);
                troubleshootIntent.putExtra("assetId", assetId);
                troubleshootIntent.putExtra("pushKey", pushKey);
                troubleshootIntent.putExtra("readings", getIntent().getStringExtra("readings").toString());

                troubleshootIntent.putExtra("deviceAssetId",deviceAssetId);
                troubleshootIntent.putExtra("complianceRuleId",complianceRuleId);
                troubleshootIntent.putExtra("inspectionGroupId",inspectionGroupId);
                troubleshootIntent.putExtra("isProtected",isProtected);
                troubleshootIntent.putExtra("isActive",isActive);
                troubleshootIntent.putExtra("address",address);
                troubleshootIntent.putExtra("latitude",latitude);
                troubleshootIntent.putExtra("longitude",longitude);
                troubleshootIntent.putExtra("measurement",measurement);
                startActivity(troubleshootIntent);
                // Finishing removes this screen, so going back from troubleshooting does not
                // return here.
                this.finish();
                break;

            case R.id.inspectAgain:
                // Returns to whichever activity is below this one in the back stack.
                this.finish();
                break;
        }
    }
}

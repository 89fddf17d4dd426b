/*
 * Shows a troubleshooting form for one asset, builds its rows from a form definition read once
 * from the Firebase Realtime Database, and merges the entered values into the inspection record
 * named by the pushKey extra. onCreate reads the intent extras and preferences, starts the
 * asynchronous form load and installs the action bar, whose Submit button gathers every row into a
 * troubleshooting object. Tapping an enabled row opens showDialog, which writes the confirmed
 * value back into that row and keeps psOn, psOff and current, from which the fourth row gets its
 * computed quotient. After the database writes, setFileToUpload sends each image in
 * Global.images_array to S3 under names built from deviceInspectionId, and the submitted screen
 * opens.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.signup.InspectionSubmitted;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the photo area and as the map callback for the map fragment
 * found in onCreate.
 */
public class AssetTroubleshootScreen extends Activity implements View.OnClickListener, OnMapReadyCallback {
    LinearLayout assetLayout;
    /**
     * Static, so every instance of this screen shares it; onCreate sets it from the layout and
     * asks for the map.
     */
    static MapFragment mapFragment;
    private GoogleMap mGoogleMap;
    TextView assetLable;
    EditText inspectionDateValue, voltageValue, shuntVoltageValue, shuntFactorValue, commentsValue, currentValue;
    TextView inspectionDateLabel, voltageLabel, shuntVoltageLabel, shuntFactorLabel, commentsLabel, currentLabel, viewAssetLable;
    String assetId, deviceAssetId, complianceRuleId, assetType, assetTypeSortOrder, inspectionFreq, inspectionFreqSortOrder, inspectionGroupId;
    boolean outOfSpecValue = false;
    ImageView assetImage;
    String address;
    /**
     * Both default to 0 when the extras are absent, and submit stores them in GeoJSON order,
     * longitude first.
     */
    Double latitude, longitude;
    int value, editTextId;
    /**
     * Each stays null until a dialog for its row confirms a value that
     * AssetInspectionScreen.isFloat accepts, and the quotient row is written only once all three
     * are set.
     */
    Float psOn, psOff, current;
    Boolean isProtected, isActive;
    /**
     * Built from the phone number and local time in onCreate, then built again at submit before
     * the images are named with it.
     */
    String measurement, deviceInspectionId;
    String pushKey;
    /**
     * These three arrays run in parallel, one entry per form row, so index i in each belongs to
     * the same row and to the same entry of the form definition.
     */
    EditText[] EditTextpairs;
    TextView[] TextViewpairs, TextViewpairsUnits;
    Typeface typeFace;
    String measurements;
    String troubleshooting;
    /**
     * This is static, so it is shared by every instance and outlives the screen. It is cleared
     * where the form is built and set when the readings extra has a current key.
     */
    public static String past_currentValue;
    /**
     * Maps each row's display name to its keyName, which becomes the key in the troubleshooting
     * object; a repeated display name keeps only the last keyName.
     */
    HashMap<String, String> troubleshootMap = new HashMap<>();
    /**
     * Keys are the asset type numbers as strings, so the assetType extra can look up its display
     * name for the title.
     */
    HashMap<String, String> assetTypeHashMap = new HashMap<>();
    SharedPreferences.Editor editor, editorUIData;
    SharedPreferences sharedPref, sharedPrefUIData;
    FirebaseDatabase database, defaultDatabase;
    TransferUtility transferUtility;
    DatabaseReference firebaseDefaultDataReference, firebaseUserDataReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This preference file supplies the database name, environment, phone, user id, e-mail,
        // names, S3 bucket and account key read here and at submit.
        sharedPref = AssetTroubleshootScreen.this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        sharedPrefUIData = AssetTroubleshootScreen.this.getSharedPreferences(getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        // The user database URL is built from the firebaseDb preference, while the default
        // instance serves only for generating a push key at submit.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        defaultDatabase = FirebaseDatabase.getInstance();
        // Both references are rooted at the environment node, so every path used later in this
        // screen sits under it.
        firebaseDefaultDataReference = defaultDatabase.getReference(sharedPref.getString("environment", ""));
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));
        // The asset id must have at least eight characters, because the label below splits it with
        // substring(0, 8).
        assetId = getIntent().getStringExtra("assetId");
        pushKey = getIntent().getStringExtra("pushKey");
        address = getIntent().getStringExtra("address");
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        complianceRuleId = getIntent().getStringExtra("complianceRuleId");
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
        Global.credentialsProvider((AssetTroubleshootScreen.this));
        setTransferUtility();

        try {
            // An empty or malformed preference string throws here, which leaves assetTypeHashMap
            // empty, so the title lookup in setActionBar gets null.
            JSONArray assetTypeArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for (int i = 0; i < assetTypeArray.length(); i++)

            {
                // Keys are the numeric value turned to text, so a type with value 3 is stored
                // under "3", the same form as the assetType extra.
                assetTypeHashMap.put(String.valueOf(assetTypeArray.getJSONObject(i).getInt("value")), assetTypeArray.getJSONObject(i).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no time zone given, SimpleDateFormat formats in the device's local zone, unlike
        // dateInspected, which is UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The phone number is joined with the date and time. This is replaced again at submit.
        deviceInspectionId = sharedPref.getString("phoneNumber", "") + "_" + dateFormat.format(new Date());
        // The form rows are built asynchronously. EditTextpairs, TextViewpairs and
        // TextViewpairsUnits stay null until this callback runs, and Submit does nothing till then.
        firebaseUserDataReference.child("UIData").child("inspectionRules").child(complianceRuleId).
                addListenerForSingleValueEvent(new ValueEventListener() {
                                                   @Override
                                                   public void onDataChange(DataSnapshot snapshot) {
                                                       try {
                                                           Gson gson1 = new Gson();
                                                           // Gson turns the snapshot value back into JSON text
                                                           // so org.json can walk it; if the form node is
                                                           // missing, the text is "null", JSONArray rejects it
                                                           // and no rows are built.
                                                           measurements = gson1.toJson(snapshot.child("troubleshooting").child("form").getValue());
                                                           JSONArray jsonArray = new JSONArray(measurements);
                                                           LinearLayout l = (LinearLayout) findViewById(R.id.l);
                                                           // All three arrays are sized to the form length
                                                           // before any row is made, so a failure partway
                                                           // leaves the later entries null.
                                                           EditTextpairs = new EditText[jsonArray.length()];
                                                           TextViewpairs = new TextView[jsonArray.length()];
                                                           TextViewpairsUnits = new TextView[jsonArray.length()];
                                                           // Cleared before the rows are built, so a current
                                                           // from an earlier screen does not carry over when
                                                           // this form has no current reading.
                                                           past_currentValue = null;
                                                           for (int i = 0; i < jsonArray.length(); i++) {
                                                               // displayName, keyName, type and isDisabled are
                                                               // required; a missing one throws, which ends the
                                                               // loop, and rows already added stay on screen.
                                                               final String displayName = jsonArray.getJSONObject(i).getString("displayName");
                                                               String keyName = jsonArray.getJSONObject(i).getString("keyName");
                                                               final String type = jsonArray.getJSONObject(i).getString("type");
                                                               final boolean isDisabled = jsonArray.getJSONObject(i).getBoolean("isDisabled");
                                                               final String displayUnit;
                                                               if (jsonArray.getJSONObject(i).has("displayUnit"))
                                                                   displayUnit = jsonArray.getJSONObject(i).getString("displayUnit");
                                                               else
                                                                   displayUnit = "";

                                                               LinearLayout linearLayout = new LinearLayout(AssetTroubleshootScreen.this);
                                                               linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                               // The child weights 1.30, 1.5 and 0.40 add up to
                                                               // 3.2, so label, field and unit get about 41, 47 and
                                                               // 12 percent of the row width.
                                                               linearLayout.setWeightSum(3.2f);
                                                               final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                               // setMargins takes raw pixels, so these gaps vary in
                                                               // physical size with screen density.
                                                               lp.setMargins(40, 40, 0, 24);
                                                               lp.weight = 1.30f;

                                                               LinearLayout.LayoutParams lpEdit = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                               lpEdit.setMargins(40, 40, 10, 0);
                                                               lpEdit.weight = 1.5f;

                                                               LinearLayout.LayoutParams unitLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                               unitLp.setMargins(40, 40, 40, 0);
                                                               unitLp.weight = 0.40f;
                                                               TextViewpairs[i] = new TextView(AssetTroubleshootScreen.this);
                                                               TextViewpairs[i].setTextSize(10);
                                                               TextViewpairs[i].setTypeface(typeFace);
                                                               TextViewpairs[i].setLayoutParams(lp);
                                                               // The label, field and unit of a row all get the
                                                               // same id i, so the code reaches rows through the
                                                               // arrays rather than by id.
                                                               TextViewpairs[i].setId(i);
                                                               TextViewpairs[i].setText((displayName));
                                                               troubleshootMap.put(displayName, keyName);
                                                               linearLayout.addView(TextViewpairs[i]);

                                                               EditTextpairs[i] = new EditText(AssetTroubleshootScreen.this);
                                                               EditTextpairs[i].setTextSize(12);
                                                               EditTextpairs[i].setTypeface(typeFace);
                                                               EditTextpairs[i].setLayoutParams(lpEdit);
                                                               EditTextpairs[i].setId(i);
                                                               EditTextpairs[i].setGravity(Gravity.RIGHT);
                                                               // Not focusable, so a tap does not open the keyboard
                                                               // on the row itself; values are entered only through
                                                               // the dialog opened by the click listener.
                                                               EditTextpairs[i].setFocusable(false);
                                                               EditTextpairs[i].setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                                                               linearLayout.addView(EditTextpairs[i]);

                                                               TextViewpairsUnits[i] = new TextView(AssetTroubleshootScreen.this);
                                                               TextViewpairsUnits[i].setTextSize(10);
                                                               TextViewpairsUnits[i].setTypeface(typeFace, Typeface.BOLD);
                                                               TextViewpairsUnits[i].setLayoutParams(unitLp);
                                                               TextViewpairsUnits[i].setId(i);
                                                               // Volts and Amps are shown as V and A; any other
                                                               // unit text is shown as it is.
                                                               if (displayUnit.equalsIgnoreCase("Volts")) {
                                                                   TextViewpairsUnits[i].setText("V");
                                                               } else if (displayUnit.equalsIgnoreCase("Amps")) {
                                                                   TextViewpairsUnits[i].setText("A");
                                                               } else
                                                                   TextViewpairsUnits[i].setText(displayUnit);

                                                               // The Current row is prefilled from the readings
                                                               // extra. When both keys are present, bondCurrent is
                                                               // checked second and wins. A missing readings extra
                                                               // throws, which ends the loop through the catch
                                                               // below.
                                                               if(displayName.equalsIgnoreCase("Current")){
                                                                   JSONObject readingData = new JSONObject(getIntent().getStringExtra("readings").toString());
                                                                   if(readingData.has("rectifierCurrent")){
                                                                       EditTextpairs[i].setText(readingData.getString("rectifierCurrent"));
                                                                       past_currentValue = readingData.getString("rectifierCurrent");
                                                                   }
                                                                   if(readingData.has("bondCurrent")){
                                                                       EditTextpairs[i].setText(readingData.getString("bondCurrent"));
                                                                       past_currentValue = readingData.getString("bondCurrent");
                                                                   }

                                                               }

                                                               linearLayout.addView(TextViewpairsUnits[i]);
                                                               l.addView(linearLayout);

                                                               // A final copy of the index is needed so the click
                                                               // listener can capture this row's position.
                                                               final int editTextId = i;
                                                               if (!isDisabled) {
                                                                   if (!(TextViewpairs[i].getText().toString().equalsIgnoreCase("Comments")))
                                                                       EditTextpairs[i].setHint("Enter Value");
                                                                   else
                                                                       EditTextpairs[i].setHint("Enter Comments");
                                                                   EditTextpairs[i].setOnClickListener(new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(View v1) {

                                                                           if(displayName.equalsIgnoreCase("Comments")){

                                                                           }
                                                                           // The static past_currentValue is read at tap time,
                                                                           // so it carries the earlier current found while the
                                                                           // rows were built.
                                                                           showDialog(displayName, EditTextpairs, type, editTextId, 0, 5, displayUnit, isDisabled,past_currentValue);
                                                                       }


                                                                   });
                                                               } else {

                                                                   // The disabled Inspection Date row shows the current
                                                                   // UTC time for display only; submit never puts that
                                                                   // row into the payload.
                                                                   if (TextViewpairs[i].getText().toString().equalsIgnoreCase("Inspection Date")) {
                                                                       EditTextpairs[i].setText(Global.formatedDate(DateTime.now(DateTimeZone.UTC).toString()));
                                                                   }
                                                                   // Other disabled rows start empty and show the
                                                                   // Calculated hint until showDialog writes the
                                                                   // quotient into them.
                                                                   EditTextpairs[i].setHint("Calculated");
                                                                   EditTextpairs[i].setEnabled(false);
                                                               }
                                                           }

                                                       } catch (Exception e) {
                                                           // Any failure in the callback ends row building;
                                                           // rows already added stay, and the arrays keep their
                                                           // null entries.
                                                           e.printStackTrace();

                                                       }
                                                   }

                                                   @Override
                                                   public void onCancelled(DatabaseError databaseError) {

                                                   }
                                               }

        );
        // Runs right after the listener is registered, before the form arrives, but after
        // assetTypeHashMap was filled above, which the title needs.
        setActionBar();

        assetLable = (TextView) findViewById(R.id.assetLable);
        viewAssetLable = (TextView) findViewById(R.id.viewAssetLable);
        assetImage = (ImageView) findViewById(R.id.assetImage);
        // Inserts a space after the eighth character, so an id "ABCDEFGH1234" is shown as
        // "ABCDEFGH 1234".
        assetLable.setText(assetId.substring(0, 8) + " " + assetId.substring(8));
        assetLayout = (LinearLayout) findViewById(R.id.assetLayout);
        assetLayout.setOnClickListener(this);
        assetImage.setOnClickListener(this);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Global.images_array is shared with the camera and review screens, so on return the first
        // saved photo replaces the placeholder.
        if (Global.images_array.size() != 0) {
            File f = new File(Global.images_array.get(0).toString());
            Picasso.with(AssetTroubleshootScreen.this).load(f).into(assetImage);
        }
    }

    public void setActionBar() {

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mTitleView = mInflater.inflate(R.layout.custom_titlebarnew, null);
        ActionBar actionBar = getActionBar();
        TextView titleTextView = (TextView) mTitleView.findViewById(R.id.title);
        // The title is the asset type's display name looked up by the assetType extra, passed
        // through Global.capitalize, followed by " Inspection".
        titleTextView.setText(Global.capitalize(assetTypeHashMap.get(assetType)) + " Inspection");
        titleTextView.setTypeface(typeFace);


        Button nextButton = (Button) mTitleView.findViewById(R.id.nextBtn);
        final ProgressBar progressBar = (ProgressBar) mTitleView.findViewById(R.id.progress);
        nextButton.setText("Submit");
        nextButton.setTypeface(typeFace);
        Button cancelButton = (Button) mTitleView.findViewById(R.id.cancelBtn);
        cancelButton.setTypeface(typeFace);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the form callback has run, the arrays are null and a tap does nothing.
                if (EditTextpairs == null) return;
                progressBar.setVisibility(View.VISIBLE);
                Log.i("CPM", "TroubleshootdeviceAssetId" + deviceAssetId);
                JSONObject obj = new JSONObject();
                firebaseUserDataReference.child("assets").child(assetId).child("appData").child("isProtected").setValue(false);
                for (int i = 0; i < EditTextpairs.length; i++) {
                    // Every row except Comments must be non-empty. That includes the disabled
                    // "Calculated" row, so submit stays blocked until psOn, psOff and current have all been set
                    // and the quotient has been written.
                    if (!(TextViewpairs[i].getText().toString().equalsIgnoreCase("Comments")) && EditTextpairs[i].getText().toString().isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(AssetTroubleshootScreen.this, "Please enter " + TextViewpairs[i].getText().toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // For numeric rows Float.valueOf throws on text that is not a number, and the
                    // catch lets the loop go on with the next row.
                    try {
                        String str = EditTextpairs[i].getText().toString();
                        // The Inspection Date row is skipped, so the payload carries only
                        // dateInspected, set below.
                        if (!TextViewpairs[i].getText().toString().equalsIgnoreCase("Inspection Date")) {
                            if (!TextViewpairs[i].getText().toString().equalsIgnoreCase("Comments")) {
                                Log.i("tester", "ggggggggggggggggggggggg" + EditTextpairs[i].getText().toString());
                                // The JSON key comes from troubleshootMap by the row label, and
                                // the value is stored as a number, so "2.5" becomes 2.5.
                                obj.put(troubleshootMap.get(TextViewpairs[i].getText().toString()), Float.valueOf(EditTextpairs[i].getText().toString()));
                            } else

                            {
                                // Comments are kept as text, and an empty comment is stored as an
                                // empty string.
                                obj.put(troubleshootMap.get(TextViewpairs[i].getText().toString()), EditTextpairs[i].getText().toString());

                            }
                        }
                        // A calculated value that is no number (a current of 0 gives an infinite
                        // or NaN quotient) is left out.
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Filled below with deviceInspectionId and appData, the two children that
                // updateChildren merges into the inspection.
                final JSONObject dataObj = new JSONObject();
                try {
                    // Disabling the button stops a second tap from starting another submission. It
                    // is re-enabled only when building the payload fails.
                    nextButton.setEnabled(false);
                    firebaseUserDataReference.child("assets").child(assetId).child("appData").child("isProtected").setValue(false);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The id is regenerated at submit time and must be set before setFileToUpload,
                    // which names the images with it. The phone, date and time are encoded, e.g.
                    // "<phone>_20240301143005".
                    deviceInspectionId = sharedPref.getString("phoneNumber", "") + "_" + dateFormat.format(new Date());
                    JSONObject objAppData = new JSONObject();
                    JSONObject objAssetType = new JSONObject();
                    dataObj.put("deviceInspectionId", deviceInspectionId);
                    objAppData.put("triggerGCFEvents", true);
                    // The type and frequency values and their sort orders arrive as text and are
                    // stored as integers, so "3" becomes 3.
                    objAssetType.put("value", Integer.valueOf(assetType));
                    objAssetType.put("sortOrder", Integer.valueOf(assetTypeSortOrder));
                    // The address extra must hold a JSON object in text form; it is parsed and
                    // nested as an object.
                    objAppData.put("address", new JSONObject(address));
                    JSONObject loc = new JSONObject();
                    loc.put("type", "Point");
                    final JSONArray coordinates = new JSONArray();
                    // GeoJSON Point order is longitude then latitude, so index 0 holds longitude.
                    coordinates.put(0, longitude);
                    coordinates.put(1, latitude);
                    loc.put("coordinates", coordinates);
                    objAppData.put("loc", loc);

                    JSONArray complianceAuditTrailArray = new JSONArray();
                    JSONObject objInspectionFreq = new JSONObject();
                    objInspectionFreq.put("value", Integer.valueOf(inspectionFreq));
                    objInspectionFreq.put("sortOrder", Integer.valueOf(inspectionFreqSortOrder));
                    // The inspection is always marked out of spec from this screen.
                    objAppData.put("isOOS", true);
                    // The earlier readings are copied over as an object, which is why the readings
                    // extra must be valid JSON text.
                    objAppData.put("readings", new JSONObject(getIntent().getStringExtra("readings").toString()));
                    // A copy of the troubleshooting values gathered from the rows above.
                    objAppData.put("troubleshooting", new JSONObject(obj.toString()));
                    JSONObject submittedBy = new JSONObject();

                    submittedBy.put("source", "ANDROID");
                    submittedBy.put("phone", sharedPref.getString("phoneNumber", ""));
                    // userID is parsed to an int, so it must hold digits only.
                    submittedBy.put("userId", Integer.parseInt(sharedPref.getString("userID", "")));
                    submittedBy.put("email", sharedPref.getString("emailAddress", ""));
                    submittedBy.put("name", sharedPref.getString("firstName", "") + " " + sharedPref.getString("lastName", ""));
                    submittedBy.put("role", "Supervisor");

                    objAppData.put("submittedBy", submittedBy);
                    // Joda's toString gives an ISO 8601 timestamp in UTC.
                    objAppData.put("dateInspected", DateTime.now(DateTimeZone.UTC).toString());
                    dataObj.put("appData", objAppData);
                    String key = firebaseDefaultDataReference.push().getKey();
                    Gson gson = new Gson();
                    // Gson turns the JSON into plain maps and lists that updateChildren accepts;
                    // numbers read into Object become Double, so 3 becomes 3.0.
                    Map<String, Object> mapData = gson.fromJson(dataObj.toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    // updateChildren replaces only deviceInspectionId and appData under the
                    // inspection's pushKey node, leaving its other children as they are.
                    firebaseUserDataReference.child("inspections").child(assetId).child(pushKey).updateChildren(mapData);
                    // The push key is also written inside the record under generatedData.
                    firebaseUserDataReference.child("inspections").child(assetId).child(pushKey).child("generatedData").child("pushKey").setValue(pushKey);
                    // Uploads start after the database writes are queued and go on in the
                    // background; this method does not wait for them.
                    setFileToUpload();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    nextButton.setEnabled(true);
                    Toast.makeText(AssetTroubleshootScreen.this, "The troubleshooting could not be submitted", Toast.LENGTH_LONG).show();
                    return;
                }

                // This runs only when the payload was built, so the confirmation screen opens only
                // then.
                progressBar.setVisibility(View.GONE);
                // The submitted screen is told the source was troubleshoot and receives the asset
                // details.
                Intent intent = new Intent();
                intent.setClass(AssetTroubleshootScreen.this, InspectionSubmitted.class);
                intent.putExtra("deviceAssetId", deviceAssetId);
                intent.putExtra("assetType", assetType);
                intent.putExtra("inspectionFreq", inspectionFreq);
                intent.putExtra("assetId", assetId);
                intent.putExtra("activity", "troubleshoot");
                startActivity(intent);
            }
        });
        nextButton.setTypeface(typeFace);
        // The custom view replaces the home icon and the default title.
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setCustomView(mTitleView);
    }

    @Override
    public void onClick(View v) {
        // With no photo taken yet the camera opens; otherwise the review screen opens. Both share
        // Global.images_array.
        if (v.getId() == R.id.assetImage) {
            if (Global.images_array.size() == 0) {
                Intent intent = new Intent();
                intent.setClass(AssetTroubleshootScreen.this, AndroidCameraApi.class);
                intent.putExtra("activity", "troubleshoot");
                startActivity(intent);

            } else {
                Intent intent = new Intent();
                intent.setClass(AssetTroubleshootScreen.this, ReviewPhotosActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Opens the entry dialog for one row and writes the confirmed value back into value[pos].
     * Entries for P/S on, P/S off and Current also update psOn, psOff and current.
     */
    public void showDialog(final String title, final EditText[] value, String type, final int pos, float min, float max, final String units, final boolean isDisabled, final String past_currentValue) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialoglayout = inflater.inflate(R.layout.values_dialog, null);

        // Full width and height are set on the window's attributes before the content view is
        // added.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setContentView(dialoglayout);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Enter Value");
        dialogTitle.setTypeface(typeFace);
        final EditText inputValues = (EditText) dialog.findViewById(R.id.inputValues);
        TextView unitValue = (TextView) dialog.findViewById(R.id.unitValue);
        if (units.equalsIgnoreCase("Volts")) {
            unitValue.setText("V");
        } else if (units.equalsIgnoreCase("Amps")) {
            unitValue.setText("A");
        } else
            unitValue.setText(units);
        inputValues.setVisibility(View.VISIBLE);
        final InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != mgr) {
            // Forces the soft keyboard open so typing can begin without a tap into the field.
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        inputValues.requestFocus();

        // Each branch fills the dialog with the row's current text and puts the cursor at its end,
        // so editing goes on from the last character.
        if (!value[pos].getText().toString().isEmpty() && (value[pos].getText().toString() != null) && !(title.equalsIgnoreCase("Comments"))) {
            try {
                Log.i("emptyyyyyyyy", "a==" + psOn + "b==" + psOff);
                if (Float.parseFloat(value[pos].getText().toString()) < 0) {
                    inputValues.setText((value[pos].getText().toString()));
                    inputValues.setSelection((value[pos].getText().toString()).length());
                } else {
                    inputValues.setText((value[pos].getText().toString()));
                    inputValues.setSelection((value[pos].getText().toString()).length());

                }
            } catch (Exception e) {
                Log.i("cpm", "exception in AssetInspec");
            }
        } else {
            inputValues.setText((value[pos].getText().toString()));
            inputValues.setSelection((value[pos].getText().toString()).length());
        }


        // Any type containing NUMERIC gets a signed decimal keyboard and the four-place decimal
        // limit; Comments gets the space filter instead.
        if (type.contains("NUMERIC")) {
            inputValues.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            inputValues.setSelection(inputValues.getText().toString().length());
            inputValues.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String input = s.toString();
                    // Allow at most four decimal places
                    if (input.contains(".")) {
                        final int max = 4;
                        String checkstr = input.substring(input.indexOf(".") + 1);
                        // With more than four digits after the point the last character is
                        // dropped, so "1.23456" becomes "1.2345"; the setText call runs the
                        // watcher again, which then finds four digits and stops.
                        if (checkstr.length() > max) {
                            inputValues.setText(input.substring(0, input.length() - 1));
                            inputValues.setSelection(inputValues.getText().length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else if (title.equalsIgnoreCase("Comments")) {
            // Rejects a space at the start of the text and a space typed while the text already
            // ends with a space, so typing two spaces after "ab" gives "ab ".
            InputFilter filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    for (int i = start; i < end; i++) {
                        if (dend == 0) {
                            if (Character.isSpaceChar(source.charAt(i))) {
                                return "";
                            } else {
                                return String.valueOf(source.charAt(i));

                            }
                        } else {
                            if (Character.isSpaceChar(source.charAt(i)) && String.valueOf(dest).endsWith(" ")) {
                                return "";
                            }
                        }
                    }
                    return null;
                }
            };
            // The space filter runs first, then the text is capped at 500 characters.
            inputValues.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(500)});
        }
        inputValues.setTypeface(typeFace);

        inputValues.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Confirms on the Enter key or the Done action, and both do the same work.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // A P/S on entry that is empty or not a number leaves psOn as it was, while
                    // the row text below still changes.
                    if (title.equalsIgnoreCase("P/S on")) {
                        if (!inputValues.getText().toString().trim().isEmpty()) {
                            if (AssetInspectionScreen.isFloat(inputValues.getText().toString())) {
                                psOn = Float.valueOf(inputValues.getText().toString());
                            }
                        }
                        // Confirming P/S on seeds current from the earlier reading shown in the Current
                        // row, unless a current has been entered already.
                        if (current == null && past_currentValue!=null &&AssetInspectionScreen.isFloat(past_currentValue)) {
                            current = Float.valueOf(past_currentValue);

                        }

                    }
                    // The same rule holds for P/S off: only text that parses as a number updates
                    // psOff.
                    if (title.equalsIgnoreCase("P/S off")) {
                        if (!inputValues.getText().toString().trim().isEmpty()) {
                            if (AssetInspectionScreen.isFloat(inputValues.getText().toString())) {
                                psOff = Float.valueOf(inputValues.getText().toString());
                            }
                        }
                    }
                    // A confirmed Current entry sets current, replacing any value seeded from the
                    // earlier reading.
                    if (title.equalsIgnoreCase("Current")) {
                        if (!inputValues.getText().toString().trim().isEmpty()) {
                            if (AssetInspectionScreen.isFloat(inputValues.getText().toString())) {
                                current = Float.valueOf(inputValues.getText().toString());
                            }
                        }
                    }
                    String str = inputValues.getText().toString();
                    if (!(title.equalsIgnoreCase("Comments")) && !inputValues.getText().toString().trim().isEmpty()) {
                        // Trailing zeros are stripped and plain notation is kept, e.g. "2.500"
                        // becomes "2.5" and "100" stays "100" rather than "1E+2". Text that is no
                        // number, such as "-" or ".", leaves the field as it was.
                        try {
                            BigDecimal bigstr = new BigDecimal(inputValues.getText().toString());
                            bigstr = bigstr.stripTrailingZeros();
                            str = bigstr.toPlainString();
                        } catch (NumberFormatException e) {
                            str = value[pos].getText().toString();
                        }
                    }
                    // Comments and empty input are written back as typed, while numbers are
                    // written in their normalized form.
                    value[pos].setText(str);

                    // The fourth field holds (P/S on - P/S off) / current
                    if (psOn != null && psOff != null && current != null) {
                        DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                        df.setRoundingMode(RoundingMode.UP);
                        String ss = df.format((psOn - psOff) / current);

                        // The fourth form row is treated as the calculated field and receives (P/S
                        // on - P/S off) / current, rounded away from zero to four places. For
                        // example, psOn=1, psOff=0, current=3 gives 0.33333334, shown as "0.3334", and psOn=1.5,
                        // psOff=0.5, current=4 gives "0.2500". A current of zero is float division, so it
                        // yields an infinite or NaN result rather than an exception, and Submit
                        // leaves that value out. The point is always ".", as Submit parses it.
                        value[3].setText(ss);
                    }
                    // The keyboard is hidden before the dialog closes, since it was forced open
                    // when the dialog was built.
                    mgr.hideSoftInputFromWindow(inputValues.getWindowToken(), 0);
                    dialog.dismiss();
                }


                // Returning false lets the editor go on with its default handling of the action.
                return false;
            }
        });
        TextView resetDialog = (TextView) dialog.findViewById(R.id.resetBtn);
        resetDialog.setTypeface(typeFace);
        TextView label = (TextView) dialog.findViewById(R.id.label);
        label.setText(title);
        label.setTypeface(typeFace, Typeface.BOLD);
        // This button confirms the same way as Enter or Done, with the same parsing, seeding of
        // current, normalization and quotient, but it does not hide the keyboard.
        resetDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equalsIgnoreCase("P/S on")) {
                    if (!inputValues.getText().toString().trim().isEmpty()) {
                        if (AssetInspectionScreen.isFloat(inputValues.getText().toString()))
                            psOn = Float.valueOf(inputValues.getText().toString());
                    }
                    // As with Enter, a confirmed P/S on seeds current from the earlier reading
                    // only while current is still null.
                    if (current == null && past_currentValue!=null && AssetInspectionScreen.isFloat(past_currentValue))
                        current = Float.valueOf(past_currentValue);
                }
                if (title.equalsIgnoreCase("P/S off")) {
                    if (!inputValues.getText().toString().trim().isEmpty()) {
                        if (AssetInspectionScreen.isFloat(inputValues.getText().toString()))
                            psOff = Float.valueOf(inputValues.getText().toString());
                    }
                }
                if (title.equalsIgnoreCase("Current")) {
                    if (!inputValues.getText().toString().trim().isEmpty()) {
                        if (AssetInspectionScreen.isFloat(inputValues.getText().toString()))
                            current = Float.valueOf(inputValues.getText().toString());
                    }
                }
                String str = inputValues.getText().toString();
                // Trailing zeros are stripped the same way as on Enter, so "2.500" becomes "2.5",
                // and text that is not a number keeps the old row value.
                if (!(title.equalsIgnoreCase("Comments")) && !inputValues.getText().toString().trim().isEmpty()) {
                    try {
                        BigDecimal bigstr = new BigDecimal(inputValues.getText().toString());
                        bigstr = bigstr.stripTrailingZeros();
                        str = bigstr.toPlainString();
                    } catch (NumberFormatException e) {
                        str = value[pos].getText().toString();
                    }
                }
                value[pos].setText(str);
                // The same quotient, rounded away from zero to four places, is written into the
                // fourth row.
                if (psOn != null && psOff != null && current != null) {
                    DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                    df.setRoundingMode(RoundingMode.UP);
                    String ss = df.format((psOn - psOff) / current);

                    value[3].setText(ss);
                }
                dialog.dismiss();
            }
        });
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog gains focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Cancelling with Back only closes the dialog, so the row and psOn, psOff and current keep
        // their previous values.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }


    /**
     * The transfer helper is built once in onCreate over the shared Global.s3 client and is used
     * for each upload.
     */
    public void setTransferUtility() {
        transferUtility = new TransferUtility(Global.s3, getApplicationContext());
    }


    /**
     * Each image goes to the bucket path bucket/accountKey. Replacing the whole file name yields
     * just the new name, so the first image is named deviceInspectionId followed by "-0.png", the
     * second by "-1.png", and so on.
     */
    public void setFileToUpload() {
        for (int i = 0; i < Global.images_array.size(); i++) {
            final TransferObserver observer = transferUtility.upload(
                    sharedPref.getString("s3Bucket", "") + "/" + sharedPref.getString("accountKey", ""),
                    Global.images_array.get(i).getName().replace(Global.images_array.get(i).getName(), deviceInspectionId + "-" + i + ".png"),
                    Global.images_array.get(i)
            );

            // Each upload gets its own listener, which logs progress and errors.
            transferObserverListener(observer);
        }


    }

    public void transferObserverListener(TransferObserver transferObserver) {

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Multiplying as long values keeps large files from overflowing, and a total of
                // zero gives 0; for example, 512 of 2048 bytes logs 25.
                int percentage = bytesTotal > 0 ? (int) (bytesCurrent * 100 / bytesTotal) : 0;

                Log.e("percentage", percentage + "");
            }

            @Override
            public void onError(int id, Exception ex) {
                // Only a fixed message is logged, so the failing transfer id and exception are not
                // recorded.
                Log.e("error", "error");
            }
        });
    }

}

/*
 * Builds and submits one asset inspection form whose rows come from a compliance rule in the
 * realtime database. onCreate reads the launching intent and the stored UI arrays, then fetches
 * the rule once and builds one row per measurement: a label, a read-only value field, a unit and a
 * hidden error text. Tapping a row opens showDialog, which writes the entry back into the row,
 * computes the calculated row from the shunt voltage and the shunt factor, and colours each
 * checked value black or red against the rule's limits. Submit collects the readings and sends
 * them to the out-of-spec screen if any field is red. Otherwise it writes the inspection to the
 * database and opens the submitted screen.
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
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.signup.InspectionSubmitted;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetInspectionScreen extends Activity {

    /**
     * sharedPref supplies the database name, the environment root and the submitter's phone, user
     * id, email and names. sharedPrefUIData supplies the JSON arrays that map asset type and
     * frequency codes to display names.
     */
    SharedPreferences sharedPref,sharedPrefUIData;
    SharedPreferences.Editor editor;
    /**
     * These values arrive as intent extras and are passed on to the next screen. assetType,
     * assetTypeSortOrder, inspectionFreq and inspectionFreqSortOrder are later parsed with
     * Integer.valueOf, so they must hold whole numbers.
     */
    String assetType,assetTypeSortOrder,inspectionFreq,inspectionFreqSortOrder,assetId,assetModel;
    String deviceAssetId,complianceRuleId,inspectionGroupId,address,pushKey;
    Boolean isProtected,isActive;
    String deviceInspectionId;
    /**
     * This is set by the most recent range check in showDialog. Submit sets it again from all the
     * fields, each left red by a failed check, and it decides which path Submit takes.
     */
    boolean outOfSpecValue = false;
    /**
     * shuntFactor is the factor text from the intent. It is shown in the row keyed "shuntFactor"
     * and parsed into shuntFactorValue each time a numeric dialog is confirmed. measuredValue
     * keeps the last valid "Shunt Voltage" entry, and their product fills the calculated row.
     */
    String shuntFactor;
    Float shuntFactorValue;
    Float measuredValue;
    String measurement;
    /**
     * The four arrays run in parallel, one slot per measurement row, in the order the rule lists
     * its rows. Slot i of each array belongs to the same row.
     */
    EditText[] EditTextpairs;
    TextView[] TextViewpairs;
    TextView[] TextViewpairsUnits;
    TextView[] TextViewpairsError;
    TextView viewAssetLable,assetLable;
    LinearLayout assetLayout;
    /**
     * nameMapping maps a row's display name to its key name, and Submit uses it to name each
     * reading. If two rows share a display name, they share one entry and the later key name wins.
     */
    HashMap<String,String> nameMapping = new HashMap<>();
    /**
     * Both maps are keyed by the code's number as text, for example "3", and hold its display
     * name. They are filled synchronously in onCreate, before setActionBar reads assetTypeHashMap
     * for the title.
     */
    HashMap<String,String> assetTypeHashMap = new HashMap<>();
    HashMap<String,String> frequencyTypeHashMap = new HashMap<>();
    Double latitude,longitude;
    String measurements, troubleshooting;
    String inSpecValues;
    /**
     * inSpecObject holds the limits for this asset model, keyed by a row's key name. Each key
     * holds a one- or two-entry array of {operator, value}. It stays null when the rule has no
     * limits for the model, and then no row is range-checked.
     */
    JSONObject inSpecObject;
    /**
     * operator1 and operator2 hold the limit operators of the row tapped most recently, and
     * showDialog's range checks read them. operator11 and operator21 hold the operators of the
     * calculated rows that were built, and the shunt product check reads them.
     */
    String operator1,operator2,operator11,operator21;
    /**
     * min and max are the bounds of the last tapped row. min1 and max1 are the bounds of the
     * calculated row. In a one-entry limit only min is set, and its operator alone decides the
     * check.
     */
    float min,max,min1,max1;
    Float spareValue;

    /**
     * The pattern matches a whole string in the number syntax that Double.valueOf parses. It
     * allows surrounding control characters or spaces, an optional sign, NaN, Infinity, decimal
     * and exponent forms, hexadecimal forms with a p exponent, and a trailing f, F, d or D. For
     * example, "1.", ".5" and "-2e3" match, and "-", "." and "" do not.
     */
    private static final Pattern DOUBLE_PATTERN = Pattern.compile(
                    "[\\x00-\\x20]*" +
                    "[+-]?" +
                    "(NaN|Infinity|" +
                    "((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)" +
                    "([eE][+-]?(\\p{Digit}+))?)|" +
                    "(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|" +
                    "(((0[xX](\\p{XDigit}+)(\\.)?)|" +
                    "(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))" +
                    "[pP][+-]?(\\p{Digit}+)))" +
                    "[fFdD]?))" +
                    "[\\x00-\\x20]*"
    );
    Typeface typeFace;
    FirebaseDatabase database,defaultDatabase;

    DatabaseReference firebaseUserDataReference;
    DatabaseReference firebaseDefaultDataReference;
    /**
     * position is the index of the last disabled row built in onCreate. The shunt product is
     * written into that row and checked there.
     */
    int position,value;




    /**
     * Reads the intent and the stored settings, opens the database references and starts one
     * asynchronous read of the compliance rule that builds the form. It then sets up the action
     * bar and the asset label. The rows appear only after the read returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectifier_inspection_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");

        // The user database is chosen by the name stored under "firebaseDb". The default instance
        // is kept alongside it, and both references are rooted at the stored "environment" child.
        database = FirebaseDatabase.getInstance("https://"+ sharedPref.getString("firebaseDb", "")+".firebaseio.com/");

        defaultDatabase = FirebaseDatabase.getInstance();

        firebaseDefaultDataReference = defaultDatabase.getReference(sharedPref.getString("environment", ""));
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));

        pushKey = getIntent().getStringExtra("pushKey");
        // Callers that send no pushKey (inspect again, past results) get a new inspection key.
        if (pushKey == null) pushKey = firebaseUserDataReference.child("inspections").push().getKey();
        // Missing coordinates default to 0. They are passed on as they are, and on a direct submit
        // they are written into the location point.
        latitude =  getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        assetId = getIntent().getStringExtra("assetId");
        complianceRuleId = getIntent().getStringExtra("complianceRuleId");
        inspectionGroupId = getIntent().getStringExtra("inspectionGroupId");
        assetModel = getIntent().getStringExtra("assetModel");
        address = getIntent().getStringExtra("address");
        assetType = getIntent().getStringExtra("assetType");
        assetTypeSortOrder = getIntent().getStringExtra("assetTypeSortOrder");
        inspectionFreq = getIntent().getStringExtra("inspectionFreq");
        inspectionFreqSortOrder = getIntent().getStringExtra("inspectionFreqSortOrder");
        shuntFactor = getIntent().getStringExtra("shuntFactor");
        deviceAssetId = getIntent().getStringExtra("deviceAssetId");
        // The boolean extras default to false when absent, and they are passed on to the
        // out-of-spec screen.
        isProtected = getIntent().getBooleanExtra("isProtected",false);
        measurement = getIntent().getStringExtra("measurement");
        isActive = getIntent().getBooleanExtra("isActive",false);
        try{
            // An absent array is read as "", which JSONArray rejects with a JSONException. The
            // catch then leaves the asset type map empty and skips the frequency array, so the
            // action bar title lookup finds nothing.
            JSONArray assetTypeArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for(int i=0;i<assetTypeArray.length();i++){
                // Each entry's integer "value" becomes the key as text. For example, {"value": 3,
                // "displayName": "rectifier"} stores "3" → "rectifier", which matches an assetType
                // extra of "3".
                assetTypeHashMap.put(String.valueOf(assetTypeArray.getJSONObject(i).getInt("value")),assetTypeArray.getJSONObject(i).getString("displayName"));

            }

            JSONArray frequencyTypeArray = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for(int i=0;i<frequencyTypeArray.length();i++){
                frequencyTypeHashMap.put(String.valueOf(frequencyTypeArray.getJSONObject(i).getInt("value")),frequencyTypeArray.getJSONObject(i).getString("displayName"));
           }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The rows are built asynchronously from this single read. Until it returns, EditTextpairs
        // and the other row arrays are null, and Submit does nothing.
        DatabaseReference inspectionRuleRef = firebaseUserDataReference.child("UIData").child("inspectionRules").child(complianceRuleId);
        inspectionRuleRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Gson gson = new Gson();
                    // Gson serialises a missing node as the text "null". This is why the in-spec
                    // string is tested with startsWith("null") below, besides against Java null
                    // when there is no assetModel.
                    troubleshooting = gson.toJson(dataSnapshot.child("troubleshooting").child("guide").getValue());
                    measurements = gson.toJson(dataSnapshot.child("measurements").getValue());
                    if(assetModel != null)
                        inSpecValues = gson.toJson(dataSnapshot.child("inSpecValues").child(assetModel).getValue());
                    // A missing measurement extra prints as null, and a null assetModel leaves
                    // inSpecValues null, so the rows are built without limits.
                    System.out.println("Mesurements111//: "+measurement);
                    System.out.println("inSpecValues111//: "+inSpecValues);

                    // Each measurement entry needs displayName, keyName, type and isDisabled, and
                    // may have displayUnit. A missing required field throws a JSONException, which
                    // the outer catch logs, leaving only the rows built before it.
                    JSONArray arr = new JSONArray(measurements);
                    // Get the LinearLayout by its id
                    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.l);
                    EditTextpairs = new EditText[arr.length()];
                    TextViewpairs = new TextView[arr.length()];
                    TextViewpairsUnits = new TextView[arr.length()];
                    TextViewpairsError = new TextView[arr.length()];


                // Each pass builds one row. It adds a horizontal line with the label, the value
                // field and the unit, then a second line holding the hidden error text, both into
                // the layout with id l.
                for (int i = 0; i < arr.length(); i++) {

                    String displayName = arr.getJSONObject(i).getString("displayName");

                    Log.i("cpm","DisplayName: "+displayName);
                    final String keyName = arr.getJSONObject(i).getString("keyName");
                    final String type = arr.getJSONObject(i).getString("type");
                    boolean disabled;
                    // The row named "Structure IRF - Native pipe-to-soil" is always built
                    // disabled, whatever its isDisabled flag says. Later, for rule "6", showDialog
                    // enables it when another row goes out of spec.
                    if(displayName.equalsIgnoreCase("Structure IRF - Native pipe-to-soil")){
                        disabled =  true;
                    }else{
                        disabled = arr.getJSONObject(i).getBoolean("isDisabled");
                    }

                    // A row without displayUnit gets an empty unit, and both the row and the
                    // dialog then show nothing after the value.
                    String unit;
                    if(arr.getJSONObject(i).has("displayUnit")){
                        unit = arr.getJSONObject(i).getString("displayUnit");
                    }else {
                        unit= "";
                    }
                    final boolean isDisabled = disabled;
                    final String displayUnit = unit;

                    // The limits are parsed again on each pass from the same text, so inSpecObject
                    // holds the same object for every row. Gson's text "null" for a missing node
                    // is skipped, leaving inSpecObject null.
                    if (inSpecValues != null && !inSpecValues.startsWith("null")) {
                        inSpecObject = new JSONObject(inSpecValues);

                    }

                    LinearLayout linear = new LinearLayout(AssetInspectionScreen.this);
                    linear.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout linear1 = new LinearLayout(AssetInspectionScreen.this);
                    linear1.setOrientation(LinearLayout.HORIZONTAL);
                    // The weights share the row's width. With a weight sum of 3.2, the label gets
                    // 1.3/3.2 ≈ 41%, the value field 1.5/3.2 ≈ 47% and the unit 0.4/3.2 ≈ 12%. The
                    // width of each params is 0 so that the weights alone set the size.
                    float textViewWeight = 1.3f;
                    float editTextWeight = 1.5f;
                    float unitTargetWeight = 0.4f;
                    float totalweight = 3.2f;

                    linear.setWeightSum(totalweight);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.setMargins(40, 40, 0, 24);
                    params.weight = textViewWeight;

                    LinearLayout.LayoutParams editTextparams = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);


                    // The label and the unit have bottom margins of 24 and 0 and the value field
                    // 0, so only the label pushes the next line down. The error line reuses the
                    // unit's params.
                    editTextparams.setMargins(40, 40, 10, 0);
                    editTextparams.weight = editTextWeight;


                    LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);


                    unitParams.setMargins(40, 40, 40, 0);
                    unitParams.weight = unitTargetWeight;


                    TextViewpairs[i] = new TextView(AssetInspectionScreen.this);
                    TextViewpairs[i].setTextSize(12);
                    TextViewpairs[i].setTypeface(typeFace);

                    TextViewpairs[i].setLayoutParams(params);
                    TextViewpairs[i].setId(i);

                    TextViewpairs[i].setText(displayName);

                    // The mapping is filled for disabled rows too, so "Inspection Date" and the
                    // calculated rows also have key names. Submit skips only the date.
                    nameMapping.put(displayName, keyName);

                    linear.addView(TextViewpairs[i]);

                    EditTextpairs[i] = new EditText(AssetInspectionScreen.this);
                    EditTextpairs[i].setTextSize(12);
                    EditTextpairs[i].setTypeface(typeFace);
                    EditTextpairs[i].setLayoutParams(editTextparams);
                    EditTextpairs[i].setId(i);
                    EditTextpairs[i].setGravity(Gravity.RIGHT);
                    // The value field takes no focus, so a tap runs its click listener and opens
                    // showDialog instead of the keyboard. Text reaches the field only through the
                    // dialog or through code.
                    EditTextpairs[i].setFocusable(false);



                    EditTextpairs[i].setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                    // The row keyed "shuntFactor" starts with the factor from the intent. If that
                    // row is enabled, showDialog offers the same text for editing.
                    if(keyName.equalsIgnoreCase("shuntFactor")){
                        EditTextpairs[i].setText(shuntFactor);
                    }
                    linear.addView(EditTextpairs[i]);


                    TextViewpairsUnits[i] = new TextView(AssetInspectionScreen.this);
                    TextViewpairsUnits[i].setTextSize(11);
                    TextViewpairsUnits[i].setTypeface(typeFace, Typeface.BOLD);

                    TextViewpairsUnits[i].setLayoutParams(unitParams);
                    TextViewpairsUnits[i].setId(i);
                    // "Volts" and "Amps" are shown as V and A in any letter case, and other units
                    // are shown unchanged. showDialog repeats the same mapping for its own unit
                    // label.
                    if(unit.equalsIgnoreCase("Volts")){
                        TextViewpairsUnits[i].setText("V");
                    }else if(unit.equalsIgnoreCase("Amps")){
                        TextViewpairsUnits[i].setText("A");
                    }else{
                        TextViewpairsUnits[i].setText(unit);
                    }

                    // The error text starts hidden and nothing here shows it. showDialog only
                    // recolours it when a calculated value fails a gte/lt check.
                    TextViewpairsError[i] = new TextView(AssetInspectionScreen.this);
                    TextViewpairsError[i].setTextSize(10);
                    TextViewpairsError[i].setTextColor(Color.BLACK);
                    TextViewpairsError[i].setTypeface(typeFace);
                    TextViewpairsError[i].setLayoutParams(unitParams);
                    TextViewpairsError[i].setId(i);
                    TextViewpairsError[i].setVisibility(View.GONE);
                    linear.addView(TextViewpairsUnits[i]);
                    linear1.addView(TextViewpairsError[i]);

                    linearLayout.addView(linear);
                    linearLayout.addView(linear1);




                    // Enabled rows get a hint and a click listener. The "Comments" row gets its
                    // own hint, and the same label decides in showDialog whether the free-text
                    // filter is used.
                    if (!isDisabled) {
                        if(!TextViewpairs[i].getText().toString().equalsIgnoreCase("Comments"))
                            EditTextpairs[i].setHint("Enter Value");
                        else
                            EditTextpairs[i].setHint("Enter Comments");

                        // A final copy of i is needed because the listener runs later, when the
                        // loop variable is gone. It is the pos that showDialog edits.
                        final int editTextId1 = i;
                        EditTextpairs[i].setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                // The limits are read on each click into the shared fields, just
                                // before showDialog, so the check in showDialog uses this row's
                                // operators. A JSONException leaves the previous row's operators
                                // and bounds in place.
                                if(inSpecObject != null){
                                    if(inSpecObject.has(keyName)) {

                                        try {
                                            // A two-entry limit reads entry 0 as the lower
                                            // operator and bound and entry 1 as the upper. A
                                            // one-entry limit sets operator1 and min and clears
                                            // operator2, so no earlier row's upper bound applies.
                                            if (inSpecObject.getJSONArray(keyName).length() == 2) {

                                                operator1 = inSpecObject.getJSONArray(keyName).getJSONObject(0).get("operator").toString();
                                                operator2 = inSpecObject.getJSONArray(keyName).getJSONObject(1).get("operator").toString();
                                                min = Float.valueOf(inSpecObject.getJSONArray(keyName).getJSONObject(0).get("value").toString());
                                                max = Float.valueOf(inSpecObject.getJSONArray(keyName).getJSONObject(1).get("value").toString());
                                            } else {
                                                operator1 = inSpecObject.getJSONArray(keyName).getJSONObject(0).get("operator").toString();
                                                min = Float.valueOf(inSpecObject.getJSONArray(keyName).getJSONObject(0).get("value").toString());
                                                operator2 = "";

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if(displayName.equalsIgnoreCase("Comments")){
                                            showDialog(displayName, EditTextpairs, TextViewpairsError, type, editTextId1, min, max, displayUnit, isDisabled, operator1, operator2, shuntFactor);
                                        }else{
                                            showDialog(displayName, EditTextpairs, TextViewpairsError, type, editTextId1, min, max, displayUnit, isDisabled, operator1, operator2, shuntFactor);
                                        }
                                    }else{
                                        // Without a limit entry no operators are passed, which
                                        // turns off the range check in showDialog.
                                        showDialog(displayName, EditTextpairs, TextViewpairsError, type, editTextId1, 0, 0, displayUnit, isDisabled, null, null, shuntFactor);
                                    }
                                }else{
                                    showDialog(displayName, EditTextpairs, TextViewpairsError, type, editTextId1, 0, 0, displayUnit, isDisabled, null, null, shuntFactor);
                                }
                            }
                        });

                    }else{
                        // Disabled rows are calculated or fixed. Their limits go into operator11,
                        // operator21, min1 and max1. With several disabled rows that have limits,
                        // the last one read wins.
                        EditTextpairs[i].setHint("Calculated");
                        if(inSpecObject != null){
                            if(inSpecObject.has(keyName)) {
                                try {
                                    if (inSpecObject.getJSONArray(keyName).length() == 2) {

                                        operator11 = inSpecObject.getJSONArray(keyName).getJSONObject(0).get("operator").toString();
                                        operator21 = inSpecObject.getJSONArray(keyName).getJSONObject(1).get("operator").toString();
                                        min1 = Float.valueOf(inSpecObject.getJSONArray(keyName).getJSONObject(0).get("value").toString());
                                        max1 = Float.valueOf(inSpecObject.getJSONArray(keyName).getJSONObject(1).get("value").toString());
                                    } else {
                                        operator11 = inSpecObject.getJSONArray(keyName).getJSONObject(0).get("operator").toString();
                                        min1 = Float.valueOf(inSpecObject.getJSONArray(keyName).getJSONObject(0).get("value").toString());
                                        operator21 = "";

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // "Inspection Date" shows the current UTC time as Global.formatedDate
                        // formats it. Submit leaves this row out of the readings.
                        if(TextViewpairs[i].getText().toString().equalsIgnoreCase("Inspection Date")){
                            EditTextpairs[i].setText(Global.formatedDate(DateTime.now(DateTimeZone.UTC).toString()));
                        }
                        if(TextViewpairs[i].getText().toString().equalsIgnoreCase("Structure IRF - Native pipe-to-soil")){

                            EditTextpairs[i].setHint("");
                        }
                        // Disabling the field blocks taps, so no dialog opens for this row.
                        // showDialog can enable it again for the IRF row under rule "6".
                        EditTextpairs[i].setEnabled(false);

                        // The assignment is made for every disabled row, so position ends as the
                        // index of the last one. The shunt product is then written into that row's
                        // value field.
                        position = i;
                    }
                }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        // setActionBar runs after the asset type map is filled above, since the title is looked up
        // from it. It does not wait for the rule read, and Submit guards against the arrays not
        // yet existing.
        setActionBar();
        assetLable = (TextView) findViewById(R.id.assetLable);
        viewAssetLable =  (TextView) findViewById(R.id.viewAssetLable);
        // The label splits the asset id after its first eight characters, so the id must have at
        // least eight. For example, "ABCD1234XYZ" shows as "ABCD1234 XYZ". A shorter or missing id
        // throws here.
        assetLable.setText(assetId.substring(0,8)+" "+assetId.substring(8));

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Inflates the custom title bar and wires its Submit button. The title is the capitalised
     * display name of the asset type with " Inspection" after it.
     */
    public void setActionBar(){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.custom_titlebarnew, null);
        ActionBar actionBar = getActionBar();
        TextView title = ((TextView)titleView.findViewById(R.id.title));
        title.setText(Global.capitalize(assetTypeHashMap.get(assetType))+" Inspection");
        title.setTypeface(typeFace);
        final Button nextBtn = ((Button)titleView.findViewById(R.id.nextBtn));
        final ProgressBar progress = ((ProgressBar)titleView.findViewById(R.id.progress));
        nextBtn.setText("Submit");
        nextBtn.setTypeface(typeFace);
        Button cancel = ((Button)titleView.findViewById(R.id.cancelBtn));
        cancel.setTypeface(typeFace);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (EditTextpairs == null) return;
                progress.setVisibility(View.VISIBLE);
                JSONObject readings = new JSONObject();
                // Every row except "Comments" and the IRF row must have text, or Submit stops at
                // the first empty one with a toast naming it. The progress bar is hidden again on
                // that path.
                for (int i = 0; i < EditTextpairs.length; i++) {
                    if(!TextViewpairs[i].getText().toString().equalsIgnoreCase("Comments") &&  EditTextpairs[i].getText().toString().isEmpty() && !TextViewpairs[i].getText().toString().equalsIgnoreCase("Structure IRF - Native pipe-to-soil")) {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(AssetInspectionScreen.this,"Please enter "+TextViewpairs[i].getText().toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        String strValue = EditTextpairs[i].getText().toString();
                        // Number rows become Float readings under their key names. For example,
                        // "Pipe-to-soil Voltage" with text "-0.85" and key pipeToSoil gives
                        // {"pipeToSoil": -0.85}. "Comments" is stored as text, even when empty,
                        // and "Inspection Date" is left out.
                        if(!TextViewpairs[i].getText().toString().equalsIgnoreCase("Inspection Date")) {
                            if (!TextViewpairs[i].getText().toString().equalsIgnoreCase("Comments")) {


                                if(!EditTextpairs[i].getText().toString().isEmpty()){
                                    readings.put(nameMapping.get(TextViewpairs[i].getText().toString()), Float.valueOf(EditTextpairs[i].getText().toString()));
                                }
                            } else {

                                readings.put(nameMapping.get(TextViewpairs[i].getText().toString()), EditTextpairs[i].getText().toString());

                            }
                        }
                    } catch (JSONException e) {

                        Log.i("cpm","Exception in AssetInspectionScreen1: " +e);
                    }
                }
                // Every range check in showDialog overwrites outOfSpecValue, so it is set here from
                // all the fields: any field left red is out of spec, whichever was checked last.
                outOfSpecValue = false;
                for (int i = 0; i < EditTextpairs.length; i++) {
                    if (EditTextpairs[i].getCurrentTextColor() == Color.RED && !TextViewpairs[i].getText().toString().equalsIgnoreCase("Structure IRF - Native pipe-to-soil"))
                        outOfSpecValue = true;
                }
                if(outOfSpecValue){

                    // On the out-of-spec path, nothing is written here. The readings, the
                    // troubleshooting guide and the identifiers go to OOS_Activity, and Submit
                    // stays enabled.
                    Intent intent = new Intent();
                    intent.setClass(AssetInspectionScreen.this, OOS_Activity.class);
                    intent.putExtra("assetType",assetType);
                    intent.putExtra("assetTypeSortOrder",assetTypeSortOrder);
                    intent.putExtra("inspectionFreq",inspectionFreq);
                    intent.putExtra("inspectionFreqSortOrder",inspectionFreqSortOrder);
                    intent.putExtra("assetId",assetId);
                    // troubleshooting is the Gson text of the guide node, which is "null" when the
                    // rule has no guide. It is set in the rule read, so it is present whenever the
                    // rows exist.
                    intent.putExtra("troubleshooting",troubleshooting.toString());
                    intent.putExtra("readings",readings.toString());
                    intent.putExtra("deviceAssetId", deviceAssetId);
                    intent.putExtra("complianceRuleId",complianceRuleId);
                    intent.putExtra("pushKey",pushKey);
                    intent.putExtra("inspectionGroupId",inspectionGroupId);
                    intent.putExtra("address",address);
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("longitude",longitude);
                    intent.putExtra("isProtected",isProtected);
                    intent.putExtra("isActive",isActive);
                    intent.putExtra("measurement",measurement);
                    startActivity(intent);
                    if(progress != null)
                        progress.setVisibility(View.GONE);
                }else{

                    // Submit stays disabled from here on unless building the inspection fails,
                    // so a second tap cannot write the inspection twice.
                    nextBtn.setEnabled(false);

                    JSONObject inspection = new JSONObject();

                    try {

                        // This write to the asset's appData is sent before the rest of the
                        // inspection is built. It is not undone if building the JSON below fails.
                        firebaseUserDataReference.child("assets").child(assetId).child("appData").child("isProtected").setValue(true);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                        // The id is the stored phone number, an underscore and the local date and
                        // time. For example, "<phone>_20240301142305" means 2024-03-01 14:23:05.
                        deviceInspectionId = sharedPref.getString("phoneNumber", "")+"_"+simpleDateFormat.format(new Date());

                        JSONObject appData = new JSONObject();
                        JSONObject assetTypeObject = new JSONObject();

                        inspection.put("deviceInspectionId",deviceInspectionId);
                        appData.put("triggerGCFEvents",true);
                        // Integer.valueOf parses the text extras. For example, assetType "3"
                        // becomes 3.
                        assetTypeObject.put("value",Integer.valueOf(assetType));
                        assetTypeObject.put("sortOrder",Integer.valueOf(assetTypeSortOrder));
                        // The address extra must be a JSON object in text. It is parsed and stored
                        // as a nested object under appData.
                        appData.put("address", new JSONObject(address));
                        JSONObject locationObject = new JSONObject();
                        locationObject.put("type", "Point");
                        // The location is a GeoJSON Point, which lists longitude before latitude.
                        // For example, latitude 40.1 and longitude -75.2 give [-75.2, 40.1].
                        JSONArray coordinatesArray = new JSONArray();
                        coordinatesArray.put(0, longitude);
                        coordinatesArray.put(1, latitude);
                        locationObject.put("coordinates",coordinatesArray);
                        appData.put("loc",locationObject);
                        JSONObject frequencyObject = new JSONObject();
                        frequencyObject.put("value", Integer.valueOf(inspectionFreq));
                        frequencyObject.put("sortOrder", Integer.valueOf(inspectionFreqSortOrder));
                        appData.put("isOOS", false);
                        // The readings are copied through their text into a fresh object, and that
                        // copy goes into appData.
                        appData.put("readings", new JSONObject(readings.toString()));
                        JSONObject submittedByObject = new JSONObject();
                        submittedByObject.put("source","ANDROID");
                        submittedByObject.put("phone", sharedPref.getString("phoneNumber", ""));
                        // userId is stored as text and sent as an integer. The name is the first
                        // name, a space and the last name.
                        submittedByObject.put("userId",Integer.parseInt(sharedPref.getString("userID", "")));
                        submittedByObject.put("email", sharedPref.getString("emailAddress", ""));
                        submittedByObject.put("name", sharedPref.getString("firstName", "") +" "+ sharedPref.getString("lastName", ""));
                        submittedByObject.put("role", "Supervisor");

                        appData.put("submittedBy", submittedByObject);
                        // The time is taken in UTC and written in the ISO text that Joda's
                        // DateTime.toString produces.
                        appData.put("dateInspected", DateTime.now(DateTimeZone.UTC).toString());

                        inspection.put("appData", appData);
                        // Gson turns the JSON text into nested maps for the database, and every
                        // JSON number becomes a Double, so userId and the readings are written as
                        // numbers.
                        Map<String, Object> inspectionObject = new Gson().fromJson(inspection.toString(),
                                new TypeToken<HashMap<String, Object>>() {
                                }.getType());
                        // updateChildren merges the inspection's top-level keys into
                        // inspections/<assetId>/<pushKey> without removing other children. The
                        // next write records the push key inside the same node.
                        firebaseUserDataReference.child("inspections").child(assetId).child(pushKey).updateChildren(inspectionObject);
                        firebaseUserDataReference.child("inspections").child(assetId).child(pushKey).child("generatedData").child("pushKey").setValue(pushKey);

                    }catch (JSONException e) {

                        Log.i("cpm","Exception in AssetInspectionScreen2: " +e);
                        progress.setVisibility(View.GONE);
                        nextBtn.setEnabled(true);
                        Toast.makeText(AssetInspectionScreen.this,"The inspection could not be submitted", Toast.LENGTH_LONG).show();
                        return;

                    }
                    // The submitted screen opens only when the inspection JSON was built.
                    progress.setVisibility(View.GONE);
                    // The submitted screen gets the ids and the readings text. The inspection
                    // screen is not finished here.
                    Intent intent = new Intent();
                    intent.setClass(AssetInspectionScreen.this, InspectionSubmitted.class);
                    intent.putExtra("assetType",assetType);
                    intent.putExtra("inspectionFreq",inspectionFreq);
                    intent.putExtra("assetId",assetId);
                    intent.putExtra("readings",readings.toString());
                    intent.putExtra("deviceAssetId", deviceAssetId);
                    startActivity(intent);

                }


            }
        });
        nextBtn.setTypeface(typeFace);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(titleView);
    }

    /**
     * Checks that the whole input matches DOUBLE_PATTERN. showDialog calls it before it rewrites a
     * field or stores the shunt voltage, so text that is not a number leaves both as they were.
     */
    public static boolean isFloat( String input ) {
        return DOUBLE_PATTERN.matcher( input ).matches();
    }

    /**
     * Uses find rather than matches, so a number anywhere in the text is enough. For example,
     * "abc12.5" and "1e3 volts" give true, and "abc" gives false.
     */
    public boolean stringContainsNumber( String s ){
        Pattern p = Pattern.compile("[+-]?[0-9]+(\\.[0-9]+)?([Ee][+-]?[0-9]+)?");

        return p.matcher(s).find();

    }

    /**
     * valueFields holds all value fields and pos is the one being edited. min and max are this
     * field's bounds, and a null firstOperator (no limit) disables its range check.
     */
    public void showDialog(final String title, final EditText[] valueFields, final TextView[] errorTextview,final String type,final int pos,final float min,final float max,final String displayUnit,final boolean isDisabled,final String firstOperator,final String secondOperator,final String shuntFactor)
    {
        final Dialog dialog = new Dialog(this,R.style.Theme_Dialog);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.values_dialog, null);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setContentView(promptView);

        TextView dialogTitle=(TextView)dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Enter Value");
        dialogTitle.setTypeface(typeFace);
        final EditText inputValues=(EditText)dialog.findViewById(R.id.inputValues);

        TextView unit=(TextView)dialog.findViewById(R.id.unitValue);
        if(displayUnit.equalsIgnoreCase("Volts")){
            unit.setText("V");
        }else if(displayUnit.equalsIgnoreCase("Amps")){
            unit.setText("A");
        }else{
            unit.setText(displayUnit);
        }
        Log.i("cpm","Title:: "+title);


        inputValues.setVisibility(View.VISIBLE);
        // The soft keyboard is forced open when the dialog appears, and it is hidden again only on
        // the Enter or Done path.
        final InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        inputValues.requestFocus();
        if(title.equalsIgnoreCase("Pipe-to-soil Voltage")){
            inputValues.setSelection( inputValues.getText().length() );
        }


        // Calculated values always show four decimals with a point, as they are parsed again. For
        // example, 0.25 × 0.01 is shown as "0.0025".
        final DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));

        Log.i("cpm","Title:://"+title);

        // Each branch copies the row's current text into the input and puts the cursor at its end.
        // A parse error is only logged, and the input is then left empty.
        if (valueFields[pos].getText().toString()==null || valueFields[pos].getText().toString().isEmpty() || title.equalsIgnoreCase("Comments")){
            inputValues.setText(valueFields[pos].getText().toString());
            inputValues.setSelection( inputValues.getText().toString().length() );
        }else{
            try{
                if(Float.parseFloat(valueFields[pos].getText().toString()) < 0){
                    inputValues.setText(valueFields[pos].getText().toString());
                    inputValues.setSelection( inputValues.getText().toString().length() );

                }else{
                    inputValues.setText(valueFields[pos].getText().toString());
                    inputValues.setSelection( inputValues.getText().toString().length() );

                }
            }catch (Exception e){
                Log.i("cpm","exception in AssetInspec");

            }
        }

        // Number rows take a signed decimal keyboard. The text watcher below caps the input at
        // four decimal places.
        if(type.contains("NUMERIC")){
            inputValues.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            inputValues.setSelection( inputValues.getText().toString().length() );

            inputValues.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // When the part after the first point grows past four characters, the last
                // character is dropped. For example, "1.23456" becomes "1.2345". The setText
                // inside the watcher runs the watcher again, and it stops because four decimals
                // pass.
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    String text = s.toString();
                    if (text.contains(".")) {
                        String PerhapsDecimals = text.substring(text
                                .indexOf(".") + 1);
                        if (PerhapsDecimals.length() > 4) {
                            inputValues.setText(text.substring(0,
                                    text.length() - 1));
                            inputValues.setSelection( inputValues.getText()
                                    .length() );
                        }
                    }
                }

            });

        }else if(title.equalsIgnoreCase("Comments")){
            final int maxLength = 500;
            inputValues.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start,
                                           int end, Spanned dst, int dstart, int dend) {
                    // When the insertion ends at index 0, only the first new character is kept, or
                    // nothing if it is a space. Returning null accepts the input unchanged.
                    for(int i = start; i < end; i++){
                        if(dend == 0){
                            if(Character.isSpaceChar(src.charAt(i))) return "";
                            else return String.valueOf(src.charAt(i));
                        }else if(Character.isSpaceChar(src.charAt(i)) && String.valueOf(dst).endsWith(" ")){
                            return "";
                        }
                    }
                    return null;
                }

            }, new InputFilter.LengthFilter(maxLength) });
        }


        inputValues.setTypeface(typeFace);

        // The entry is applied on the Enter key or the Done action. Returning false leaves the
        // event unconsumed, so the editor's default handling still runs.
        inputValues.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    if(type.contains("NUMERIC")){
                        try{

                        // The number is normalised before it is written. For example, "1.2500"
                        // becomes "1.25", "-0.8500" becomes "-0.85", and "100" stays "100",
                        // because toPlainString avoids exponent form.
                        if(isFloat(inputValues.getText().toString())){
                                valueFields[pos].setText(new BigDecimal(inputValues.getText().toString()).stripTrailingZeros().toPlainString());
                        }
                        // Only the "Shunt Voltage" row sets measuredValue. Once it is set, every
                        // later numeric confirm in any row recomputes and rechecks the calculated
                        // row.
                        if(title.equalsIgnoreCase("Shunt Voltage")){
                            if(isFloat(inputValues.getText().toString())) {
                                measuredValue = Float.valueOf(inputValues.getText().toString());
                            }

                        }
                        if(shuntFactor != null){
                            shuntFactorValue = Float.valueOf(shuntFactor);
                        }
                        // The product is written into the row at position and checked against
                        // operator11, operator21, min1 and max1. For example, 12.5 × 0.002 shows
                        // "0.0250", which passes gte 0.02 / lte 0.05. If the calculated operators
                        // were never set, the exception is caught and logged.
                        if(measuredValue  != null && shuntFactorValue != null){
                            try{
                                valueFields[position].setText(df.format(measuredValue * shuntFactorValue));

                                    if(operator11.equalsIgnoreCase("gte") && operator21.equalsIgnoreCase("lte")){
                                            if ((Float.valueOf(valueFields[position].getText().toString()) <= max1) && ((Float.valueOf(valueFields[position].getText().toString()) >= min1))) {

                                                    valueFields[position].setTextColor(Color.BLACK);
                                                    outOfSpecValue = false;
                                            } else {
                                                    valueFields[position].setTextColor(Color.RED);
                                                    outOfSpecValue = true;


                                            }
                                    }else if(operator11.equalsIgnoreCase("gte") && operator21.equalsIgnoreCase("lt")) {

                                        if ((Float.valueOf(valueFields[position].getText().toString()) < max1) && ((Float.valueOf(valueFields[position].getText().toString()) >= min1))) {

                                                valueFields[position].setTextColor(Color.BLACK);
                                                outOfSpecValue = false;
                                        } else {
                                                // Only the gte/lt branch also turns the row's error
                                                // text red. The error text stays hidden, since
                                                // nothing here makes it visible.
                                                valueFields[position].setTextColor(Color.RED);
                                            errorTextview[position].setTextColor(Color.RED);
                                                outOfSpecValue = true;
                                        }
                                    }else if(operator11.equalsIgnoreCase("gt") && operator21.equalsIgnoreCase("lte")){
                                        if ((Float.valueOf(valueFields[position].getText().toString()) <= max1) && ((Float.valueOf(valueFields[position].getText().toString()) > min1))) {
                                            valueFields[position].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[position].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }
                                    } else if(operator11.equalsIgnoreCase("gt") && operator21.equalsIgnoreCase("lt")) {

                                        if ((Float.valueOf(valueFields[position].getText().toString()) < max1) && ((Float.valueOf(valueFields[position].getText().toString()) > min1))) {
                                                valueFields[position].setTextColor(Color.BLACK);
                                                outOfSpecValue = false;
                                        } else {
                                                valueFields[position].setTextColor(Color.RED);
                                                outOfSpecValue = true;
                                        }
                                    } else if(operator11.equalsIgnoreCase("lt")){

                                            if (Float.valueOf(valueFields[position].getText().toString()) < min1) {
                                                valueFields[position].setTextColor(Color.BLACK);
                                                outOfSpecValue = false;
                                            } else {
                                                valueFields[position].setTextColor(Color.RED);
                                                outOfSpecValue = true;
                                            }
                                    } else if(operator11.equalsIgnoreCase("gt")){
                                            if (Float.valueOf(valueFields[position].getText().toString()) > min1) {
                                                valueFields[position].setTextColor(Color.BLACK);
                                                outOfSpecValue = false;
                                            } else {
                                                valueFields[position].setTextColor(Color.RED);
                                                outOfSpecValue = true;
                                            }
                                    } else if(operator11.equalsIgnoreCase("gte")){
                                            if (Float.valueOf(valueFields[position].getText().toString()) >= min1) {
                                                valueFields[position].setTextColor(Color.BLACK);
                                                outOfSpecValue = false;
                                            } else {
                                                valueFields[position].setTextColor(Color.RED);
                                                outOfSpecValue = true;
                                            }
                                    } else if(operator11.equalsIgnoreCase("lte")){
                                            if (Float.valueOf(valueFields[position].getText().toString()) <= min1) {
                                                valueFields[position].setTextColor(Color.BLACK);
                                                outOfSpecValue = false;
                                            } else {
                                                valueFields[position].setTextColor(Color.RED);
                                                outOfSpecValue = true;
                                            }
                                    }
                            }catch (Exception e){
                                Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase3");
                            }
                        }
                        // The range check runs only on a non-empty field and only when the field
                        // has a limit. Rows with no rule entry get no operators in onCreate, so
                        // they are never coloured or flagged.
                        if(!valueFields[pos].getText().toString().trim().isEmpty()){
                            if(firstOperator != null){
                                // These branches compare the fields operator1 and operator2, taken
                                // from the most recent row click, while firstOperator only decides
                                // whether a check runs. For example, with gte -2 and lte -0.85,
                                // "-1.1" turns black and "-0.5" turns red.
                                if(operator1.equalsIgnoreCase("gte") && operator2.equalsIgnoreCase("lte")){
                                    try{
                                        if ((Float.valueOf(valueFields[pos].getText().toString()) <= max) && ((Float.valueOf(valueFields[pos].getText().toString()) >= min))) {
                                            valueFields[pos].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[pos].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }

                                    }catch (Exception e){
                                        Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase2");
                                    }

                                }else if(operator1.equalsIgnoreCase("gte") && operator2.equalsIgnoreCase("lt")) {
                                    try{
                                        // A field holding only "-" is cleared instead of parsed.
                                        // In range, the field turns black and, unless this is the
                                        // IRF row, outOfSpecValue is cleared.
                                        if (!valueFields[pos].getText().toString().equalsIgnoreCase("-"))
                                        {
                                            if ((Float.valueOf(valueFields[pos].getText().toString()) < max) && ((Float.valueOf(valueFields[pos].getText().toString()) >= min))) {
                                                valueFields[pos].setTextColor(Color.BLACK);
                                                if (!title.equalsIgnoreCase("Structure IRF - Native pipe-to-soil")) {
                                                    outOfSpecValue = false;

                                                }
                                                // For compliance rule "6" this path addresses
                                                // valueFields[6] directly. That rule must therefore
                                                // have at least seven measurement rows, or the index
                                                // throws into the catch below and the remaining
                                                // steps are skipped.
                                                if(complianceRuleId.equalsIgnoreCase("6")){
                                                    valueFields[6].setHint("");
                                                    valueFields[6].setEnabled(false);
                                                }

                                            } else {
                                                valueFields[pos].setTextColor(Color.RED);
                                                if (!title.equalsIgnoreCase("Structure IRF - Native pipe-to-soil")) {
                                                    outOfSpecValue = true;
                                                }
                                                if(complianceRuleId.equalsIgnoreCase("6")){
                                                    valueFields[6].setHint("Enter Value");
                                                    valueFields[6].setEnabled(true);
                                                }

                                            }
                                            // For rule "6", an out-of-spec reading enables the IRF
                                            // row at index 6 and gives it a click listener. That
                                            // listener opens this dialog with fixed gte/lt bounds
                                            // and unit V. The IRF row itself never sets
                                            // outOfSpecValue, so the flag here still reflects the
                                            // last other check.
                                            if (outOfSpecValue) {
                                                Log.i("testinggg", "ffffffffffffffffffffttttttttt  " + pos);
                                                if (complianceRuleId.equalsIgnoreCase("6")) {
                                                    valueFields[6].setHint("Enter Value");
                                                    valueFields[6].setEnabled(true);
                                                    valueFields[6].setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Log.i("testinggg", "ffffffffffffffffffffttttttttt inside");
                                                            float min2 = 99f;
                                                            float max2 = 100000f;
                                                            showDialog("Structure IRF - Native pipe-to-soil", EditTextpairs, TextViewpairsError, "NUMERIC", 6, min2, max2, "V", false, "gte", "lt", shuntFactor);
                                                        }
                                                    });


                                                }
                                            } else {
                                                if (complianceRuleId.equalsIgnoreCase("6")) {
                                                    // For rule "6", an in-range reading clears the IRF
                                                    // row. Its disabled state and empty hint were set by
                                                    // the in-range branch above.
                                                    valueFields[6].setText("");

                                                }

                                            }

                                        }else{
                                            valueFields[pos].setText("");
                                        }


                                    }catch (Exception e){
                                        Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase1");
                                    }

                                }else if(operator1.equalsIgnoreCase("gt") && operator2.equalsIgnoreCase("lte")){
                                    if ((Float.valueOf(valueFields[pos].getText().toString()) <= max) && ((Float.valueOf(valueFields[pos].getText().toString()) > min))) {
                                        valueFields[pos].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[pos].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator1.equalsIgnoreCase("gt") && operator2.equalsIgnoreCase("lt")) {

                                        if ((Float.valueOf(valueFields[pos].getText().toString()) < max) && ((Float.valueOf(valueFields[pos].getText().toString()) > min))) {
                                            valueFields[pos].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[pos].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }
                                } else if(operator1.equalsIgnoreCase("lt")){

                                        // One-entry limits have an empty operator2, so these
                                        // branches apply. They compare the value with min alone,
                                        // for example lt 0.5 passes "0.2" and fails "0.7".
                                        if (Float.valueOf(valueFields[pos].getText().toString()) < min) {
                                            valueFields[pos].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[pos].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }
                                } else if(operator1.equalsIgnoreCase("gt")){
                                        if (Float.valueOf(valueFields[pos].getText().toString()) > min) {
                                            valueFields[pos].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[pos].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }
                                } else if(operator1.equalsIgnoreCase("gte")){
                                        if (Float.valueOf(valueFields[pos].getText().toString()) >= min) {
                                            valueFields[pos].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[pos].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }
                                } else if(operator1.equalsIgnoreCase("lte")){
                                        if (Float.valueOf(valueFields[pos].getText().toString()) <= min) {
                                            valueFields[pos].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[pos].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }
                                }

                            }
                        }

                    }catch (Exception e){
                        Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase1");

                    }

                    }else{
                        // A text row's field is cleared if it held only "-". Otherwise it takes
                        // the typed text as it is, with no number parsing and no colour check.
                        if(valueFields[pos].getText().toString().equalsIgnoreCase("-")){
                            valueFields[pos].setText("");
                        }else{
                            valueFields[pos].setText(inputValues.getText().toString());
                        }
                    }

                // The keyboard is hidden and the dialog closed after the entry is applied, whether
                // or not the value passed.
                imm.hideSoftInputFromWindow(inputValues.getWindowToken(), 0);
                dialog.dismiss();
                return false;
                }else{
                    return false;
                }
            }
        });
        // resetBtn applies the entry in the same way as the Enter or Done path, but it does not
        // hide the keyboard itself.
        TextView resetBtn=(TextView)dialog.findViewById(R.id.resetBtn);
        resetBtn.setTypeface(typeFace);

        TextView label=(TextView)dialog.findViewById(R.id.label);
        label.setText(title);
        label.setTypeface(typeFace, Typeface.BOLD);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.contains("NUMERIC")){
                    try{

                        if(isFloat(inputValues.getText().toString())){
                            valueFields[pos].setText(new BigDecimal(inputValues.getText().toString()).stripTrailingZeros().toPlainString());
                        }
                        if(title.equalsIgnoreCase("Shunt Voltage")){
                            if(isFloat(inputValues.getText().toString())) {
                                measuredValue = Float.valueOf(inputValues.getText().toString());
                            }

                        }
                        if(shuntFactor != null){
                            shuntFactorValue = Float.valueOf(shuntFactor);
                        }
                        // These steps repeat the Enter or Done path: the shunt product into the
                        // calculated row, then the range check of the edited row with the same
                        // rule "6" handling. A change in one path should be matched in the other.
                        if(measuredValue  != null && shuntFactorValue != null){
                            try{
                                valueFields[position].setText(df.format(measuredValue * shuntFactorValue));
                                if(operator11.equalsIgnoreCase("gte") && operator21.equalsIgnoreCase("lte")){
                                    if ((Float.valueOf(valueFields[position].getText().toString()) <= max1) && ((Float.valueOf(valueFields[position].getText().toString()) >= min1))) {

                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;


                                    }
                                }else if(operator11.equalsIgnoreCase("gte") && operator21.equalsIgnoreCase("lt")) {

                                    if ((Float.valueOf(valueFields[position].getText().toString()) < max1) && ((Float.valueOf(valueFields[position].getText().toString()) >= min1))) {

                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        errorTextview[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                }else if(operator11.equalsIgnoreCase("gt") && operator21.equalsIgnoreCase("lte")){
                                    if ((Float.valueOf(valueFields[position].getText().toString()) <= max1) && ((Float.valueOf(valueFields[position].getText().toString()) > min1))) {
                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator11.equalsIgnoreCase("gt") && operator21.equalsIgnoreCase("lt")) {

                                    if ((Float.valueOf(valueFields[position].getText().toString()) < max1) && ((Float.valueOf(valueFields[position].getText().toString()) > min1))) {
                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator11.equalsIgnoreCase("lt")){

                                    if (Float.valueOf(valueFields[position].getText().toString()) < min1) {
                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator11.equalsIgnoreCase("gt")){
                                    if (Float.valueOf(valueFields[position].getText().toString()) > min1) {
                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator11.equalsIgnoreCase("gte")){
                                    if (Float.valueOf(valueFields[position].getText().toString()) >= min1) {
                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator11.equalsIgnoreCase("lte")){
                                    if (Float.valueOf(valueFields[position].getText().toString()) <= min1) {
                                        valueFields[position].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[position].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                }
                            }catch (Exception e){
                                Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase3");
                            }
                        }
                        // An empty field skips the check and keeps its last colour. Submit's red
                        // scan therefore counts a field that was red before its text was cleared.
                        if(!valueFields[pos].getText().toString().trim().isEmpty()){
                            if(firstOperator != null){
                                if(operator1.equalsIgnoreCase("gte") && operator2.equalsIgnoreCase("lte")){
                                    try{
                                        if ((Float.valueOf(valueFields[pos].getText().toString()) <= max) && ((Float.valueOf(valueFields[pos].getText().toString()) >= min))) {
                                            valueFields[pos].setTextColor(Color.BLACK);
                                            outOfSpecValue = false;
                                        } else {
                                            valueFields[pos].setTextColor(Color.RED);
                                            outOfSpecValue = true;
                                        }

                                    }catch (Exception e){
                                        Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase2");
                                    }

                                }else if(operator1.equalsIgnoreCase("gte") && operator2.equalsIgnoreCase("lt")) {
                                    try {
                                        if (!valueFields[pos].getText().toString().equalsIgnoreCase("-")){

                                            if ((Float.valueOf(valueFields[pos].getText().toString()) < max) && ((Float.valueOf(valueFields[pos].getText().toString()) >= min))) {
                                                valueFields[pos].setTextColor(Color.BLACK);
                                                if (!title.equalsIgnoreCase("Structure IRF - Native pipe-to-soil")) {
                                                    outOfSpecValue = false;

                                                }
                                                if(complianceRuleId.equalsIgnoreCase("6")){
                                                    valueFields[6].setHint("");
                                                    valueFields[6].setEnabled(false);
                                                }

                                            } else {
                                                valueFields[pos].setTextColor(Color.RED);
                                                if (!title.equalsIgnoreCase("Structure IRF - Native pipe-to-soil")) {
                                                    outOfSpecValue = true;

                                                }
                                                if(complianceRuleId.equalsIgnoreCase("6")){
                                                    valueFields[6].setHint("Enter Value");
                                                    valueFields[6].setEnabled(true);
                                                }

                                            }
                                            if (outOfSpecValue) {
                                                Log.i("testinggg", "ffffffffffffffffffffttttttttt  " + pos);
                                                if (complianceRuleId.equalsIgnoreCase("6")) {
                                                    valueFields[6].setHint("Enter Value");
                                                    valueFields[6].setEnabled(true);
                                                    valueFields[6].setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Log.i("testinggg", "ffffffffffffffffffffttttttttt inside");
                                                            float min2 = 99f;
                                                            float max2 = 100000f;
                                                            showDialog("Structure IRF - Native pipe-to-soil", EditTextpairs, TextViewpairsError, "NUMERIC", 6, min2, max2, "V", false, "gte", "lt", shuntFactor);
                                                        }
                                                    });
                                                }

                                            } else {
                                                if (complianceRuleId.equalsIgnoreCase("6")) {
                                                    valueFields[6].setText("");


                                                }

                                            }

                                        }else{
                                            valueFields[pos].setText("");
                                        }

                                    }catch (Exception e){
                                        Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase1");
                                    }

                                }else if(operator1.equalsIgnoreCase("gt") && operator2.equalsIgnoreCase("lte")){

                                    if ((Float.valueOf(valueFields[pos].getText().toString()) <= max) && ((Float.valueOf(valueFields[pos].getText().toString()) > min))) {
                                        valueFields[pos].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[pos].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator1.equalsIgnoreCase("gt") && operator2.equalsIgnoreCase("lt")) {
                                    if ((Float.valueOf(valueFields[pos].getText().toString()) < max) && ((Float.valueOf(valueFields[pos].getText().toString()) > min))) {
                                        valueFields[pos].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[pos].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator1.equalsIgnoreCase("lt")){

                                    if (Float.valueOf(valueFields[pos].getText().toString()) < min) {
                                        valueFields[pos].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[pos].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator1.equalsIgnoreCase("gt")){
                                    if (Float.valueOf(valueFields[pos].getText().toString()) > min) {
                                        valueFields[pos].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[pos].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator1.equalsIgnoreCase("gte")){
                                    if (Float.valueOf(valueFields[pos].getText().toString()) >= min) {
                                        valueFields[pos].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[pos].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                } else if(operator1.equalsIgnoreCase("lte")){
                                    if (Float.valueOf(valueFields[pos].getText().toString()) <= min) {
                                        valueFields[pos].setTextColor(Color.BLACK);
                                        outOfSpecValue = false;
                                    } else {
                                        valueFields[pos].setTextColor(Color.RED);
                                        outOfSpecValue = true;
                                    }
                                }

                            }
                        }

                    }catch (Exception e){
                        Log.i("cpm","exception in AssetInspec-operator1.equalsIgnoreCase1");

                    }

                }else{
                    Log.i("cpm","ttttttttttttttttttttt");
                    // Unlike the Enter or Done path, this path turns text rows black before
                    // writing them, so a comment never stays red.
                    valueFields[pos].setTextColor(Color.BLACK);
                    if(valueFields[pos].getText().toString().equalsIgnoreCase("-")){
                        valueFields[pos].setText("");
                    }else{
                        valueFields[pos].setText(inputValues.getText().toString());
                    }
                }

                dialog.dismiss();
            }
        });
        // Asking for a visible keyboard in the dialog's window keeps the forced keyboard open
        // while the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Cancelling, for example with Back, only dismisses the dialog. The row keeps its previous
        // text and colour.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Dismiss the dialog
                dialog.dismiss();
            }
        });
    }

}

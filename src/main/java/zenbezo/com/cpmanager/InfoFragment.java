/*
 * Shows one asset's details, taken from the host activity's intent extras, and in edit mode lets
 * the user change its address, model, shunt factor, location comments and inspection frequencies.
 * onCreateView builds lookup maps from preferences, fills the views and picks sections by asset
 * type. It then either draws the stored inspection schedule or fetches the type's frequency
 * options over HTTP. setEnabled, run from onCreateView and again from onResume, either wires the
 * action bar's save button or restores read-only mode. A save writes a JSON update to the Firebase
 * Realtime Database and starts S3 uploads of new images, with static frequency lists and Global
 * fields carrying state between steps.
 */
package zenbezo.com.cpmanager;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import zenbezo.com.cpmanager.Adapters.MySpinnerAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedFreqValesAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedTownValesAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Global.TestCasesAll;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Values copied from the host's intent extras in onCreateView. shuntFactor and
     * selectedShuntFactor both come from the "shuntFactor" extra: the second fills the reading
     * field when the view is created, and the first refills it in read-only mode. assetModel is
     * later overwritten by the model spinner, and that value is what a save sends.
     */
    String inspectionFreq,inspectionFreq2, userAddress,resolvedAddress,streetName,streetNumber,complianceRuleId,assetType,assetId,assetModel,selectedTownCode,shuntFactor,locationComments,nextInspectionDate,nextInspectionDate2,lastInspectionDate,lastInspectionDate2,mapFreqData,pipeSegmentNumber,oldAssetId,measurement,measurement2,selectednextInsDate,selectedShuntFactor;
    /**
     * frequecny starts empty and is replaced with the chosen values by the frequency dialog's
     * cancel listener. inspectionSchedule is parsed from the "inspectionSchedule" extra and stays
     * null when parsing throws, for example when the extra is missing; in that case no schedule
     * rows are drawn.
     */
    JSONArray frequecny,inspectionSchedule;
    TextView insFrequencyLabel,selectedInsFrequency,lastInspectionLabel,nexttInspectionLabel,deactivateBtnLabel,inspectionBtnLabel,editBtnLabel,viewAssetBtnLabel,lastInspectionLabel2,nextInspectionLabel2,InsFrequencyBiMonthly;
    EditText oldAssetIdValue,readingValue,assetIDValue,typeAssetValue,lastInspectionValue,nextInspectionValue,lastInspectionValue2,nextInspectionValue2;
    private ArrayList  modelTypes;
    LinearLayout rootLayout,modelTypeLayout,readingsLayout,assetOnRiserLayout,biMonthlyWrapper,townLayout;
    TextView typeofAssetLabel,assetLabel,assetStatusLabel,assetOnRiserLabel,addressLabel,addressValue,pipeLabel,locCommentsLabel,modelLabel,readingLabel,inspectionsLabel;
    TextView townLabel,selectedTown;
    EditText locCommentsValue;

    Switch assetOnRiserValue,protectedValue;
    Exception exception;

   /**
    * Static, so it outlives this fragment. It is null until the first successful frequency fetch,
    * which replaces it with a new list. onCreateView and read-only setEnabled clear it in place
    * but keep the object. The frequency dialog's cancel listener reads the selected flags from
    * this list to rebuild the saved selection.
    */
   public static ArrayList<SelectFilterValues> freqValues;
    Typeface typeFace;
    DatePickerDialog datePickerDialog;
    TextView protectedLabel,frequencyLabel,selectedFreq,oldassetLabel;
    RelativeLayout freqLayout;
    /**
     * Both maps go from a lookup entry's numeric value, as a string, to its display name.
     * assetTypeHashMap is keyed by the assetType extra, and frequencyTypeHashMap by the frequency
     * values from the schedule and from the fetch.
     */
    public HashMap<String, String> assetTypeHashMap = new HashMap<>();
    public HashMap<String, String> frequencyTypeHashMap = new HashMap<>();
    /**
     * Holds the display names of the frequencies in the stored inspection schedule, each mapped to
     * true. It is filled only while drawing the read-only schedule, and the frequency fetch uses
     * it to pre-select matching options. In a fresh edit-mode view it is therefore empty, and
     * nothing starts selected.
     */
    HashMap<String, Boolean> mapFreq=new HashMap<>();
    Integer position,position2;
    Boolean isProtected,assetOnRiser,isActive;
    EditText pipeValue;
    TextView assetStatusValue;
    /**
     * Built in onCreateView by setTransferUtility, before the save handler can use it through
     * setFileToUpload.
     */
    TransferUtility transferUtility;

    Spinner modelValue;
    ImageView assetImage;
    TextView imageCount;
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;
    /**
     * sharedPref holds account and session values: accountKey, authToken, the database and bucket
     * names, and user details. sharedPrefUIData holds the lookup arrays. Both are opened in
     * private mode in onCreateView.
     */
    SharedPreferences sharedPref,sharedPrefUIData;
    SharedPreferences.Editor editor;
    ProgressBar pBar;
    SimpleDateFormat dateFormat;
    /**
     * pos keeps the index of the most recently tapped unselected frequency whose name contains
     * "Not", and it starts at 0. In the two- and three-option deselect rules it decides which rows
     * are cleared, in place of the tapped index.
     */
    int pos,value;
    ArrayList<String> ar;
    JSONObject assetAddress,beforeUpdate,afterUpdate,beforeDeactivate,afterDeactivate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching to the container, as a Fragment's view must be,
        // and the returned view is what the host shows.
        View v=inflater.inflate(R.layout.activity_view_selected_asset,container,false);

        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "AvenirLTStd-Book.otf");
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "AvenirLTStd-Book.otf");
        sharedPref =  getActivity().getSharedPreferences(getString(R.string.preference_file_key),Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        sharedPrefUIData =  getActivity().getSharedPreferences(getString(R.string.preference_file_key_uidata),Context.MODE_PRIVATE);


        // The image count and preview image are looked up in the host activity's layout rather
        // than in v, so they must already exist there when this view is created. setEnabled and
        // onResume update them later.
        imageCount=(TextView)getActivity().findViewById(R.id.imageCount);
        assetImage=(ImageView)getActivity().findViewById(R.id.assetImage);

        // The database is chosen by the "firebaseDb" preference, placed into the host name of a
        // Realtime Database URL. Every write goes under the child named by the "environment"
        // preference. Both default to an empty string when missing.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb","") + ".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment",""));
        ar=new ArrayList<>();
       // Global.credentialsProvider runs before setTransferUtility, which wraps Global.s3 in the
       // transfer utility used for image uploads.
       Global.credentialsProvider(getActivity());
        setTransferUtility();


        // Static frequency state left by a previous screen is cleared first, so the dialog, the
        // selected-frequency text and a later save start from this asset alone. The lists are
        // cleared in place, so any other holder of the same list objects sees them empty too.
        if(freqValues!=null) {
            freqValues.clear();
        }
       NewAsset.selectedFrequencyValues.clear();
       NewAsset.selectedFrequencyValuesToShow.clear();
       NewAsset.selectedFrequencySortOrder.clear();

        // The try surrounds the whole loop, so one malformed entry ends the loop but keeps the
        // entries already added. An empty or unparsable preference leaves the map empty. Example:
        // an entry {"value":3,"displayName":"Bond"} becomes key "3" with value "Bond".
        try {
            JSONArray assetType=new JSONArray(sharedPrefUIData.getString("assetTypeArray",""));
            for(int m=0;m<assetType.length();m++){
                assetTypeHashMap.put(String.valueOf(assetType.getJSONObject(m).getInt("value")),assetType.getJSONObject(m).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Parsed the same way as the asset types: the frequency value becomes the string key
            // and the display name the value. The map is used both to label schedule rows and to
            // match fetched options against mapFreq.
            JSONArray frequencyType=new JSONArray(sharedPrefUIData.getString("freqTypeArray",""));
            for(int m=0;m<frequencyType.length();m++){
               frequencyTypeHashMap.put(String.valueOf(frequencyType.getJSONObject(m).getInt("value")),frequencyType.getJSONObject(m).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        oldassetLabel=(TextView)v.findViewById(R.id.oldassetLabel);
        oldAssetIdValue=(EditText)v.findViewById(R.id.oldassetIDValue);
        biMonthlyWrapper=(LinearLayout)v.findViewById(R.id.biMonthlyWrapper);
        lastInspectionValue2=(EditText)v.findViewById(R.id.lastInspectionValue2);
        nextInspectionValue2=(EditText)v.findViewById(R.id.nextInspectionValue2);
        InsFrequencyBiMonthly=(TextView) v.findViewById(R.id.InsFrequencyBiMonthly);
        lastInspectionLabel2=(TextView)v.findViewById(R.id.lastInspectionLabel2);
        nextInspectionLabel2=(TextView)v.findViewById(R.id.nexttInspectionLabel2);
        position = getActivity().getIntent().getIntExtra("position", 0);
        position2 = getActivity().getIntent().getIntExtra("position2", 1);
        complianceRuleId=getActivity().getIntent().getStringExtra("complianceRuleId");

        assetType=getActivity().getIntent().getStringExtra("assetType");
        assetModel=getActivity().getIntent().getStringExtra("assetModel");
        shuntFactor=getActivity().getIntent().getStringExtra("shuntFactor");
        assetId=getActivity().getIntent().getStringExtra("assetId");
        pipeSegmentNumber=getActivity().getIntent().getStringExtra("pipeSegmentNumber");
        oldAssetId=getActivity().getIntent().getStringExtra("oldAssetId");
        selectedTownCode=getActivity().getIntent().getStringExtra("townCode");
        selectedShuntFactor=getActivity().getIntent().getStringExtra("shuntFactor");

        try {
            frequecny=new JSONArray();

            inspectionSchedule=new JSONArray(getActivity().getIntent().getStringExtra("inspectionSchedule"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Missing boolean extras default to false. A missing "isActive" therefore shows the asset
        // as Deactivated, and missing switch values show as unchecked.
        isProtected=getActivity().getIntent().getBooleanExtra("isProtected",false);
        assetOnRiser=getActivity().getIntent().getBooleanExtra("assetOnRiser",false);
        measurement=getActivity().getIntent().getStringExtra("measurement");
        measurement2=getActivity().getIntent().getStringExtra("measurement2");
        isActive=getActivity().getIntent().getBooleanExtra("isActive",false);
        locationComments=getActivity().getIntent().getStringExtra("locationComments");
        inspectionFreq=getActivity().getIntent().getStringExtra("inspectionFreq");
        inspectionFreq2=getActivity().getIntent().getStringExtra("inspectionFreq2");

        // The address the host chose (trimmed userAddress, else trimmed resolvedAddress).
        userAddress=((ViewSelectedAssetDetails) getActivity()).userAddress;
        // Copying the address into Global.addressString makes it the value a save sends as
        // resolvedAddress, unless something replaces it first. onResume also shows it in edit
        // mode.
        Global.addressString=userAddress;
        resolvedAddress=getActivity().getIntent().getStringExtra("resolvedAddress");
        streetName=getActivity().getIntent().getStringExtra("streetName");
        streetNumber=getActivity().getIntent().getStringExtra("streetNumber");
        nextInspectionDate=getActivity().getIntent().getStringExtra("nextInspectionDate");
        nextInspectionDate2=getActivity().getIntent().getStringExtra("nextInspectionDate2");
        lastInspectionDate=getActivity().getIntent().getStringExtra("lastInspectionDate");
        lastInspectionDate2=getActivity().getIntent().getStringExtra("lastInspectionDate2");
        mapFreqData=getActivity().getIntent().getStringExtra("inspectionFreqMaps");

        frequencyLabel=(TextView)v.findViewById(R.id.frequencyLabel) ;
        selectedFreq=(TextView)v.findViewById(R.id.selectedFreq) ;
        pBar=(ProgressBar)v.findViewById(R.id.pBar) ;
        rootLayout=(LinearLayout)v.findViewById(R.id.rootLayout) ;
        assetOnRiserLayout=(LinearLayout)v.findViewById(R.id.assetOnRiserLayout) ;
        readingsLayout=(LinearLayout)v.findViewById(R.id.readingsLayout) ;
        townLayout=(LinearLayout)v.findViewById(R.id.townLayout) ;
        freqLayout=(RelativeLayout)v.findViewById(R.id.freqLayout) ;
        readingLabel=(TextView)v.findViewById(R.id.readingLabel) ;
        readingValue=(EditText)v.findViewById(R.id.readingValue) ;
        townLabel=(TextView)v.findViewById(R.id.townLabel) ;
        selectedTown=(TextView)v.findViewById(R.id.selectedTown) ;
        modelTypeLayout=(LinearLayout)v.findViewById(R.id.modelTypeLayout) ;
        assetOnRiserLabel=(TextView)v.findViewById(R.id.assetOnRiserLabel) ;
        modelLabel=(TextView)v.findViewById(R.id.modelLabel);
        modelValue=(Spinner)v.findViewById(R.id.modelValue);
        pipeLabel=(TextView)v.findViewById(R.id.pipeLabel);
        pipeValue=(EditText)v.findViewById(R.id.pipeValue) ;
        assetOnRiserValue=(Switch)v.findViewById(R.id.assetOnRiserValue) ;
        assetStatusValue=(TextView) v.findViewById(R.id.assetStatusValue) ;
        assetStatusLabel=(TextView)v.findViewById(R.id.assetStatusLabel) ;
        assetLabel=(TextView)v.findViewById(R.id.assetLabel) ;
        protectedLabel=(TextView)v.findViewById(R.id.protectedLabel) ;
        typeofAssetLabel=(TextView)v.findViewById(R.id.typeofAssetLabel) ;
        addressLabel=(TextView)v.findViewById(R.id.addressLabel) ;
        locCommentsLabel=(TextView)v.findViewById(R.id.locCommentsLabel) ;
        inspectionsLabel=(TextView)v.findViewById(R.id.inspectionsLabel) ;
        insFrequencyLabel=(TextView)v.findViewById(R.id.insFrequencyLabel) ;
        selectedInsFrequency=(TextView)v.findViewById(R.id.selectedInsFrequency) ;
        lastInspectionLabel=(TextView)v.findViewById(R.id.lastInspectionLabel) ;
        nexttInspectionLabel=(TextView)v.findViewById(R.id.nexttInspectionLabel) ;
        deactivateBtnLabel=(TextView)v.findViewById(R.id.deactivateBtnLabel) ;
        inspectionBtnLabel=(TextView)v.findViewById(R.id.inspectionBtnLabel) ;
        editBtnLabel=(TextView)v.findViewById(R.id.editBtnLabel) ;
        viewAssetBtnLabel=(TextView)v.findViewById(R.id.viewAssetBtnLabel) ;
        protectedValue=(Switch)v.findViewById(R.id.protectedValue) ;
        assetIDValue=(EditText)v.findViewById(R.id.assetIDValue) ;
        typeAssetValue=(EditText)v.findViewById(R.id.typeAssetValue) ;
        addressValue=(TextView)v.findViewById(R.id.addressValue) ;
        locCommentsValue=(EditText)v.findViewById(R.id.locCommentsValue) ;
        lastInspectionValue=(EditText)v.findViewById(R.id.lastInspectionValue) ;
        nextInspectionValue=(EditText)v.findViewById(R.id.nextInspectionValue) ;


        // The asset type's display name, matched without case, decides which sections show.
        // RECTIFIER or RECTIFIERS shows model and readings; BOND or BONDS shows readings only;
        // anything else shows only the asset-on-riser switch. These visibilities later decide
        // whether a save checks the shunt factor and sends model and readings. assetType must map
        // to a name, since a null from get would throw on equalsIgnoreCase.
        if(assetTypeHashMap.get(assetType).equalsIgnoreCase("RECTIFIER")||assetTypeHashMap.get(assetType).equalsIgnoreCase("RECTIFIERS")) {

            modelTypeLayout.setVisibility(View.VISIBLE);
            readingsLayout.setVisibility(View.VISIBLE);
            assetOnRiserLayout.setVisibility(View.GONE);

        }
        else  if(assetTypeHashMap.get(assetType).equalsIgnoreCase("BOND")||assetTypeHashMap.get(assetType).equalsIgnoreCase("BONDS")) {

            readingsLayout.setVisibility(View.VISIBLE);
            modelTypeLayout.setVisibility(View.GONE);
            assetOnRiserLayout.setVisibility(View.GONE);
        }
        else{

              readingsLayout.setVisibility(View.GONE);
              modelTypeLayout.setVisibility(View.GONE);
              assetOnRiserLayout.setVisibility(View.VISIBLE);

        }
        if(isActive==true){
            assetStatusValue.setText("Active");
        }
        else{
            assetStatusValue.setText("Deactivated");
        }



        // Only two models are offered. The spinner starts on "40-5" when assetModel matches it
        // ignoring case, and on "80-8" for any other value.
        modelTypes = new ArrayList();

        try {
            modelTypes.add("40-5") ;
            modelTypes.add("80-8") ;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        pipeValue.setText(pipeSegmentNumber);
        // The old asset id is shown only when its extra was supplied; otherwise the field keeps
        // its layout default.
        if(oldAssetId!=null) {
           oldAssetIdValue.setText(oldAssetId);
        }
        // The id is displayed with a space after its eighth character; for example, "ABCD1234EFGH"
        // shows as "ABCD1234 EFGH". An id shorter than eight characters makes substring throw.
        assetIDValue.setText(assetId.substring(0,8) + " " + assetId.substring(8));
        typeAssetValue.setText(assetTypeHashMap.get(assetType));
        addressValue.setText(userAddress);
        typeAssetValue.setText(assetTypeHashMap.get(assetType));
        selectedTown.setText(selectedTownCode);
        // The reading field shows the stored shunt factor, but it is visible only for rectifiers
        // and bonds.
        readingValue.setText(selectedShuntFactor);

        if(isProtected){
            protectedValue.setChecked(true);
        }
        else{
            protectedValue.setChecked(false);
        }
        if(assetOnRiser){
            assetOnRiserValue.setChecked(true);
        }
        else{
            assetOnRiserValue.setChecked(false);
        }
        locCommentsValue.setText(locationComments);
        // A null or empty date leaves the field blank; only a non-empty string reaches
        // Global.formatedDate.
        if(lastInspectionDate!=null) {
          if(!lastInspectionDate.isEmpty()) {
              lastInspectionValue.setText(Global.formatedDate(lastInspectionDate));
          }
          else{
              lastInspectionValue.setText("");
          }
        }
        else{
            lastInspectionValue.setText("");
        }
        if(nextInspectionDate!=null) {
            if(!nextInspectionDate.isEmpty()) {
                nextInspectionValue.setText(Global.formatedDate(nextInspectionDate));
            }
            else{
                nextInspectionValue.setText("");
            }
        }
        else{
            nextInspectionValue.setText("");
        }
        selectedInsFrequency.setText(inspectionFreq);



        setTypeFace();
       dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // setEnabled both sets the field states and, in edit mode, attaches the save handler.
        // onResume calls it again, so on first display it runs twice.
        if(ViewSelectedAssetDetails.clickedOnEdit==true) {
            setEnabled(true);
        }
        else{
            setEnabled(false);
        }

        // Tapping the address opens the place picker; no result is read here. In read-only mode
        // the disabled text view does not report clicks, so the picker opens only in edit mode.
        addressValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentPlacePicker = new Intent(getActivity(), PlacePickerActivity.class);
                startActivity(intentPlacePicker);

            }
        });


        townLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The town picker fills the screen by widening the dialog window to match its
                // parent. It reuses the filter-list layout and hides that layout's reset button.
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                final LayoutInflater inflater = LayoutInflater.from(getActivity());
                final View view = inflater.inflate(R.layout.filter_list_dialog, null);

                final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.width = MATCH_PARENT;
                wmlp.height = MATCH_PARENT;

                dialog.setContentView(view);
                TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogTitle.setText("Select Town");
                dialogTitle.setTypeface(typeFace);
                TextView resetBtn = dialog.findViewById(R.id.resetBtn);
                resetBtn.setVisibility(View.INVISIBLE);
                ListView list = (ListView) dialog.findViewById(R.id.list);
                // The adapter is built before the null check but attached only when
                // NewAsset.townCodeValues exists. Otherwise a toast is shown and the list stays
                // empty.
                final SelectedTownValesAdapter arrayAdapterOne = new SelectedTownValesAdapter(NewAsset.townCodeValues, getActivity());


                    if(NewAsset.townCodeValues!=null) {
                        list.setAdapter(arrayAdapterOne);
                        arrayAdapterOne.notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(getActivity(), "Jurisdiction not found.", Toast.LENGTH_LONG).show();
                    }



                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // argument position gives the index of item which is clicked
                    public void onItemClick(final AdapterView<?> arg0, final View arg1, int position, final long arg3) {
                        // A tap only records the chosen index in Global.mSelectedTown and the code
                        // in selectedTownCode, then refreshes the list. The visible town label
                        // changes only when the dialog is cancelled.
                        final SelectFilterValues selectedFromList = (SelectFilterValues) (arg0.getItemAtPosition(position));
                        ImageView checkMarkImage = (ImageView) arg1.findViewById(R.id.chkMarkImage);

                        Global.mSelectedTown=position;
                        selectedTownCode=selectedFromList.getValue().toString();
                        arrayAdapterOne.notifyDataSetChanged();

                    }
                });

                dialog.show();
                // Cancelling, by back press or outside touch, is the only path that shows the
                // choice: the code is mapped to its display name through NewAsset.townCodeHashMap.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface arg0) {
                    selectedTown.setText(NewAsset.townCodeHashMap.get(selectedTownCode));
                }
            });


        }
        });
        //set the View's field
        MySpinnerAdapter moedelAdapter = new MySpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, modelTypes);
        moedelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modelValue.setAdapter(moedelAdapter);
       // assetModel must be non-null here. A spinner normally reports its first selection once
       // laid out, so the listener below then copies the spinner's text back into assetModel. A
       // stored model other than "40-5" therefore ends up as "80-8".
       if(assetModel.equalsIgnoreCase("40-5")){
           modelValue.setSelection(0);
        }
       else{
           modelValue.setSelection(1);
         }
//Set AdapterView.OnItemSelectedListener on the Spinner
        modelValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // assetModel is what a save sends as model, and it is sent only when the model
                // section is visible.
                assetModel=modelValue.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Read-only mode draws the stored schedule itself as a horizontal row with two
        // equal-weight vertical columns, labels on the left and values on the right, appended to
        // the end of rootLayout. The first row of each entry gets 20dp of top padding and later
        // rows 8dp, applied the same way in both columns so the rows line up. On a screen with
        // density 2.0, 20dp becomes 40 pixels.
        if(ViewSelectedAssetDetails.clickedOnEdit==false) {

            int  padding20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());;
            int  padding8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());;
            LinearLayout.LayoutParams parentLinearLayoutParams = new LinearLayout.LayoutParams
                    (MATCH_PARENT, MATCH_PARENT);
            parentLinearLayoutParams.setMargins(padding20, 0, padding20, padding20);

            LinearLayout parentLinearLayout = new LinearLayout(getActivity());
            parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            parentLinearLayout.setLayoutParams(parentLinearLayoutParams);
            //frequency
            LinearLayout.LayoutParams parentLinearLayoutParams2 = new LinearLayout.LayoutParams
                    (WRAP_CONTENT, MATCH_PARENT,1);

            LinearLayout frequencyLableLl=new LinearLayout(getActivity());
            LinearLayout frequencyLableLv=new LinearLayout(getActivity());
            frequencyLableLl.setLayoutParams(parentLinearLayoutParams2);
            frequencyLableLv.setLayoutParams(parentLinearLayoutParams2);

            if(inspectionSchedule!=null){
            for (int insCheck=0;insCheck<inspectionSchedule.length();insCheck++){
                try {
                    TextView dynamicFrequencyLableTV = new TextView(getActivity());
                    dynamicFrequencyLableTV.setText("Inspection Freq.");
                    dynamicFrequencyLableTV.setTextAppearance(getActivity(), R.style.TextStyleDark);
                    dynamicFrequencyLableTV.setTypeface(typeFace);
                    dynamicFrequencyLableTV.setPadding(0, padding20, 0, 0);
                    frequencyLableLl.setOrientation(LinearLayout.VERTICAL);
                    frequencyLableLl.addView(dynamicFrequencyLableTV);

                    TextView dynamicfrequencyValueTV = new TextView(getActivity());
                    // The frequency value is looked up in frequencyTypeHashMap. When there is no
                    // match, the text is set to null, which shows as empty.
                    String value= String.valueOf(inspectionSchedule.getJSONObject(insCheck).getJSONObject("frequency").getString("value"));
                    dynamicfrequencyValueTV.setText(frequencyTypeHashMap.get(value));
                dynamicfrequencyValueTV.setPadding(0, padding20, 0, 0);
                dynamicfrequencyValueTV.setTypeface(typeFace);
                frequencyLableLv.setOrientation(LinearLayout.VERTICAL);
                frequencyLableLv.addView(dynamicfrequencyValueTV);


                    // Frequencies whose display name contains "Not", matched with case, get no
                    // date rows. An empty name from a failed lookup does not contain it, so such
                    // an entry still gets Last and Next rows.
                    if(!dynamicfrequencyValueTV.getText().toString().contains("Not")){


                //lastInspectionDate
                        TextView dynamicLastInspectionLableTV = new TextView(getActivity());
                        dynamicLastInspectionLableTV.setText("Last Inspection");
                        dynamicLastInspectionLableTV.setTextAppearance(getActivity(), R.style.TextStyleDark);
                        dynamicLastInspectionLableTV.setPadding(0, padding8, 0, 0);
                        dynamicLastInspectionLableTV.setTypeface(typeFace);
                        frequencyLableLl.addView(dynamicLastInspectionLableTV);

                        TextView dynamicLastInspectionValueTV = new TextView(getActivity());
                        // previousInspectionDate is optional and shows blank when absent or empty.
                        // nextInspectionDate is required: if it is missing, getString throws and
                        // the catch below skips the rest of that entry, including its mapFreq
                        // entry. Views already added for that entry stay in place.
                        if(inspectionSchedule.getJSONObject(insCheck).has("previousInspectionDate")) {
                             if(!inspectionSchedule.getJSONObject(insCheck).getString("previousInspectionDate").isEmpty()){
                            dynamicLastInspectionValueTV.setText(Global.formatedDate(inspectionSchedule.getJSONObject(insCheck).getString("previousInspectionDate")));
                        }
                        else {
                              // An empty date is set as it is, so formatedDate is never called
                              // with an empty string.
                              dynamicLastInspectionValueTV.setText(inspectionSchedule.getJSONObject(insCheck).getString("previousInspectionDate"));
                          }
                        }
                        else{
                            dynamicLastInspectionValueTV.setText("");
                        }
                        dynamicLastInspectionValueTV.setTypeface(typeFace);
                        dynamicLastInspectionValueTV.setPadding(0, padding8, 0, 0);
                        frequencyLableLv.setOrientation(LinearLayout.VERTICAL);
                        frequencyLableLv.addView(dynamicLastInspectionValueTV);
//nextInspectionDate

                        TextView dynamicNextInspectionLableTV = new TextView(getActivity());
                        dynamicNextInspectionLableTV.setText("Next Inspection");
                        dynamicNextInspectionLableTV.setTextAppearance(getActivity(), R.style.TextStyleDark);
                        dynamicNextInspectionLableTV.setPadding(0, padding8, 0, 0);
                        dynamicNextInspectionLableTV.setTypeface(typeFace);

                        frequencyLableLl.addView(dynamicNextInspectionLableTV);

                        TextView dynamicNextInspectionValueTV = new TextView(getActivity());

                        if(!inspectionSchedule.getJSONObject(insCheck).getString("nextInspectionDate").isEmpty()){
                            dynamicNextInspectionValueTV.setText(Global.formatedDate(inspectionSchedule.getJSONObject(insCheck).getString("nextInspectionDate")));

                        }
                        else {
                        dynamicNextInspectionValueTV.setText(inspectionSchedule.getJSONObject(insCheck).getString("nextInspectionDate"));

                        }
                        dynamicNextInspectionValueTV.setTypeface(typeFace);
                        dynamicNextInspectionValueTV.setPadding(0, padding8, 0, 0);
                        frequencyLableLv.setOrientation(LinearLayout.VERTICAL);
                        frequencyLableLv.addView(dynamicNextInspectionValueTV);

                    }
                    // Each drawn frequency's display name goes into mapFreq, which later
                    // pre-selects the same options in the fetched list.
                    mapFreq.put(frequencyTypeHashMap.get(inspectionSchedule.getJSONObject(insCheck).getJSONObject("frequency").getString("value")), true);
                }
                catch (JSONException e) {
                    }
                }
                // The columns are added once, after all entries, and only when a schedule was
                // parsed. An empty schedule array still adds an empty row.
                parentLinearLayout.addView(frequencyLableLl);
                parentLinearLayout.addView(frequencyLableLv);
                rootLayout.addView(parentLinearLayout);
            }

        }
        else{

            // Edit mode fetches the frequency options for this asset type and shows the progress
            // bar until the request returns. The static inspections heading is hidden and the
            // selectable frequency row is shown instead.
            getFrecequencyTypesBasedOnAsset(assetType);
            pBar.setVisibility(View.VISIBLE);
            inspectionsLabel.setVisibility(View.GONE);
            freqLayout.setVisibility(View.VISIBLE);

            freqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the dialog only when options were fetched. A null list, meaning
                    // no fetch has succeeded, shows a toast. A list that exists but is empty, for
                    // example one cleared and not refilled, does nothing.
                    if(freqValues!=null) {
                        if (freqValues.size() != 0) {
                            pBar.setVisibility(View.GONE);
                            showSelectedFrequencyDialog(freqValues);
                        }
                    }
                    else{
                        pBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Please select the asset type", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }



return v;
    }

    /**
     * Shows the fetched options as a full-screen list and applies selection rules that depend on
     * the option count. The choice takes effect only when the dialog is cancelled: the listener
     * set below then copies the selected flags into NewAsset's lists and the frequency text.
     */
    protected void showSelectedFrequencyDialog(ArrayList<SelectFilterValues> nameList) {


        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.filter_list_dialog, null);

        final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = MATCH_PARENT;
        wmlp.height = MATCH_PARENT;

        dialog.setContentView(view);
        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Select Inspection Frequency");
        dialogTitle.setTypeface(typeFace);
        TextView resetBtn = dialog.findViewById(R.id.resetBtn);
        resetBtn.setVisibility(View.INVISIBLE);
        ListView list = (ListView) dialog.findViewById(R.id.list);


        final SelectedFreqValesAdapter arrayAdapterOne = new SelectedFreqValesAdapter(nameList, getActivity());

        list.setAdapter(arrayAdapterOne);

                arrayAdapterOne.notifyDataSetChanged();



        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // argument position gives the index of item which is clicked
            public void onItemClick(final AdapterView<?> arg0, final View arg1, int position, final long arg3) {
                final SelectFilterValues selectedFromList = (SelectFilterValues) (arg0.getItemAtPosition(position));
                ImageView checkMarkImage = (ImageView) arg1.findViewById(R.id.chkMarkImage);



                // Selecting: a single option is simply selected. With two options, a type whose
                // display name contains "Rectifiers" selects freely, while any other type keeps
                // one choice by clearing the other row. The final else belongs only to the
                // three-option test, so with one, two or more than three options the tapped row
                // also ends up selected there.
                if(arrayAdapterOne.getItem(position).getSelected()==false)
                {

                    // pos changes only for names containing "Not", and it is read back only when
                    // an already selected row is tapped.
                    if(arrayAdapterOne.getItem(position).getName().contains("Not")){
                       pos=position;
                    }


                    if(arrayAdapterOne.getCount()==1){

                        checkMarkImage.setVisibility(View.VISIBLE);
                        arrayAdapterOne.getItem(position).setSelected(true);
                        arrayAdapterOne.notifyDataSetChanged();
                    }
                    if(arrayAdapterOne.getCount()==2){

                        if(assetTypeHashMap.get(assetType).contains("Rectifier")&&assetTypeHashMap.get(assetType).contains("Rectifiers")){
                            checkMarkImage.setVisibility(View.VISIBLE);
                            arrayAdapterOne.getItem(position).setSelected(true);
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                        else {
                            if (position == 0) {
                                checkMarkImage.setVisibility(View.VISIBLE);
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.getItem(1).setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (position == 1) {
                                checkMarkImage.setVisibility(View.VISIBLE);
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.getItem(0).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                        }
                    }
                    // With three options and a type without "Rectifiers" in its name, rows 0 and 1
                    // can be on together, while row 2 excludes both. Tapping 2 clears 0 and 1, and
                    // tapping 0 or 1 clears 2. For a "Rectifiers" type with three options, a tap
                    // on an unselected row changes nothing.
                    if(arrayAdapterOne.getCount()==3){

                        if(assetTypeHashMap.get(assetType).contains("Rectifier")&&assetTypeHashMap.get(assetType).contains("Rectifiers")){
                        }
                        else{
                            if(position==0)
                            {
                                checkMarkImage.setVisibility(View.VISIBLE);
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.getItem(2).setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                            else if(position==1)
                            {
                                checkMarkImage.setVisibility(View.VISIBLE);
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.getItem(2).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                            else if(position==2)
                            {
                                checkMarkImage.setVisibility(View.VISIBLE);
                                arrayAdapterOne.getItem(position).setSelected(true);
                                arrayAdapterOne.getItem(0).setSelected(false);
                                arrayAdapterOne.getItem(1).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }

                        }
                    }
                    else{

                        checkMarkImage.setVisibility(View.VISIBLE);
                        arrayAdapterOne.getItem(position).setSelected(true);
                        arrayAdapterOne.notifyDataSetChanged();
                    }

                }
                else {

                    // Deselecting: a single option is just cleared, and a "Rectifiers" type clears
                    // only the tapped row. Otherwise the branch follows pos, not the tapped index.
                    // With two options, pos 0 or 1 clears both the tapped row and row 1, so
                    // tapping a selected row 0 clears both rows.
                    if(arrayAdapterOne.getCount()==1){
                        checkMarkImage.setVisibility(View.GONE);
                        arrayAdapterOne.getItem(position).setSelected(false);
                        arrayAdapterOne.notifyDataSetChanged();
                    }
                    if(arrayAdapterOne.getCount()==2){
                        if(assetTypeHashMap.get(assetType).contains("Rectifier")&&assetTypeHashMap.get(assetType).contains("Rectifiers")){
                            checkMarkImage.setVisibility(View.GONE);
                            arrayAdapterOne.getItem(position).setSelected(false);
                            arrayAdapterOne.notifyDataSetChanged();

                        }
                        else {
                            if (pos == 0) {
                                checkMarkImage.setVisibility(View.GONE);
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.getItem(1).setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (pos == 1) {
                                arrayAdapterOne.getItem(1).setSelected(false);
                                checkMarkImage.setVisibility(View.GONE);
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                        }
                    }
                    // With three options, pos 0 or 1 clears the tapped row and row 2, and pos 2
                    // clears the tapped row and rows 0 and 1. A pos outside that range clears
                    // nothing. With more than three options no branch here runs, so a selected row
                    // stays selected.
                    if(arrayAdapterOne.getCount()==3){
                        if(assetTypeHashMap.get(assetType).contains("Rectifier")&&assetTypeHashMap.get(assetType).contains("Rectifiers")){
                            checkMarkImage.setVisibility(View.GONE);
                            arrayAdapterOne.getItem(position).setSelected(false);
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                        else{
                            if(pos==0)
                            {
                                checkMarkImage.setVisibility(View.GONE);
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.getItem(2).setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                            else if(pos==1)
                            {
                                arrayAdapterOne.getItem(2).setSelected(false);
                                checkMarkImage.setVisibility(View.GONE);
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                            else if(pos==2)
                            {
                                checkMarkImage.setVisibility(View.GONE);
                                arrayAdapterOne.getItem(position).setSelected(false);
                                arrayAdapterOne.getItem(0).setSelected(false);
                                arrayAdapterOne.getItem(1).setSelected(false);
                                arrayAdapterOne.getItem(position).setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }

                        }
                    }

                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface arg0) {
                // The lists are rebuilt in freqValues order from the selected flags, keeping
                // value, name and sort order at the same index. The shown text is the list's
                // toString with brackets and dots removed. For example, [Monthly, Annual] becomes
                // "Monthly, Annual", and a name such as "Bi. Monthly" loses its dot.
                NewAsset.selectedFrequencyValues.clear();
                NewAsset.selectedFrequencyValuesToShow.clear();
                NewAsset.selectedFrequencySortOrder.clear();
                for (int l = 0; l < freqValues.size(); l++) {
                    if (freqValues.get(l).getSelected()) {
                        NewAsset.selectedFrequencyValues.add(freqValues.get(l).getValue());
                        NewAsset.selectedFrequencyValuesToShow.add(freqValues.get(l).getName());
                        NewAsset.selectedFrequencySortOrder.add(freqValues.get(l).getSortOrder());
                    }
                }
                if (NewAsset.selectedFrequencyValues.size() != 0) {
                    selectedFreq.setText(NewAsset.selectedFrequencyValuesToShow.toString().replaceAll("[\\[.\\]]", ""));
                } else {
                    selectedFreq.setText("");
                }
                // frequecny gets the chosen values in the same order; the save itself reads
                // NewAsset's lists.
                JSONArray jsonArray=new JSONArray();
                for(int l=0;l<NewAsset.selectedFrequencyValues.size();l++){
                    jsonArray.put(NewAsset.selectedFrequencyValues.get(l));
                }
                frequecny=jsonArray;
            }
        });
        dialog.show();


    }



    /**
     * true switches to edit mode and attaches the save handler to the action bar's next button.
     * false restores read-only mode and resets images, frequency state and fields from the stored
     * values. The action bar must have a custom view containing nextBtn, or the lookup throws.
     */
    public void setEnabled( boolean enabled) {

        if (enabled==true) {

            lastInspectionLabel.setVisibility(View.VISIBLE);
            nexttInspectionLabel.setVisibility(View.VISIBLE);
            lastInspectionValue.setVisibility(View.VISIBLE);
            nextInspectionValue.setVisibility(View.VISIBLE);
            lastInspectionValue2.setVisibility(View.VISIBLE);
            nextInspectionValue2.setVisibility(View.VISIBLE);
            lastInspectionLabel2.setVisibility(View.VISIBLE);
            nextInspectionLabel2.setVisibility(View.VISIBLE);
            // In edit mode the riser switch, town row and protected switch stay read-only. Model,
            // address, reading, comments and the next inspection date become editable, and the
            // second set of inspection rows becomes visible.
            assetOnRiserValue.setEnabled(false);
            townLayout.setEnabled(false);
            modelValue.setEnabled(enabled);
            addressValue.setEnabled(enabled);
            readingValue.setEnabled(enabled);
            locCommentsValue.setEnabled(enabled);
            protectedValue.setClickable(false);
            nextInspectionValue.setEnabled(enabled);
            if (enabled) {
                nextInspectionValue.setOnClickListener(this);
            }
Button navigate=getActivity().getActionBar().getCustomView().findViewById(R.id.nextBtn);
navigate.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Log.i("jdoe","assetId=="+assetId);
        Map<String, Object> updatedAssetDetails=new LinkedHashMap<String, Object>();

        try {
            // Checks run in order, and only the first failure shows a toast: the address, then the
            // frequency text, then the shunt factor (only while the readings section is visible),
            // then at least one image in Global.assets_images_array.
            if (!TestCasesAll.isAddressMandatory(addressValue.getText().toString())) {
                Toast.makeText(getActivity(), "Please enter address.", Toast.LENGTH_SHORT).show();
            } else if (!TestCasesAll.isIsAssetInspectionFrequencyTypeMandatory(selectedFreq.getText().toString().trim())) {
                Toast.makeText(getActivity(), "Please select inspection Frequency.", Toast.LENGTH_SHORT).show();
            } else if (readingsLayout.getVisibility() == View.VISIBLE
                    && !TestCasesAll.isShuntFactorMandatory(readingValue.getText().toString())) {
                Toast.makeText(getActivity(), "Please enter Shunt factor.", Toast.LENGTH_SHORT).show();
            } else if (!TestCasesAll.isImageMandatory(Global.assets_images_array.size())) {
                Toast.makeText(getActivity(), "Please add at least one image.", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray frequencyArray = new JSONArray();
                JSONObject assetSectionJsonObject = new JSONObject();
                JSONArray readingsArray = new JSONArray();
                JSONObject readingSectionJsonObject = new JSONObject();
                // Selected values and sort orders are read at the same index from NewAsset's
                // parallel lists and sent as integers. A non-numeric entry throws
                // NumberFormatException, which the JSONException catch does not handle.
                for (int i = 0; i < NewAsset.selectedFrequencyValues.size(); i++) {
                    JSONObject frequencySectionJsonObject = new JSONObject();
                    frequencySectionJsonObject.put("value", Integer.valueOf(NewAsset.selectedFrequencyValues.get(i).toString()));
                    frequencySectionJsonObject.put("sortOrder", Integer.valueOf(NewAsset.selectedFrequencySortOrder.get(i).toString()));
                    frequencyArray.put(i, frequencySectionJsonObject);
                }
                // An empty selection leaves out inspectionFrequency. updateChildren writes only
                // the keys it is given, so the stored frequency is then left unchanged.
                if (frequencyArray.length() != 0) {
                    assetSectionJsonObject.put("inspectionFrequency", frequencyArray);
                }
                // Every address key is written on each save. division, region and platform are
                // empty strings, and the other keys come from Global fields, with an empty string
                // in place of null. subLocality and county both take Global.street, userAddress
                // takes the visible text, and resolvedAddress takes Global.addressString.
                JSONObject addressSectionJsonObject = new JSONObject();
                addressSectionJsonObject.put("division", "");
                addressSectionJsonObject.put("region", "");
                addressSectionJsonObject.put("platform", "");
                if (Global.street != null) {
                    addressSectionJsonObject.put("subLocality", Global.street);

                } else {
                    addressSectionJsonObject.put("subLocality", "");
                }
                if (Global.city != null) {
                    addressSectionJsonObject.put("city", Global.city);

                } else {
                    addressSectionJsonObject.put("city", "");
                }
                if (Global.countryAbbr != null) {
                    addressSectionJsonObject.put("countryShortName", Global.countryAbbr);

                } else {
                    addressSectionJsonObject.put("countryShortName", "");
                }
                if (Global.street != null) {
                    addressSectionJsonObject.put("county", Global.street);

                } else {
                    addressSectionJsonObject.put("county", "");
                }
                addressSectionJsonObject.put("userAddress", addressValue.getText().toString());
                if (Global.zipCode != null) {
                    addressSectionJsonObject.put("zipcode", Global.zipCode);

                } else {
                    addressSectionJsonObject.put("zipcode", "");

                }
                if (Global.country != null) {
                    addressSectionJsonObject.put("country", Global.country);

                } else {
                    addressSectionJsonObject.put("country", "");
                }
                if (Global.state != null) {
                    addressSectionJsonObject.put("state", Global.state);

                } else {
                    addressSectionJsonObject.put("state", "");
                }
                if (Global.addressString != null) {
                    addressSectionJsonObject.put("resolvedAddress", Global.addressString);
                } else {
                    addressSectionJsonObject.put("resolvedAddress", "");
                }
                if (Global.stateAbbr != null) {
                    addressSectionJsonObject.put("stateShortName", Global.stateAbbr);

                } else {
                    addressSectionJsonObject.put("stateShortName", "");
                }
                JSONObject locSectionJsonObject = new JSONObject();

                // loc is a GeoJSON Point, so its coordinates go longitude first, then latitude.
                locSectionJsonObject.put("type", "Point");
                JSONArray geo_loc_array = new JSONArray();
                geo_loc_array.put(0, Global.addAssetLongitude);
                geo_loc_array.put(1, Global.addAssetLatitude);
                locSectionJsonObject.put("coordinates", geo_loc_array);

                assetSectionJsonObject.put("address", addressSectionJsonObject);
                assetSectionJsonObject.put("loc", locSectionJsonObject);
                JSONArray jsonArrayOfImages = new JSONArray();
                Log.i("jdoe", "addddddddddddd" + addressSectionJsonObject);

                for (int m = 0; m < Global.assets_images_array.size(); m++) {
                    JSONObject jsonObject = new JSONObject();
                    // Each image entry holds original and thumbnail URLs and a caption. For "old"
                    // images the URL ends in the stored image name under the bucket and account
                    // key. Thumbnails use the bucket name with "-thumbnails" appended.
                    if (Global.assets_images_array.get(m).getType().equalsIgnoreCase("old")) {
                        jsonObject.put("original", "https://" +
                                sharedPref.getString("s3Bucket", "") + Global.S3_URL +
                                sharedPref.getString("accountKey", "") + "/" + Global.assets_images_array.get(m).getImageName());
                        jsonObject.put("caption", Global.assets_images_array.get(m).getComments().toString());
                        jsonObject.put("thumbnail", "https://" + sharedPref.getString("s3Bucket", "") + "-thumbnails" + Global.S3_URL + sharedPref.getString("accountKey", "") + "/" + Global.assets_images_array.get(m).getImageName());

                    } else {
                        // For other images, replacing the whole string with the generated name
                        // leaves just that name, and with no slash in it the substring keeps all
                        // of it. With deviceAssetId "A7" and index 2 the name is "A7-2.png".
                        // setFileToUpload builds the same key from the same index, so the array
                        // must not be reordered between these steps.
                        jsonObject.put("original",
                                "https://" +
                                        sharedPref.getString("s3Bucket", "") + Global.S3_URL +
                                        sharedPref.getString("accountKey", "") + "/" + Global.assets_images_array.get(m).toString().replace
                                        (Global.assets_images_array.get(m).toString(), ViewAsset.deviceAssetId + "-" + m + ".png")
                                        .substring(Global.assets_images_array.get(m).toString().replace
                                                (Global.assets_images_array.get(m).toString(), ViewAsset.deviceAssetId + "-" + m + ".png")
                                                .lastIndexOf("/") + 1)
                        );
                        jsonObject.put("caption", Global.assets_images_array.get(m).getComments().toString());
                        jsonObject.put("thumbnail",
                                "https://" +
                                        sharedPref.getString("s3Bucket", "") + "-thumbnails" + Global.S3_URL +
                                        sharedPref.getString("accountKey", "") + "/" + Global.assets_images_array.get(m).toString().replace
                                        (Global.assets_images_array.get(m).toString(), ViewAsset.deviceAssetId + "-" + m + ".png")
                                        .substring(Global.assets_images_array.get(m).toString().replace
                                                (Global.assets_images_array.get(m).toString(), ViewAsset.deviceAssetId + "-" + m + ".png")
                                                .lastIndexOf("/") + 1)
                        );
                    }

                    jsonArrayOfImages.put(m, jsonObject);

                }
                // images is written in both cases: the filled array when images exist, and an
                // empty array when the list is empty.
                if (Global.assets_images_array.size() > 0) {
                    if (jsonArrayOfImages.length() != 0) {
                        assetSectionJsonObject.put("images", jsonArrayOfImages);
                    }
                } else {
                    assetSectionJsonObject.put("images", jsonArrayOfImages);
                }
                // updatedBy describes the editing user from preferences. userID is parsed as an
                // int, so an empty or non-numeric value throws NumberFormatException.
                JSONObject updatedBySectionJsonObject = new JSONObject();

                updatedBySectionJsonObject.put("source", "ANDROID");
                updatedBySectionJsonObject.put("phone", sharedPref.getString("phoneNumber", ""));
                updatedBySectionJsonObject.put("userId", Integer.parseInt(sharedPref.getString("userID", "")));
                updatedBySectionJsonObject.put("email", sharedPref.getString("emailAddress", ""));
                updatedBySectionJsonObject.put("role", sharedPref.getString("role", ""));
                updatedBySectionJsonObject.put("name", sharedPref.getString("firstName", "") + " " + sharedPref.getString("lastName", ""));
                assetSectionJsonObject.put("updatedBy", updatedBySectionJsonObject);
                // dateModified is the current UTC time in Joda's ISO-8601 text form.
                assetSectionJsonObject.put("dateModified", DateTime.now(DateTimeZone.UTC).toString());
                assetSectionJsonObject.put("locationComments", locCommentsValue.getText().toString());
                // Model and the shunt-factor reading follow the section visibility chosen from the
                // asset type. The reading text is parsed with Float.valueOf, so "0.5" is sent as
                // 0.5, and text that is not a number throws NumberFormatException.
                if (modelTypeLayout.getVisibility() == View.VISIBLE) {
                    assetSectionJsonObject.put("model", assetModel);
                }
                if (readingsLayout.getVisibility() == View.VISIBLE) {
                    readingSectionJsonObject.put("reading", "shuntFactor");
                    readingSectionJsonObject.put("value", Float.valueOf(readingValue.getText().toString()));
                    readingsArray.put(0, readingSectionJsonObject);
                    assetSectionJsonObject.put("readings", readingsArray);
                }

                JSONObject filterSectionJsonObject = new JSONObject();

                filterSectionJsonObject.put("triggerGCFEvents", true);
                assetSectionJsonObject.put("filterMetadata", filterSectionJsonObject);
                // Gson turns the JSON text into a plain map so it can be passed to updateChildren.
                // Nested objects become maps, and with Object as the value type numbers become
                // Double, so a userId of 42 is sent as 42.0.
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                Map<String, Object> json = gson.fromJson(assetSectionJsonObject.toString(), type);

                // The write and the uploads start without waiting for either. The success dialog
                // appears right after, before anything is confirmed, and a failed write or upload
                // is not reported here. Only the keys in the map change under
                // assets/<assetId>/appData.
                firebaseUserDataReference.child("assets").child(assetId).child("appData").updateChildren(json);
                setFileToUpload();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // Set the alert dialog title
                builder.setTitle("Alert");

                // Display a message on alert dialog
                builder.setCancelable(false);
                builder.setMessage("Asset Details Updated successfully");

                // Set a positive button and its click listener on alert dialog
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog cannot be cancelled, so OK is its only exit. OK sets
                        // Global.refreshData and goes to the inspections list when this screen was
                        // opened from inspection search, otherwise to the asset list, and then
                        // finishes the host activity.
                        if (Global.fromSearchByInspectionsScreen) {
                            Global.refreshData=true;
                            Intent gotToInspScreen = new Intent(getActivity(), ViewInspections.class);
                            gotToInspScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            gotToInspScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            gotToInspScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(gotToInspScreen);
                           getActivity().finish();

                        }


                        else {

                            Global.refreshData=true;
                            Intent gotToAssetScreen = new Intent(getActivity(), ViewAsset.class);
                            gotToAssetScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            gotToAssetScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            gotToAssetScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(gotToAssetScreen);
                           getActivity().finish();
                        }



                    }
                });
                builder.show();


            }
        }
        catch (JSONException e) {
        }
    }
});



        } else {

            // Read-only mode refills the shared image list from Global.temp_assets_images_array,
            // so it again matches that copy. It then shows the count as "N Photos" and the last
            // image: a "new" image loads from its local path, any other from its presigned URL.
            Global.assets_images_array.clear();
            Global.assets_images_array.addAll(Global.temp_assets_images_array);
            Log.i("jdoe","hellllllllllllll==="+Global.assets_images_array.size());

            imageCount.setText(Global.assets_images_array.size() + " Photos");

            if (Global.assets_images_array.size() > 0) {
                if (Global.assets_images_array.get(Global.assets_images_array.size() - 1).getType().equalsIgnoreCase("new")) {

                    Log.i("jdoe","hellllllllllllll==="+Global.assets_images_array.size()+"  "+Global.temp_assets_images_array.size());
                    Picasso.with(getActivity())
                            .load(Global.assets_images_array.get(Global.assets_images_array.size() - 1).getImageUrl())
                            .into(assetImage);

                } else {
                    Log.i("jdoe","hellllllllllllll+++"+Global.assets_images_array.size()+"  "+Global.temp_assets_images_array.size());
                    Picasso.with(getActivity())
                            .load(Global.assets_images_array.get(Global.assets_images_array.size() - 1).getImagePresignedUrl())
                            .into(assetImage);
                }
            }
           // Frequency selection state is cleared as in onCreateView, so leaving edit mode drops
           // choices made there.
           if(freqValues!=null) {
                freqValues.clear();
            }
            NewAsset.selectedFrequencyValues.clear();
            NewAsset.selectedFrequencyValuesToShow.clear();
            NewAsset.selectedFrequencySortOrder.clear();

            try {
               frequecny=new JSONArray();
            }
            catch (Exception e) {
                e.printStackTrace();
            }


              lastInspectionLabel.setVisibility(View.VISIBLE);
            nexttInspectionLabel.setVisibility(View.VISIBLE);
            lastInspectionValue.setVisibility(View.VISIBLE);
            nextInspectionValue.setVisibility(View.VISIBLE);

            // Every editable field is disabled and the frequency picker hidden, so nothing can
            // change until edit mode is entered again.
            assetOnRiserValue.setEnabled(false);
            townLayout.setEnabled(false);
            modelValue.setEnabled(false);
            addressValue.setEnabled(false);
            locCommentsValue.setEnabled(false);
           nextInspectionValue.setEnabled(false);
            readingValue.setEnabled(false);
            freqLayout.setVisibility(View.GONE);

            // Fields are refilled from the stored extras, which replaces edits typed in edit mode.
            // Unlike onCreateView, the reading shows shuntFactor here, and a non-null empty date
            // leaves the field's current text.
            assetIDValue.setText(assetId.substring(0,8) + " " + assetId.substring(8));
            typeAssetValue.setText(assetTypeHashMap.get(assetType));
            addressValue.setText(userAddress);
            typeAssetValue.setText(assetTypeHashMap.get(assetType));

            protectedValue.setClickable(false);
            readingValue.setText(shuntFactor);

            if(isProtected){
                protectedValue.setChecked(true);
            }
            else{
                protectedValue.setChecked(false);
            }
            if(assetOnRiser){
                assetOnRiserValue.setChecked(true);
            }
            else{
                assetOnRiserValue.setChecked(false);
            }
            if(assetModel.equalsIgnoreCase("40-5")){
                modelValue.setSelection(0);
            }
            else{
                modelValue.setSelection(1);
            }

            locCommentsValue.setText(locationComments);
            if(lastInspectionDate!=null) {
                if(!lastInspectionDate.isEmpty()) {
                    lastInspectionValue.setText(Global.formatedDate(lastInspectionDate));
                }
            }
            else{
                lastInspectionValue.setText("");
            }
            if(nextInspectionDate!=null) {
                if(!nextInspectionDate.isEmpty()) {
                    nextInspectionValue.setText(Global.formatedDate(nextInspectionDate));
                }
            }
            else{
                nextInspectionValue.setText("");
            }

            selectednextInsDate=nextInspectionDate;
            selectedInsFrequency.setText(inspectionFreq);
            // The second schedule block appears only when lastInspectionDate2 is non-empty, and
            // nextInspectionDate2 is then formatted as well. Nothing in this method hides the
            // block again.
            if(lastInspectionDate2!=null){
                if(!lastInspectionDate2.isEmpty()) {
                    biMonthlyWrapper.setVisibility(View.VISIBLE);
                    lastInspectionValue2.setText(Global.formatedDate(lastInspectionDate2));
                    nextInspectionValue2.setText(Global.formatedDate(nextInspectionDate2));
                    InsFrequencyBiMonthly.setText(inspectionFreq2);
                }
            }
        }
    }

    /**
     * Applies the custom typeface loaded in onCreateView to the fixed labels and values, with the
     * inspections heading in bold. The schedule rows built at runtime set their typeface when they
     * are created.
     */
    public void setTypeFace(){
        oldAssetIdValue.setTypeface(typeFace);
        oldassetLabel.setTypeface(typeFace);
        selectedFreq.setTypeface(typeFace);
        frequencyLabel.setTypeface(typeFace);
        modelLabel.setTypeface(typeFace);
        readingLabel.setTypeface(typeFace);
        readingValue.setTypeface(typeFace);
        townLabel.setTypeface(typeFace);
        selectedTown.setTypeface(typeFace);
        assetOnRiserLabel.setTypeface(typeFace);
        assetOnRiserValue.setTypeface(typeFace);
        pipeValue.setTypeface(typeFace);
        pipeLabel.setTypeface(typeFace);
        assetStatusValue.setTypeface(typeFace);
        assetStatusLabel.setTypeface(typeFace);
        protectedLabel.setTypeface(typeFace);
        protectedValue.setTypeface(typeFace);
        assetLabel.setTypeface(typeFace);
        typeofAssetLabel.setTypeface(typeFace);
        addressLabel.setTypeface(typeFace);
        locCommentsLabel.setTypeface(typeFace);
        inspectionsLabel.setTypeface(typeFace,Typeface.BOLD);
        insFrequencyLabel.setTypeface(typeFace);
        selectedInsFrequency.setTypeface(typeFace);
        lastInspectionLabel.setTypeface(typeFace);
        nexttInspectionLabel.setTypeface(typeFace);


        assetIDValue.setTypeface(typeFace);
        typeAssetValue.setTypeface(typeFace);
        addressValue.setTypeface(typeFace);
        locCommentsValue.setTypeface(typeFace);
        lastInspectionValue.setTypeface(typeFace);
        nextInspectionValue.setTypeface(typeFace);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {

        v.getId();
    }
    @Override
    public void onResume() {
        super.onResume();

            // Runs on every return to the fragment, for example back from PlacePickerActivity, so the
            // mode is re-applied. Edit mode shows Global.addressString, so a value written there
            // while another screen was open appears here.
            if (ViewSelectedAssetDetails.clickedOnEdit == false) {
                setEnabled(false);
                addressValue.setText(userAddress);
            } else {
                setEnabled(true);
                addressValue.setText(Global.addressString);
                // In edit mode the preview shows the last image in the shared list: the local path
                // for a "new" image and the presigned URL otherwise.
                if (Global.assets_images_array.size() != 0) {
                    if (Global.assets_images_array.get(Global.assets_images_array.size() - 1).getType().equalsIgnoreCase("new")) {

                        Log.i("jdoe","hellllllllllllll==="+Global.assets_images_array.size()+"  "+Global.temp_assets_images_array.size());
                        Picasso.with(getActivity())
                                .load(Global.assets_images_array.get(Global.assets_images_array.size() - 1).getImageUrl())
                                .into(assetImage);
                        assetImage.setImageBitmap(Global.bitmapOne);


                    } else {
                        Log.i("jdoe","hellllllllllllll+++"+Global.assets_images_array.size()+"  "+Global.temp_assets_images_array.size());
                        Picasso.with(getActivity())
                                .load(Global.assets_images_array.get(Global.assets_images_array.size() - 1).getImagePresignedUrl())
                                .into(assetImage);
                    }
                }
            }


    }

//get frequency types based on asset
    public void getFrecequencyTypesBasedOnAsset(String assetType){
        // Fetches the frequency options allowed for an asset type. It sends account, token,
        // application and user headers from preferences, and appends assetType, unchanged, to
        // Global.getFrequencyByAssetType.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        client.get(Global.getFrequencyByAssetType+""+assetType,  new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // onSuccess hides the progress bar and enables the frequency row before
                    // parsing, so a malformed response still leaves the row usable.
                    pBar.setVisibility(View.INVISIBLE);
                    freqLayout.setEnabled(true);
                    try {

                        JSONObject jObject = new JSONObject(response);
                        // A response without a frequency array throws before the assignment below,
                        // leaving freqValues unchanged.
                        JSONArray jArray=jObject.getJSONArray("frequency");
                        freqValues = new ArrayList<>();
                        for(int k=0;k<jArray.length();k++) {
                            try {
                                String displayName=jArray.getJSONObject(k).getString("displayName");
                                String value=jArray.getJSONObject(k).getString("value");
                                Boolean defaultValue=jArray.getJSONObject(k).getBoolean("default");
                                String sortOrder= String.valueOf(jArray.getJSONObject(k).getInt("sortOrder"));
                                // An option starts selected when the display name of its value,
                                // looked up in frequencyTypeHashMap rather than taken from the
                                // response, is a key of mapFreq. An option missing displayName,
                                // value, default or sortOrder is skipped by the inner catch.
                                Boolean selectedCheck=mapFreq.containsKey(frequencyTypeHashMap.get(value));




                                    freqValues.add(new SelectFilterValues(displayName,value,sortOrder, selectedCheck));
                                // The NewAsset lists are rebuilt from all options after each one
                                // is added. After the loop they hold every pre-selected option in
                                // response order, the same result the dialog's cancel listener
                                // would give.
                                NewAsset.selectedFrequencyValues.clear();
                                NewAsset.selectedFrequencyValuesToShow.clear();
                                NewAsset.selectedFrequencySortOrder.clear();

                                for(int l=0;l<freqValues.size();l++) {
                                    if (freqValues.get(l).getSelected()) {
                                        NewAsset.selectedFrequencyValues.add(freqValues.get(l).getValue());
                                        NewAsset.selectedFrequencyValuesToShow.add(freqValues.get(l).getName());
                                        NewAsset.selectedFrequencySortOrder.add(freqValues.get(l).getSortOrder());
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }







                        }
                        // The frequency text is stripped of brackets and dots the same way as in
                        // the dialog, and it is what the save's validation checks.
                        if(NewAsset.selectedFrequencyValues.size()!=0) {
                            selectedFreq.setText(NewAsset.selectedFrequencyValuesToShow.toString().replaceAll("[\\[.\\]]", ""));
                        }
                        else{
                            selectedFreq.setText("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    // On failure only the progress bar is hidden. freqValues keeps its earlier
                    // value, so a tap on the frequency row then shows the toast or does nothing.
                    pBar.setVisibility(View.INVISIBLE);

                }
            });

    }



    public void setTransferUtility() {
        // The utility wraps Global.s3 with the application context, so it does not keep a
        // reference to the activity.
        transferUtility = new TransferUtility(Global.s3, getActivity().getApplicationContext());
    }

    /**
     * Uploads each image of type "new" from its local path, taken from getImageUrl, under the key
     * deviceAssetId-index.png. That is the same name the save wrote into the image URLs. "old"
     * images are skipped. The transfers run in the background and continue after this method
     * returns.
     */
    public void setFileToUpload() {
        if (Global.assets_images_array != null) {
            for (int o = 0; o < Global.assets_images_array.size(); o++) {

                    if (Global.assets_images_array.get(o).getType().equalsIgnoreCase("new")) {
                        TransferObserver observer1 = transferUtility.upload(
                                sharedPref.getString("s3Bucket", "") + "/" + sharedPref.getString("accountKey", ""),
                                Global.assets_images_array.get(o).getImageName().replace(Global.assets_images_array.get(o).getImageName(), ViewAsset.deviceAssetId + "-" + o + ".png"),
                                new File(Global.assets_images_array.get(o).getImageUrl()));
                        transferObserverListener(observer1);
                    }
            }
        }
    }


    /**
     * The listener only logs completion, progress and errors; nothing is shown to the user or
     * retried. Progress is bytesCurrent * 100 / bytesTotal in long arithmetic, so 512 of 2048
     * bytes logs 25.
     */
    public void transferObserverListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    Log.e("completed", "completed");
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                Log.e("percentage", "" + (int) (bytesCurrent * 100 / bytesTotal));
            }

           @Override
            public void onError(int id, Exception ex) {
               Log.e("error", "error_vvvvvvv+"+ex);
            }
        });
    }

}

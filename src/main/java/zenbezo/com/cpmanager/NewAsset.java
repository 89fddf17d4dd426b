/*
 * Screen that collects the details of a new field asset, checks them, posts them as JSON to the
 * server and then uploads the asset's photos to Amazon S3. onCreate resets static state kept in
 * this class, in Global and in the camera adapter, builds the asset-type list from cached
 * preferences, starts the town-code request and wires the pickers. Choosing an asset type in its
 * dialog shows the fields that type needs and fetches that type's inspection frequencies, which
 * then fill the frequency dialog. Photos, the picked address and the asset coordinates come from
 * Global fields, which onResume and onMapReady read again each time the camera or place-picker
 * screen returns. The Submit button in the custom action bar checks the fields in a fixed order,
 * builds the assetType/appData object and posts it. Only a reply carrying an assetId leads
 * setFileToUpload to send the new photos, named from ViewAsset.deviceAssetId and each photo's
 * index so they match the URLs already posted.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.TextKeyListener;
import android.util.Log;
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
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.Adapters.MyCameraViewAdapter;
import zenbezo.com.cpmanager.Adapters.MySpinnerAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedAssetValesAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedFreqValesAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedTownValesAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Global.TestCasesAll;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.signup.PermissionsActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the photo view and OnMapReadyCallback for the embedded map
 * fragment, so the activity itself receives both callbacks.
 */
public class NewAsset extends PermissionsActivity implements View.OnClickListener, OnMapReadyCallback {

    EditText oldAssetIdValue;
    TextView selectAssetLabel, selectedAssetValue;
    TextView imageCount;
    /**
     * Static lists, so they outlive one screen and are visible to other classes. values holds the
     * inspection frequencies of the chosen asset type, assetTypesValues the asset types from
     * preferences, and townCodeValues the towns from the server. onCreate empties them on every
     * opening.
     */
    public static ArrayList<SelectFilterValues> values, assetTypesValues, townCodeValues;
    /**
     * Three parallel lists built together from the frequency entries that report getSelected()
     * true: the numeric value, the sort order and the display name at the same index belong to one
     * frequency. Submit pairs value i with sort order i, so the three lists must always be cleared
     * and filled together.
     */
    public static ArrayList selectedFrequencyValues = new ArrayList(), selectedFrequencySortOrder = new ArrayList(), selectedFrequencyValuesToShow = new ArrayList();

    EditText readingValue, pipeValue, locCommentsValue;
    Spinner modelTypeValue;
    TextView addressLabel, townLabel, selectedTown, locCommentsLabel, frequencyLabel, frequencyValue, readingLabel, addressValue;
    ImageView assetImage;
    TextView oldAssetIdLabel, assetLabel, assetOnRiserLabel, assetStatusValue, assetStatusLabel, pipeLabel, protectedLabel;
    Switch assetOnRiserValue, protectedValue;
    LinearLayout townLayout, freqLayout, assetLayout, modelTypeLayout, readingsLayout, assetOnRiserLayout;
    TextView typeofAssetLabel, typeofModelLabel, insFrequencyLabel, inspectionsLabel;
    protected ArrayList<CharSequence> selectedColours = new ArrayList<>();
    /**
     * Index of the last unselected frequency row tapped whose name contains "Not". The deselect
     * branch of the frequency dialog tests this field, not the tapped position, to choose which
     * other rows to clear. It starts at 0.
     */
    int pos;
    private GoogleMap mGoogleMap;
    /**
     * Static maps whose entries persist between openings, because onCreate does not clear them;
     * puts simply overwrite. assetTypeHashMap maps an asset type's numeric value, as a string, to
     * its display name, and townCodeHashMap maps a town's displayName to its municipality.
     */
    public static HashMap<String, String> frequencyTypeHashMap = new HashMap<String, String>();
    public static HashMap<String, String> assetTypeHashMap = new HashMap<String, String>();
    public static HashMap<String, String> townCodeHashMap = new HashMap<String, String>();

    private ArrayList assetTypes, modelTypes;
    /**
     * selectedAssetTypeSpinner holds the chosen type's numeric value as a string, not its label.
     * selectedTownCode stays null until a town row is tapped, and the submit checks use that null
     * to mean no town has been chosen.
     */
    String selectedAssetTypeSpinner, selectedModelValue, selectedTownCode, selectedFrequencyTypeSortOrder, selectedTownName, selectedAssetTypeSpinnerSortOrder;
    String freqJSON;
    SharedPreferences sharedPref, sharedPrefUIData, sharedPrefFilters;
    SharedPreferences.Editor editor, editorUIData, editorFilters;
    TransferUtility transferUtility;
    ProgressBar progressBar, pBar, pBar1;
    Typeface typeFace;
    int size;
    /**
     * Set when the town-code reply has no townCodes but does have a message. From then on, tapping
     * the town row shows errorMessageString in an alert instead of the picker.
     */
    boolean errorMessage = false;
    String errorMessageString = "";

    static MapFragment mapFragment;
    Exception exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // typeFace is loaded before setActionBar runs because the action bar title and buttons use
        // it. The Submit handler added there reads the views only when clicked, by which time the
        // rest of onCreate has assigned them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addasset);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        typeFace = Typeface.createFromAsset(NewAsset.this.getAssets(), "AvenirLTStd-Book.otf");
        // Called just before setTransferUtility, which builds its TransferUtility from Global.s3.
        Global.credentialsProvider(NewAsset.this);
        setTransferUtility();
        setActionBar();
        // The frequency selection lists are static, so they are emptied here. Otherwise a previous
        // asset's choices would be posted with this one.
        selectedFrequencyValues.clear();
        selectedFrequencyValuesToShow.clear();
        selectedFrequencySortOrder.clear();
        // Global selection markers go back to -20 and an empty town name before any dialog is
        // opened on this screen.
        Global.mSelectedAssetType = -20;
        Global.mSelectedTown = -20;
        Global.mSelectedTownName = "";

        // These lists may still be null if no earlier screen created them, hence the null checks
        // before clearing.
        if (values != null) {
            values.clear();
        }
        if (assetTypesValues != null) {
            assetTypesValues.clear();
        }
        if (townCodeValues != null) {
            townCodeValues.clear();
        }
        // Image list, picked coordinates and address all live in Global and are filled by the
        // camera and place-picker screens. Clearing them means a new asset starts with no photos,
        // latitude 0.0, which onMapReady treats as no picked point, and an empty address.
        Global.assets_images_array.clear();
        Global.addAssetLatitude = 0.0;
        Global.addAssetLongitude = 0.0;
        Global.addressString = "";

        // Drops any bitmap the camera adapter kept from an earlier capture.
        MyCameraViewAdapter.bitmap = null;
        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        sharedPref = NewAsset.this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Date currentDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // This id names every uploaded image. It is the stored phone number, an underscore and the
        // local date and time as yyyyMMddHHmmss, so a screen opened on 2024-03-01 at 14:30:05 gets
        // the suffix "_20240301143005". Two screens opened in the same second by the same phone
        // get the same id.
        ViewAsset.deviceAssetId = sharedPref.getString("phoneNumber", "") + "_" + formatter.format(currentDate);
        editorUIData = sharedPrefUIData.edit();
        freqJSON = sharedPrefUIData.getString("freqJSON", "");
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        imageCount = (TextView) findViewById(R.id.imageCount);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar1 = (ProgressBar) findViewById(R.id.pBar1);
        oldAssetIdLabel = (TextView) findViewById(R.id.oldAssetIdLabel);
        oldAssetIdValue = (EditText) findViewById(R.id.oldAssetIdValue);
        selectAssetLabel = (TextView) findViewById(R.id.selectAssetLabel);
        selectedAssetValue = (TextView) findViewById(R.id.selectedAssetValue);
        addressLabel = (TextView) findViewById(R.id.addressLabel);
        townLabel = (TextView) findViewById(R.id.townLabel);
        selectedTown = (TextView) findViewById(R.id.selectedTown);
        locCommentsLabel = (TextView) findViewById(R.id.locCommentsLabel);
        frequencyLabel = (TextView) findViewById(R.id.frequencyLabel);
        frequencyValue = (TextView) findViewById(R.id.selectedFreq);
        pipeLabel = (TextView) findViewById(R.id.pipeLabel);
        protectedLabel = (TextView) findViewById(R.id.protectedLabel);
        assetOnRiserLabel = (TextView) findViewById(R.id.assetOnRiserLabel);
        assetStatusLabel = (TextView) findViewById(R.id.assetStatusLabel);
        assetStatusValue = (TextView) findViewById(R.id.assetStatusValue);
        addressValue = (TextView) findViewById(R.id.addressValue);
        locCommentsValue = (EditText) findViewById(R.id.locCommentsValue);
        pipeValue = (EditText) findViewById(R.id.pipeValue);
        assetOnRiserValue = (Switch) findViewById(R.id.assetOnRiserValue);
        protectedValue = (Switch) findViewById(R.id.protectedValue);
        freqLayout = (LinearLayout) findViewById(R.id.freqLayout);
        assetLayout = (LinearLayout) findViewById(R.id.assetLayout);
        modelTypeLayout = (LinearLayout) findViewById(R.id.modelTypeLayout);
        assetOnRiserLayout = (LinearLayout) findViewById(R.id.assetOnRiserLayout);
        typeofModelLabel = (TextView) findViewById(R.id.modelLabel);
        modelTypeValue = (Spinner) findViewById(R.id.modelValue);
        readingsLayout = (LinearLayout) findViewById(R.id.readingsLayout);
        readingLabel = (TextView) findViewById(R.id.readingLabel);
        readingValue = (EditText) findViewById(R.id.readingValue);

        //disabling location selection till town codes are fetched from API
        townLayout = (LinearLayout) findViewById(R.id.townLayout);
        townLayout.setEnabled(false);

        assetImage = (ImageView) findViewById(R.id.assetImage);


        setTypeFace();
        //To restrict max length to 12 characters
        oldAssetIdValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // Uses a key listener that capitalizes every character and auto-corrects.
        oldAssetIdValue.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.CHARACTERS, true));
        //allowing only alphanumeric values

        ArrayList<InputFilter> list = new ArrayList<InputFilter>(Arrays.asList(oldAssetIdValue.getFilters()));
        list.add(0, new ListViewFragment.AlphaNumericInputFilter());
        list.add(1, new InputFilter.AllCaps());
        InputFilter[] yourNewFiltersArray = list.toArray(new InputFilter[list.size()]);
        oldAssetIdValue.setFilters(yourNewFiltersArray);


        assetImage.setOnClickListener(this);
        // Global.latitude and longitude are where onMapReady centres the map when no asset point
        // has been picked yet. They are updated only when a current location is known.
        if (Global.currentLocation != null) {
            Global.latitude = Global.currentLocation.getLatitude();
            Global.longitude = Global.currentLocation.getLongitude();

        }


        // Tapping the address opens the place picker. Its result is read back from
        // Global.addressString in onResume.
        addressValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startAddress = new Intent(NewAsset.this, PlacePickerActivity.class);
                startActivity(startAddress);
            }
        });
        // Town codes are requested only if the network is up when the screen opens. Otherwise
        // townLayout stays disabled for the life of this screen.
        if (Global.isNetworkAvailable(NewAsset.this)) {

            getTownCodes();
        }
        assetTypes = new ArrayList();
        assetTypesValues = new ArrayList<SelectFilterValues>();
        try {
            // The asset types come from the cached "assetTypeArray" preference. A missing
            // preference gives "", which throws JSONException and leaves the list empty. Because
            // one try wraps the whole loop, a bad entry stops parsing there and keeps only the
            // entries before it.
            JSONArray assetsTypeJSON = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for (int i = 0; i < assetsTypeJSON.length(); i++) {
                assetTypesValues.add(new SelectFilterValues(assetsTypeJSON.getJSONObject(i).getString("displayName"),
                        String.valueOf(assetsTypeJSON.getJSONObject(i).getInt("value")),
                        String.valueOf(assetsTypeJSON.getJSONObject(i).getInt("sortOrder")), false));
                // Filling assetTypeHashMap here is what lets the asset dialog, frequency dialog
                // and submit turn the chosen numeric value back into a name such as "Rectifiers".
                assetTypeHashMap.put(String.valueOf(assetsTypeJSON.getJSONObject(i).getInt("value")), assetsTypeJSON.getJSONObject(i).getString("displayName"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        modelTypes = new ArrayList();
        try {
            // A fixed list whose index 0 is a placeholder. The spinner listener below turns that
            // placeholder into "", so the model check on submit sees an empty value.
            modelTypes.add("Select Model Type");
            modelTypes.add("40-5");
            modelTypes.add("80-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        assetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetTypeDialog(assetTypesValues);
            }
        });
        townLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // errorMessage is true only when the town-code reply had no townCodes and carried
                // a message. In that case the message is shown instead of an empty picker.
                if (!errorMessage) {
                    final Dialog dialog = new Dialog(NewAsset.this, R.style.Theme_Dialog);
                    LayoutInflater inflater = LayoutInflater.from(NewAsset.this);
                    View layoutView = inflater.inflate(R.layout.filter_list_dialog_new, null);
                    // The dialog window is stretched to fill the screen by changing its window
                    // attributes before the content is set.
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    dialog.setContentView(layoutView);
                    final TextView dialogLabel = (TextView) dialog.findViewById(R.id.dialogTitle);
                    dialogLabel.setText("Select Town");
                    dialogLabel.setTypeface(typeFace);
                    TextView resetBtn = (TextView) dialog.findViewById(R.id.resetBtn);
                    // Reset is hidden: a town choice can only be replaced by tapping another row.
                    resetBtn.setVisibility(View.INVISIBLE);
                    ListView list = (ListView) dialog.findViewById(R.id.list);
                    SearchView search = (SearchView) dialog.findViewById(R.id.search);
                    final SelectedTownValesAdapter arrayAdapterOne = new SelectedTownValesAdapter(townCodeValues, NewAsset.this);
                    // When the town request has failed or not yet returned, the adapter is not
                    // attached. A toast is shown, and the dialog still opens with an empty list.
                    if (townCodeValues != null) {
                        list.setAdapter(arrayAdapterOne);
                        arrayAdapterOne.notifyDataSetChanged();
                    } else {
                        Toast.makeText(NewAsset.this, "Jurisdiction not found.", Toast.LENGTH_LONG).show();
                    }

                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                int position, long id) {
                            SelectFilterValues selectFilterValues = (SelectFilterValues) (parent.getItemAtPosition(position));
                            final ImageView img = (ImageView) view.findViewById(R.id.chkMarkImage);

                            // Tapping a row only records the choice. The selectedTown label is
                            // written when the dialog is cancelled, which is the moment the choice
                            // is committed.
                            Global.mSelectedTown = position;
                            Global.mSelectedTownName = selectFilterValues.getDisplayName();

                            selectedTownCode = selectFilterValues.getValue().toString();
                            selectedTownName = selectFilterValues.getName();
                            // Redraws the rows so the check mark moves to the tapped town.
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    });
                    search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String s) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String s) {
                            // Each query change refilters the adapter. Cancelling the dialog calls
                            // filter("") so the next opening shows every town again.
                            arrayAdapterOne.filter(s);
                            return true;
                        }
                    });
                    dialog.show();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            // Builds the label as code + "-" + municipality. The municipality is
                            // found by looking up code + "-" + name in townCodeHashMap, which is
                            // keyed by displayName, so it is found only when a town's displayName
                            // is exactly that joined text. Otherwise the label ends in "null".
                            if (selectedTownCode != null) {
                                selectedTown.setText(selectedTownCode + "-" + townCodeHashMap.get(selectedTownCode + "-" + selectedTownName));
                            }
                            arg0.dismiss();
                            arrayAdapterOne.filter("");
                        }
                    });
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAsset.this);
                    alertDialogBuilder.setMessage(errorMessageString);
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();

                                }
                            });


                    alertDialogBuilder.show();
                }
            }
        });


        freqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frequency list exists only after an asset type is chosen and its frequencies
                // have loaded. A null or empty list means no type is chosen yet, so the dialog is
                // not opened.
                if (values != null) {
                    if (values.size() != 0) {
                        showSelectedFrequencyDialog(values);

                    } else {
                        Toast.makeText(NewAsset.this, "Please select the asset type", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(NewAsset.this, "Please select the asset type", Toast.LENGTH_LONG).show();
                }
            }
        });


        // MySpinnerAdapter shows the fixed model list using the platform's simple spinner layouts.
        MySpinnerAdapter adapter = new MySpinnerAdapter(NewAsset.this,
                android.R.layout.simple_spinner_item, modelTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modelTypeValue.setAdapter(adapter);
        modelTypeValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The text of the chosen item is kept as the model. The placeholder row becomes
                // "", so choosing it counts as no model.
                selectedModelValue = modelTypeValue.getSelectedItem().toString();
                if (selectedModelValue.equalsIgnoreCase("Select Model Type")) {
                    selectedModelValue = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The map is requested again in onResume, so any asset point picked on another screen is
        // redrawn on return.
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Loads the towns the stored user may choose from. It sends the stored account key, token,
     * phone number and a fixed application name as headers, and appends the stored userID to
     * Global.getTownCode. pBar1 spins until the reply is handled. A failure only hides pBar1 and
     * leaves townLayout disabled.
     */
    public void getTownCodes() {
        pBar1.setVisibility(View.VISIBLE);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        client.get(Global.getTownCode + sharedPref.getString("userID", ""), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                pBar1.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject myJSON = new JSONObject(response);

                    // A reply with townCodes replaces townCodeValues with a new list. Each entry
                    // gives municipality, town_code and displayName, and an entry missing any of
                    // them is skipped by the inner catch.
                    if (myJSON.has("townCodes")) {
                        JSONArray townCodesArray = myJSON.getJSONArray("townCodes");
                        townCodeValues = new ArrayList<SelectFilterValues>();
                        for (int i = 0; i < townCodesArray.length(); i++) {
                            try {
                                String municipality = townCodesArray.getJSONObject(i).getString("municipality");
                                String town_code = townCodesArray.getJSONObject(i).getString("town_code");
                                String displayName = townCodesArray.getJSONObject(i).getString("displayName");
                                townCodeValues.add(new SelectFilterValues(municipality, town_code, false, displayName));


                                // townCodeHashMap maps displayName to municipality. The town
                                // dialog reads it when building its label.
                                townCodeHashMap.put(displayName, municipality);
                                //enabling location selection after town codes are fetched
                                townLayout.setEnabled(true);
                                // townLayout is turned on and pBar1 hidden only inside the loop,
                                // after an entry parses. A townCodes array with no usable entry
                                // leaves the layout disabled and the spinner showing.
                                pBar1.setVisibility(View.INVISIBLE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A reply without townCodes still turns the town row on, so that a tap can
                        // show the server's message. Only the first element of the "message" array
                        // is kept.
                        townLayout.setEnabled(true);
                        pBar1.setVisibility(View.INVISIBLE);
                        if (myJSON.has("message")) {
                            JSONArray messageArray = myJSON.getJSONArray("message");
                            errorMessageString = messageArray.get(0).toString();

                            errorMessage = true;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the inspection frequencies for one asset type, given as its numeric value in string
     * form and appended to Global.getFrequencyByAssetType. The caller shows pBar and disables
     * freqLayout first, and a successful reply turns both back. A failed request hides pBar but
     * leaves freqLayout disabled, and values stays as it was.
     */
    public void getFrecequencyTypesBasedOnAsset(String type) {

        final AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));


        client.get(Global.getFrequencyByAssetType + type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                pBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                // pBar is hidden and freqLayout turned back on before parsing, so a reply that
                // fails to parse still unlocks the row.
                pBar.setVisibility(View.INVISIBLE);
                freqLayout.setEnabled(true);
                try {
                    JSONObject myJSON = new JSONObject(response);
                    JSONArray frequencyArray = myJSON.getJSONArray("frequency");
                    // A new list replaces values each time, so frequencies of an earlier asset
                    // type are dropped. The frequency dialog and its cancel handler read this same
                    // static list.
                    values = new ArrayList<SelectFilterValues>();
                    for (int i = 0; i < frequencyArray.length(); i++) {
                        try {
                            String frequency = frequencyArray.getJSONObject(i).getString("displayName");
                            String frequencyValueString = String.valueOf(frequencyArray.getJSONObject(i).getInt("value"));
                            String frequencySortOrder = String.valueOf(frequencyArray.getJSONObject(i).getInt("sortOrder"));
                            // Each entry needs displayName, value, sortOrder and default. An entry
                            // lacking any of them throws inside the inner try and is left out.
                            boolean status = frequencyArray.getJSONObject(i).getBoolean("default");

                            values.add(new SelectFilterValues(frequency, frequencyValueString, frequencySortOrder, status, false));

                            // The selection lists are rebuilt from scratch after every entry is
                            // added. The state after the last entry equals a single pass over the
                            // whole list. The result is the entries that report getSelected() true
                            // as soon as they are built, so preset frequencies appear without
                            // opening the dialog.
                            selectedFrequencyValues.clear();
                            selectedFrequencyValuesToShow.clear();
                            selectedFrequencySortOrder.clear();
                            for (int j = 0; j < values.size(); j++) {
                                if (values.get(j).getSelected() == true) {
                                    selectedFrequencyValues.add(values.get(j).getValue());
                                    selectedFrequencyValuesToShow.add(values.get(j).getName());
                                    selectedFrequencySortOrder.add(values.get(j).getSortOrder());

                                }
                            }
                            if (selectedFrequencyValues.size() != 0) {
                                // The list's toString gives "[Monthly, Yearly]". The regex class
                                // strips '[', ']' and also every '.', so the label reads "Monthly,
                                // Yearly". A name such as "Bi-Mo." would show as "Bi-Mo".
                                frequencyValue.setText(selectedFrequencyValuesToShow.toString().replaceAll("[\\[.\\]]", ""));
                            } else {
                                frequencyValue.setText("");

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
     * Shows the frequencies of the chosen asset type in a full-screen dialog. It changes the
     * selected flags on the shared SelectFilterValues objects directly, so the static values list
     * sees every change. The choice is copied into the three selection lists and the label only
     * when the dialog is cancelled. A type must already be chosen, since the click rules look up
     * its name in assetTypeHashMap.
     */
    protected void showSelectedFrequencyDialog(ArrayList<SelectFilterValues> frequencyValues) {
        final Dialog dialog = new Dialog(NewAsset.this, R.style.Theme_Dialog);
        LayoutInflater inflater = LayoutInflater.from(NewAsset.this);
        View layoutView = inflater.inflate(R.layout.filter_list_dialog, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setContentView(layoutView);
        final TextView dialogLabel = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogLabel.setText("Select Inspection Frequency");
        dialogLabel.setTypeface(typeFace);
        TextView resetBtn = (TextView) dialog.findViewById(R.id.resetBtn);
        resetBtn.setVisibility(View.INVISIBLE);
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // The adapter wraps the same objects the caller passed, normally the static values list,
        // so flag changes here are what the cancel handler reads back.
        final SelectedFreqValesAdapter arrayAdapterOne = new SelectedFreqValesAdapter(frequencyValues, NewAsset.this);
        list.setAdapter(arrayAdapterOne);
        arrayAdapterOne.notifyDataSetChanged();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                SelectFilterValues selectFilterValues = (SelectFilterValues) (parent.getItemAtPosition(position));
                final ImageView img = (ImageView) view.findViewById(R.id.chkMarkImage);
                final RelativeLayout pendingInspectionLayout = (RelativeLayout) view.findViewById(R.id.pendingInspectionLayout);
                // The first branch handles a tap on an unselected row and the second a tap on a
                // selected one. Which other rows are cleared depends on the list size, on whether
                // the asset type's name is Rectifier or Rectifiers, and, when deselecting, on pos.
                if (!arrayAdapterOne.getItem(position).getSelected()) {

                    // Remembers the index of a "Not..." row the moment it is selected. For
                    // example, tapping row 1 named "Not Required" sets pos to 1 for the deselect
                    // rules below.
                    if (arrayAdapterOne.getItem(position).getName().contains("Not")) {
                        pos = position;
                    }
                    // A one-row list is a simple toggle.
                    if (arrayAdapterOne.getCount() == 1) {
                        img.setVisibility(View.VISIBLE);
                        // Change the state of the item at position selected
                        arrayAdapterOne.getItem(position)
                                .setSelected(true);
                        arrayAdapterOne.notifyDataSetChanged();
                    }
                    // For two rows and a type not named "Rectifiers", the rows are exclusive:
                    // selecting row 0 clears row 1 and selecting row 1 clears row 0. For a
                    // "Rectifiers" type, the else branch below adds the tapped row without
                    // clearing the other.
                    if (arrayAdapterOne.getCount() == 2) {
                        if (!assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("Rectifiers")) {
                            if (position == 0) {
                                img.setVisibility(View.VISIBLE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(true);
                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.getItem(1)
                                        .setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (position == 1) {
                                img.setVisibility(View.VISIBLE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(true);
                                arrayAdapterOne.getItem(0)
                                        .setSelected(false);

                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                        } else {

                            img.setVisibility(View.VISIBLE);
                            arrayAdapterOne.getItem(position)
                                    .setSelected(true);
                            arrayAdapterOne.notifyDataSetChanged();
                        }
                    }
                    // For three rows, selecting row 0 or row 1 clears row 2, and selecting row 2
                    // clears rows 0 and 1. Rows 0 and 1 may therefore be chosen together, but row
                    // 2 stands alone.
                    if (arrayAdapterOne.getCount() == 3) {
                        if (!assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("Rectifier") || !assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("Rectifiers")) {

                            if (position == 0) {
                                img.setVisibility(View.VISIBLE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(true);
                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.getItem(2)
                                        .setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (position == 1) {
                                img.setVisibility(View.VISIBLE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(true);
                                arrayAdapterOne.getItem(2)
                                        .setSelected(false);

                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (position == 2) {

                                img.setVisibility(View.VISIBLE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(true);
                                arrayAdapterOne.getItem(0)
                                        .setSelected(false);

                                arrayAdapterOne.getItem(1)
                                        .setSelected(false);
                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                        }
                    } else {
                        img.setVisibility(View.VISIBLE);
                        // Change the state of the item at position selected
                        arrayAdapterOne.getItem(position)
                                .setSelected(true);
                        arrayAdapterOne.notifyDataSetChanged();
                    }
                } else {
                    // Deselecting a selected row. One row simply clears it, and for a Rectifier
                    // type in two- or three-row lists only the tapped row is cleared.
                    if (arrayAdapterOne.getCount() == 1) {
                        img.setVisibility(View.GONE);
                        // Change the state of the item at position selected
                        arrayAdapterOne.getItem(position)
                                .setSelected(false);
                        arrayAdapterOne.notifyDataSetChanged();
                    }
                    if (arrayAdapterOne.getCount() == 2) {
                        if (assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("Rectifier") || assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("Rectifiers")) {
                            img.setVisibility(View.GONE);
                            // Change the state of the item at position selected
                            arrayAdapterOne.getItem(position)
                                    .setSelected(false);
                            arrayAdapterOne.notifyDataSetChanged();

                        } else {

                            // For other types the extra row cleared follows pos, the last "Not"
                            // row selected, not the row tapped. With two rows, both pos 0 and pos
                            // 1 clear the tapped row and row 1.
                            if (pos == 0) {
                                img.setVisibility(View.GONE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(false);
                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.getItem(1)
                                        .setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (pos == 1) {
                                arrayAdapterOne.getItem(1)
                                        .setSelected(false);
                                img.setVisibility(View.GONE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(false);
                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                        }
                    }
                    if (arrayAdapterOne.getCount() == 3) {
                        if (assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("Rectifier") || assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("Rectifiers")) {
                            img.setVisibility(View.GONE);
                            // Change the state of the item at position selected
                            arrayAdapterOne.getItem(position)
                                    .setSelected(false);
                            arrayAdapterOne.notifyDataSetChanged();
                        } else {

                            // With three rows, pos 0 or 1 clears the tapped row and row 2, and pos
                            // 2 clears the tapped row and rows 0 and 1. For example, with pos 2,
                            // deselecting row 0 also clears rows 1 and 2.
                            if (pos == 0) {
                                img.setVisibility(View.GONE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(false);
                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.getItem(2)
                                        .setSelected(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (pos == 1) {
                                arrayAdapterOne.getItem(2)
                                        .setSelected(false);
                                img.setVisibility(View.GONE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(false);
                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            } else if (pos == 2) {
                                img.setVisibility(View.GONE);
                                // Change the state of the item at position selected
                                arrayAdapterOne.getItem(position)
                                        .setSelected(false);
                                arrayAdapterOne.getItem(0)
                                        .setSelected(false);

                                arrayAdapterOne.getItem(1)
                                        .setSelected(false);

                                arrayAdapterOne.getItem(position)
                                        .setDeselectAll(false);
                                arrayAdapterOne.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        // Cancelling, by back or a touch outside, is the only commit point. The selection lists
        // are rebuilt from the flags in values and the label uses the same bracket- and
        // dot-stripping format as the first load.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                selectedFrequencyValues.clear();
                selectedFrequencyValuesToShow.clear();
                selectedFrequencySortOrder.clear();
                for (int j = 0; j < values.size(); j++) {
                    if (values.get(j).getSelected() == true) {
                        selectedFrequencyValues.add(values.get(j).getValue());
                        selectedFrequencyValuesToShow.add(values.get(j).getName());
                        selectedFrequencySortOrder.add(values.get(j).getSortOrder());

                    }
                }
                if (selectedFrequencyValues.size() != 0) {
                    frequencyValue.setText(selectedFrequencyValuesToShow.toString().replaceAll("[\\[.\\]]", ""));
                } else {
                    frequencyValue.setText("");

                }
            }
        });
        dialog.show();


    }

    /**
     * Shows the asset types from preferences in a full-screen dialog. A tap records the row's
     * value and sort order. Cancelling commits the choice: it shows or hides the model, readings
     * and riser rows for that type, fetches its frequencies and writes its name into
     * selectedAssetValue.
     */
    protected void showAssetTypeDialog(ArrayList<SelectFilterValues> assetTypeValues) {
        final Dialog dialog = new Dialog(NewAsset.this, R.style.Theme_Dialog);
        LayoutInflater inflater = LayoutInflater.from(NewAsset.this);
        View layoutView = inflater.inflate(R.layout.filter_list_dialog, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setContentView(layoutView);
        final TextView dialogLabel = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogLabel.setText("Select Asset Type");
        dialogLabel.setTypeface(typeFace);
        TextView resetBtn = (TextView) dialog.findViewById(R.id.resetBtn);
        resetBtn.setVisibility(View.INVISIBLE);
        ListView list = (ListView) dialog.findViewById(R.id.list);
        final SelectedAssetValesAdapter arrayAdapterOne = new SelectedAssetValesAdapter(assetTypeValues, NewAsset.this);
        list.setAdapter(arrayAdapterOne);
        arrayAdapterOne.notifyDataSetChanged();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                SelectFilterValues selectFilterValues = (SelectFilterValues) (parent.getItemAtPosition(position));
                final ImageView img = (ImageView) view.findViewById(R.id.chkMarkImage);

                // The value, not the label, is stored. Submit converts both it and the sort order
                // with Integer.valueOf.
                Global.mSelectedAssetType = position;
                selectedAssetTypeSpinnerSortOrder = selectFilterValues.getSortOrder();
                selectedAssetTypeSpinner = selectFilterValues.getValue().toString();
                arrayAdapterOne.notifyDataSetChanged();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // Nothing happens on cancel until a type has been tapped and its value is a key in
                // assetTypeHashMap.
                if (assetTypeHashMap.get(selectedAssetTypeSpinner) != null) {
                    // Rectifier types show model and shunt-factor reading, Bond types show the
                    // reading only, and every other type shows only the on-riser switch. Submit
                    // checks and posts only the fields whose rows are visible.
                    if (assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("RECTIFIER") || assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("RECTIFIERS")) {
                        modelTypeLayout.setVisibility(View.VISIBLE);
                        readingsLayout.setVisibility(View.VISIBLE);
                        assetOnRiserLayout.setVisibility(View.GONE);
                    } else if (assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("BOND") || assetTypeHashMap.get(selectedAssetTypeSpinner).equalsIgnoreCase("BONDS")) {
                        readingsLayout.setVisibility(View.VISIBLE);
                        modelTypeLayout.setVisibility(View.GONE);
                        assetOnRiserLayout.setVisibility(View.GONE);
                    } else {
                        readingsLayout.setVisibility(View.GONE);
                        modelTypeLayout.setVisibility(View.GONE);
                        assetOnRiserLayout.setVisibility(View.VISIBLE);
                    }
                    // Each committed type fetches its frequencies again: the old selection is
                    // cleared, the label is blanked, and the frequency row is disabled until the
                    // reply turns it back on.
                    if (Global.isNetworkAvailable(NewAsset.this)) {
                        pBar.setVisibility(View.VISIBLE);
                        selectedFrequencyValues.clear();
                        frequencyValue.setText("");
                        if (selectedAssetTypeSpinner != null) {
                            freqLayout.setEnabled(false);
                            getFrecequencyTypesBasedOnAsset(selectedAssetTypeSpinner.toString().trim());

                        }

                    } else {
                        pBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(NewAsset.this, getResources().getString(R.string.internet_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    // The label is set from the map even without network, so the type counts as
                    // chosen but its frequency list is not loaded.
                    selectedAssetValue.setText(assetTypeHashMap.get(selectedAssetTypeSpinner));
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addressValue.setText(Global.addressString);
        if (Global.assets_images_array.size() != 0) {
            File file = new File(Global.assets_images_array.get(Global.assets_images_array.size() - 1).getImageUrl());
            Picasso.with(NewAsset.this).load(file).into(assetImage);
            imageCount.setText(Global.assets_images_array.size() + " Photos");
            mapFragment.getMapAsync(this);

        } else {
            assetImage.setImageResource(R.mipmap.camera);
        }
        // Requests the map again so onMapReady redraws the marker at any coordinates picked while
        // away. With photos present the map is requested twice.
        mapFragment.getMapAsync(this);

    }

    /**
     * Applies the loaded typeface to the form's labels and inputs. It must run after the
     * findViewById calls in onCreate, since every field it touches is assigned there.
     */
    public void setTypeFace() {
        oldAssetIdValue.setTypeface(typeFace);
        oldAssetIdLabel.setTypeface(typeFace);
        selectAssetLabel.setTypeface(typeFace);
        selectedAssetValue.setTypeface(typeFace);
        assetOnRiserLabel.setTypeface(typeFace);
        protectedValue.setTypeface(typeFace);
        protectedLabel.setTypeface(typeFace);
        assetOnRiserValue.setTypeface(typeFace);
        townLabel.setTypeface(typeFace);
        selectedTown.setTypeface(typeFace);

        assetStatusLabel.setTypeface(typeFace);
        assetStatusValue.setTypeface(typeFace);
        readingLabel.setTypeface(typeFace);
        frequencyValue.setTypeface(typeFace);
        typeofModelLabel.setTypeface(typeFace);
        frequencyLabel.setTypeface(typeFace);
        addressLabel.setTypeface(typeFace);
        locCommentsLabel.setTypeface(typeFace);
        readingValue.setTypeface(typeFace);
        addressValue.setTypeface(typeFace);
        locCommentsValue.setTypeface(typeFace);
        pipeValue.setTypeface(typeFace);
        pipeLabel.setTypeface(typeFace);
    }

    /**
     * Replaces the action bar with a custom view holding the title "Add New Asset", a Submit
     * button and a hidden cancel button. Submit holds the whole check, build and post sequence.
     */
    public void setActionBar() {
        // Set up your ActionBar
        final ActionBar actionBar = this.getActionBar();
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View actionBarView = inflater.inflate(R.layout.custom_titlebarnew, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.title);
        title.setText("Add New Asset");
        title.setTypeface(typeFace);
        final Button nextBtn = (Button) actionBarView.findViewById(R.id.nextBtn);
        nextBtn.setText("Submit");
        nextBtn.setTypeface(typeFace);

        Button cancelBtn = (Button) actionBarView.findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(typeFace);
        // The cancel button is hidden and its handler does nothing.
        cancelBtn.setVisibility(View.INVISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The generic message appears only when all six parts are empty together: photos,
                // type, town, frequency, address and pipe number. If any one is filled, the chain
                // goes on to the specific checks below in this order.
                if (Global.assets_images_array.size() == 0 && selectedAssetValue.getText().toString().trim().isEmpty() && selectedTownCode == null && frequencyValue.getText().toString().trim().isEmpty()
                        && addressValue.getText().toString().trim().isEmpty() && pipeValue.getText().toString().trim().isEmpty()) {
                    Toast.makeText(NewAsset.this, "Fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
                } else if (!TestCasesAll.isImageMandatory(Global.assets_images_array.size())) {
                    Toast.makeText(NewAsset.this, "Please add at least one image.", Toast.LENGTH_SHORT).show();
                } else if (!TestCasesAll.isIsAssetTypeMandatory(selectedAssetValue.getText().toString().trim())) {
                    Toast.makeText(NewAsset.this, "Please select an asset type", Toast.LENGTH_SHORT).show();
                } else if (selectedTownCode == null) {
                    Toast.makeText(NewAsset.this, "Please select town", Toast.LENGTH_SHORT).show();
                } else if (!TestCasesAll.isIsAssetInspectionFrequencyTypeMandatory(frequencyValue.getText().toString().trim())) {
                    Toast.makeText(NewAsset.this, "Please select inspection Frequency.", Toast.LENGTH_SHORT).show();
                } else if (modelTypeLayout.getVisibility() == View.VISIBLE && !TestCasesAll.isModelTypeMandatory(selectedModelValue.trim())) {
                    Toast.makeText(NewAsset.this, "Please select an asset model type.", Toast.LENGTH_SHORT).show();
                } else if (readingsLayout.getVisibility() == View.VISIBLE && !TestCasesAll.isShuntFactorMandatory(readingValue.getText().toString())) {
                    Toast.makeText(NewAsset.this, "Please enter Shunt factor.", Toast.LENGTH_SHORT).show();
                } else if (!TestCasesAll.isAddressMandatory(addressValue.getText().toString())) {
                    Toast.makeText(NewAsset.this, "Please enter address.", Toast.LENGTH_SHORT).show();
                } else if (!TestCasesAll.isPipeSegmentNumberMandatory(pipeValue.getText().toString())) {
                    Toast.makeText(NewAsset.this, "Please enter pipe segment number.", Toast.LENGTH_SHORT).show();
                } else if (!TestCasesAll.checkPipeSegmentNumberForValidity(pipeValue.getText().toString().trim())) {
                    Toast.makeText(NewAsset.this, "Pipe segment number can contain only alphabets and numbers.", Toast.LENGTH_SHORT).show();
                } else if (pipeValue.getText().toString().trim().length() < 4) {
                    Toast.makeText(NewAsset.this, "Pipe segment must should have 4 characters", Toast.LENGTH_SHORT).show();
                } else {

                    JSONObject assetNewJSON = new JSONObject();

                    JSONObject assetTypeJSON = new JSONObject();
                    JSONObject assetAppDataJSON = new JSONObject();
                    JSONArray readingsArray = new JSONArray();
                    JSONObject readingJSON = new JSONObject();

                    try {

                        // Both numbers were stored as strings when the type was tapped, so they
                        // are converted back to integers for the server.
                        assetTypeJSON.put("value", Integer.valueOf(selectedAssetTypeSpinner));
                        assetTypeJSON.put("sortOrder", Integer.valueOf(selectedAssetTypeSpinnerSortOrder));
                        assetNewJSON.put("assetType", assetTypeJSON);
                        //freq type array
                        JSONArray freqArray = new JSONArray();
                        // The parallel lists are walked by index, so value i and sortOrder i
                        // describe the same frequency in each posted object.
                        for (int i = 0; i < selectedFrequencyValues.size(); i++) {
                            JSONObject frequencyObject = new JSONObject();
                            frequencyObject.put("value", Integer.valueOf(selectedFrequencyValues.get(i).toString()));
                            frequencyObject.put("sortOrder", Integer.valueOf(selectedFrequencySortOrder.get(i).toString()));
                            freqArray.put(i, frequencyObject);
                        }

                        // The inspectionFrequency key is left out entirely when no frequency is
                        // selected.
                        if (freqArray.length() != 0) {
                            assetAppDataJSON.put("inspectionFrequency", freqArray);
                        }

                        // Optional fields follow row visibility: assetOnRiser for types other than
                        // Rectifier or Bond, and model for Rectifier types.
                        if (assetOnRiserLayout.getVisibility() == View.VISIBLE) {
                            assetAppDataJSON.put("assetOnRiser", assetOnRiserValue.isChecked());
                        }
                        if (modelTypeLayout.getVisibility() == View.VISIBLE) {
                            assetAppDataJSON.put("model", selectedModelValue);
                        }
                        assetAppDataJSON.put("pipeSegmentNumber", pipeValue.getText().toString().trim());
                        assetAppDataJSON.put("townCode", selectedTownCode);
                        // townName is the code and the stored name joined by "-", the same form
                        // the town dialog uses as its map key.
                        assetAppDataJSON.put("townName", selectedTownCode + "-" + selectedTownName);
                        // When visible, the reading is sent as a one-item array with reading
                        // "shuntFactor" and its text parsed as a float. For example, "0.5" becomes
                        // 0.5.
                        if (readingsLayout.getVisibility() == View.VISIBLE) {
                            readingJSON.put("reading", "shuntFactor");
                            readingJSON.put("value", Float.valueOf(readingValue.getText().toString()));
                            readingsArray.put(0, readingJSON);
                            assetAppDataJSON.put("readings", readingsArray);
                        }


                        // GeoJSON Point order is longitude first, then latitude. With no point
                        // picked, both stay at the 0.0 set in onCreate.
                        JSONObject locObject = new JSONObject();
                        locObject.put("type", "Point");
                        JSONArray coords = new JSONArray();
                        coords.put(0, Global.addAssetLongitude);
                        coords.put(1, Global.addAssetLatitude);

                        locObject.put("coordinates", coords);
                        assetAppDataJSON.put("loc", locObject);

                        JSONObject addressObject = new JSONObject();
                        addressObject.put("division", "");
                        addressObject.put("region", "");
                        addressObject.put("platform", "");
                        // Each address part falls back to "" when its Global field is null.
                        // subLocality and county are both filled from Global.street.
                        if (Global.street != null) {
                            addressObject.put("subLocality", Global.street);
                        } else {
                            addressObject.put("subLocality", "");

                        }
                        if (Global.city != null) {
                            addressObject.put("city", Global.city);
                        } else {
                            addressObject.put("city", "");

                        }
                        if (Global.countryAbbr != null) {
                            addressObject.put("countryShortName", Global.countryAbbr);
                        } else {
                            addressObject.put("countryShortName", "");

                        }
                        if (Global.street != null) {
                            addressObject.put("county", Global.street);
                        } else {
                            addressObject.put("county", "");

                        }
                        addressObject.put("userAddress", addressValue.getText().toString());
                        if (Global.zipCode != null) {
                            addressObject.put("zipcode", Global.zipCode);
                        } else {
                            addressObject.put("zipcode", "");

                        }
                        if (Global.country != null) {
                            addressObject.put("country", Global.country);
                        } else {
                            addressObject.put("country", "");

                        }
                        if (Global.state != null) {
                            addressObject.put("state", Global.state);
                        } else {
                            addressObject.put("state", "");

                        }
                        // resolvedAddress is filled only when the camera screen's imgLat is
                        // non-zero. Otherwise it is sent empty while userAddress still carries the
                        // label text.
                        if (AndroidCameraApi.imgLat != 0.0) {
                            addressObject.put("resolvedAddress", Global.addressString);
                        } else {
                            addressObject.put("resolvedAddress", "");

                        }
                        if (Global.stateAbbr != null) {
                            addressObject.put("stateShortName", Global.stateAbbr);
                        } else {
                            addressObject.put("stateShortName", "");

                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                        assetAppDataJSON.put("address", addressObject);
                        assetAppDataJSON.put("locationComments", locCommentsValue.getText().toString());

                        // Sent as typed, after the alphanumeric, caps and 12-character filters; an
                        // empty field posts "".
                        assetAppDataJSON.put("oldAssetId", oldAssetIdValue.getText().toString());

                        JSONArray imagesArray = new JSONArray();

                        for (int i = 0; i < Global.assets_images_array.size(); i++) {
                            JSONObject imagesObj = new JSONObject();

                            imagesObj.put("original", "https://" + sharedPref.getString("s3Bucket", "") + Global.S3_URL + sharedPref.getString("accountKey", "") +
                                    "/" + (Global.assets_images_array.get(i).toString().replace(Global.assets_images_array.get(i).toString(), ViewAsset.deviceAssetId + "-" + i + ".png").
                                    substring(Global.assets_images_array.get(i).toString().replace(Global.assets_images_array.get(i).toString(), ViewAsset.deviceAssetId + "-" + i + ".png").
                                    lastIndexOf("/") + 1)));

                            imagesObj.put("caption", Global.assets_images_array.get(i).getComments().toString());

                            // The thumbnail URL is the same, except "-thumbnails" is added to the
                            // bucket name. setFileToUpload uses the same index and name, so posted
                            // URLs and uploaded keys line up.
                            imagesObj.put("thumbnail", "https://" + sharedPref.getString("s3Bucket", "") + "-thumbnails" + Global.S3_URL + sharedPref.getString("accountKey", "") +
                                    "/" + Global.assets_images_array.get(i).toString().replace(Global.assets_images_array.get(i).toString(), ViewAsset.deviceAssetId + "-" + i + ".png").
                                    substring(Global.assets_images_array.get(i).toString().replace(Global.assets_images_array.get(i).toString(), ViewAsset.deviceAssetId + "-" + i + ".png").
                                    lastIndexOf("/") + 1));
                            imagesArray.put(i, imagesObj);
                        }
                        if (imagesArray.length() != 0) {
                            assetAppDataJSON.put("images", imagesArray);
                        }

                        JSONObject filterMetadataObj = new JSONObject();
                        // filterMetadata always carries triggerGCFEvents true.
                        filterMetadataObj.put("triggerGCFEvents", true);
                        assetAppDataJSON.put("filterMetadata", filterMetadataObj);

                        JSONObject SubOBJ = new JSONObject();
                        SubOBJ.put("source", "ANDROID");
                        SubOBJ.put("phone", sharedPref.getString("phoneNumber", ""));
                        // The stored userID must parse as an integer here. The submitter's role is
                        // always sent as "Supervisor".
                        SubOBJ.put("userId", Integer.parseInt(sharedPref.getString("userID", "")));
                        SubOBJ.put("email", sharedPref.getString("emailAddress", ""));
                        SubOBJ.put("name", sharedPref.getString("firstName", "") + " " + sharedPref.getString("lastName", ""));
                        SubOBJ.put("role", "Supervisor");

                        assetAppDataJSON.put("submittedBy", SubOBJ);

                        // updatedBy is sent with empty strings and userId 0 for a new asset.
                        JSONObject UpdatedOBJ = new JSONObject();
                        UpdatedOBJ.put("source", "");
                        UpdatedOBJ.put("phone", "");
                        UpdatedOBJ.put("userId", 0);
                        UpdatedOBJ.put("email", "");
                        UpdatedOBJ.put("role", "");
                        UpdatedOBJ.put("name", "");


                        assetAppDataJSON.put("updatedBy", UpdatedOBJ);
                        assetAppDataJSON.put("isActive", true);
                        assetAppDataJSON.put("isProtected", false);
                        // Joda's DateTime toString gives an ISO-8601 timestamp in UTC.
                        assetAppDataJSON.put("dateModified", DateTime.now(DateTimeZone.UTC).toString());


                        assetNewJSON.put("appData", assetAppDataJSON);

                        Log.i("cpm", "ADD_NEWASSET JSON: " + assetNewJSON.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Global.isNetworkAvailable(NewAsset.this)) {
                        progressBar.setVisibility(View.VISIBLE);
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
                        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
                        client.addHeader("Content-Type", "application/json");
                        client.addHeader("x-application", "CPM");
                        // This POST sends the userID as x-user, while the two GET requests send
                        // the phone number.
                        client.addHeader("x-user", sharedPref.getString("userID", ""));

                        StringEntity entity = null;
                        try {
                            // The JSON text becomes the request body. The content type is passed
                            // again in the post call.
                            entity = new StringEntity(assetNewJSON.toString());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Submit stays off while the request is out, so one asset is posted once;
                        // a failure turns it back on for another try.
                        nextBtn.setEnabled(false);
                        client.post(NewAsset.this, Global.addAssetAPI, entity, "application/json", new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                // A failed post turns Submit back on. It shows the server's
                                // "message" field when the reply is JSON that has one, and "Server
                                // Error" when there is no reply body.
                                nextBtn.setEnabled(true);
                                String message = null;
                                try {
                                    if (response != null) {
                                        JSONObject myJSON = new JSONObject(response);
                                        if (myJSON.has("message")) {
                                            message = myJSON.getString("message");
                                        }

                                    } else {
                                        Toast.makeText(NewAsset.this, "Server Error", Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(NewAsset.this, message, Toast.LENGTH_SHORT).show();


                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                String message = null;
                                try {
                                    // Photos are uploaded only when the reply parses and contains
                                    // assetId. Otherwise the JSONException is caught and skipped,
                                    // the photos are not sent, and the dialog below still opens,
                                    // with a null message if none was read.
                                    JSONObject myJSON = new JSONObject(response);
                                    if (myJSON.has("message")) {
                                        message = myJSON.getString("message");
                                    }
                                    myJSON.getString("assetId");
                                    setFileToUpload();

                                } catch (JSONException e) {
                                }
                                progressBar.setVisibility(View.GONE);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAsset.this);

                                alertDialogBuilder.setMessage(message);
                                alertDialogBuilder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                // A non-zero Global.selectedAsset_filter leads to
                                                // ViewAsset, and zero to DashboardScreen. Both paths
                                                // clear frequencyTypeHashMap, and finishAffinity
                                                // closes this task's activities so back cannot
                                                // return to the form.
                                                if (Global.selectedAsset_filter != 0) {
                                                    Intent startViewAsset = new Intent(NewAsset.this, ViewAsset.class);
                                                    startActivity(startViewAsset);
                                                    frequencyTypeHashMap.clear();
                                                    finishAffinity();
                                                } else {
                                                    Intent startMainActivity = new Intent(NewAsset.this, DashboardScreen.class);
                                                    startActivity(startMainActivity);
                                                    frequencyTypeHashMap.clear();
                                                    finishAffinity();
                                                }

                                            }
                                        });
                                // The dialog cannot be dismissed without OK, and Submit stays
                                // disabled, so the same asset cannot be posted twice from this
                                // screen.
                                alertDialogBuilder.setCancelable(false);
                                nextBtn.setEnabled(false);

                                alertDialogBuilder.show();


                            }

                        });
                    } else {
                        // Without network nothing is sent and Submit stays enabled for another
                        // try.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(NewAsset.this, getResources().getString(R.string.internet_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        nextBtn.setTypeface(typeFace);
        // Home, icon and default title are hidden so only the custom view fills the bar.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(actionBarView);
    }

    @Override
    public void onClick(View v) {

        // The photo view opens the camera when there are no photos yet. Otherwise it opens the
        // gallery with isEditActive true, and the camera is not opened directly.
        if (v.getId() == R.id.assetImage) {

            if (Global.assets_images_array.size() == 0) {
                Intent startAndroidCameraApi = new Intent();
                startAndroidCameraApi.setClass(NewAsset.this, AndroidCameraApi.class);
                startActivity(startAndroidCameraApi);
            } else {
                Intent startViewAllImages = new Intent();
                startViewAllImages.setClass(NewAsset.this, ViewAllImagesActivity.class);
                startViewAllImages.putExtra("isEditActive", true);
                startActivity(startViewAllImages);
            }

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;

        mGoogleMap.clear();
        Bitmap greenMarker;
        LatLng latLng = null;
        // Decodes the pin drawable at a reduced sample size for a 20 by 20 target before using it
        // as the marker icon.
        greenMarker = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.pin_green, 20, 20);

        // A latitude of exactly 0.0 is read as no point picked yet, the value onCreate sets.
        if (Global.addAssetLatitude != 0.0) {
            latLng = new LatLng(Global.addAssetLatitude, Global.addAssetLongitude);
            mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(greenMarker)));
        } else {
            latLng = new LatLng(Global.latitude, Global.longitude);
        }
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the map's default marker tap behaviour.
                return false;
            }
        });
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {

                Intent startMapActivity = new Intent(NewAsset.this, PlacePickerActivity.class);
                startActivity(startMapActivity);

            }
        });
        // The camera is moved, not animated, to the chosen point at zoom 10.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));


    }

    /**
     * Builds the transfer helper from the Global S3 client and the application context, so uploads
     * are not tied to this activity instance.
     */
    public void setTransferUtility() {
        transferUtility = new TransferUtility(Global.s3, getApplicationContext());
    }

    /**
     * Uploads every photo whose type is "new" to the key prefix bucket/accountKey. Each one is
     * named deviceAssetId + "-" + i + ".png" from its index in the full list, matching the URLs
     * already posted. Photos of any other type keep their index but are not sent.
     */
    public void setFileToUpload() {

        if (Global.assets_images_array != null) {

            Log.i("amazT_QAManagerAndroid1111", "assets_images_array==" + Global.assets_images_array.size());
            for (int i = 0; i < Global.assets_images_array.size(); i++) {
                TransferObserver observer = null;
                if (Global.assets_images_array.get(i).getType().equalsIgnoreCase("new")) {


                    // Replacing the whole image name with the new name means the key depends only
                    // on deviceAssetId and i. For example, the third photo becomes
                    // deviceAssetId-2.png whatever its local file was called.
                    observer = transferUtility.upload(sharedPref.getString("s3Bucket", "") + "/" +
                                    sharedPref.getString("accountKey", ""),
                            Global.assets_images_array.get(i).getImageName().replace(Global.assets_images_array.get(i).getImageName(), ViewAsset.deviceAssetId + "-" + i + ".png"),
                            new File(Global.assets_images_array.get(i).getImageUrl()));
                    transferObserverListener(observer);
                }
            }
        }
    }

    /**
     * Attaches a listener that only logs state, progress and errors. Nothing here retries a failed
     * upload or tells the user.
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
                // Progress is a whole percentage from long arithmetic. For example, 512000 of
                // 2048000 bytes gives 51200000 / 2048000 = 25.
                int percentage = (int) (bytesCurrent * 100 / bytesTotal);
                Log.e("percentage", "" + percentage);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e("error", "error" + ex);
            }

        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

/*
 * Shows past inspection records in a RecyclerView, with a text filter that keeps the records whose
 * compliance rule id starts with the query. Each bind fills the row's labels from lookup maps
 * parsed out of shared preferences and builds a small grid of formatted readings. It also wires
 * two buttons: one reads the asset node from Firebase Realtime Database and opens
 * AssetInspectionScreen, the other posts the asset id to a REST endpoint and opens
 * ViewSelectedAssetDetails. Both loads write into the adapter's public fields and then copy those
 * fields into intent extras. The static contextV, set when a holder is created, and
 * firebaseUserDataReference, set on each bind, must exist before either load runs.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.AssetInspectionScreen;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.ListViewFragment_Insp;
import zenbezo.com.cpmanager.Pojo.AssetDataObject;
import zenbezo.com.cpmanager.Pojo.AssetsNewJson;
import zenbezo.com.cpmanager.Pojo.GridItem;
import zenbezo.com.cpmanager.Pojo.InspectionSchedulesDataObject;
import zenbezo.com.cpmanager.R;
import zenbezo.com.cpmanager.ViewInspectionDetails;
import zenbezo.com.cpmanager.ViewSelectedAssetDetails;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two lists back the adapter: mDataset holds every record and mFilteredDataset holds what the rows
 * show. Binding, click handling and getItemCount all index mFilteredDataset, so a position from
 * RecyclerView is a position in the filtered list.
 */
public class ViewPastInspectionsSearchAdapter
        extends RecyclerView.Adapter<ViewPastInspectionsSearchAdapter.DataObjectHolder> implements Filterable {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<InspectionSchedulesDataObject> mDataset;
    private static ViewDueInspectionsSearchAdapter.MyClickListener myClickListener;
    /**
     * Static, so all instances of this adapter share one context, and the holder created last
     * decides which one it is. Binding, both loads, the toasts and every startActivity call go
     * through it, so at least one holder must exist before any of them runs.
     */
    private static Context contextV;
    /**
     * Reassigned on every bind, and sharedPref again at the start of loadFilteredServerData, so
     * they always reflect the current preference files rather than values cached at construction.
     */
    SharedPreferences sharedPref;
    SharedPreferences sharedPrefUIData;
    FirebaseDatabase database;
    /**
     * Points at the database child named by the "environment" preference. It is set only in
     * onBindViewHolder, so the inspect button and getDataSet depend on at least one row having
     * been bound.
     */
    DatabaseReference firebaseUserDataReference;
    /**
     * The public fields from here down are scratch state for one asset at a time. Each load
     * overwrites the ones whose keys it finds and then copies them into intent extras. A field
     * with no else branch keeps whatever an earlier asset stored when the new data lacks that key.
     */
    public int assetTypeValue;
    public int assetTypeSortOrder;
    /**
     * Never assigned in this file, so the "displayTimestamp" extra is null, as are the "version"
     * and "scemaVersion" extras below.
     */
    public String displayTimestamp;
    public String assetModel;
    public String assetId;
    public String assetType;
    public String address;
    public JSONObject assetAddress;
    public String city;
    public String county;
    public String state;
    public String stateShortName;
    public String division;
    public String region;
    public String country;
    public String countryShortName;
    public String street;
    public String streetNumber;
    public String townCode;
    public String pipeSegmentNumber;
    public double latitude;
    public double longitude;
    public String inspectionFrequency_Annual;
    public String inspectionFrequency_BiMonthly;
    public String nextInspection_Annual;
    public String nextInspectionAnnual_BiMonthly;
    public String lastInspection_Annual;
    public String lastInspectionAnnual_BiMonthly;
    public String townName;
    public boolean assetOnRiser;
    public Integer version;
    public String scemaVersion;
    public String submitterName;
    public String submitterEmail;
    public String submitterPhone;
    public String submitterPosition;
    public String submitterSource;
    public int submitterUserId;
    public JSONArray frequency;
    public JSONArray inspectionSchedulesArray;
    public JSONArray imagesarray;
    public String assetShuntFactor;
    public String locationComments;
    public String comments;
    public String complianceRuleId;
    public boolean isActive;
    public boolean isProtected;
    public String zipCode;
    public String dateCreated;
    public String dateModified;
    /**
     * Nothing in this file adds to this map, so the "inspectionFreqMaps" extra built from it in
     * loadFilteredServerData is the text of an empty map, "{}".
     */
    public LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
    public String userAddress;
    public String subLocality;
    public String resolvedAddress;
    public String platform;
    public String deviceAssetId = "";
    /**
     * Both maps key on the integer value as a string, for example "3", and hold the display name.
     * They are refilled on every bind without being cleared, so an entry dropped from the
     * preference arrays stays until the adapter is recreated, and a repeated value keeps the last
     * display name seen.
     */
    public HashMap<String, String> frequencyTypeHashMap =  new HashMap<String, String>();
    public HashMap<String, String> assetTypeHashMap =  new HashMap<String, String>();
    /**
     * Reset at the start of each load. getDataSet returns results, and nothing in this file adds
     * to either list.
     */
    ArrayList results;
    ArrayList<AssetsNewJson> assets;
    /**
     * typeface is loaded once per created holder and shared by every bind. The grid adapter and
     * its list are replaced on every bind, so each row gets cells built only from its own
     * readings.
     */
    Typeface typeface;    private GridViewAdapterReadings mGridAdapter;    private ArrayList<GridItem> mGridData;
    /**
     * Static and public, shared by every instance. The inspect flow opens a screen only when its
     * increment makes the count exactly 1. Nothing in this file resets it, so another caller must
     * set it back to 0 before a later tap can open the screen again.
     */
    public static int loadedCountPast = 0;

    /**
     * Returns a new Filter on each call. Android runs performFiltering on a worker thread and
     * publishResults on the UI thread, which is why only publishResults touches the adapter's
     * state.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lowercasing only matters for ids that contain letters, because the match below
                // compares the text form of the compliance rule id.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<InspectionSchedulesDataObject> filtered;
                // An empty query hands back mDataset itself rather than a copy, so the visible
                // list becomes the same object as the full list again.
                if (charString.isEmpty()) {
                    filtered = mDataset;
                } else {
                    ArrayList<InspectionSchedulesDataObject> filteredList = new ArrayList<>();
                    for (int i=0;i<mDataset.size();i++) {
                        // A prefix match on the id's text: the query "12" keeps the ids 12, 120
                        // and 1234 but drops 312. Order follows mDataset, and a record is added at
                        // most once.
                        if(String.valueOf(mDataset.get(i).getComplianceRuleId()).startsWith(charString)) {
                            filteredList.add(mDataset.get(i));
                        }
                    }
                    filtered = filteredList;
                }
                // The visible list is replaced only in publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // For a non-empty query this is a new list, so later addItem or deleteItem calls
                // on mDataset do not change what is shown until the filter runs again or
                // updateList is called.
                mFilteredDataset = (ArrayList<InspectionSchedulesDataObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Starts as the same list object as mDataset, so the two stay in step until a non-empty filter
     * query swaps in a separate list.
     */
    private ArrayList<InspectionSchedulesDataObject> mFilteredDataset;
    /**
     * No copy is made, so the caller's list is the one the adapter shows and edits; changes the
     * caller makes to it appear after the next notify.
     */
    public ViewPastInspectionsSearchAdapter(ArrayList<InspectionSchedulesDataObject> myDataset) {
        mDataset = myDataset;
        mFilteredDataset=myDataset;
    }
    /**
     * Caches the row's views so binding does not look them up again. Its constructor also
     * refreshes the static contextV, forces the address text and view-asset button visible, and
     * registers a row click whose handler does nothing, so taps work only through the buttons and
     * the readings grid.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener  {
        TextView assetIdValue;
        TextView reportedByLabel;
        TextView reportedByValue;
        TextView assetType;
        RelativeLayout layoutTicketHeading;
        TextView address;
        TextView frequencyType;
        TextView previousDate;
        Button viewAssetBtn;
        Button deleteBtn;
        Button inspectBtn;

        //Asset Readings
        GridView mGridView_readings;


        public DataObjectHolder(View itemView) {
            super(itemView);
            frequencyType =  itemView.findViewById(R.id.frequencyType);
            assetIdValue =  itemView.findViewById(R.id.assetIdValue);
            assetType =  itemView.findViewById(R.id.assetType);
            address =  itemView.findViewById(R.id.address);
            address.setVisibility(View.VISIBLE);
            layoutTicketHeading =  itemView.findViewById(R.id.layoutTicketHeading);
            reportedByValue = itemView.findViewById(R.id.reportedByValue);
            reportedByLabel = itemView.findViewById(R.id.reportedByLabel);
            previousDate = itemView.findViewById(R.id.inspectedDate);
            inspectBtn = itemView.findViewById(R.id.inspectAgainBtn);
            viewAssetBtn = itemView.findViewById(R.id.viewAssetBtn);
            viewAssetBtn.setVisibility(View.VISIBLE);
            // The delete button is only styled with the typeface during binding; no click listener
            // is set on it in this file.
            deleteBtn = itemView.findViewById(R.id.deleteBtn);

            //Readings Grid view
            mGridView_readings = itemView.findViewById(R.id.gridReadings);
            // Every new holder overwrites the shared static context with its own item view's
            // context.
            contextV = itemView.getContext();

            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * The body is empty, so the listener passed in is neither stored nor called, and row clicks
     * are still handled only by the listeners set during binding.
     */
    public void setOnItemClickListener(ViewDueInspectionsSearchAdapter.MyClickListener myClickListener) {
    }

    /**
     * Inflates one row and loads the font from the app's assets into the shared typeface field,
     * which every later bind applies to the row's text views and buttons.
     */
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewasset_pastinspection_row, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        typeface = Typeface.createFromAsset(dataObjectHolder.itemView.getContext().getAssets(), "AvenirLTStd-Book.otf");
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // The two preference files are read again on every bind. The main one supplies the
        // database name and environment, and the UI-data one supplies the lookup arrays parsed
        // below.
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        // The database URL is built from the "firebaseDb" preference, with the reference rooted at
        // the child named by "environment". A missing preference yields an empty string in either
        // place.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb","") + ".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));
        try {
            // Each array element must be an object with an integer "value" and a string
            // "displayName". An element of value 3 and display name X becomes the entry "3" to X.
            // A missing preference parses "" and throws, which leaves both maps unchanged, and a
            // failure in the first array also skips the second.
            JSONArray freqArray = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for (int i = 0; i < freqArray.length(); i++) {
                frequencyTypeHashMap.put(String.valueOf(freqArray.getJSONObject(i).getInt("value")), freqArray.getJSONObject(i).getString("displayName"));
            }
            JSONArray assetTypeArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for (int x = 0; x < assetTypeArray.length(); x++) {
                assetTypeHashMap.put(String.valueOf(assetTypeArray.getJSONObject(x).getInt("value")), assetTypeArray.getJSONObject(x).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh list and adapter on every bind ensure a recycled holder never shows the previous
        // row's cells. When the record has no readings the grid keeps this empty adapter and shows
        // nothing.
        mGridData = new ArrayList<>();
        mGridAdapter = new GridViewAdapterReadings(contextV, R.layout.grid_single_grid, mGridData);
        //Set the adapter
        holder.mGridView_readings.setAdapter(mGridAdapter);

        try {
            // Readings are stored as a JSON object of reading name to value, kept as text. A parse
            // failure is caught at the end of this block, so the grid stays empty while the rest
            // of the row is still bound.
            if (mFilteredDataset.get(position).getReadings() != null) {

                JSONObject readings = new JSONObject(mFilteredDataset.get(position).getReadings());
                // Always a point as decimal separator, as BigDecimal reads the formatted text.
                DecimalFormat newFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

                // With more than two keys the grid shows up to the first five names, otherwise
                // every name. Android's JSONObject keeps keys in insertion order, so the order of
                // names() follows the stored readings string.
                if (readings.length() > 2) {
                    // At most five keys are examined, and a "comments" key among them uses a slot
                    // without making a cell. With seven keys and comments at index 2, cells come
                    // from indices 0, 1, 3 and 4.
                    for (int i = 0; i < 5 && i < readings.length(); i++) {
                        if (!readings.names().getString(i).equalsIgnoreCase("comments")) {

                            // The cell label is looked up in Global.readingsHashmap by the raw
                            // key; a key missing from that map gives a null label.
                            String name = Global.readingsHashmap.get(readings.names().getString(i));
                            Double doubleValue=Double.valueOf(readings.getString(readings.names().getString(i)));
                            String result="";
                            // Decimal values are shortened to at most four places. "1.234567" has
                            // six digits after the point, so it is formatted as 1.2346 and shown
                            // as "1.2346". "0.850000" becomes 0.8500 and then "0.85" once trailing
                            // zeros are stripped. "2.50" has only two digits after the point, so
                            // it goes through Double and BigDecimal to "2.5", and "3.0" becomes
                            // "3".
                            if(readings.getString(readings.names().getString(i)).contains(".")){
                                String data=readings.getString(readings.names().getString(i)).substring(readings.getString(readings.names().getString(i)).indexOf(".") + 1);
                                if(data.length()>4)
                                    result=new BigDecimal(String.valueOf(newFormat.format(doubleValue))).stripTrailingZeros().toPlainString();
                                else
                                    result=new BigDecimal(String.valueOf(doubleValue)).stripTrailingZeros().toPlainString();
                            }
                            else {
                                // Values without a point are cut, not rounded, to six characters:
                                // "1234567" shows as "123456". A leading minus sign counts as one
                                // of the six.
                                if(readings.getString(readings.names().getString(i)).length()>6)
                                    result = readings.getString(readings.names().getString(i)).substring(0, 6);
                                else
                                    result =  readings.getString(readings.names().getString(i));
                            }
                            // The unit comes from the key name and the test is case-sensitive. A
                            // key containing "Voltage" gets "V", so 1.5 shows as "1.5V". Otherwise
                            // a key containing "Current" gets "A". Voltage is tested first, so a
                            // key containing both words gets "V".
                            if(readings.names().getString(i).contains("Voltage"))
                                result=result+"V";
                            else if(readings.names().getString(i).contains("Current"))
                                result=result+"A";
                            else
                                result=""+result;
                            // The formatted value goes in the abbreviation slot and the looked-up
                            // name in the display name. Every cell starts unselected.
                            GridItem item = new GridItem();
                            item.setDisplayName(name);
                            item.setAbbreviation(result);
                            item.setSelected(false);
                            mGridData.add(item);
                        }
                    }
                } else {
                    // With one or two keys every key gets a cell except "comments", using the same
                    // decimal rules as above.
                    for (int i = 0; i < readings.length(); i++) {
                        if (!readings.names().getString(i).equalsIgnoreCase("comments")) {

                            String name = Global.readingsHashmap.get(readings.names().getString(i));

                            Double doubleValue=Double.valueOf(readings.getString(readings.names().getString(i)));
                            String result="";

                            if(readings.getString(readings.names().getString(i)).contains(".")){
                                String data=readings.getString(readings.names().getString(i)).substring(readings.getString(readings.names().getString(i)).indexOf(".") + 1);
                                if(data.length()>4)
                                    result=new BigDecimal(String.valueOf(newFormat.format(doubleValue))).stripTrailingZeros().toPlainString();
                                else
                                    result=new BigDecimal(String.valueOf(doubleValue)).stripTrailingZeros().toPlainString();
                            }
                            else {
                                // Here whole numbers are cut to three characters instead of six:
                                // "1234" shows as "123" and "42" stays "42".
                                if(readings.getString(readings.names().getString(i)).length()>3)
                                    result = readings.getString(readings.names().getString(i)).substring(0, 3);
                                else
                                    result =  readings.getString(readings.names().getString(i));
                            }
                            if(readings.names().getString(i).contains("Voltage"))
                                result=result+"V";
                            else if(readings.names().getString(i).contains("Current"))
                                result=result+"A";
                            else
                                result=""+result;
                            GridItem item = new GridItem();
                            item.setDisplayName(name);

                            item.setAbbreviation(result);
                            item.setSelected(false);
                            mGridData.add(item);
                        }
                    }
                }
                // The adapter is handed the same list it was built with, and then notified so the
                // grid draws the cells just added.
                mGridAdapter.setGridData(mGridData);
                mGridAdapter.notifyDataSetChanged();
                // A transparent selector means a tapped cell shows no highlight, even though the
                // tap still opens the inspection details.
                holder.mGridView_readings.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // gridPosition is ignored, so every cell opens the same inspection. The row
                // position is taken from the holder when tapped, so it is the row's position then.
                holder.mGridView_readings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int gridPosition, long id) {
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;

                        Intent intent = new Intent();
                        intent.setClass(contextV, ViewInspectionDetails.class);
                        // The extras are the row's stored strings as they are, including the raw
                        // readings JSON, so ViewInspectionDetails does its own parsing.
                        intent.putExtra("readings", mFilteredDataset.get(position).getReadings());
                        intent.putExtra("troubleshoot", mFilteredDataset.get(position).getTroubleshoot());
                        intent.putExtra("dateCreated", mFilteredDataset.get(position).getDateCreated());
                        intent.putExtra("reportedBy", mFilteredDataset.get(position).getReportedBy());
                        intent.putExtra("address", mFilteredDataset.get(position).getAddress());
                        contextV.startActivity(intent);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header colour comes from ViewAllAssetsApapter.assetColorsHashMap, keyed by the
        // status colour id as a string, and is parsed by Color.parseColor, which accepts forms
        // such as "#RRGGBB". When the id has no entry the background is not set, so the holder
        // keeps the colour it had before.
        if (ViewAllAssetsApapter.assetColorsHashMap.containsKey(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId())))
            holder.layoutTicketHeading.setBackgroundColor(Color.parseColor(ViewAllAssetsApapter.assetColorsHashMap.get(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId()))));
        // A type value missing from the lookup map yields null, which a TextView shows as empty
        // text.
        holder.assetType.setText(assetTypeHashMap.get(String.valueOf(mFilteredDataset.get(position).getAssetTypeValue())));
        Log.i("tamsin","sdsdfffffffffffffffffffffffff"+mFilteredDataset.get(position).getAssetId());
        if(mFilteredDataset.get(position).getAssetId()!=null){
            // The id is shown with a space after its eighth character, so "ABCDEFGH1234" appears
            // as "ABCDEFGH 1234". This needs an id at least eight characters long.
            holder.assetIdValue.setText(mFilteredDataset.get(position).getAssetId().substring(0,8)+" "+mFilteredDataset.get(position).getAssetId().substring(8));
        }

        holder.frequencyType.setText(frequencyTypeHashMap.get(String.valueOf(mFilteredDataset.get(position).getFreqValue())));
        holder.reportedByValue.setText(mFilteredDataset.get(position).getReportedBy());
        // Null and empty dates both leave just the label; otherwise the text from
        // Global.formatedDate follows it.
        if(mFilteredDataset.get(position).getDateCreated()!=null) {
            if (!mFilteredDataset.get(position).getDateCreated().isEmpty()) {
                holder.previousDate.setText("Inspected On : "+Global.formatedDate(mFilteredDataset.get(position).getDateCreated()));
            } else {
                holder.previousDate.setText("Inspected On : ");
            }
        }else{
            holder.previousDate.setText("Inspected On : ");
        }
        // Every path through these checks sets the address text, so a recycled row never keeps
        // another row's address.
        if(mFilteredDataset.get(position).getAddress()!=null) {
            if (!mFilteredDataset.get(position).getAddress().isEmpty()) {
                // The address is a JSON string. Four characters or fewer, such as "{}" or "null",
                // count as no address and blank the field. Longer strings must parse and hold
                // "userAddress", or the field is blanked too.
                if (mFilteredDataset.get(position).getAddress().length() > 4) {
                    try {
                        JSONObject addressJson = new JSONObject(mFilteredDataset.get(position).getAddress());
                        holder.address.setText(addressJson.getString("userAddress"));

                    } catch (JSONException e) {
                        holder.address.setText("");
                        e.printStackTrace();
                    }
                } else {
                    holder.address.setText("");
                }
            } else {
                holder.address.setText("");
            }
        }else{
            holder.address.setText("");
        }
        // The font is applied on every bind because setTypeface is cheap and holders are reused;
        // the Typeface object itself was loaded once per holder.
        holder.frequencyType.setTypeface(typeface);
        holder.address.setTypeface(typeface);
        holder.assetType.setTypeface(typeface);
        holder.reportedByValue.setTypeface(typeface);
        holder.reportedByLabel.setTypeface(typeface);
        holder.previousDate.setTypeface(typeface);
        holder.assetIdValue.setTypeface(typeface);
        holder.inspectBtn.setTypeface(typeface);
        holder.viewAssetBtn.setTypeface(typeface);
        holder.deleteBtn.setTypeface(typeface);

        holder.inspectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as rows may have moved since this bind.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // These global flags are set before the database read starts, so they stay set
                // even when the read fails or no screen opens.
                Global.fromSearchInspection = true;
                Global.refreshData = true;
                // Both lists are reset here, but the callback below never fills them.
                assets = new ArrayList<>();
                results = new ArrayList<>();
                // The listener removes itself on its first callback, so later changes to this
                // asset node do not reach it. The counter check further down means only the first
                // asset read since the screen resumed opens a screen.
                DatabaseReference myRef = firebaseUserDataReference.child("assets").child(mFilteredDataset.get(position).getAssetId());

                // Read from the database
                myRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Removing the listener first, inside its own callback, turns the
                        // persistent listener into a one-shot read of the asset node.
                        myRef.removeEventListener(this);

                        // Each top-level child of the asset node becomes one entry, with
                        // Firebase's own values (maps, lists, strings, numbers, booleans) that the
                        // JSONObject constructor wraps. If the node does not exist there are no
                        // children, the object is empty, nothing below matches and the counter is
                        // not incremented.
                        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            hashMap.put(child.getKey(), child.getValue());
                        }
                        JSONObject assetFirebaseData;
                        try {
                            assetFirebaseData = new JSONObject(hashMap);
                        } catch (Exception e) {
                            Log.i("cpm", "Exception in View asset33: " + e.getMessage());

                            return;
                        }
                        try {
                            // Only "appData" is read on this path. An asset without it opens
                            // nothing and leaves the counter untouched.
                            if (assetFirebaseData.has("appData")) {
                                if (assetFirebaseData.getJSONObject("appData").has("isActive")) {
                                    // isActive and isProtected are stored in the fields, but the
                                    // intent below takes both flags from the row's record instead.
                                    isActive = assetFirebaseData.getJSONObject("appData").getBoolean("isActive");
                                }
                                if (assetFirebaseData.getJSONObject("appData").has("isProtected")) {
                                    isProtected = assetFirebaseData.getJSONObject("appData").getBoolean("isProtected");
                                }
                                if (assetFirebaseData.getJSONObject("appData").has("address")) {
                                    address = assetFirebaseData.getJSONObject("appData").getJSONObject("address").toString();
                                }
                                if (assetFirebaseData.getJSONObject("appData").has("model")) {
                                    assetModel = assetFirebaseData.getJSONObject("appData").getString("model");
                                } else {
                                    // "STANDARD" is the model used when the asset stores none.
                                    assetModel = "STANDARD";
                                }
                                if (assetFirebaseData.getJSONObject("appData").has("readings")) {

                                    // The shunt factor is the "value" of the first element of the
                                    // readings array. An empty array makes getJSONObject(0) throw,
                                    // the catch below swallows it, and because the counter has not
                                    // yet been incremented no screen opens.
                                    if (assetFirebaseData.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")) {
                                        assetShuntFactor = assetFirebaseData.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                                    }
                                }
                                if (assetFirebaseData.getJSONObject("appData").has("images")) {
                                    imagesarray = assetFirebaseData.getJSONObject("appData").getJSONArray("images");
                                }
                                // The coordinates array is read as longitude at index 0 and
                                // latitude at index 1, the GeoJSON order. Without "loc" both
                                // become 0.0.
                                if (assetFirebaseData.getJSONObject("appData").has("loc")) {
                                    latitude = assetFirebaseData.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                                    longitude = assetFirebaseData.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);
                                } else {
                                    latitude = 0.0;
                                    longitude = 0.0;
                                }
                                // The increment comes after every appData read has succeeded, so a
                                // failed read never counts toward the one-screen limit.
                                loadedCountPast=loadedCountPast+1;
                                // Only the first data callback opens the inspection screen
                                if(loadedCountPast==1){
                                    Intent intent = new Intent();
                                    intent.setClass(contextV, AssetInspectionScreen.class);
                                    // Type, sort order, id, protection, activity, rule and
                                    // frequency come from the row's record, while the address,
                                    // coordinates, model and shunt factor come from the database.
                                    // The shunt factor is not cleared first, so an asset without
                                    // readings passes on whatever an earlier load stored.
                                    intent.putExtra("assetType", (String.valueOf(mFilteredDataset.get(position).getAssetTypeValue())));
                                    intent.putExtra("assetTypeSortOrder", (mFilteredDataset.get(position).getAssetTypeSortOrder()));
                                    intent.putExtra("assetId", mFilteredDataset.get(position).getAssetId());
                                    intent.putExtra("address", address);
                                    intent.putExtra("latitude", latitude);
                                    intent.putExtra("longitude", longitude);
                                    intent.putExtra("assetModel", assetModel);
                                    intent.putExtra("shuntFactor", assetShuntFactor);
                                    intent.putExtra("isProtected", mFilteredDataset.get(position).isProtected());
                                    intent.putExtra("isActive", mFilteredDataset.get(position).isActive());
                                    intent.putExtra("complianceRuleId", String.valueOf(mFilteredDataset.get(position).getComplianceRuleId()));
                                    // The group id comes from the global selection, not from the
                                    // row.
                                    intent.putExtra("inspectionGroupId", String.valueOf(Global.selectedInspectionGroupID));
                                    // "measurement" and "inspectionFreq" both carry the frequency
                                    // value.
                                    intent.putExtra("measurement", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                                    intent.putExtra("inspectionFreq", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                                    intent.putExtra("inspectionFreqSortOrder", String.valueOf(mFilteredDataset.get(position).getFreqSortOrder()));
                                    contextV.startActivity(intent);
                                }

                            }
                        } catch (Exception e) {
                        }
                    }

                    // A cancelled read is ignored, so the tap produces no visible result.
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
            }
        });


        // Sets the navigation flags, including the list fragment's upcomingTab, before the REST
        // call, so they are in place by the time the details screen opens.
        holder.viewAssetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                Global.refreshData = true;
                Global.fromPastInspection = true;
                ListViewFragment_Insp.upcomingTab = false;
                loadFilteredServerData(mFilteredDataset.get(position).getAssetId());

            }
        });
    }


    /**
     * Posts {"assetId": id} to Global.filterAssetApi with the account headers and parses the first
     * element of the response's "otherData" array into the public fields. It then opens
     * ViewSelectedAssetDetails. A progress bar runs from the start, and each exit path stops it:
     * no network, failure, an error body, an empty result, a parse failure and success.
     */
    public void loadFilteredServerData(String selectedAssetId) {
        AsyncHttpClient client = new AsyncHttpClient();
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Global.createAndStartProgressBar( contextV);
        // 5000 milliseconds is the library's timeout for this client; a timeout arrives in
        // onFailure with a null body.
        client.setTimeout(5000);
        //Set header parameters
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        client.addHeader("x-access-token", sharedPref.getString("token", ""));
        //Set the parameters that need to be passed to REST API
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("assetId", selectedAssetId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("CPMLogs","params"+jsonParams);
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When there is no network the request is never sent.
        if(Global.isNetworkAvailable(contextV)) {
            client.post(contextV, Global.filterAssetApi, entity, "application/json", new TextHttpResponseHandler() {

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final String responseString, final java.lang.Throwable throwable) {
                    Log.i("CPMLogs","filter result fail" + responseString + statusCode);
                    if(responseString!=null){
                        if(responseString.contains("error")){
                            try {
                                Toast.makeText(contextV, new JSONObject(responseString).getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.i("CPMLogs","filter result fail m"+e1.getMessage()+"\n"+e1.getLocalizedMessage());
                            }
                        }
                    }
                    Global.stopProgressBar();
                }


                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
                    // called when response HTTP status is "200 OK"
                    Log.i("CPMLogs","filter result success" + responseString+"code=="+statusCode);

                    try {
                        // The body is parsed before the error check, so a body that is not JSON
                        // goes straight to the catch at the end with the generic message.
                        JSONObject filterResultJSON = new JSONObject(responseString);
                        JSONArray assetsJsonArray = new JSONArray();
                        assets = new ArrayList<>();
                        results = new ArrayList<>();

                        // This is a plain substring test on the whole body, so the text "error"
                        // anywhere in the response, even inside a field value, takes this branch.
                        if(responseString.contains("error")){
                            Toast.makeText(contextV, new JSONObject(responseString).getString("message"), Toast.LENGTH_LONG).show();
                            Global.stopProgressBar();
                        }else {
                            // Only the first element of "otherData" is used. An empty or missing
                            // array just stops the progress bar.
                            if(filterResultJSON.has("otherData")) {
                                if (filterResultJSON.getJSONArray("otherData").length() != 0) {
                                    assetsJsonArray = filterResultJSON.getJSONArray("otherData");
                                    // A parsing failure skips the remaining fields, and then no details screen opens
                                    try {
                                        JSONObject assetFirebaseData;
                                        assetFirebaseData = assetsJsonArray.getJSONObject(0);

                                        // dateCreated comes from "generatedData". The schedule
                                        // array, however, is read from "inspectionSchedule" on the
                                        // element itself, and only when "generatedData" exists;
                                        // otherwise the field keeps its earlier value.
                                        if (assetFirebaseData.has("generatedData")) {
                                            if (assetFirebaseData.getJSONObject("generatedData").has("dateCreated")) {
                                                dateCreated = assetFirebaseData.getJSONObject("generatedData").getString("dateCreated");
                                            } else {
                                                dateCreated = "";
                                            }
                                            if (assetFirebaseData.has("inspectionSchedule")) {
                                                inspectionSchedulesArray = assetFirebaseData.getJSONArray("inspectionSchedule");

                                            } else {
                                                inspectionSchedulesArray = null;
                                            }
                                        }
                                        // The sort order is always 0 here, whatever the type's
                                        // value is.
                                        if (assetFirebaseData.has("assetType")) {
                                            if (assetFirebaseData.getJSONObject("assetType").has("value")) {
                                                assetTypeValue = assetFirebaseData.getJSONObject("assetType").getInt("value");

                                            } else {
                                                assetTypeValue = 0;
                                            }
                                            assetTypeSortOrder = 0;
                                        }

                                        if (assetFirebaseData.has("appData")) {
                                            // assetId is read from the element's top level, but
                                            // only when "appData" exists.
                                            if (assetFirebaseData.has("assetId")) {
                                                assetId = assetFirebaseData.getString("assetId");
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("inspectionFrequency")) {
                                                frequency = assetFirebaseData.getJSONObject("appData").getJSONArray("inspectionFrequency");
                                            } else {
                                                frequency = null;
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("dateModified")) {
                                                dateModified = assetFirebaseData.getJSONObject("appData").getString("dateModified");
                                            } else {
                                                dateModified = "";
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("isActive")) {
                                                isActive = assetFirebaseData.getJSONObject("appData").getBoolean("isActive");

                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("isProtected")) {
                                                isProtected = assetFirebaseData.getJSONObject("appData").getBoolean("isProtected");
                                            }
                                            // "submittedBy" is read before "updatedBy", so for any
                                            // key present in both the updater's value wins: a
                                            // submitter named A and an updater named B give
                                            // submitterName B. A key missing from both keeps the
                                            // earlier asset's value.
                                            if (assetFirebaseData.getJSONObject("appData").has("submittedBy")) {
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("name")) {
                                                    submitterName = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("name");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("email")) {
                                                    submitterEmail = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("email");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("phone")) {
                                                    submitterPhone = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("phone");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("role")) {
                                                    submitterPosition = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("role");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("userId")) {
                                                    submitterUserId = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getInt("userId");
                                                }

                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("source")) {
                                                    submitterSource = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("source");
                                                }
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("updatedBy")) {
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("name")) {
                                                    submitterName = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("name");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("email")) {
                                                    submitterEmail = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("email");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("phone")) {
                                                    submitterPhone = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("phone");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("role")) {
                                                    submitterPosition = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("role");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("userId")) {
                                                    submitterUserId = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getInt("userId");

                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("source")) {
                                                    submitterSource = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("source");
                                                }
                                            }
                                            // The whole address object is kept as JSON text for
                                            // the "address" extra, and its fields are unpacked
                                            // below. platform, division and region become "" when
                                            // absent or empty.
                                            if (assetFirebaseData.getJSONObject("appData").has("address")) {
                                                address = assetFirebaseData.getJSONObject("appData").getJSONObject("address").toString();

                                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("platform"))
                                                    platform = "";
                                                else {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("platform").isEmpty())
                                                        platform = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("platform");
                                                    else
                                                        platform = "";
                                                }
                                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("division"))
                                                    division = "";
                                                else {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("division").isEmpty())
                                                        division = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("division");
                                                    else
                                                        division = "";
                                                }
                                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("region"))
                                                    region = "";
                                                else {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("region").isEmpty())
                                                        region = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("region");
                                                    else
                                                        region = "";
                                                }

                                                // zipCode is "" when the key is absent or empty.
                                                // It is used below to trim both address strings.
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("zipcode")) {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("zipcode").isEmpty())
                                                        zipCode = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("zipcode");
                                                    else
                                                        zipCode = "";
                                                } else {
                                                    zipCode = "";
                                                }
                                                // stateShortName, state, country and
                                                // countryShortName are read without a has() check. A
                                                // missing key throws, and the catch below skips
                                                // every field after it and opens no details screen.
                                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("stateShortName").isEmpty())
                                                    stateShortName = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("stateShortName");
                                                else
                                                    stateShortName = "";

                                                // The user address is cut at the last occurrence of
                                                // the zip code. "12 Main St, Town 12345, USA" with
                                                // zip 12345 becomes "12 Main St, Town ". With an
                                                // empty zip, contains("") is true and
                                                // lastIndexOf("") is the string's length, so the
                                                // text is unchanged.
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("userAddress")) {
                                                    userAddress = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("userAddress");
                                                    if (userAddress.contains(zipCode)) {
                                                        userAddress = userAddress.substring(0, userAddress.lastIndexOf(zipCode));
                                                    }
                                                } else {
                                                    userAddress = "";
                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("resolvedAddress")) {
                                                    resolvedAddress = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("resolvedAddress");
                                                } else {
                                                    resolvedAddress = "";
                                                }
                                                // The resolved address is trimmed the same way and
                                                // then used as the user address when the latter is
                                                // empty, so the user-entered text is preferred.
                                                if (resolvedAddress.contains(zipCode)) {
                                                    resolvedAddress = resolvedAddress.substring(0, resolvedAddress.lastIndexOf(zipCode));
                                                }
                                                if (userAddress.equalsIgnoreCase("")) {
                                                    userAddress = resolvedAddress;
                                                }
                                                // city and county change only when their keys exist;
                                                // otherwise they keep the earlier asset's values.
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("city")) {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("city").isEmpty())
                                                        city = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("city");
                                                    else
                                                        city = "";
                                                }
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("county")) {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("county").isEmpty())
                                                        county = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("county");
                                                    else
                                                        county = "";
                                                }

                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("state").isEmpty())
                                                    state = "";
                                                else
                                                    state = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("state");

                                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("street"))
                                                    street = "";
                                                else {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("street").isEmpty())
                                                        street = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("street");
                                                    else
                                                        street = "";
                                                }

                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("country").isEmpty())
                                                    country = "";
                                                else
                                                    country = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("country");
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("countryShortName").isEmpty())
                                                    countryShortName = "";
                                                else
                                                    countryShortName = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("countryShortName");
                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("subLocality")) {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("subLocality").isEmpty() && assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("subLocality") != null)
                                                        subLocality = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("subLocality");
                                                    else
                                                        subLocality = "";
                                                }

                                                if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("streetNumber")) {
                                                    if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("streetNumber").isEmpty())
                                                        streetNumber = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("streetNumber");
                                                    else
                                                        streetNumber = "";
                                                } else {
                                                    streetNumber = "";
                                                }

                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("locationComments")) {
                                                if (!assetFirebaseData.getJSONObject("appData").getString("locationComments").isEmpty())
                                                    locationComments = assetFirebaseData.getJSONObject("appData").getString("locationComments");
                                                else
                                                    locationComments = "";
                                            } else {
                                                locationComments = "";
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("assetOnRiser")) {
                                                assetOnRiser = assetFirebaseData.getJSONObject("appData").getBoolean("assetOnRiser");
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("pipeSegmentNumber")) {
                                                pipeSegmentNumber = assetFirebaseData.getJSONObject("appData").getString("pipeSegmentNumber");
                                            }

                                            // townCode and townName are both filled from the
                                            // "townName" key.
                                            if (assetFirebaseData.getJSONObject("appData").has("townName")) {
                                                townCode = assetFirebaseData.getJSONObject("appData").getString("townName");
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("townName")) {
                                                townName = assetFirebaseData.getJSONObject("appData").getString("townName");
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("model")) {
                                                assetModel = assetFirebaseData.getJSONObject("appData").getString("model");
                                            } else {
                                                assetModel = "STANDARD";
                                            }
                                            // As in the database path, an empty readings array
                                            // throws here. On this path that sends control to the
                                            // catch with the generic message, so no screen opens.
                                            if (assetFirebaseData.getJSONObject("appData").has("readings")) {
                                                if (assetFirebaseData.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")) {
                                                    assetShuntFactor = assetFirebaseData.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                                                }
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("images")) {
                                                imagesarray = assetFirebaseData.getJSONObject("appData").getJSONArray("images");
                                            } else {
                                                imagesarray = null;
                                            }
                                            if (assetFirebaseData.getJSONObject("appData").has("loc")) {
                                                latitude = assetFirebaseData.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                                                longitude = assetFirebaseData.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);
                                            } else {
                                                latitude = 0.0;
                                                longitude = 0.0;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // The fields would keep what an earlier asset left in them.
                                        Global.stopProgressBar();
                                        Toast.makeText(contextV, "Internal server error occured while fetching asset. Please contact Brightvale Support.", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // deviceAssetId is sent as a single space. Null values are
                                    // skipped for frequency, shunt factor, schedule and images,
                                    // but the other extras may be null.
                                    Intent intent = new Intent();
                                    intent.setClass(contextV, ViewSelectedAssetDetails.class);
                                    intent.putExtra("deviceAssetId", " ");
                                    intent.putExtra("assetId", assetId);
                                    intent.putExtra("assetType", String.valueOf(assetTypeValue));
                                    intent.putExtra("assetTypeSortOrder", String.valueOf(assetTypeSortOrder));
                                    intent.putExtra("assetModel", assetModel);
                                    if(frequency!=null) {
                                        intent.putExtra("frequency", frequency.toString());
                                    }
                                    intent.putExtra("townCode", townCode);
                                    intent.putExtra("pipeSegmentNumber", pipeSegmentNumber);
                                    intent.putExtra("assetOnRiser", assetOnRiser);
                                    if(assetShuntFactor!=null){
                                        intent.putExtra("shuntFactor", assetShuntFactor);
                                    }
                                    intent.putExtra("isProtected", isProtected);
                                    intent.putExtra("locationComments", locationComments);
                                    intent.putExtra("userAddress", userAddress);
                                    intent.putExtra("resolvedAddress", resolvedAddress);
                                    intent.putExtra("streetNumber", streetNumber);
                                    intent.putExtra("streetName", street);
                                    if(inspectionSchedulesArray!=null) {
                                        intent.putExtra("inspectionSchedule", inspectionSchedulesArray.toString());
                                    }
                                    intent.putExtra("latitude", latitude);
                                    intent.putExtra("longitude", longitude);
                                    intent.putExtra("displayTimestamp", displayTimestamp);
                                    if(imagesarray!=null){
                                        intent.putExtra("assetImage", imagesarray.toString());
                                    }
                                    intent.putExtra("submitterName", submitterName);
                                    intent.putExtra("submitterEmail", submitterEmail);
                                    intent.putExtra("submitterPhone", submitterPhone);
                                    intent.putExtra("submitterPosition", submitterPosition);
                                    // The "submitterImageURL" extra carries the integer user id,
                                    // not a URL.
                                    intent.putExtra("submitterImageURL", submitterUserId);
                                    intent.putExtra("submitterSource", submitterSource);
                                    intent.putExtra("version", version);
                                    intent.putExtra("scemaVersion", scemaVersion);
                                    intent.putExtra("isActive", isActive);
                                    intent.putExtra("dateCreated", dateCreated);
                                    intent.putExtra("dateModified", dateModified);
                                    intent.putExtra("address", address);
                                    intent.putExtra("inspectionFreqMaps", map.toString());
                                    contextV.startActivity(intent);
                                    // The progress bar is stopped only after startActivity has
                                    // been called, so it stays up while the intent is built.
                                    Global.stopProgressBar();

                                } else {
                                    // An empty "otherData" array stops the progress bar without a
                                    // message.
                                    Global.stopProgressBar();

                                }
                            } else {
                                Global.stopProgressBar();
                            }
                        }


                    }catch (JSONException e) {
                        // Reached when the body is not JSON or a lookup outside the inner try
                        // fails; the user sees a fixed message.
                        Global.stopProgressBar();

                        Toast.makeText(contextV, "Internal server error occured while fetching asset. Please contact Brightvale Support.", Toast.LENGTH_LONG).show();

                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no network no request is sent, so the progress bar is stopped here.
            Global.stopProgressBar();
        }
    }
    /**
     * Reads the asset node from the database and fills the same public fields as
     * loadFilteredServerData, then opens ViewSelectedAssetDetails. The listener is never removed,
     * so every later change to the node runs the callback again and opens the screen again. It
     * returns results at once, before any data arrives, and that list is empty.
     * firebaseUserDataReference must already be set by a bind.
     */
    private ArrayList<AssetDataObject> getDataSet(String selectedAssetId) {
        assets = new ArrayList<>();
        results = new ArrayList<>();
        DatabaseReference myRef = firebaseUserDataReference.child("assets").child(selectedAssetId);

        // Read from the database
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // As in the inspect flow, each top-level child becomes one entry. A missing node
                // gives an empty object, so every field keeps its value, and the screen below
                // still opens with whatever earlier loads stored.
                LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    hashMap.put(child.getKey(), child.getValue());
                }
                JSONObject assetFirebaseData;
                try {
                    assetFirebaseData = new JSONObject(hashMap);
                } catch (Exception e) {
                    Log.i("cpm", "Exception in View asset33: " + e.getMessage());
                    return;
                }

                // A parsing failure skips the remaining fields but still opens the details screen
                try {
                    if (assetFirebaseData.has("generatedData")) {
                        Log.i("vvvvvvvvvvvvvvvvvvvvv", "vvvvvvvvvvvvv");
                        // Here the schedule array is read from "inspectionSchedules" inside
                        // "generatedData", a different place from the REST path's top-level
                        // "inspectionSchedule".
                        if (assetFirebaseData.getJSONObject("generatedData").has("dateModified")) {
                            dateCreated = assetFirebaseData.getJSONObject("generatedData").getString("dateCreated");
                        } else {
                            dateCreated = "";
                        }
                        if (assetFirebaseData.getJSONObject("generatedData").has("inspectionSchedules")) {
                            inspectionSchedulesArray = assetFirebaseData.getJSONObject("generatedData").getJSONArray("inspectionSchedules");

                        } else {
                            inspectionSchedulesArray = null;
                        }

                    }
                    if (assetFirebaseData.has("assetType")) {
                        if (assetFirebaseData.getJSONObject("assetType").has("value")) {
                            assetTypeValue = assetFirebaseData.getJSONObject("assetType").getInt("value");

                        } else {
                            assetTypeValue = 0;
                        }
                        assetTypeSortOrder = 0;
                    }

                    if (assetFirebaseData.has("appData")) {
                        if (assetFirebaseData.has("assetId")) {
                            assetId = assetFirebaseData.getString("assetId");
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("inspectionFrequency")) {
                            frequency = assetFirebaseData.getJSONObject("appData").getJSONArray("inspectionFrequency");
                        } else {
                            frequency = null;
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("dateModified")) {
                            dateModified = assetFirebaseData.getJSONObject("appData").getString("dateModified");
                        } else {
                            dateModified = "";
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("isActive")) {
                            isActive = assetFirebaseData.getJSONObject("appData").getBoolean("isActive");

                        }
                        if (assetFirebaseData.getJSONObject("appData").has("isProtected")) {
                            isProtected = assetFirebaseData.getJSONObject("appData").getBoolean("isProtected");
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("submittedBy")) {
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("name")) {
                                submitterName = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("name");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("email")) {
                                submitterEmail = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("email");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("phone")) {
                                submitterPhone = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("phone");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("role")) {
                                submitterPosition = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("role");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("userId")) {
                                submitterUserId = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getInt("userId");
                            }

                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").has("source")) {
                                submitterSource = assetFirebaseData.getJSONObject("appData").getJSONObject("submittedBy").getString("source");
                            }
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("updatedBy")) {
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("name")) {
                                submitterName = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("name");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("email")) {
                                submitterEmail = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("email");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("phone")) {
                                submitterPhone = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("phone");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("role")) {
                                submitterPosition = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("role");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("userId")) {
                                submitterUserId = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getInt("userId");

                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").has("source")) {
                                submitterSource = assetFirebaseData.getJSONObject("appData").getJSONObject("updatedBy").getString("source");
                            }
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("address")) {
                            address = assetFirebaseData.getJSONObject("appData").getJSONObject("address").toString();

                            if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("platform"))
                                platform = "";
                            else {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("platform").isEmpty())
                                    platform = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("platform");
                                else
                                    platform = "";
                            }
                            if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("division"))
                                division = "";
                            else {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("division").isEmpty())
                                    division = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("division");
                                else
                                    division = "";
                            }
                            if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("region"))
                                region = "";
                            else {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("region").isEmpty())
                                    region = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("region");
                                else
                                    region = "";
                            }

                            // Unlike the REST path, zipCode is not reset when the key is absent,
                            // so the trimming below uses the earlier asset's zip in that case.
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("zipcode")) {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("zipcode").isEmpty())
                                    zipCode = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("zipcode");
                                else
                                    zipCode = "";
                            }

                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("stateShortName").isEmpty())
                                stateShortName = "";
                            else
                                stateShortName = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("stateShortName");

                            // userAddress and resolvedAddress change only when their keys exist,
                            // so an asset lacking them carries the earlier asset's text into the
                            // trimming and fallback below.
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("userAddress")) {
                                userAddress = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("userAddress");
                                if (userAddress.contains(zipCode)) {
                                    userAddress = userAddress.substring(0, userAddress.lastIndexOf(zipCode));
                                }
                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("resolvedAddress")) {
                                resolvedAddress = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("resolvedAddress");
                            }
                            if (resolvedAddress.contains(zipCode)) {
                                resolvedAddress = resolvedAddress.substring(0, resolvedAddress.lastIndexOf(zipCode));
                            }
                            if (userAddress.equalsIgnoreCase("")) {
                                userAddress = resolvedAddress;
                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("city")) {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("city").isEmpty())
                                    city = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("city");
                                else
                                    city = "";
                            }
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("county")) {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("county").isEmpty())
                                    county = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("county");
                                else
                                    county = "";
                            }

                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("state").isEmpty())
                                state = "";
                            else
                                state = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("state");

                            if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("street"))
                                street = "";
                            else {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("street").isEmpty())
                                    street = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("street");
                                else
                                    street = "";
                            }

                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("country").isEmpty())
                                country = "";
                            else
                                country = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("country");
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("countryShortName").isEmpty())
                                countryShortName = "";
                            else
                                countryShortName = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("countryShortName");
                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("subLocality")) {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("subLocality").isEmpty() && assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("subLocality") != null)
                                    subLocality = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("subLocality");
                                else
                                    subLocality = "";
                            }

                            if (assetFirebaseData.getJSONObject("appData").getJSONObject("address").has("streetNumber")) {
                                if (!assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("streetNumber").isEmpty())
                                    streetNumber = assetFirebaseData.getJSONObject("appData").getJSONObject("address").getString("streetNumber");
                                else
                                    streetNumber = "";
                            } else {
                                streetNumber = "";
                            }

                        }
                        if (assetFirebaseData.getJSONObject("appData").has("locationComments")) {
                            if (!assetFirebaseData.getJSONObject("appData").getString("locationComments").isEmpty())
                                locationComments = assetFirebaseData.getJSONObject("appData").getString("locationComments");
                            else
                                locationComments = "";
                        } else {
                            locationComments = "";
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("assetOnRiser")) {
                            assetOnRiser = assetFirebaseData.getJSONObject("appData").getBoolean("assetOnRiser");
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("pipeSegmentNumber")) {
                            pipeSegmentNumber = assetFirebaseData.getJSONObject("appData").getString("pipeSegmentNumber");
                        }

                        if (assetFirebaseData.getJSONObject("appData").has("townName")) {
                            townCode = assetFirebaseData.getJSONObject("appData").getString("townName");
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("townName")) {
                            townName = assetFirebaseData.getJSONObject("appData").getString("townName");
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("model")) {
                            assetModel = assetFirebaseData.getJSONObject("appData").getString("model");
                        } else {
                            assetModel = "STANDARD";
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("readings")) {
                            if (assetFirebaseData.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")) {
                                assetShuntFactor = assetFirebaseData.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                            }
                        }
                        // Without "images" the earlier asset's image array is kept, whereas the
                        // REST path sets it to null.
                        if (assetFirebaseData.getJSONObject("appData").has("images")) {
                            imagesarray = assetFirebaseData.getJSONObject("appData").getJSONArray("images");
                        }
                        if (assetFirebaseData.getJSONObject("appData").has("loc")) {
                            latitude = assetFirebaseData.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                            longitude = assetFirebaseData.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);
                        } else {
                            latitude = 0.0;
                            longitude = 0.0;
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    Log.i("tamsin","fffffffffffffffffffffff"+assetModel);
                    Intent intent = new Intent();
                    intent.setClass(contextV, ViewSelectedAssetDetails.class);
                    intent.putExtra("deviceAssetId", " ");
                    intent.putExtra("assetId", assetId);
                    intent.putExtra("assetType", String.valueOf(assetTypeValue));
                    intent.putExtra("assetTypeSortOrder", String.valueOf(assetTypeSortOrder));
                    intent.putExtra("assetModel", assetModel);
                    if(frequency!=null) {
                        intent.putExtra("frequency", frequency.toString());
                    }
                    intent.putExtra("townCode", townCode);
                    intent.putExtra("pipeSegmentNumber", pipeSegmentNumber);
                    intent.putExtra("assetOnRiser", assetOnRiser);
                    if(assetShuntFactor!=null){
                        intent.putExtra("shuntFactor", assetShuntFactor);
                    }
                    intent.putExtra("isProtected", isProtected);
                    intent.putExtra("locationComments", locationComments);
                    intent.putExtra("userAddress", userAddress);
                    intent.putExtra("resolvedAddress", resolvedAddress);
                    intent.putExtra("streetNumber", streetNumber);
                    intent.putExtra("streetName", street);
                    // This extra has no null check, unlike the REST path. When the schedule array
                    // is null the call throws, the catch below logs it and no screen opens.
                    intent.putExtra("inspectionSchedule", inspectionSchedulesArray.toString());
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("displayTimestamp", displayTimestamp);
                    if(imagesarray!=null){
                        intent.putExtra("assetImage", imagesarray.toString());
                    }
                    intent.putExtra("submitterName", submitterName);
                    intent.putExtra("submitterEmail", submitterEmail);
                    intent.putExtra("submitterPhone", submitterPhone);
                    intent.putExtra("submitterPosition", submitterPosition);
                    intent.putExtra("submitterImageURL", submitterUserId);
                    intent.putExtra("submitterSource", submitterSource);
                    intent.putExtra("version", version);
                    intent.putExtra("scemaVersion", scemaVersion);
                    intent.putExtra("isActive", isActive);
                    intent.putExtra("dateCreated", dateCreated);
                    intent.putExtra("dateModified", dateModified);
                    intent.putExtra("address", address);
                    // The extra is the text of the whole snapshot map, the asset's top-level
                    // children, not the empty map the REST path sends.
                    intent.putExtra("inspectionFreqMaps", hashMap.toString());
                    contextV.startActivity(intent);
                } catch (Exception e) {
                    Log.i("cpm", "Exception in View asset33: " + e.getMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        // Returns before the database callback has run, so callers get the list as it was reset at
        // the top of this method.
        return results;

    }

    /**
     * Replaces the full list and the visible list, so the rows on screen show the new data.
     */
    public void updateList(ArrayList<InspectionSchedulesDataObject> results) {
        // Both lists become the same object again, so any active filter query stops applying until
        // filter is called again.
        mDataset = results;
        mFilteredDataset = results;
        notifyDataSetChanged();
    }
    /**
     * Indexes refer to mDataset. They match the rows on screen only while mFilteredDataset is the
     * same list, which holds after the constructor, after updateList or after an empty filter
     * query.
     */
    public void addItem(InspectionSchedulesDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * As with addItem, the index is a position in mDataset and matches the rows on screen only
     * when no non-empty filter is active.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // The count comes from the visible list, so it reflects the current filter.
        return mFilteredDataset.size();
    }

    /**
     * This interface is declared here, but the adapter's field and setOnItemClickListener use
     * ViewDueInspectionsSearchAdapter.MyClickListener instead.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}

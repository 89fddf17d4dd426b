/*
 * Shows inspection schedule rows in a RecyclerView and lets each row open either an inspection
 * screen or an asset details screen. The rows come from a list of InspectionSchedulesDataObject. A
 * Filter narrows them to those whose complianceRuleId starts with the typed text. Binding turns
 * stored codes into display names, using JSON arrays kept in SharedPreferences, and picks a header
 * color from ViewAllAssetsApapter.assetColorsHashMap. The inspect button reads the asset node from
 * the Firebase Realtime Database, and the view button posts the asset id to Global.filterAssetApi.
 * Both paths write their results into the many public instance fields and then read those fields
 * back to fill an Intent, so a field keeps what the previous read left in it unless the new data
 * overwrites it.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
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
import zenbezo.com.cpmanager.Pojo.InspectionSchedulesDataObject;
import zenbezo.com.cpmanager.R;
import zenbezo.com.cpmanager.ViewSelectedAssetDetails;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter plus Filterable: getItemCount and onBindViewHolder read mFilteredDataset, while the
 * filter always searches mDataset. The static contextV, set when a holder is created, is the
 * Context that every bind, click and network callback uses, so onCreateViewHolder must have run
 * before any bind.
 */
public class ViewDueInspectionsSearchAdapter extends RecyclerView.Adapter<ViewDueInspectionsSearchAdapter.DataObjectHolder> implements Filterable{
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Full list that the filter searches and that addItem and deleteItem change in place.
     */
    private ArrayList<InspectionSchedulesDataObject> mDataset;
    /**
     * List the rows are drawn from. The constructor and updateList make it the same object as
     * mDataset, so until a non-empty filter runs, changes made to mDataset show up here too.
     */
    private ArrayList<InspectionSchedulesDataObject> mFilteredDataset;

    /**
     * Static, so the listener set through any adapter instance is the one every instance holds.
     */
    private static MyClickListener myClickListener;
    /**
     * Static and overwritten by each new DataObjectHolder, so it always refers to the Context of
     * the most recently created row view. Preference reads, toasts and startActivity calls all go
     * through it.
     */
    private static Context contextV;
    /**
     * Loaded again in every onCreateViewHolder and applied to each row's text views and buttons in
     * onBindViewHolder.
     */
    Typeface typeface;
    SharedPreferences sharedPref,sharedPrefUIData;
    SharedPreferences.Editor editor;
    /**
     * Both are rebuilt on each bind from the firebaseDb and environment preferences. The inspect
     * click handlers use the reference from the latest bind.
     */
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;
    Exception exception;
    TextView noCardsAvailable;
    public static JSONArray assignee;
    /**
     * The fields from here down hold one asset's details, parsed from a Firebase snapshot or a
     * server reply and then copied into an Intent. They are shared by all rows and all requests.
     * Any key that is absent from a new asset and has no default leaves the value from the asset
     * read before it.
     */
    public JSONArray frequency,imagesarray,inspectionSchedulesArray;
    public String dateCreated,submitterPosition,submitterSource,oldAssetId,locationComments,dateModified,address,assetType,complianceRuleId,assetId,submitterEmail,submitterName,submitterPhone,assetModel,displayTimestamp,scemaVersion,assetShuntFactor;
    public int assetTypeValue,assetTypeSortOrder,submitterUserId;
    public boolean isProtected,assetOnRiser,isActive;
    public Integer version;
    public double latitude,longitude;
    JSONObject responseObj= null;
    public String townCode,townName,region,pipeSegmentNumber,resolvedAddress,userAddress,platform,division,zipCode,stateShortName,state,city,street,streetNumber,country,countryShortName,subLocality,county,nextInspection_Annual,nextInspectionAnnual_BiMonthly;
    /**
     * Maps a frequency code, stored as the text of its int value, to its display name. It is
     * filled on every bind and never cleared, so a later entry with the same value replaces the
     * earlier one.
     */
    public HashMap<String,String> frequencyTypeHashMap=new HashMap<>();
    /**
     * Same scheme as frequencyTypeHashMap but for asset types, keyed by the text of the int value,
     * for example "4" for value 4.
     */
    public HashMap<String,String> assetTypeHashMap=new HashMap<>();
    /**
     * Its toString() is what loadFilteredServerData sends as inspectionFreqMaps. Inside the
     * Firebase callbacks, a local map with the same name hides this field.
     */
    public LinkedHashMap<String,Object> map=new LinkedHashMap<>();
    public String deviceAssetId="";
    /**
     * Both are replaced with new empty lists at the start of every asset read. getDataSet and
     * getDataSetAssets return results.
     */
    ArrayList<AssetsNewJson> assets;
    ArrayList results;
    /**
     * Both lists start as the same object, so the first filter with empty text shows exactly what
     * was passed in.
     */
    public ViewDueInspectionsSearchAdapter(ArrayList<InspectionSchedulesDataObject> myDataset) {
        mDataset = myDataset;
        mFilteredDataset = myDataset;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. performFiltering runs on a worker thread, and
        // publishResults runs on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching works on the lowercased query against String.valueOf(complianceRuleId),
                // which only matters if an id contains letters.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<InspectionSchedulesDataObject> filtered;

                // Empty text puts the full list back, so clearing the search restores every row.
                if (charString.isEmpty()) {
                    filtered = mDataset;
                } else {
                    ArrayList<InspectionSchedulesDataObject> filteredList = new ArrayList<>();
                    for (InspectionSchedulesDataObject schedule : mDataset) {

                        // Prefix match. For example, the query "12" keeps ids 12, 123 and 1205 but
                        // not 312, because 312 only contains "12" and does not start with it.
                        if (String.valueOf(schedule.getComplianceRuleId()).startsWith(charString)) {
                            filteredList.add(schedule);
                        }
                    }

                    filtered = filteredList;
                }

                // The shown list is replaced only in publishResults, on the main thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result list replaces the shown list, and mDataset itself is left untouched,
                // so the next query again searches every schedule.
                mFilteredDataset = (ArrayList<InspectionSchedulesDataObject>) filterResults.values;
                // The whole list is rebound, since the filtered list can differ from the old one
                // anywhere.
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Assigned through this, but the field is static, so it replaces the listener for every
     * adapter instance.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Holds the views of one row. Its constructor also updates the shared contextV.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        TextView frequencyType;
        TextView assetIdValue;
        TextView assetType;
        TextView nextDate;
        TextView previousDate;

        TextView address;
        RelativeLayout layoutTicketHeading;
         Button  viewAssetBtn,inspectBtn;
        LinearLayout  typeAddressLayout;

        /**
         * The view ids must exist in viewasset_pastinspection_row_search. A missing id makes
         * findViewById return null, and later setText calls then fail.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);
            frequencyType = (TextView) itemView.findViewById(R.id.frequencyType);
            assetIdValue = (TextView) itemView.findViewById(R.id.assetIdValue);
            assetType=(TextView)itemView.findViewById(R.id.assetType);
            address=(TextView)itemView.findViewById(R.id.addressValue);
            // The address line is forced visible whatever the layout says. onBindViewHolder then
            // fills it, or sets it to empty text.
            address.setVisibility(TextView.VISIBLE);
            layoutTicketHeading=(RelativeLayout)itemView.findViewById(R.id.layoutTicketHeading);
            nextDate=(TextView)itemView.findViewById(R.id.nextInspection);
            previousDate=(TextView)itemView.findViewById(R.id.lastInspection);

            inspectBtn=itemView.findViewById(R.id.inspectAgainBtn);
            viewAssetBtn=itemView.findViewById(R.id.viewAssetBtn);
            // This is where contextV gets its value, so the preference reads in onBindViewHolder
            // rely on at least one holder having been created.
            contextV = itemView.getContext();
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }


    /**
     * The row is inflated with its parent for layout parameters but not attached to it (false),
     * since RecyclerView attaches rows itself.
     */
    @Override
    public ViewDueInspectionsSearchAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewasset_pastinspection_row_search, parent, false);

        ViewDueInspectionsSearchAdapter.DataObjectHolder dataObjectHolder = new ViewDueInspectionsSearchAdapter.DataObjectHolder(view);
        // Reads the font file from assets on every new holder and stores it in the shared typeface
        // field, which every bind then applies.
        typeface = Typeface.createFromAsset(dataObjectHolder.itemView.getContext().getAssets(), "AvenirLTStd-Book.otf");
        return dataObjectHolder;
    }

    int count=0;
    /**
     * Static, so it accumulates across all adapter instances. It is bumped once per snapshot that
     * has appData, and the inspect listener opens its screen only when it reaches 1. The hosts
     * reset it to 0 when they resume.
     */
    public static int loadedCount=0;

    /**
     * Each bind re-reads preferences, rebuilds both lookup maps and reconnects the database
     * reference before filling the row. It then installs fresh click listeners that look up the
     * row's current position when tapped.
     */
    @Override
    public void onBindViewHolder(final ViewDueInspectionsSearchAdapter.DataObjectHolder holder, final int position) {
        // Two preference files are used: one holds connection settings (firebaseDb, environment,
        // accountKey and others), and the other holds UI lookup arrays.
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        String firebaseDb=sharedPref.getString("firebaseDb","");
        // The database instance URL is built from the firebaseDb preference, and the working root
        // is the child named by the environment preference. The assets/<id> paths below are
        // relative to that root.
        database = FirebaseDatabase.getInstance("https://"+firebaseDb+".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment",""));
        try {
            // freqTypeArray must be a JSON array of objects, each with an int value and a
            // displayName. If the text does not parse, or an element lacks a key, the
            // JSONException skips both loops, and the maps keep what earlier binds put in them.
            JSONArray jsonArrayfrequencyType = new JSONArray(sharedPrefUIData.getString("freqTypeArray",""));
            for (int i=0;i<jsonArrayfrequencyType.length();i++)
            {
                // For example, an element {"value":3,"displayName":"Annual"} adds the key "3",
                // which the row later finds through String.valueOf(getFreqValue()).
                frequencyTypeHashMap.put(String.valueOf(jsonArrayfrequencyType.getJSONObject(i).getInt("value")),jsonArrayfrequencyType.getJSONObject(i).getString("displayName"));
            }
            JSONArray jsonArrayassetType = new JSONArray(sharedPrefUIData.getString("assetTypeArray",""));
            for (int j=0;j<jsonArrayassetType.length();j++)
            {
                assetTypeHashMap.put(String.valueOf(jsonArrayassetType.getJSONObject(j).getInt("value")),jsonArrayassetType.getJSONObject(j).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header color is set only when the row's status color id has an entry. Otherwise the
        // background stays as the layout, or the view this holder last showed, left it.
        if(ViewAllAssetsApapter.assetColorsHashMap.containsKey(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId())))
        {
            String status_color= ViewAllAssetsApapter.assetColorsHashMap.get(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId()));
            holder.layoutTicketHeading.setBackgroundColor(Color.parseColor(status_color));

        }
        // A type value with no entry gives get() null, and setText(null) shows an empty line.
        holder.assetType.setText(assetTypeHashMap.get(String.valueOf(mFilteredDataset.get(position).getAssetTypeValue())));
        // A null id leaves the text as it was. A non-null id must be at least 8 characters long,
        // or substring(0, 8) throws.
        if(mFilteredDataset.get(position).getAssetId()!=null) {
            // The id is shown with a space after its eighth character. For example, "ABCDEFGH1234"
            // is shown as "ABCDEFGH 1234".
            holder.assetIdValue.setText(mFilteredDataset.get(position).getAssetId().substring(0, 8) + " " + mFilteredDataset.get(position).getAssetId().substring(8));
        }
        holder.frequencyType.setText(frequencyTypeHashMap.get(String.valueOf(mFilteredDataset.get(position).getFreqValue())));
        // The next date is always formatted. The previous date below is checked first, because it
        // may be null or blank.
        holder.nextDate.setText("Next Inspection: "+ Global.formatedDate(mFilteredDataset.get(position).getNext()));
        // A null or whitespace-only previous date shows just the label, so a never-inspected asset
        // still gets a consistent line.
        if(mFilteredDataset.get(position).getPrevious()!=null)
        {
            if (!mFilteredDataset.get(position).getPrevious().trim().isEmpty()) {
                holder.previousDate.setText("Last Inspection: "+ Global.formatedDate(mFilteredDataset.get(position).getPrevious()));
            } else {
                holder.previousDate.setText("Last Inspection: ");
            }
        }
        else {holder.previousDate.setText("Last Inspection: ");}
        try {
            // The row's address is a JSON string, and only its userAddress is shown. Invalid JSON
            // or a missing key shows no address.
            JSONObject jsonObjectaddress=new JSONObject(mFilteredDataset.get(position).getAddress());
            holder.address.setText(jsonObjectaddress.getString("userAddress"));
        } catch (JSONException e) {
            holder.address.setText("");
            e.printStackTrace();
        }
        // The typeface set in onCreateViewHolder is applied to every text view and both buttons of
        // the row.
        holder.frequencyType.setTypeface(typeface);
        holder.address.setTypeface(typeface);
        holder.assetType.setTypeface(typeface);
        holder.nextDate.setTypeface(typeface);
        holder.previousDate.setTypeface(typeface);
        holder.assetIdValue.setTypeface(typeface);
        holder.inspectBtn.setTypeface(typeface);
        holder.viewAssetBtn.setTypeface(typeface);
        // count is one field shared by all rows and is cleared on every bind.
        count = 0;

// Each click registers a value listener on assets/<assetId>, which removes itself when Firebase
// calls it with the current data, so later changes to that node reach it no more.
holder.inspectBtn.setOnClickListener(new View.OnClickListener() {
    // Nothing is fetched at bind time. The asset is read only when the button is tapped.
    @Override
    public void onClick(View v) {
        // The row's position now, as rows may have moved since this bind.
        final int position = holder.getAdapterPosition();
        // NO_POSITION means the row was removed or is waiting for layout, so the tap is ignored.
        if (position == RecyclerView.NO_POSITION) return;
        // These global flags are set on every accepted tap, before the read, whether or not a
        // screen opens later.
        Global.fromSearchInspection=true;
        Global.refreshData=true;
        ListViewFragment_Insp.upcomingTab=true;
        // Fresh lists for this read. The callback itself never adds to them.
        assets=new ArrayList<AssetsNewJson>();
        results=new ArrayList();
        // Reads assets/<assetId> under the environment root. The row's asset id must be non-null
        // to build the child path.
        firebaseUserDataReference.child("assets").child(mFilteredDataset.get(position).getAssetId()).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Because the listener is removed at the start of the first call, the rest of the
                // callback runs once per tap.
                dataSnapshot.getRef().removeEventListener(this);
                count++;
                // Each direct child of the asset node becomes a key, holding the value Firebase
                // returns for it (a map, list or primitive). new JSONObject(map) then wraps nested
                // maps so they can be read with getJSONObject.
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                {
                    map.put(postSnapshot.getKey(), postSnapshot.getValue());
                }
                JSONObject obj;

                try {
                    // If wrapping fails, the callback logs and returns before loadedCount is
                    // touched, so no screen opens for this tap.
                    obj = new JSONObject(map);
                } catch (Exception e) {
                    Log.i("cpm", "Exception in View asset33: " + e.getMessage());
                    return;
                }

                try{
                    // A node without appData leaves loadedCount unchanged and opens nothing.
                    if(obj.has("appData")) {
                        if(obj.getJSONObject("appData").has("isActive")){
                            // isActive and isProtected are stored in the fields, but the Intent
                            // below takes both from the row's schedule object instead.
                            isActive=obj.getJSONObject("appData").getBoolean("isActive");}

                        if(obj.getJSONObject("appData").has("isProtected")){
                            isProtected=obj.getJSONObject("appData").getBoolean("isProtected");}

                        if(obj.getJSONObject("appData").has("address")){
                            // address is the address object's JSON text. If appData has no
                            // address, the field keeps the last asset's text, which is then sent
                            // as the address extra.
                            address=obj.getJSONObject("appData").getJSONObject("address").toString();}

                        if(obj.getJSONObject("appData").has("model")){
                            assetModel = obj.getJSONObject("appData").getString("model");
                        }
                        else{
                            // A missing model defaults to "STANDARD", so assetModel is never left
                            // from an earlier asset on this path.
                            assetModel="STANDARD";
                        }

                        if(obj.getJSONObject("appData").has("readings")){
                            // Only the first reading is used. An empty readings array makes
                            // getJSONObject(0) throw, the outer catch ends the callback, and no
                            // screen opens.
                            if(obj.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")) {
                                assetShuntFactor = obj.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                            }
                        }

                        if(obj.getJSONObject("appData").has("images")){
                            imagesarray = obj.getJSONObject("appData").getJSONArray("images");
                        }

                        // The coordinates array holds longitude at index 0 and latitude at index
                        // 1. For example, [-71.06, 42.36] gives latitude 42.36 and longitude
                        // -71.06.
                        if (obj.getJSONObject("appData").has("loc")) {
                            latitude=obj.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                            longitude=obj.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);

                        }else{
                            latitude=0.0;
                            longitude=0.0;
                        }

                        loadedCount++;


                        // Only the first asset read since the host resumed opens the inspection screen
                        if(loadedCount==1 )
                        {
                            // The extras mix two sources: asset type, ids and flags come from the
                            // row's schedule at position, while address, coordinates, model and
                            // shunt factor come from the fields just parsed.
                            Intent detailsIntent = new Intent();
                            detailsIntent.setClass(contextV, AssetInspectionScreen.class);
                            detailsIntent.putExtra("assetType",String.valueOf(mFilteredDataset.get(position).getAssetTypeValue()));
                            detailsIntent.putExtra("assetTypeSortOrder",mFilteredDataset.get(position).getAssetTypeSortOrder());
                            detailsIntent.putExtra("assetId",mFilteredDataset.get(position).getAssetId());
                            detailsIntent.putExtra("address",address);
                            detailsIntent.putExtra("latitude",latitude);
                            detailsIntent.putExtra("longitude",longitude);
                            detailsIntent.putExtra("assetModel",assetModel);
                            detailsIntent.putExtra("shuntFactor",assetShuntFactor);
                            detailsIntent.putExtra("isProtected",mFilteredDataset.get(position).isProtected());
                            detailsIntent.putExtra("isActive",mFilteredDataset.get(position).isActive());
                            detailsIntent.putExtra("complianceRuleId",String.valueOf(mFilteredDataset.get(position).getComplianceRuleId()));
                            // The inspection group id comes from Global.selectedInspectionGroupID,
                            // not from the row.
                            detailsIntent.putExtra("inspectionGroupId",String.valueOf(Global.selectedInspectionGroupID));
                            detailsIntent.putExtra("pushKey",mFilteredDataset.get(position).getPushKey());
                            // measurement and inspectionFreq both carry the row's frequency value
                            // as text.
                            detailsIntent.putExtra("measurement", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                            detailsIntent.putExtra("inspectionFreq", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                            detailsIntent.putExtra("inspectionFreqSortOrder",String.valueOf( mFilteredDataset.get(position).getFreqSortOrder()));
                            contextV.startActivity(detailsIntent);
                        }
                    }
                }
                catch (Exception e) {

                }
            }
            // A cancelled or denied read does nothing, so the user sees no screen and no message.
            public void onCancelled(DatabaseError firebaseError) {

            }

        });
    }
});

         // Fetches the asset from the server instead of Firebase and opens the details screen from
         // the reply.
         holder.viewAssetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Marks the request as coming from the due list. fromSearchInspection is cleared
                // at the end of this handler.
                Global.refreshData=true;
                Global.fromDueInspection=true;
                ListViewFragment_Insp.upcomingTab=true;
                // loadFilteredServerData only starts the request and returns, so the flag on the
                // next line is cleared before any reply arrives.
                loadFilteredServerData(mFilteredDataset.get(position).getAssetId());
                Global.fromSearchInspection=false;
            }


        });

    }

    /**
     * Posts {"assetId": id} to Global.filterAssetApi, parses the first element of otherData in the
     * reply into the shared fields, and opens ViewSelectedAssetDetails. Every branch that ends the
     * request, including the no-network branch, stops the progress bar started at the top.
     */
    public void loadFilteredServerData(String assetId) {
        // A new client is made for each request, so the timeout and headers set below apply to
        // this request only.
        AsyncHttpClient client = new AsyncHttpClient();
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The progress bar starts before the network check. The response handlers stop it, or
        // the check itself when there is no network.
        Global.createAndStartProgressBar(contextV);


        // Five seconds, in milliseconds. A slower reply goes to onFailure.
        client.setTimeout(5000);
        // All four headers come from preferences. A missing preference sends the header with an
        // empty value.
        client.addHeader("x-account-key", sharedPref.getString("accountKey",""));
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber",""));
        client.addHeader("x-access-token", sharedPref.getString("token",""));

        JSONObject params = new JSONObject();

        try {
            // If assetId is null, JSONObject.put drops the key, and the body becomes {}.
            params.put("assetId", assetId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("CPMLogs", "params" + params);
        StringEntity entity = null;

        try {
            // The body is the JSON text. If the StringEntity constructor throws, entity stays null
            // and post is still called with it.
            entity = new StringEntity(params.toString());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (Global.isNetworkAvailable(contextV) == true) {
            // The handler is created on the main thread inside the click listener, so its
            // callbacks, and the toasts and startActivity calls in them, run on that thread.
            client.post(contextV, Global.filterAssetApi, entity, "application/json", new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    Log.i("CPMLogs", "filter result fail" + res + statusCode);
                    // Only a body that contains "error" is parsed, and its message field is shown.
                    // For example, a body of {"error":true,"message":"Not found"} shows "Not
                    // found". Other bodies only log.
                    if(res!=null && res.contains("error"))
                    {
                        try {
                            Toast.makeText(contextV, new JSONObject(res).getString("message"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("CPMLogs", "filter result fail m" + e.getMessage() + "\n" + e.getLocalizedMessage());
                        }
                    }
                    Global.stopProgressBar();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {

                    Log.i("CPMLogs", "filter result success" + res+"code=="+statusCode);
                    try {
                        // A reply that is not a JSON object throws here and goes to the outer
                        // catch, which shows the generic toast.
                        JSONObject jsonRootObject =new JSONObject(res);

                        JSONArray jsonArray=new JSONArray();
                        assets=new ArrayList<AssetsNewJson>();
                        results=new ArrayList();
                        // The check is on the raw text, so a reply with "error" anywhere, in a key
                        // or in a value, takes this branch. If that reply has no message key,
                        // getString throws into the outer catch.
                        if (res.contains("error"))
                        {
                            Toast.makeText(contextV, new JSONObject(res).getString("message"), Toast.LENGTH_LONG).show();
                            Global.stopProgressBar();
                        }
                        else {
                            // Only the first element of otherData is used. A response without
                            // otherData opens nothing and only stops the progress bar.
                            if (jsonRootObject.has("otherData")) {
                                // An empty otherData array only stops the progress bar.
                                if (jsonRootObject.getJSONArray("otherData").length() == 0) {
                                    Global.stopProgressBar();
                                } else {

                                    // Parsing stops at the first failing field, and then no details screen opens
                                    try {
                                        // Later elements of otherData, if any, are not read.
                                        JSONObject jsonResults = jsonRootObject.getJSONArray("otherData").getJSONObject(0);
                                        Log.i("asset_debug","rrrrrrrrrrrr"+jsonResults);


                                            // dateCreated defaults to empty text when absent. The
                                            // schedule array is read from the top level of the
                                            // result, but only when generatedData exists.
                                            // Otherwise inspectionSchedulesArray keeps its earlier
                                            // value.
                                            if(jsonResults.has("generatedData")){

                                                if(jsonResults.getJSONObject("generatedData").has("dateCreated")){
                                                    dateCreated=jsonResults.getJSONObject("generatedData").getString("dateCreated");
                                                }
                                                else{
                                                    dateCreated="";

                                                }

                                                map=map;
                                                if (jsonResults.has("inspectionSchedule")){
                                                    inspectionSchedulesArray = jsonResults.getJSONArray("inspectionSchedule");

                                                }else{
                                                    inspectionSchedulesArray=null;
                                                }

                                            }




                                            // assetTypeValue falls back to 0 when assetType lacks
                                            // value. The sort order is always set to 0 here,
                                            // whatever the reply holds.
                                            if (jsonResults.has("assetType")) {
                                                if(jsonResults.getJSONObject("assetType").has("value")) {
                                                    assetTypeValue =jsonResults.getJSONObject("assetType").getInt("value");
                                                }else{
                                                    assetTypeValue=0;
                                                }
                                            assetTypeSortOrder =0;

                                            }

                                            if (jsonResults.has("appData")) {

                                                if (jsonResults.has("assetId")){
                                                    // Inside this handler, the plain name assetId means
                                                    // the method parameter. That is why the field is
                                                    // written through
                                                    // ViewDueInspectionsSearchAdapter.this, and why the
                                                    // Intent below sends the parameter.
                                                    ViewDueInspectionsSearchAdapter.this.assetId = jsonResults.getString("assetId");
                                                }

                                                if (jsonResults.getJSONObject("appData").has("oldAssetId")) {
                                                    oldAssetId = jsonResults.getJSONObject("appData").getString("oldAssetId");
                                                }

                                                // frequency becomes null when absent, so the
                                                // frequency extra is then left out.
                                                if (jsonResults.getJSONObject("appData").has("inspectionFrequency")){
                                                    frequency = jsonResults.getJSONObject("appData").getJSONArray("inspectionFrequency");


                                                }else{
                                                    frequency=null;
                                                }

                                                if (jsonResults.getJSONObject("appData").has("dateModified")) {
                                                    dateModified = jsonResults.getJSONObject("appData").getString("dateModified");
                                                }
                                                else{
                                                    dateModified="";
                                                }

                                                // Both flags are only changed when present, so a
                                                // missing key keeps the previous asset's value.
                                                if (jsonResults.getJSONObject("appData").has("isActive")){
                                                    isActive=jsonResults.getJSONObject("appData").getBoolean("isActive");
                                                }
                                                if (jsonResults.getJSONObject("appData").has("isProtected")){
                                                    isProtected=jsonResults.getJSONObject("appData").getBoolean("isProtected");
                                                }

                                                // updatedBy is read after submittedBy and writes the
                                                // same fields, so its values win. For example,
                                                // submittedBy.name "A" and updatedBy.name "B" give
                                                // submitterName "B".
                                                if (jsonResults.getJSONObject("appData").has("submittedBy")) {
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("submittedBy").has("name")) {
                                                        submitterName = jsonResults.getJSONObject("appData").getJSONObject("submittedBy").getString("name");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("submittedBy").has("email")) {
                                                        submitterEmail = jsonResults.getJSONObject("appData").getJSONObject("submittedBy").getString("email");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("submittedBy").has("phone")) {
                                                        submitterPhone = jsonResults.getJSONObject("appData").getJSONObject("submittedBy").getString("phone");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("submittedBy").has("role")) {
                                                        submitterPosition = jsonResults.getJSONObject("appData").getJSONObject("submittedBy").getString("role");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("submittedBy").has("userId")) {
                                                        // The numeric userId is stored in submitterUserId,
                                                        // and getInt throws if it is not a number.
                                                        submitterUserId = jsonResults.getJSONObject("appData").getJSONObject("submittedBy").getInt("userId");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("submittedBy").has("source")) {
                                                        submitterSource = jsonResults.getJSONObject("appData").getJSONObject("submittedBy").getString("source");
                                                    }
                                                }

                                                if (jsonResults.getJSONObject("appData").has("updatedBy")) {
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("updatedBy").has("name")) {
                                                        submitterName = jsonResults.getJSONObject("appData").getJSONObject("updatedBy").getString("name");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("updatedBy").has("email")) {
                                                        submitterEmail = jsonResults.getJSONObject("appData").getJSONObject("updatedBy").getString("email");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("updatedBy").has("phone")) {
                                                        submitterPhone = jsonResults.getJSONObject("appData").getJSONObject("updatedBy").getString("phone");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("updatedBy").has("role")) {
                                                        submitterPosition = jsonResults.getJSONObject("appData").getJSONObject("updatedBy").getString("role");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("updatedBy").has("userId")) {
                                                        submitterUserId = jsonResults.getJSONObject("appData").getJSONObject("updatedBy").getInt("userId");
                                                    }
                                                    if (jsonResults.getJSONObject("appData").getJSONObject("updatedBy").has("source")) {
                                                        submitterSource = jsonResults.getJSONObject("appData").getJSONObject("updatedBy").getString("source");
                                                    }
                                                }

                                                // Each address part below, when read, is set to
                                                // empty text if missing or empty, so none of those
                                                // parts keeps the previous asset's value.
                                                if (jsonResults.getJSONObject("appData").has("address")) {
                                                        address = jsonResults.getJSONObject("appData").getJSONObject("address").toString();
                                                        if(!jsonResults.getJSONObject("appData").getJSONObject("address").has("platform")){platform="";}else{
                                                            if (!jsonResults.getJSONObject("appData").getJSONObject("address").getString("platform").isEmpty()){platform = jsonResults.getJSONObject("appData").getJSONObject("address").getString("platform");}else{platform="";} }
                                                        if(!jsonResults.getJSONObject("appData").getJSONObject("address").has("division")){division="";}else{
                                                            if(!jsonResults.getJSONObject("appData").getJSONObject("address").getString("division").isEmpty()){division = jsonResults.getJSONObject("appData").getJSONObject("address").getString("division");}else{division="";} }

                                                        if(!jsonResults.getJSONObject("appData").getJSONObject("address").has("region")){region="";}else{
                                                            if(!jsonResults.getJSONObject("appData").getJSONObject("address").getString("region").isEmpty()){region = jsonResults.getJSONObject("appData").getJSONObject("address").getString("region");}else{region="";}}

                                                        // zipCode is settled before the address lines use it
                                                        // to trim.
                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").has("zipcode")){
                                                            if(!jsonResults.getJSONObject("appData").getJSONObject("address").getString("zipcode").isEmpty()){zipCode = jsonResults.getJSONObject("appData").getJSONObject("address").getString("zipcode");}else{zipCode="";} }else{zipCode="";}

                                                        // stateShortName, state, country and
                                                        // countryShortName are read without a has() check.
                                                        // If any of them is missing, getString throws, and
                                                        // no details screen opens.
                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").getString("stateShortName").isEmpty()){stateShortName="";}
                                                        else{stateShortName = jsonResults.getJSONObject("appData").getJSONObject("address").getString("stateShortName");}

                                                        // The user address is cut at the last occurrence of
                                                        // the zip code. For example, "12 Main St,
                                                        // Springfield 01101" with zip "01101" becomes "12
                                                        // Main St, Springfield ", keeping the trailing
                                                        // space. An empty zip matches at the end, so nothing
                                                        // is cut.
                                                        if (jsonResults.getJSONObject("appData").getJSONObject("address").has("userAddress")) {
                                                            userAddress = jsonResults.getJSONObject("appData").getJSONObject("address").getString("userAddress");
                                                            if(userAddress.contains(zipCode)){
                                                                userAddress=userAddress.substring(0,userAddress.lastIndexOf(zipCode));
                                                            }

                                                        }else{userAddress="";}
                                                        // The resolved address is trimmed the same way, and
                                                        // it stands in for the user address when the user
                                                        // address is empty.
                                                        if (jsonResults.getJSONObject("appData").getJSONObject("address").has("resolvedAddress")) {
                                                            resolvedAddress = jsonResults.getJSONObject("appData").getJSONObject("address").getString("resolvedAddress");
                                                        }else{resolvedAddress="";}
                                                        if(resolvedAddress.contains(zipCode)){
                                                            resolvedAddress=resolvedAddress.substring(0,resolvedAddress.lastIndexOf(zipCode));
                                                        }

                                                        if(userAddress.equalsIgnoreCase("")){
                                                            userAddress=resolvedAddress;
                                                        }

                                                        // city and county are only assigned when their keys
                                                        // exist. Without a key, the earlier value stays.
                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").has("city")){
                                                            if(!jsonResults.getJSONObject("appData").getJSONObject("address").getString("city").isEmpty()){city = jsonResults.getJSONObject("appData").getJSONObject("address").getString("city");}else{city="";} }

                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").has("county")){
                                                            if(!jsonResults.getJSONObject("appData").getJSONObject("address").getString("county").isEmpty()){county = jsonResults.getJSONObject("appData").getJSONObject("address").getString("county");}else{county="";} }

                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").getString("state").isEmpty()){state="";}
                                                        else{ state = jsonResults.getJSONObject("appData").getJSONObject("address").getString("state");}

                                                        if(!jsonResults.getJSONObject("appData").getJSONObject("address").has("street")){street="";}else {
                                                            if (!jsonResults.getJSONObject("appData").getJSONObject("address").getString("street").isEmpty()) {
                                                                street = jsonResults.getJSONObject("appData").getJSONObject("address").getString("street");
                                                            }else {street="";}}

                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").getString("country").isEmpty()){country="";}
                                                        else{ country = jsonResults.getJSONObject("appData").getJSONObject("address").getString("country");}

                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").getString("countryShortName").isEmpty()){countryShortName="";}
                                                        else{countryShortName = jsonResults.getJSONObject("appData").getJSONObject("address").getString("countryShortName");}

                                                        if(jsonResults.getJSONObject("appData").getJSONObject("address").has("subLocality")){
                                                            // An empty subLocality becomes empty text. A missing
                                                            // key leaves the field as it was.
                                                            if(jsonResults.getJSONObject("appData").getJSONObject("address").getString("subLocality").isEmpty()||jsonResults.getJSONObject("appData").getJSONObject("address").getString("subLocality")==null){subLocality="";}
                                                            else{subLocality = jsonResults.getJSONObject("appData").getJSONObject("address").getString("subLocality");}}

                                                        // This local JSONObject hides the String field named
                                                        // address only inside this block, so the address
                                                        // extra below still sends the JSON text stored in
                                                        // the field.
                                                        JSONObject address=jsonResults.getJSONObject("appData").getJSONObject("address");

                                                        if(address.has("streetNumber")){
                                                            if (!jsonResults.getJSONObject("appData").getJSONObject("address").getString("streetNumber").isEmpty()){
                                                                streetNumber = jsonResults.getJSONObject("appData").getJSONObject("address").getString("streetNumber");
                                                            }else{
                                                                streetNumber="";
                                                            }
                                                        }else{
                                                            streetNumber="";
                                                        }
                                                }

                                                // locationComments always ends up as text here: the
                                                // comment, or empty when missing or empty.
                                                if (jsonResults.getJSONObject("appData").has("locationComments")) {
                                                    if (!jsonResults.getJSONObject("appData").getString("locationComments").isEmpty()) {
                                                        locationComments = jsonResults.getJSONObject("appData").getString("locationComments");
                                                    } else {

                                                        locationComments = "";
                                                    }
                                                } else {

                                                    locationComments = "";
                                                }

                                                // assetOnRiser and pipeSegmentNumber are only
                                                // changed when present.
                                                if (jsonResults.getJSONObject("appData").has("assetOnRiser")) {
                                                    assetOnRiser = jsonResults.getJSONObject("appData").getBoolean("assetOnRiser");
                                                }

                                                if (jsonResults.getJSONObject("appData").has("pipeSegmentNumber")) {
                                                    pipeSegmentNumber = jsonResults.getJSONObject("appData").getString("pipeSegmentNumber");
                                                }

                                                // townCode, which the Intent sends, is filled from
                                                // the same townName key as townName.
                                                if (jsonResults.getJSONObject("appData").has("townName")) {
                                                    townCode = jsonResults.getJSONObject("appData").getString("townName");
                                                }

                                                if (jsonResults.getJSONObject("appData").has("townName")) {
                                                    townName = jsonResults.getJSONObject("appData").getString("townName");
                                                }


                                                // Same "STANDARD" default as the inspect path.
                                                if (jsonResults.getJSONObject("appData").has("model")) {
                                                    assetModel = jsonResults.getJSONObject("appData").getString("model");
                                                }
                                                else{
                                                    assetModel="STANDARD";
                                                }

                                                // As on the inspect path, only the first reading is
                                                // used. Here, an empty readings array lands in the
                                                // catch below, which shows the toast and opens
                                                // nothing.
                                                if(jsonResults.getJSONObject("appData").has("readings")){
                                                    if(jsonResults.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")) {
                                                        assetShuntFactor = jsonResults.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                                                    }
                                                }

                                                // Unlike the inspect path, a missing images key
                                                // clears imagesarray, so no assetImage extra is
                                                // sent.
                                                if(jsonResults.getJSONObject("appData").has("images")){
                                                    imagesarray = jsonResults.getJSONObject("appData").getJSONArray("images");
                                                }else{
                                                    imagesarray=null;
                                                }



                                                // Same order as before: longitude at index 0 and
                                                // latitude at index 1. A missing loc gives 0.0 for
                                                // both.
                                                if (jsonResults.getJSONObject("appData").has("loc")) {
                                                    latitude=jsonResults.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                                                    longitude=jsonResults.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);

                                                }else{
                                                    latitude=0.0;
                                                    longitude=0.0;
                                                }
                                            }

                                    } catch (Exception e) {
                                        // The fields would keep what an earlier asset left in them.
                                        Global.stopProgressBar();
                                        Toast.makeText(contextV,"Internal server error occured while fetching asset. Please contact zenbeZo Support." , Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    Log.i("asset_debug","fffffffffffffffffffffff"+assetModel);

                                    // deviceAssetId is always a single space. assetId is the id
                                    // that was posted, not the one found in the reply.
                                    Intent detailsIntent = new Intent();
                                    detailsIntent.setClass(contextV, ViewSelectedAssetDetails.class);
                                    detailsIntent.putExtra("deviceAssetId", " ");
                                    detailsIntent.putExtra("assetId", assetId);
                                    detailsIntent.putExtra("oldAssetId", oldAssetId);
                                    detailsIntent.putExtra("assetType",  String.valueOf(assetTypeValue));
                                    detailsIntent.putExtra("assetTypeSortOrder", String.valueOf(assetTypeSortOrder));
                                    detailsIntent.putExtra("assetModel", assetModel);
                                    // Array extras are added only when present, as their JSON
                                    // text.
                                    if(frequency!=null){detailsIntent.putExtra("frequency", frequency.toString());}
                                    detailsIntent.putExtra("townCode", townCode);
                                    detailsIntent.putExtra("pipeSegmentNumber", pipeSegmentNumber);
                                    detailsIntent.putExtra("assetOnRiser",assetOnRiser);
                                    if(assetShuntFactor!=null) {
                                        detailsIntent.putExtra("shuntFactor", assetShuntFactor);
                                    }

                                    detailsIntent.putExtra("isProtected",isProtected);
                                    detailsIntent.putExtra("locationComments", locationComments);
                                    detailsIntent.putExtra("userAddress", userAddress);
                                    detailsIntent.putExtra("resolvedAddress", resolvedAddress);
                                    detailsIntent.putExtra("streetNumber", streetNumber);
                                    detailsIntent.putExtra("streetName", street);
                                    if(inspectionSchedulesArray!=null){detailsIntent.putExtra("inspectionSchedule", inspectionSchedulesArray.toString());}
                                    detailsIntent.putExtra("latitude", latitude);
                                    detailsIntent.putExtra("longitude", longitude);
                                    detailsIntent.putExtra("displayTimestamp", displayTimestamp);
                                    if(imagesarray!=null){detailsIntent.putExtra("assetImage",imagesarray.toString());}
                                    detailsIntent.putExtra("submitterName",submitterName);
                                    detailsIntent.putExtra("submitterEmail",submitterEmail);
                                    detailsIntent.putExtra("submitterPhone",submitterPhone);
                                    detailsIntent.putExtra("submitterPosition",submitterPosition);
                                    // submitterImageURL carries the submitter's numeric userId as
                                    // an int extra.
                                    detailsIntent.putExtra("submitterImageURL",submitterUserId);
                                    detailsIntent.putExtra("submitterSource",submitterSource);
                                    detailsIntent.putExtra("version",version);
                                    detailsIntent.putExtra("scemaVersion",scemaVersion);
                                    detailsIntent.putExtra("isActive",isActive);
                                    detailsIntent.putExtra("dateCreated",dateCreated);
                                    detailsIntent.putExtra("dateModified",dateModified);
                                    detailsIntent.putExtra("address",address);
                                    // Sends the text of the map field, not data from this reply.
                                    detailsIntent.putExtra("inspectionFreqMaps",map.toString());

                                    contextV.startActivity(detailsIntent);


                                    // The progress bar is stopped only after startActivity has
                                    // been called.
                                    Global.stopProgressBar();

                                }

                            }
                            else {
                                // A reply without otherData only stops the progress bar.
                                Global.stopProgressBar();
                            }

                        }
                    }
                    catch (JSONException e) {
                        // Only JSONException is caught here, and it stops the progress bar and
                        // shows the generic message.
                        Global.stopProgressBar();
                        Toast.makeText(contextV,"Internal server error occured while fetching asset. Please contact zenbeZo Support." , Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            // With no network no request is sent, so the progress bar is stopped here.
            Global.stopProgressBar();
        }
    }

    /**
     * Reads assets/<assetId> from Firebase, parses it into the shared fields the same way as the
     * server path, and opens ViewSelectedAssetDetails. The listener stays registered, so each
     * later change to that node runs the callback again and starts the screen again.
     */
    private ArrayList<AssetDataObject> getDataSet(String assetId) {
        assets=new ArrayList<AssetsNewJson>();
        results=new ArrayList();
        firebaseUserDataReference.child("assets").child(assetId).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                {

                    map.put(postSnapshot.getKey(), postSnapshot.getValue());
                }
                JSONObject obj;

                try {
                    obj = new JSONObject(map);
                } catch (Exception e) {
                    Log.i("cpm", "Exception in View asset33: " + e.getMessage());
                    return;
                }
                // The outer try covers building and starting the Intent, so an exception there is
                // only logged.
                try {
                    // Parsing stops at the first failing field; the details screen opens with what was read
                    try {
                    // This branch is entered when generatedData has dateModified, and it then
                    // reads dateCreated. If dateCreated is absent, getString throws and the inner
                    // catch skips every field after it.
                    if (obj.has("generatedData")) {
                            Log.i("vvvvvvvvvvvvvvvvvvvvv","vvvvvvvvvvvvv");

                            if(obj.getJSONObject("generatedData").has("dateModified")){
                                dateCreated=obj.getJSONObject("generatedData").getString("dateCreated");
                            }
                            else{
                                dateCreated="";

                            }

                            // Here the schedules come from generatedData.inspectionSchedules. When
                            // the array is null, the toString call while building the Intent
                            // throws, the outer catch logs it, and no screen opens.
                            if (obj.getJSONObject("generatedData").has("inspectionSchedules")){
                                inspectionSchedulesArray = obj.getJSONObject("generatedData").getJSONArray("inspectionSchedules");

                            }else{
                                inspectionSchedulesArray=null;
                            }
                        }

                        // Same as the server path: a missing value gives 0, and the sort order is
                        // always 0.
                        if (obj.has("assetType")) {
                            if(obj.getJSONObject("assetType").has("value")) {
                                assetTypeValue =obj.getJSONObject("assetType").getInt("value");
                            }else{
                                assetTypeValue=0;
                            }
                            assetTypeSortOrder =0;

                        }

                        if (obj.has("appData")) {

                            if (obj.has("assetId")){
                                // The parameter assetId hides the field, so the field is written
                                // through the outer instance. The Intent sends the parameter.
                                ViewDueInspectionsSearchAdapter.this.assetId = obj.getString("assetId");
                            }

                            if (obj.getJSONObject("appData").has("oldAssetId")) {
                                oldAssetId = obj.getJSONObject("appData").getString("oldAssetId");
                            }

                            if (obj.getJSONObject("appData").has("inspectionFrequency")){
                                frequency = obj.getJSONObject("appData").getJSONArray("inspectionFrequency");


                            }else{
                                frequency=null;
                            }

                            if (obj.getJSONObject("appData").has("dateModified")) {
                                dateModified = obj.getJSONObject("appData").getString("dateModified");
                            }
                            else{
                                dateModified="";
                            }

                            if (obj.getJSONObject("appData").has("isActive")){
                                isActive=obj.getJSONObject("appData").getBoolean("isActive");
                            }
                            if (obj.getJSONObject("appData").has("isProtected")){
                                isProtected=obj.getJSONObject("appData").getBoolean("isProtected");
                            }

                            // As on the server path, updatedBy overrides whatever submittedBy set.
                            if (obj.getJSONObject("appData").has("submittedBy")) {
                                if (obj.getJSONObject("appData").getJSONObject("submittedBy").has("name")) {
                                    submitterName = obj.getJSONObject("appData").getJSONObject("submittedBy").getString("name");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("submittedBy").has("email")) {
                                    submitterEmail = obj.getJSONObject("appData").getJSONObject("submittedBy").getString("email");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("submittedBy").has("phone")) {
                                    submitterPhone = obj.getJSONObject("appData").getJSONObject("submittedBy").getString("phone");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("submittedBy").has("role")) {
                                    submitterPosition = obj.getJSONObject("appData").getJSONObject("submittedBy").getString("role");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("submittedBy").has("userId")) {
                                    submitterUserId = obj.getJSONObject("appData").getJSONObject("submittedBy").getInt("userId");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("submittedBy").has("source")) {
                                    submitterSource = obj.getJSONObject("appData").getJSONObject("submittedBy").getString("source");
                                }
                            }

                            if (obj.getJSONObject("appData").has("updatedBy")) {
                                if (obj.getJSONObject("appData").getJSONObject("updatedBy").has("name")) {
                                    submitterName = obj.getJSONObject("appData").getJSONObject("updatedBy").getString("name");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("updatedBy").has("email")) {
                                    submitterEmail = obj.getJSONObject("appData").getJSONObject("updatedBy").getString("email");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("updatedBy").has("phone")) {
                                    submitterPhone = obj.getJSONObject("appData").getJSONObject("updatedBy").getString("phone");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("updatedBy").has("role")) {
                                    submitterPosition = obj.getJSONObject("appData").getJSONObject("updatedBy").getString("role");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("updatedBy").has("userId")) {
                                    submitterUserId = obj.getJSONObject("appData").getJSONObject("updatedBy").getInt("userId");
                                }
                                if (obj.getJSONObject("appData").getJSONObject("updatedBy").has("source")) {
                                    submitterSource = obj.getJSONObject("appData").getJSONObject("updatedBy").getString("source");
                                }
                            }

                            // This block follows the server path, but zipcode, userAddress and
                            // resolvedAddress have no else branches, so a missing key keeps the
                            // previous asset's value.
                            if (obj.getJSONObject("appData").has("address")) {
                                    address = obj.getJSONObject("appData").getJSONObject("address").toString();
                                    if(!obj.getJSONObject("appData").getJSONObject("address").has("platform")){platform="";}else{
                                        if (!obj.getJSONObject("appData").getJSONObject("address").getString("platform").isEmpty()){platform = obj.getJSONObject("appData").getJSONObject("address").getString("platform");}else{platform="";} }
                                    if(!obj.getJSONObject("appData").getJSONObject("address").has("division")){division="";}else{
                                        if(!obj.getJSONObject("appData").getJSONObject("address").getString("division").isEmpty()){division = obj.getJSONObject("appData").getJSONObject("address").getString("division");}else{division="";} }

                                    if(!obj.getJSONObject("appData").getJSONObject("address").has("region")){region="";}else{
                                        if(!obj.getJSONObject("appData").getJSONObject("address").getString("region").isEmpty()){region = obj.getJSONObject("appData").getJSONObject("address").getString("region");}else{region="";}}

                                    if(obj.getJSONObject("appData").getJSONObject("address").has("zipcode")){
                                        if(!obj.getJSONObject("appData").getJSONObject("address").getString("zipcode").isEmpty()){zipCode = obj.getJSONObject("appData").getJSONObject("address").getString("zipcode");}else{zipCode="";} }

                                    if(obj.getJSONObject("appData").getJSONObject("address").getString("stateShortName").isEmpty()){stateShortName="";}
                                    else{stateShortName = obj.getJSONObject("appData").getJSONObject("address").getString("stateShortName");}

                                    if (obj.getJSONObject("appData").getJSONObject("address").has("userAddress")) {
                                        userAddress = obj.getJSONObject("appData").getJSONObject("address").getString("userAddress");
                                        if(userAddress.contains(zipCode)){
                                            userAddress=userAddress.substring(0,userAddress.lastIndexOf(zipCode));
                                        }

                                    }
                                    if (obj.getJSONObject("appData").getJSONObject("address").has("resolvedAddress")) {
                                        resolvedAddress = obj.getJSONObject("appData").getJSONObject("address").getString("resolvedAddress");
                                    }
                                    // The zip code is trimmed from resolvedAddress whether or not
                                    // it was just read, using whatever zipCode now holds.
                                    if(resolvedAddress.contains(zipCode)){
                                        resolvedAddress=resolvedAddress.substring(0,resolvedAddress.lastIndexOf(zipCode));
                                    }

                                    if(userAddress.equalsIgnoreCase("")){
                                        userAddress=resolvedAddress;
                                    }

                                    if(obj.getJSONObject("appData").getJSONObject("address").has("city")){
                                        if(!obj.getJSONObject("appData").getJSONObject("address").getString("city").isEmpty()){city = obj.getJSONObject("appData").getJSONObject("address").getString("city");}else{city="";} }

                                    if(obj.getJSONObject("appData").getJSONObject("address").has("county")){
                                        if(!obj.getJSONObject("appData").getJSONObject("address").getString("county").isEmpty()){county = obj.getJSONObject("appData").getJSONObject("address").getString("county");}else{county="";} }

                                    if(obj.getJSONObject("appData").getJSONObject("address").getString("state").isEmpty()){state="";}
                                    else{ state = obj.getJSONObject("appData").getJSONObject("address").getString("state");}

                                    if(!obj.getJSONObject("appData").getJSONObject("address").has("street")){street="";}else {
                                        if (!obj.getJSONObject("appData").getJSONObject("address").getString("street").isEmpty()) {
                                            street = obj.getJSONObject("appData").getJSONObject("address").getString("street");
                                        }else {street="";}}

                                    if(obj.getJSONObject("appData").getJSONObject("address").getString("country").isEmpty()){country="";}
                                    else{ country = obj.getJSONObject("appData").getJSONObject("address").getString("country");}

                                    if(obj.getJSONObject("appData").getJSONObject("address").getString("countryShortName").isEmpty()){countryShortName="";}
                                    else{countryShortName = obj.getJSONObject("appData").getJSONObject("address").getString("countryShortName");}

                                    if(obj.getJSONObject("appData").getJSONObject("address").has("subLocality")){
                                        if(obj.getJSONObject("appData").getJSONObject("address").getString("subLocality").isEmpty()||obj.getJSONObject("appData").getJSONObject("address").getString("subLocality")==null){subLocality="";}
                                        else{subLocality = obj.getJSONObject("appData").getJSONObject("address").getString("subLocality");}}

                                    JSONObject address=obj.getJSONObject("appData").getJSONObject("address");

                                    if(address.has("streetNumber")){
                                        if (!obj.getJSONObject("appData").getJSONObject("address").getString("streetNumber").isEmpty()){
                                            streetNumber = obj.getJSONObject("appData").getJSONObject("address").getString("streetNumber");
                                        }else{
                                            streetNumber="";
                                        }
                                    }else{
                                        streetNumber="";
                                    }
                            }

                            if (obj.getJSONObject("appData").has("locationComments")) {
                                if (!obj.getJSONObject("appData").getString("locationComments").isEmpty()) {
                                    locationComments = obj.getJSONObject("appData").getString("locationComments");
                                } else {

                                    locationComments = "";
                                }
                            } else {

                                locationComments = "";
                            }

                            if (obj.getJSONObject("appData").has("assetOnRiser")) {
                                assetOnRiser = obj.getJSONObject("appData").getBoolean("assetOnRiser");
                            }

                            if (obj.getJSONObject("appData").has("pipeSegmentNumber")) {
                                pipeSegmentNumber = obj.getJSONObject("appData").getString("pipeSegmentNumber");
                            }

                            if (obj.getJSONObject("appData").has("townName")) {
                                townCode = obj.getJSONObject("appData").getString("townName");
                            }

                            if (obj.getJSONObject("appData").has("townName")) {
                                townName = obj.getJSONObject("appData").getString("townName");
                            }


                            if (obj.getJSONObject("appData").has("model")) {
                                assetModel = obj.getJSONObject("appData").getString("model");
                            }
                            else{
                                assetModel="STANDARD";
                            }

                            if(obj.getJSONObject("appData").has("readings")){
                                if(obj.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")) {
                                    assetShuntFactor = obj.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                                }
                            }

                            // A missing images key leaves imagesarray as it was, so an earlier
                            // asset's images can still be sent.
                            if(obj.getJSONObject("appData").has("images")){
                                imagesarray = obj.getJSONObject("appData").getJSONArray("images");
                            }



                            // Longitude is at index 0 and latitude at index 1. Without loc, both
                            // are 0.0.
                            if (obj.getJSONObject("appData").has("loc")) {
                                latitude=obj.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                                longitude=obj.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);

                            }else{
                                latitude=0.0;
                                longitude=0.0;
                            }
                        }

                    }catch (Exception e) {

                    }
                    // This runs even when the inner parse stopped partway, so the screen opens
                    // with the fields that were read plus values from earlier reads.
                    Log.i("asset_debug","fffffffffffffffffffffff"+assetModel);


                    Intent detailsIntent = new Intent();
                    detailsIntent.setClass(contextV, ViewSelectedAssetDetails.class);
                    detailsIntent.putExtra("deviceAssetId", " ");
                    // Sends the parameter id. deviceAssetId is again a single space.
                    detailsIntent.putExtra("assetId", assetId);
                    detailsIntent.putExtra("oldAssetId", oldAssetId);
                    detailsIntent.putExtra("assetType",  String.valueOf(assetTypeValue));
                    detailsIntent.putExtra("assetTypeSortOrder", String.valueOf(assetTypeSortOrder));
                    detailsIntent.putExtra("assetModel", assetModel);
                    if(frequency!=null){detailsIntent.putExtra("frequency", frequency.toString());}
                    detailsIntent.putExtra("townCode", townCode);
                    detailsIntent.putExtra("pipeSegmentNumber", pipeSegmentNumber);
                    detailsIntent.putExtra("assetOnRiser",assetOnRiser);
                    if(assetShuntFactor!=null) {
                        detailsIntent.putExtra("shuntFactor", assetShuntFactor);
                    }

                    detailsIntent.putExtra("isProtected",isProtected);
                    detailsIntent.putExtra("locationComments", locationComments);
                    detailsIntent.putExtra("userAddress", userAddress);
                    detailsIntent.putExtra("resolvedAddress", resolvedAddress);
                    detailsIntent.putExtra("streetNumber", streetNumber);
                    detailsIntent.putExtra("streetName", street);
                    // Unlike the server path, this extra has no null check.
                    detailsIntent.putExtra("inspectionSchedule", inspectionSchedulesArray.toString());
                    detailsIntent.putExtra("latitude", latitude);
                    detailsIntent.putExtra("longitude", longitude);
                    detailsIntent.putExtra("displayTimestamp", displayTimestamp);
                    if(imagesarray!=null){detailsIntent.putExtra("assetImage",imagesarray.toString());}
                    detailsIntent.putExtra("submitterName",submitterName);
                    detailsIntent.putExtra("submitterEmail",submitterEmail);
                    detailsIntent.putExtra("submitterPhone",submitterPhone);
                    detailsIntent.putExtra("submitterPosition",submitterPosition);
                    detailsIntent.putExtra("submitterImageURL",submitterUserId);
                    detailsIntent.putExtra("submitterSource",submitterSource);
                    detailsIntent.putExtra("version",version);
                    detailsIntent.putExtra("scemaVersion",scemaVersion);
                    detailsIntent.putExtra("isActive",isActive);
                    detailsIntent.putExtra("dateCreated",dateCreated);
                    detailsIntent.putExtra("dateModified",dateModified);
                    detailsIntent.putExtra("address",address);
                    // Inside this callback, map is the local snapshot map, so inspectionFreqMaps
                    // carries the text of the whole asset node.
                    detailsIntent.putExtra("inspectionFreqMaps",map.toString());

                    // Started from contextV with the extras gathered above.
                    contextV.startActivity(detailsIntent);

                }
                catch (Exception e) {
                    // Any exception while building or starting the Intent is logged with the same
                    // message as a failed wrap.
                    Log.i("cpm", "Exception in View asset33: " + e.getMessage());
                }


            }
            public void onCancelled(DatabaseError firebaseError) {

            }

        });
        // Returns results right away, before Firebase calls the listener, so the caller gets the
        // list as it was when the read started.
        return results;
    }

    /**
     * Reads assets/<assetId> and updates only the flag, address, model, shunt factor, image and
     * coordinate fields. It opens no screen, and its listener stays registered, so later changes
     * to the node update those fields again.
     */
    private ArrayList<AssetDataObject> getDataSetAssets(String assetId) {
        assets=new ArrayList<AssetsNewJson>();
        results=new ArrayList();
        firebaseUserDataReference.child("assets").child(assetId).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                {

                    map.put(postSnapshot.getKey(), postSnapshot.getValue());
                }
                JSONObject obj;

                try {
                    obj = new JSONObject(map);
                } catch (Exception e) {
                    Log.i("cpm", "Exception in View asset33: " + e.getMessage());
                    return;
                }
                try{
                    // Without appData nothing changes. A failure partway leaves the fields updated
                    // so far, with no log.
                    if(obj.has("appData")) {
                        if(obj.getJSONObject("appData").has("isActive")){
                            isActive=obj.getJSONObject("appData").getBoolean("isActive");}

                        if(obj.getJSONObject("appData").has("isProtected")){
                            isProtected=obj.getJSONObject("appData").getBoolean("isProtected");}

                        if(obj.getJSONObject("appData").has("address")){
                            address=obj.getJSONObject("appData").getJSONObject("address").toString();}

                        if(obj.getJSONObject("appData").has("model")){
                            assetModel = obj.getJSONObject("appData").getString("model");
                        }
                        else{
                            assetModel="STANDARD";
                        }

                        // An empty readings array throws here, and the rest of the fields are
                        // skipped.
                        if(obj.getJSONObject("appData").has("readings")){
                            if(obj.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")) {
                                assetShuntFactor = obj.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                            }
                        }

                        if(obj.getJSONObject("appData").has("images")){
                            imagesarray = obj.getJSONObject("appData").getJSONArray("images");
                        }

                        if (obj.getJSONObject("appData").has("loc")) {
                            latitude=obj.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                            longitude=obj.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);

                        }else{
                            latitude=0.0;
                            longitude=0.0;
                        }
                    }
                }
                catch (Exception e) {

                }
            }
            public void onCancelled(DatabaseError firebaseError) {

            }

        });
        // Like getDataSet, it returns before the listener runs.
        return results;
    }
    /**
     * Callback type stored by setOnItemClickListener, taking the row position and the clicked
     * view.
     */
    public static interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Both the full list and the shown list are replaced, so the rows show the new list.
     */
    public void updateList(ArrayList<InspectionSchedulesDataObject> list){
        // Sharing one list again means any earlier filter is dropped until the filter runs once
        // more.
        mDataset = list;
        mFilteredDataset = list;
        notifyDataSetChanged();
    }

    /**
     * The item goes into mDataset at index, and that same index is reported to the adapter. Under
     * a non-empty filter, the shown list is a separate list and does not receive the item.
     */
    public void addItem(InspectionSchedulesDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes from mDataset. An index outside that list throws, and under a non-empty filter the
     * shown list keeps the item.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // The count comes from the shown list, so it matches the positions onBindViewHolder reads.
        return mFilteredDataset.size();
    }
}

/*
 * Shows assets in a RecyclerView, one card per asset. Each card has a spaced asset id, a status
 * colour, the type name and the address. It also shows the earliest next inspection among the
 * asset's schedules, with that schedule's last inspection date and frequency name. A Filter keeps
 * assets whose id starts with the typed text and records in a static flag whether nothing matched.
 * Each bind reloads type and frequency display names from SharedPreferences into instance maps,
 * then parses the asset's inspection-frequency JSON into date-keyed maps and sorts the dates to
 * pick the earliest. Holders must exist before binding, because binding reads the static context
 * that holder construction sets.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.AssetDataObject;
import zenbezo.com.cpmanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from mFilteredDataset, the list a filter leaves shown. Both fields start as the same
 * list object; updateList replaces both, and addItem and deleteItem take a shown row's index and
 * change both.
 */
public class ViewAllAssetsApapter extends RecyclerView.Adapter<ViewAllAssetsApapter.DataObjectHolder> implements Filterable {
    private static String LOG_TAG = "MyRecyclerViewAdapter";

    private ArrayList<AssetDataObject> mDataset;
    /**
     * Static and shared by all instances. It maps a status colour id to a colour string passed to
     * Color.parseColor.
     */
    public static HashMap<String, String> assetColorsHashMap = new HashMap<> ();
    /**
     * Static, so the last listener set through any instance serves all of them.
     */
    private static MyClickListener myClickListener;
    Typeface typeface;
    SharedPreferences sharedPref, sharedPrefUIData;
    public static JSONArray assignee;
    JSONObject responseObj = null;
    TextView noCardsAvailable;
    private ArrayList<AssetDataObject> mFilteredDataset;
    SharedPreferences.Editor editor;
    Exception exception;
    /** Orders dates ascending, with the null slots of unparsed dates last. */
    public static final Comparator<Date> NULL_DATES_LAST = new Comparator<Date>() {
        @Override
        public int compare(Date a, Date b) {
            // compare(null, d) returns 1, putting the null after d; two nulls compare equal.
            return a == null ? (b == null ? 0 : 1) : (b == null ? -1 : a.compareTo(b));
        }
    };
    /**
     * Instance fields. The type maps keep their entries across binds; the two date-keyed maps are
     * cleared at each bind, so they hold only the bound row's schedules. A repeated key keeps the
     * latest value.
     */
    public HashMap<String, String> assetTypeHashMap = new HashMap<String, String>();
    public HashMap<String, String> frequencyTypeHashMap = new HashMap<String, String>();
    public HashMap<String, String> typeValeHashmap = new HashMap<String, String>();
    public HashMap<String, String> dateValeHashmap = new HashMap<String, String>();
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;

    /**
     * Static and overwritten by each new holder; onBindViewHolder opens both preference files
     * through it.
     */
    private static Context contextV;
    /**
     * Static. It is true after a filter pass that left no shown rows and false otherwise, and it
     * is written on the filter's worker thread.
     */
    public static boolean countZero;


    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView assetId;
        TextView assetType;
        Button shareBtn;
        private TextView lastInsp;
        private TextView assetStatus;
        private TextView date;
        private TextView dateOne;
        private TextView frequency;
        private TextView addressStreet;
        private TextView streetName;
        private TextView state;
        public LinearLayout layoutTicketHeading;


        public DataObjectHolder(View itemView) {
            super(itemView);
            assetId = (TextView) itemView.findViewById(R.id.assetId);
            streetName = (TextView) itemView.findViewById(R.id.streetAddress);
            assetStatus = (TextView) itemView.findViewById(R.id.assetStatus);
            frequency = (TextView) itemView.findViewById(R.id.assetFrequency);
            assetType = (TextView) itemView.findViewById(R.id.assetType);
            addressStreet=(TextView)itemView.findViewById(R.id.addressStreet);
            date=(TextView)itemView.findViewById(R.id.dateLabel);
            lastInsp=(TextView)itemView.findViewById(R.id.lastInsp);
            dateOne = (TextView) itemView.findViewById(R.id.dateLabelOne);
            state = (TextView) itemView.findViewById(R.id.state);
            layoutTicketHeading = (LinearLayout) itemView.findViewById(R.id.layoutTicketHeading);
            contextV = itemView.getContext();
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position indexes mFilteredDataset, the shown list.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }




    }

    public ViewAllAssetsApapter(ArrayList<AssetDataObject> myDataset) {
        mDataset = myDataset;
        mFilteredDataset = myDataset;
    }

    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so the shown list is only built here; publishResults
                // puts it in place on the main thread.
                String charString = constraint.toString().toLowerCase();
                ArrayList<AssetDataObject> shownList;
                if (charString.isEmpty()) {
                    shownList = mDataset;
                } else {
                    ArrayList<AssetDataObject> filteredList = new ArrayList<AssetDataObject>();
                    for (AssetDataObject row : mDataset) {
                        // Only a prefix counts, ignoring case: "ab" matches "AB12" but not
                        // "XAB12". Null ids never match.
                        if (row.getAssetId() != null && row.getAssetId().toLowerCase().startsWith(charString)) {
                            filteredList.add(row);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;

                // An empty constraint over an empty full list also sets the flag, since shownList
                // is then mDataset.
                if (shownList.size() == 0) {
                    countZero = true;
                }else{
                    countZero=false;
                }

                Log.i("jdoe", "filterResults.values=="+shownList.size());
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // With an empty constraint this is mDataset itself, so the two fields become one
                // object again, which addItem and deleteItem check for.
                mFilteredDataset = (ArrayList<AssetDataObject>) filterResults.values;
                notifyDataSetChanged();


            }
        };
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_cards_row, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // A new Typeface is loaded per holder into a shared field; binds apply the most recent
        // one.
        typeface = Typeface.createFromAsset(dataObjectHolder.itemView.getContext().getAssets(), "AvenirLTStd-Book.otf");
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        sharedPref =  contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData =  contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        // Each bind builds the database URL from the stored "firebaseDb" name and keeps a
        // reference at the stored "environment" path in fields.
        database =FirebaseDatabase.getInstance("https://"+sharedPref.getString("firebaseDb", "")+".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));
        /* To get the assetTypeId and displayName *from SharedPrefrences*/
        try {
            // Each entry's integer "value" becomes the string key for its "displayName", so value
            // 3 gives key "3". Entries accumulate across binds. If the stored text isn't a JSON
            // array or an entry lacks a key, the exception is printed, and entries added before
            // the failure remain.
            JSONArray  typeObjectData = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for (int i = 0; i < typeObjectData.length(); i++) {
                assetTypeHashMap.put(String.valueOf(typeObjectData.getJSONObject(i).getInt("value")), typeObjectData.getJSONObject(i).getString("displayName"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        /* To get the frequency type value and displayName from SharedPreferences */
        try {
            JSONArray frequencyObjectData = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for (int i = 0; i < frequencyObjectData.length(); i++) {
                // Keys take the same string form as the frequency values read from each schedule
                // below, so those values can be looked up here.
                frequencyTypeHashMap.put(String.valueOf(frequencyObjectData.getJSONObject(i).getInt("value")), frequencyObjectData.getJSONObject(i).getString("displayName"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


/* To set the assetId (with some space) in first row */
        String assetId = mFilteredDataset.get(position).getAssetId();
        if (assetId != null) {
            // Inserts a space after the eighth character, so "ABCDEFGHIJ" becomes "ABCDEFGH IJ".
            // Ids of 8 characters or fewer are shown whole, followed by the space.
            String spaceText = assetId.substring (0, Math.min(8, assetId.length()));
            spaceText = spaceText.concat(" "+assetId.substring(Math.min(8, assetId.length())));
            holder.assetId.setText(spaceText);
        }

        if (assetColorsHashMap.containsKey(mFilteredDataset.get(position).getAssetStatusColorId())) {
            holder.layoutTicketHeading.setBackgroundColor(Color.parseColor(assetColorsHashMap.get(mFilteredDataset.get(position).getAssetStatusColorId())));
        }


        /* To set the data by parsing all inspection frequency and showing earlier than others and next inspection date(s) */
        try {
            JSONArray frequencyData = new JSONArray(mFilteredDataset.get(position).getInspectionFrequency());
            typeValeHashmap.clear();
            dateValeHashmap.clear();
            // Slot i matches schedule i; a schedule without nextInspectionDate leaves null in both
            // arrays.
            String inspectionDateArray[] = new String[frequencyData.length()];
            String typeValueArray[] = new String[frequencyData.length()];
            for (int i = 0; i < frequencyData.length(); i++) {
                if (frequencyData.getJSONObject(i).has("nextInspectionDate")){
                    inspectionDateArray[i] = (Global.formatedDate(frequencyData.getJSONObject(i).getString("nextInspectionDate")));
                    typeValueArray[i] = (frequencyData.getJSONObject(i).getJSONObject("frequency").getString("value").toString());
                    // The key is the formatted next date, the same string later looked up from
                    // slot 0 after sorting.
                    typeValeHashmap.put(Global.formatedDate(frequencyData.getJSONObject(i).getString("nextInspectionDate")), frequencyData.getJSONObject(i).getJSONObject("frequency").getString("value").toString());
                    // A schedule without previousInspectionDate gets no entry, and lastInsp then
                    // shows the bare label. An empty previous date is stored as an empty string.
                    if (frequencyData.getJSONObject(i).has("previousInspectionDate")){
                        if (!frequencyData.getJSONObject(i).getString("previousInspectionDate").isEmpty()) {
                            dateValeHashmap.put(Global.formatedDate(frequencyData.getJSONObject(i).getString("nextInspectionDate")), Global.formatedDate(frequencyData.getJSONObject(i).getString("previousInspectionDate")));

                        } else {
                            dateValeHashmap.put(Global.formatedDate(frequencyData.getJSONObject(i).getString("nextInspectionDate")), "");

                        }
                    }
                }
            }
            /* sort by date (MM/dd/yyyy) */
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            // Null slots, and dates that don't parse with MM/dd/yyyy, stay null in dateArray and
            // so sort last.
            Date[] dateArray = new Date[inspectionDateArray.length];
            for(int i=0;  i<dateArray.length; i++)
            {
                try {
                    if(inspectionDateArray[i] != null){
                    dateArray[i] = sdf.parse(inspectionDateArray[i]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // Sorts ascending with null slots last, so slot 0 becomes the earliest next date.
            Arrays.sort(dateArray, NULL_DATES_LAST);

            // Sorted dates are written back in the same pattern, and a slot whose date is null
            // keeps the string it held before the sort. For example, with next dates in March and
            // January, slot 0 ends as the January date.
            for(int i=0; i<dateArray.length; i++)
            {
                if(dateArray[i] != null) {
                    inspectionDateArray[i] = sdf.format(dateArray[i]);
                }
            }

            // Only slot 0, the earliest, is shown. An asset with an empty schedule array leaves
            // these three views untouched here.
            if (inspectionDateArray.length != 0) {

                if (inspectionDateArray[0] == null) {
                    holder.date.setText("Next Inspection: ");
                } else {
                    holder.date.setText("Next Inspection: " + inspectionDateArray[0]);

                }
                if (dateValeHashmap.get(inspectionDateArray[0]) != null) {
                    holder.lastInsp.setText("Last Inspection: " + dateValeHashmap.get(inspectionDateArray[0]));
                } else {
                    holder.lastInsp.setText("Last Inspection: ");

                }
                // Two lookups are chained: earliest date to frequency value, then value to display
                // name. For example, value "2" with a freqTypeArray entry of value 2 named
                // "Monthly" shows Monthly. If either lookup misses, the text set is null.
                holder.assetStatus.setText(frequencyTypeHashMap.get(typeValeHashmap.get(inspectionDateArray[0])));

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

/* To set the assetType in second row */
        holder.assetType.setText(assetTypeHashMap.get(mFilteredDataset.get(position).getAssetType()));
/* To set the street address,frequency and the date in fourth row */
        holder.addressStreet.setText(mFilteredDataset.get(position).getAddress());
        // Shows the raw inspection-frequency JSON text as stored on the asset.
        holder.frequency.setText(mFilteredDataset.get(position).getInspectionFrequency());
        // The asset's own next date, when present and non-empty, replaces the Next Inspection text
        // set from the schedules and makes the label visible.
        if(mFilteredDataset.get(position).getNextInspectionDate()!=null && !mFilteredDataset.get(position).getNextInspectionDate().isEmpty()){
            holder.date.setText("Next Inspection: "+ Global.formatedDate(mFilteredDataset.get(position).getNextInspectionDate()));
            holder.date.setVisibility(View.VISIBLE);
        }

        // The most recently loaded typeface is applied to every text view the holder keeps except
        // frequency.
        holder.assetId.setTypeface(typeface);
        holder.lastInsp.setTypeface(typeface);
        holder.streetName.setTypeface(typeface);
        holder.assetStatus.setTypeface(typeface);
        holder.assetType.setTypeface(typeface);
        holder.addressStreet.setTypeface(typeface);
        holder.date.setTypeface(typeface);
        holder.dateOne.setTypeface(typeface);
        holder.state.setTypeface(typeface);

    }

    /**
     * Replaces the unfiltered list and shows it whole.
     */
    public void updateList(ArrayList<AssetDataObject> data) {
        mDataset = data;
        mFilteredDataset = data;
        notifyDataSetChanged();
    }

    public void addItem(AssetDataObject assetDataObject, int index) {
        // With no filter active both fields are one list, so inserting once avoids a duplicate.
        // With a filter active, the same index is applied to both lists.
        if (mFilteredDataset != mDataset) mFilteredDataset.add(index, assetDataObject);
        mDataset.add(index, assetDataObject);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // The object is read from the shown list before either removal and removed from the full
        // list by equals, first match only. When both fields are one list, that removal suffices,
        // so the index-based one is skipped.
        mDataset.remove(mFilteredDataset.get(index));
        if (mFilteredDataset != mDataset) mFilteredDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Counts only the shown rows; a filter matching nothing gives zero and also sets
        // countZero.
        return mFilteredDataset.size();
    }


}

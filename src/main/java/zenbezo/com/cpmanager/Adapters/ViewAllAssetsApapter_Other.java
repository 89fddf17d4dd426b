/*
 * Binds a list of asset records to card rows in a RecyclerView and narrows that list by asset id
 * through a Filter. Two list fields are kept, the full list and the shown list, and getItemCount,
 * binding and taps all read the shown one, which publishResults and updateList replace. At each
 * bind the adapter loads lookup tables stored as JSON text in shared preferences into its maps. It
 * then reads the row's inspection schedule JSON to pick the earliest next inspection and show that
 * date, the last inspection date and the frequency name. A row tap is passed, with the holder's
 * current adapter position, to the listener given to setOnItemClickListener.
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

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.AssetDataObject;
import zenbezo.com.cpmanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewAllAssetsApapter_Other extends RecyclerView.Adapter<ViewAllAssetsApapter_Other.DataObjectHolder> implements Filterable {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * The full list, which the filter always searches and updateList replaces.
     */
    private ArrayList<AssetDataObject> mDataset;
    private ArrayList<AssetDataObject> mFilteredDataset;
    /**
     * Static, so one listener is shared by every instance of this adapter, and the last one set
     * receives taps from all of them.
     */
    private static MyClickListener myClickListener;
    /**
     * Static and written by each holder's constructor, so binding uses the context of the most
     * recently created row view; RecyclerView creates a holder before it binds one, so this is set
     * by the first bind.
     */
    private static Context contextV;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPref, sharedPrefUIData;
    Typeface typeface;
    /**
     * Keyed by a code as text, e.g. value 2 becomes "2", and filled again at every bind; put
     * overwrites an existing key, so the same preferences give the same entries.
     */
    public HashMap<String, String> assetTypeHashMap = new HashMap();
    public HashMap<String, String> frequencyTypeHashMap = new HashMap();
    /**
     * These two maps are keyed by a schedule's formatted next date and cleared once the row's
     * schedule JSON parses, so they hold only the row bound last.
     */
    public HashMap<String, String> typeValeHashmap = new HashMap();
    public HashMap<String, String> dateValeHashmap = new HashMap();
    public HashMap<String, String> assetColorsHashMap = new HashMap();

    /**
     * Looks up the card's views once, so binding only sets text, colors and typefaces on them.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView assetId, streetName, assetStatus, frequency, assetType,
                addressStreet, date, dateOne, lastInsp, state;
        LinearLayout layoutTicketHeading;

        Button shareBtn;

        public DataObjectHolder(View itemView) {
            super(itemView);

            assetId = (TextView) itemView.findViewById(R.id.assetId);
            streetName = (TextView) itemView.findViewById(R.id.streetAddress);
            assetStatus = (TextView) itemView.findViewById(R.id.assetStatus);
            frequency = (TextView) itemView.findViewById(R.id.assetFrequency);
            assetType = (TextView) itemView.findViewById(R.id.assetType);
            addressStreet = (TextView) itemView.findViewById(R.id.addressStreet);
            date = (TextView) itemView.findViewById(R.id.dateLabel);
            dateOne = (TextView) itemView.findViewById(R.id.dateLabelOne);
            lastInsp = (TextView) itemView.findViewById(R.id.lastInsp);
            layoutTicketHeading = (LinearLayout) itemView.findViewById(R.id.layoutTicketHeading);
            state = (TextView) itemView.findViewById(R.id.state);

            contextV = itemView.getContext();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the index matches the shown list after
            // inserts or removals; it is NO_POSITION (-1) while the row is being removed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public ViewAllAssetsApapter_Other(ArrayList<AssetDataObject> myDataset) {
        mDataset = myDataset;
        // Both fields start as the same list object, and an empty filter restores that object.
        // addItem and deleteItem change the shown list and, while a filter is active, the full one.
        mFilteredDataset = myDataset;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads the mDataset held at the moment it runs.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // This filter is a case-insensitive prefix match on the asset id, e.g. "ab" keeps
                // "ABC123" but not "XAB123".
                // It runs on a worker thread, so the shown list is only built here and put in place
                // by publishResults on the main thread.
                String charString = constraint.toString().toLowerCase();
                ArrayList<AssetDataObject> shownList;
                // Empty text gives back mDataset itself, not a copy, so after publishing, the two
                // fields point to one list again.
                if (charString.isEmpty()) {
                    shownList = mDataset;
                } else {
                    ArrayList<AssetDataObject> filteredList = new ArrayList<>();
                    for (AssetDataObject row : mDataset) {
                        // A row with a null id never matches a non-empty text.
                        if(row.getAssetId() != null && row.getAssetId().toLowerCase().startsWith(charString)){
                            filteredList.add(row);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList of
                // AssetDataObject.
                mFilteredDataset = (ArrayList<AssetDataObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Written through this, but the field is static, so it replaces the listener for every
        // instance.
        this.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_all_cards_row, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);

        // A new Typeface is loaded from assets for each holder created and kept in one field,
        // which every later bind applies.
        typeface = Typeface.createFromAsset(dataObjectHolder.itemView.getContext().getAssets(),
                "AvenirLTStd-Book.otf");
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        // Both preference files are opened at every bind through the static context.
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);


        try {
            // When the key is absent, the default is not JSON array text, so the constructor
            // throws JSONException, it is printed, and the map keeps what it held; the two tables
            // below behave the same way.
            JSONArray data = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for(int index = 0; index < data.length(); index++){
                assetTypeHashMap.put(String.valueOf(data.getJSONObject(index).getInt("value")),
                        data.getJSONObject(index).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray data = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for(int index = 0; index < data.length(); index++){
                frequencyTypeHashMap.put(String.valueOf(data.getJSONObject(index).getInt("value")),
                        data.getJSONObject(index).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray data = new JSONArray(sharedPrefUIData.getString("assetColorsArray", ""));
            for(int index = 0; index < data.length(); index++){
                // Keys are colorId numbers as text, and values are hex strings later given to
                // Color.parseColor.
                assetColorsHashMap.put(String.valueOf(data.getJSONObject(index).getInt("colorId")),
                        data.getJSONObject(index).getString("colorHex"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The id is shown split after its eighth character, e.g. "ABCD1234XY" becomes "ABCD1234
        // XY". A shorter id is shown whole, followed by the space.
        if(mFilteredDataset.get(position).getAssetId() != null)
            holder.assetId.setText(mFilteredDataset.get(position).getAssetId().substring(0, Math.min(8, mFilteredDataset.get(position).getAssetId().length())) + " " + mFilteredDataset.get(position).getAssetId().substring(Math.min(8, mFilteredDataset.get(position).getAssetId().length())));

        // The background is set only for a known color id; otherwise the layout's background is
        // left as it was.
        if(assetColorsHashMap.containsKey(mFilteredDataset.get(position).getAssetStatusColorId())){
            holder.layoutTicketHeading.setBackgroundColor(Color.parseColor(assetColorsHashMap.get(mFilteredDataset.get(position).getAssetStatusColorId())));
        }

        try{
            // Each schedule needs nextInspectionDate and a frequency object with value; a missing
            // one throws JSONException, which skips the rest of this block and leaves the next
            // date, last date and status text as they were.
            JSONArray inspFreqArray = new JSONArray(mFilteredDataset.get(position).getInspectionFrequency());
            typeValeHashmap.clear();
            dateValeHashmap.clear();

            // Parallel arrays with one slot per schedule, filled in the order of the JSON array.
            String []inspectionDateArray = new String[inspFreqArray.length()];
            String []typeValueArray = new String[inspFreqArray.length()];

            for(int index = 0; index < inspFreqArray.length(); index++){
                inspectionDateArray[index] = Global.formatedDate(inspFreqArray.getJSONObject(index).getString("nextInspectionDate"));
                typeValueArray[index] = inspFreqArray.getJSONObject(index).getJSONObject("frequency").getString("value").toString();
                // This map is keyed by the formatted next date and cleared at each bind, so two
                // schedules of this row sharing a date keep the frequency of the one read last.
                typeValeHashmap.put(Global.formatedDate(inspFreqArray.getJSONObject(index).getString("nextInspectionDate")) , inspFreqArray.getJSONObject(index).getJSONObject("frequency").getString("value").toString());
                // A schedule without previousInspectionDate gets no entry, so the lookup below
                // returns null and the label shows with no date; an empty value maps to "", which
                // looks the same.
                if(inspFreqArray.getJSONObject(index).has("previousInspectionDate")){
                    if(!inspFreqArray.getJSONObject(index).getString("previousInspectionDate").isEmpty()){
                        dateValeHashmap.put(Global.formatedDate(inspFreqArray.getJSONObject(index).getString("nextInspectionDate"))
                                , Global.formatedDate(inspFreqArray.getJSONObject(index).getString("previousInspectionDate")));
                    }
                    else{
                        dateValeHashmap.put(Global.formatedDate(inspFreqArray.getJSONObject(index).getString("nextInspectionDate"))
                                , "");
                    }
                }
            }

            // Parsing with this pattern and formatting back gives identical text only for strings
            // in MM/dd/yyyy form, which the map lookups below depend on.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

            //Create the Array of date objects to sorting below.
            Date []dateValues = new Date[inspectionDateArray.length];

            //Assign String date to custome date values.
            for(int i = 0; i < inspectionDateArray.length; i++){
                try {
                    // A string that fails to parse leaves a null slot, which the sort puts last;
                    // that position keeps its old text because the write-back below skips null
                    // slots.
                    if(inspectionDateArray[i] != null)
                        dateValues[i] = sdf.parse(inspectionDateArray[i]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Sorting Date values instead of strings keeps true order across years: as text
            // "01/05/2024" sorts before "12/01/2023", as dates it sorts after. Null slots go last.
            Arrays.sort(dateValues, ViewAllAssetsApapter.NULL_DATES_LAST);

            // Writing the sorted dates back through the same format puts the earliest date in
            // inspectionDateArray[0]. That value is then the key into the two maps above.
            for (int j=0;j<dateValues.length;j++){
                if(dateValues[j] != null) {
                    inspectionDateArray[j] = sdf.format(dateValues[j]);
                }
            }

            // The earliest upcoming inspection decides the shown dates and frequency.
            if(inspectionDateArray.length != 0){
                if(inspectionDateArray[0] != null){
                    holder.date.setText("Next Inspection: "+ inspectionDateArray[0]);
                }
                else{
                    holder.date.setText("Next Inspection: ");
                }

                if(dateValeHashmap.get(inspectionDateArray[0]) != null){
                    holder.lastInsp.setText("Last Inspection: "+ dateValeHashmap.get(inspectionDateArray[0]));
                }
                else {
                    holder.lastInsp.setText("Last Inspection: ");
                }

                // Two lookups chain here: the earliest date gives the frequency value, e.g. "3",
                // and that value gives the display name from freqTypeArray; a missing name sets
                // null, which TextView shows as empty.
                holder.assetStatus.setText(frequencyTypeHashMap.get(typeValeHashmap.get(inspectionDateArray[0])));
            }


        }
        catch(JSONException e){
            e.printStackTrace();
        }


        // The record's asset type is used as the key among the assetTypeArray values held as text.
        holder.assetType.setText(assetTypeHashMap.get(mFilteredDataset.get(position).getAssetType()));
        holder.addressStreet.setText(mFilteredDataset.get(position).getAddress());

        // The frequency view gets the raw schedule JSON text unchanged.
        holder.frequency.setText(mFilteredDataset.get(position).getInspectionFrequency());

        // Runs after the schedule block, so a non-empty next date on the record replaces the Next
        // Inspection text chosen from the schedules.
        if (mFilteredDataset.get(position).getNextInspectionDate() != null) {
            if (!mFilteredDataset.get(position).getNextInspectionDate().isEmpty()) {
                Log.i("ins", "next inspec date: "+mFilteredDataset.get(position).getNextInspectionDate());
                holder.date.setText("Next Inspection: " + Global.formatedDate(mFilteredDataset.get(position).getNextInspectionDate()));
                holder.date.setVisibility(View.VISIBLE);
            }
        }

        // The typeface is applied at every bind, including views this method gives no text.
        holder.lastInsp.setTypeface(typeface);
        holder.assetId.setTypeface(typeface);
        holder.streetName.setTypeface(typeface);
        holder.assetStatus.setTypeface(typeface);
        holder.assetType.setTypeface(typeface);
        holder.addressStreet.setTypeface(typeface);
        holder.date.setTypeface(typeface);
        holder.dateOne.setTypeface(typeface);
        holder.state.setTypeface(typeface);


    }

    public void updateList(ArrayList<AssetDataObject> list) {
        // Both fields point to the given list, so any active filter result is dropped until the
        // filter runs again.
        mDataset = list;
        mFilteredDataset = list;
        notifyDataSetChanged();
    }

    /**
     * The index counts in the shown rows, as the notified position does. While a filter is active
     * the full list gets the change too.
     */
    public void addItem(AssetDataObject dataObj, int index) {
        // Compared by identity: with no filter the two fields are one list, and adding to both
        // would insert the item twice.
        if (mFilteredDataset != mDataset) mFilteredDataset.add(index, dataObj);
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // The row is found through the shown index and removed from the full list by object first;
        // with no filter both fields are one list, so skipping the second step removes it only
        // once.
        mDataset.remove(mFilteredDataset.get(index));
        if (mFilteredDataset != mDataset) mFilteredDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so notified positions and binds all use its indexes.
        return mFilteredDataset.size();
    }

}

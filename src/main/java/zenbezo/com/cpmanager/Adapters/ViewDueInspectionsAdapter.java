/*
 * Shows inspection schedule records as card rows in a RecyclerView, narrows them by a prefix of
 * the compliance rule id, and opens the inspection screen from a row's button. The full and shown
 * lists start as one object; filtering and updateList replace the shown list, while addItem and
 * deleteItem change the full one. Each bind reads the frequency table from shared preferences,
 * colors the header from the static color map on ViewAllAssetsApapter, and sets the id, frequency
 * name and next date. The Inspect button packs the row's fields into Intent extras and starts
 * AssetInspectionScreen.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenbezo.com.cpmanager.AssetInspectionScreen;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.InspectionSchedulesDataObject;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDueInspectionsAdapter extends RecyclerView.Adapter<ViewDueInspectionsAdapter.DataObjectHolder> implements Filterable {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<InspectionSchedulesDataObject> mDataset;
    private ArrayList<InspectionSchedulesDataObject> mFilteredDataset;
    private static MyClickListener myClickListener;
    /**
     * Static and written by each holder's constructor; binding and the Inspect button both use it
     * to open preferences and start the activity.
     */
    private static Context contextV;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPref, sharedPrefUIData;
    Typeface typeface;
    Exception exception;
    TextView noCardsAvailable;
    JSONObject responseObj = null;
    public static JSONArray assignee;

    /**
     * Filled again at each bind from freqTypeArray and keyed by the frequency value as text;
     * entries are overwritten, not removed.
     */
    public HashMap<String, String> frequencyTypeHashMap = new HashMap<String, String>();

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView assetIdValue, frequencyType, nextDate, previousDate;

        LinearLayout typeAddressLayout;
        RelativeLayout layoutTicketHeading;
        Button viewAssetBtn;

        Button inspectBtn;

        public DataObjectHolder(View itemView) {
            super(itemView);

            frequencyType = (TextView) itemView.findViewById(R.id.frequencyType);

            assetIdValue = (TextView) itemView.findViewById(R.id.assetIdValue);

            layoutTicketHeading = (RelativeLayout) itemView.findViewById(R.id.layoutTicketHeading);

            nextDate = (TextView) itemView.findViewById(R.id.nextDate);

            inspectBtn = (Button) itemView.findViewById(R.id.inspectBtn);

            contextV = itemView.getContext();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public ViewDueInspectionsAdapter(ArrayList<InspectionSchedulesDataObject> myDataset) {
        mDataset = myDataset;
        // Both fields start as one list object, so while no filter is active the full and shown
        // lists are the same.
        mFilteredDataset = myDataset;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Keeps rows whose compliance rule id as text starts with the typed text; e.g. for
                // ids 12, 125 and 312, "12" keeps the first two.
                String charString = constraint.toString().toLowerCase();
                ArrayList<InspectionSchedulesDataObject> filtered;
                // Empty text gives back the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    filtered = mDataset;
                } else {
                    ArrayList<InspectionSchedulesDataObject> filteredList = new ArrayList<>();
                    for (InspectionSchedulesDataObject row : mDataset) {
                        if(String.valueOf(row.getComplianceRuleId()).startsWith(charString)){
                            filteredList.add(row);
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and swaps in the list that the adapter counts and binds.
                mFilteredDataset = (ArrayList<InspectionSchedulesDataObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Writes the static field, so one listener is shared by all instances.
        this.myClickListener = myClickListener;
    }

    @Override
    public ViewDueInspectionsAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewasset_inspection_row, parent, false);
        ViewDueInspectionsAdapter.DataObjectHolder dataObjectHolder = new ViewDueInspectionsAdapter.DataObjectHolder(view);

        // A new Typeface is loaded for each holder created and kept in one field, which every
        // later bind applies.
        typeface = Typeface.createFromAsset(dataObjectHolder.itemView.getContext().getAssets(),
                "AvenirLTStd-Book.otf");
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        // Both preference files are opened at each bind through the static context; only the
        // UI-data file is read below.
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);


        try {
            // When the key is absent, the default is not JSON array text, so JSONException is
            // thrown, printed, and the map keeps its entries.
            JSONArray data = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for(int index = 0; index < data.length(); index++){
                frequencyTypeHashMap.put(String.valueOf(data.getJSONObject(index).getInt("value")),
                        data.getJSONObject(index).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The color id is turned into text to match the map's keys; with no match the header keeps
        // its current background.
        if(ViewAllAssetsApapter.assetColorsHashMap.containsKey(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId()))) {
            holder.layoutTicketHeading.setBackgroundColor(Color.parseColor(ViewAllAssetsApapter.assetColorsHashMap.get(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId()))));
        }

        // The id is shown split after its eighth character, e.g. "ABCD1234XY" becomes "ABCD1234
        // XY".
        if(mFilteredDataset.get(position).getAssetId() != null)
            holder.assetIdValue.setText(mFilteredDataset.get(position).getAssetId().substring(0, 8) +" "+mFilteredDataset.get(position).getAssetId().substring(8));

        // The frequency value as text is the key, e.g. 3 becomes "3"; an unknown value sets null,
        // which TextView shows as empty.
        holder.frequencyType.setText(frequencyTypeHashMap.get(
                String.valueOf(mFilteredDataset.get(position).getFreqValue())));
        holder.nextDate.setText("Next Inspection: "+ Global.formatedDate(mFilteredDataset.get(position).getNext()));

        holder.frequencyType.setTypeface(typeface);
        holder.nextDate.setTypeface(typeface);
        holder.assetIdValue.setTypeface(typeface);
        holder.inspectBtn.setTypeface(typeface);

        // Enabled again at each bind because the tap handler disables it and the holder may be
        // reused for another row.
        holder.inspectBtn.setEnabled(true);

        // A new listener is set at every bind, replacing the one from the row this holder showed
        // before.
        holder.inspectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as rows may have moved since this bind.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                // Disabled before the activity starts, so a second tap cannot start it again until
                // the next bind enables the button.
                holder.inspectBtn.setEnabled(false);
                Intent intent = new Intent();
                intent.setClass(contextV, AssetInspectionScreen.class);
                intent.putExtra("assetType", mFilteredDataset.get(position).getAssetType());
                intent.putExtra("assetTypeSortOrder", mFilteredDataset.get(position).getAssetTypeSortOrder());
                intent.putExtra("assetId", mFilteredDataset.get(position).getAssetId());
                intent.putExtra("address", mFilteredDataset.get(position).getAddress());
                intent.putExtra("latitude", mFilteredDataset.get(position).getLatitude());
                intent.putExtra("longitude", mFilteredDataset.get(position).getLongitude());
                intent.putExtra("assetModel", mFilteredDataset.get(position).getAssetModel());
                intent.putExtra("shuntFactor", mFilteredDataset.get(position).getShuntFactor());
                intent.putExtra("isProtected", mFilteredDataset.get(position).isProtected());
                intent.putExtra("isActive", mFilteredDataset.get(position).isActive());
                // Ids and frequency numbers go as text through String.valueOf, while the extras
                // above keep the getters' own types.
                intent.putExtra("complianceRuleId", String.valueOf(mFilteredDataset.get(position).getComplianceRuleId()));
                intent.putExtra("inspectionGroupId", String.valueOf(mFilteredDataset.get(position).getInspectionGroupId()));
                // measurement and inspectionFreq both carry the frequency value.
                intent.putExtra("measurement", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                intent.putExtra("inspectionFreq", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                intent.putExtra("inspectionFreqSortOrder", String.valueOf(mFilteredDataset.get(position).getFreqSortOrder()));
                intent.putExtra("pushKey", mFilteredDataset.get(position).getPushKey());
                contextV.startActivity(intent);

            }
        });
    }

    public void updateList(ArrayList<InspectionSchedulesDataObject> list) {
        // Both fields point to the new list, dropping any filter result.
        mDataset = list;
        mFilteredDataset = list;
        notifyDataSetChanged();
    }

    public void addItem(InspectionSchedulesDataObject dataObj, int index) {
        // Only the full list changes; while no filter is active it is the same object as the shown
        // list, so the index and notification match the shown rows.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // Removes by index from the full list only; with no filter active that list is also the
        // shown one.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so binds and notified positions use its indexes.
        return mFilteredDataset.size();
    }

}

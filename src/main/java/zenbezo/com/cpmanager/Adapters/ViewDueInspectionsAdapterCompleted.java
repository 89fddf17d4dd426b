/*
 * Backs a RecyclerView of completed inspection schedules, which can be narrowed by a compliance
 * rule id prefix. The filter swaps which list rows are drawn from, and every bind, click handler
 * and count reads rows from that shown list by position. Each bind refills the frequency and asset
 * type lookup maps from JSON arrays kept in shared preferences, then turns the schedule's readings
 * JSON into grid cells with rounded values and unit suffixes. Grid taps open the inspection
 * details screen and the inspect-again button opens the inspection screen, each with the
 * schedule's fields as intent extras. Binding and those intents use the static context that each
 * row holder sets when it is built.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

import androidx.recyclerview.widget.RecyclerView;

import zenbezo.com.cpmanager.AssetInspectionScreen;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.GridItem;
import zenbezo.com.cpmanager.Pojo.InspectionSchedulesDataObject;
import zenbezo.com.cpmanager.R;
import zenbezo.com.cpmanager.ViewInspectionDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists completed inspections. Each row shows the asset header, a grid of its recorded readings
 * and an inspect-again button. Binding and getItemCount read only mFilteredDataset, while mDataset
 * keeps the unfiltered list that filtering starts from. updateList replaces both.
 */
public class ViewDueInspectionsAdapterCompleted extends RecyclerView.Adapter<ViewDueInspectionsAdapterCompleted.DataObjectHolder> implements Filterable {
    /**
     * Maps a frequency's numeric "value", as text, to its display name; each bind adds or
     * overwrites entries but never clears old ones.
     */
    public HashMap<String, String> frequencyTypeHashMap = new HashMap<>();
    /**
     * Maps an asset type's numeric "value", as text, to its display name. It is filled the same
     * way as frequencyTypeHashMap and read with the schedule's asset type at bind.
     */
    public HashMap<String, String> assetTypeHashMap = new HashMap<>();
    SharedPreferences sharedPref;
    SharedPreferences sharedPrefUIData;
    /**
     * Holds the address text shown by the latest bind; it is an adapter field, so it carries over
     * from one bind to the next.
     */
    String userAddress;
    /**
     * Reassigned with the parsed asset type array on every bind.
     */
    JSONArray typeObjectData;
    /**
     * Replaced with a fresh adapter on every bind, so each row's GridView gets its own adapter and
     * cell list.
     */
    private GridViewAdapterReadings mGridAdapter;
    private ArrayList<GridItem> mGridData;
    /**
     * Loaded from the font asset in onCreateViewHolder and applied to the row's text views and
     * buttons on every bind.
     */
    Typeface typeface;
    SharedPreferences.Editor editor;

    /**
     * Static, so the listener last set through any adapter instance is the one held for all of
     * them.
     */
    private static MyClickListener myClickListener;
    /**
     * Static and overwritten by every DataObjectHolder constructor; binding, preference reads and
     * intent starts all use it.
     */
    private static Context contextV;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<InspectionSchedulesDataObject> mDataset;
    private ArrayList<InspectionSchedulesDataObject> mFilteredDataset;

    // Pass in the inspection list into the constructor
    public ViewDueInspectionsAdapterCompleted(ArrayList<InspectionSchedulesDataObject> myDataset) {
        // The caller's list is held by reference, not copied.
        mDataset = myDataset;
        // Both fields point at the same list until a non-empty filter builds a new one. addItem and
        // deleteItem change the shown rows, and while filtered the full list too.
        mFilteredDataset = myDataset;
    }

    /**
     * Each call builds a new Filter; the work splits into performFiltering and publishResults,
     * which only swaps mFilteredDataset.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Only a prefix match on the compliance rule id's text is done. For example, query
                // "12" keeps ids 12, 120 and 1234 but not 312. An empty query restores the full
                // list.
                // It runs on a worker thread, so the list is only built here and shown by
                // publishResults on the main thread.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<InspectionSchedulesDataObject> shownList;
                // An empty query hands back mDataset itself, so the two fields become the same
                // list again and addItem and deleteItem go back to changing it once.
                if(charString.isEmpty()) {
                    shownList = mDataset;
                } else {
                    ArrayList<InspectionSchedulesDataObject> tempFilteredList = new ArrayList<InspectionSchedulesDataObject>();
                    // search for compliance rule id prefix match
                    for(InspectionSchedulesDataObject innerObj : mDataset) {
                        // The id is matched as its String.valueOf text. Lowercasing the query has
                        // no effect on digits.
                        String complianceRuleId = String.valueOf(innerObj.getComplianceRuleId());
                        if(complianceRuleId.startsWith(charString)) {
                            tempFilteredList.add(innerObj);
                        }
                    }
                    // set the final filtered list
                    shownList = tempFilteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The worker's list becomes the shown list without a copy. After an empty query it
                // is mDataset again.
                mFilteredDataset = (ArrayList<InspectionSchedulesDataObject>) filterResults.values;
                // A full refresh is used because the filter can add and drop rows anywhere.
                notifyDataSetChanged();
            }
        };
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Assigns to the static field, so the listener applies across every instance of this adapter.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView frequencyType;
        RelativeLayout layoutTicketHeading;
        TextView assetIdValue;
        TextView assetType;
        TextView inspectedDate;
        TextView address;
        TextView reportedByLabel;
        TextView reportedByValue;
        Button inspectAgainBtn;
        Button deleteBtn;
        GridView mGridView_readings;

        /**
         * Looks up each child view once from the inflated viewasset_pastinspection_row layout, so
         * binding does no further lookups.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);
            layoutTicketHeading = (RelativeLayout) itemView.findViewById(R.id.layoutTicketHeading);
            assetIdValue = (TextView) itemView.findViewById(R.id.assetIdValue);
            frequencyType = (TextView) itemView.findViewById(R.id.frequencyType);
            assetType = (TextView) itemView.findViewById(R.id.assetType);
            inspectedDate = (TextView) itemView.findViewById(R.id.inspectedDate);
            address = (TextView) itemView.findViewById(R.id.address);
            reportedByLabel = (TextView) itemView.findViewById(R.id.reportedByLabel);
            reportedByValue = (TextView) itemView.findViewById(R.id.reportedByValue);
            inspectAgainBtn = (Button) itemView.findViewById(R.id.inspectAgainBtn);
            deleteBtn = (Button) itemView.findViewById(R.id.deleteBtn);
            mGridView_readings = (GridView) itemView.findViewById((R.id.gridReadings));
            // Every new holder replaces the shared context, which onBindViewHolder needs before
            // its first use.
            contextV = itemView.getContext();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * index is used unchanged in both lists. It must lie between 0 and each list's size, or
     * ArrayList.add throws IndexOutOfBoundsException.
     */
    public void addItem(InspectionSchedulesDataObject dataObj, int index) {
        // Compares references. When both fields are the same list, the single add on the next line
        // covers both; adding twice would insert the row twice.
        if (mFilteredDataset != mDataset) mFilteredDataset.add(index, dataObj);
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // index is a shown row position, as notifyItemRemoved takes it. While filtered, the same
        // inspection also leaves mDataset.
        mDataset.remove(mFilteredDataset.get(index));
        // When both fields are the same list, the removal above already took the row out. A second
        // removal by index would then drop the next row.
        if (mFilteredDataset != mDataset) mFilteredDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewasset_pastinspection_row, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // The font is read from assets again for each new holder and stored in the shared field
        // that every bind reads.
        typeface = Typeface.createFromAsset(dataObjectHolder.itemView.getContext().getAssets(), "AvenirLTStd-Book.otf");

        return dataObjectHolder;
    }

    /**
     * Steps per bind: refresh the lookup maps, rebuild the readings grid, wire grid taps, fill the
     * header texts and colour, then wire the inspect-again button. Every value comes from
     * mFilteredDataset at position.
     */
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        JSONArray frequencyObjectData = null;

        try {
            // When the key is missing, the "" default makes the JSONArray constructor throw
            // JSONException. The catch below then leaves the map as it was.
            frequencyObjectData = new JSONArray(sharedPrefUIData.getString("freqTypeArray", ""));
            for (int i = 0; i < frequencyObjectData.length(); i++) {
                frequencyTypeHashMap.put(String.valueOf(frequencyObjectData.getJSONObject(i).getInt("value")), frequencyObjectData.getJSONObject(i).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            typeObjectData = new JSONArray(sharedPrefUIData.getString("assetTypeArray", ""));
            for (int i = 0; i < typeObjectData.length(); i++) {
                // The same rules as the frequency loop apply: a missing key or a malformed entry
                // stops filling the map there.
                assetTypeHashMap.put(String.valueOf(typeObjectData.getJSONObject(i).getInt("value")), typeObjectData.getJSONObject(i).getString("displayName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Grid View
        mGridData = new ArrayList<GridItem>();
        // Fresh cells per bind keep a recycled row from showing the previous row's readings.
        mGridAdapter = new GridViewAdapterReadings(contextV, R.layout.grid_single_grid, mGridData);

        //grid view
        holder.mGridView_readings.setAdapter(mGridAdapter);

        //Grid View
        try {
            // With null readings the grid stays empty, though the tap listener below is still set.
            if (mFilteredDataset.get(position).getReadings() != null) {
                JSONObject readingsJSON = new JSONObject(mFilteredDataset.get(position).getReadings());
                //Grid View
                DecimalFormat df = new DecimalFormat("0.0000");

                // With more than two keys, every name is read, last to first. With two or fewer,
                // they are read first to last. A "comments" key is always skipped.
                if (readingsJSON.length() > 2) {
                    //Grid View
                    for (int i = readingsJSON.length() - 1; i >= 0; i--) {
                        //If not comments
                        if (!readingsJSON.names().getString(i).equalsIgnoreCase("comments")) {
                            //grid view
                            String displayName = Global.readingsHashmap.get(readingsJSON.names().getString(i));
                            String abbreviation = "";
                            Double convertedDouble;
                            // A value that is not a number leaves convertedDouble null and is
                            // shown as its text, cut as a whole number is.
                            convertedDouble = AssetInspectionScreen.isFloat(readingsJSON.getString(readingsJSON.names().getString(i))) ? Double.valueOf(readingsJSON.getString(readingsJSON.names().getString(i))) : null;
                            String roundedValue = "";
                            if (convertedDouble != null && readingsJSON.getString(readingsJSON.names().getString(i)).contains(".")) {
                                // This takes the text after the first point; "1.234567" gives
                                // "234567", whose length of six exceeds four, so the value is
                                // rounded.
                                String afterDecimal = readingsJSON.getString(readingsJSON.names().getString(i)).substring(readingsJSON.getString(readingsJSON.names().getString(i)).indexOf(".") + 1);
                                if (afterDecimal.length() > 4) {
                                    //Round Values
                                    roundedValue = String.valueOf(df.format(convertedDouble));
                                } else {
                                    // Short decimals go through Double, so "2.50" shows as "2.5"
                                    // and "1.25" stays "1.25".
                                    roundedValue = String.valueOf(convertedDouble);
                                }
                            } else {
                                // Any value without a point, or one that is not a number, is cut
                                // at six characters; "pending" shows as "pendin".
                                if (readingsJSON.getString(readingsJSON.names().getString(i)).length() > 6) {
                                    //Get first 6 digits
                                    roundedValue = readingsJSON.getString(readingsJSON.names().getString(i)).substring(0, 6);
                                } else {
                                    roundedValue = readingsJSON.getString(readingsJSON.names().getString(i));
                                }
                            }
                            //Grid view
                            if (readingsJSON.names().getString(i).contains("Voltage")) {
                                abbreviation = roundedValue + "V";
                            } else if (readingsJSON.names().getString(i).contains("Current")) {
                                abbreviation = roundedValue + "A";
                            } else {
                                abbreviation = "" + roundedValue;
                            }
                            //grid view
                            GridItem item = new GridItem();
                            item.setDisplayName(displayName);
                            item.setAbbreviation(abbreviation);
                            item.setSelected(false);
                            mGridData.add(item);
                        }
                    }
                } else {
                    //Grid View
                    for (int i = 0; i < readingsJSON.length(); i++) {
                        //If not comments
                        if (!readingsJSON.names().getString(i).equalsIgnoreCase("comments")) {
                            //grid view
                            String displayName = Global.readingsHashmap.get(readingsJSON.names().getString(i));
                            String abbreviation = "";
                            Double convertedDouble;
                            convertedDouble = AssetInspectionScreen.isFloat(readingsJSON.getString(readingsJSON.names().getString(i))) ? Double.valueOf(readingsJSON.getString(readingsJSON.names().getString(i))) : null;
                            String roundedValue = "";
                            if (convertedDouble != null && readingsJSON.getString(readingsJSON.names().getString(i)).contains(".")) {
                                String afterDecimal = readingsJSON.getString(readingsJSON.names().getString(i)).substring(readingsJSON.getString(readingsJSON.names().getString(i)).indexOf(".") + 1);
                                if (afterDecimal.length() > 4) {
                                    roundedValue = String.valueOf(df.format(convertedDouble));
                                } else {
                                    roundedValue = String.valueOf(convertedDouble);
                                }
                            } else {
                                // Cut at six characters, as above: "1234567" shows as "123456".
                                if (readingsJSON.getString(readingsJSON.names().getString(i)).length() > 6) {
                                    //Get first 6 digits
                                    roundedValue = readingsJSON.getString(readingsJSON.names().getString(i)).substring(0, 6);
                                } else {
                                    roundedValue = readingsJSON.getString(readingsJSON.names().getString(i));
                                }
                            }
                            //Grid view
                            if (readingsJSON.names().getString(i).contains("Voltage")) {
                                abbreviation = roundedValue + "V";
                            } else if (readingsJSON.names().getString(i).contains("Current")) {
                                abbreviation = roundedValue + "A";
                            } else {
                                abbreviation = "" + roundedValue;
                            }
                            //grid view
                            GridItem item = new GridItem();
                            item.setDisplayName(displayName);
                            item.setAbbreviation(abbreviation);
                            item.setSelected(false);
                            mGridData.add(item);
                        }
                    }
                }
                //grid view
                mGridAdapter.setGridData(mGridData);
                mGridAdapter.notifyDataSetChanged();
            }

            // A transparent selector hides the highlight when a cell is pressed.
            holder.mGridView_readings.setSelector(new ColorDrawable(Color.TRANSPARENT));
            holder.mGridView_readings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row's position now, which rows added or removed since the bind move.
                    int position = holder.getAdapterPosition();
                    Intent intent = new Intent();
                    intent.setClass(contextV, ViewInspectionDetails.class);
                    // The tapped cell is ignored, and the whole inspection's data is passed on.
                    intent.putExtra("readings", mFilteredDataset.get(position).getReadings());
                    intent.putExtra("troubleshoot", mFilteredDataset.get(position).getTroubleshoot());
                    intent.putExtra("dateCreated", mFilteredDataset.get(position).getDateCreated());
                    intent.putExtra("reportedBy", mFilteredDataset.get(position).getReportedBy());
                    intent.putExtra("address", mFilteredDataset.get(position).getAddress());
                    contextV.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //current location
        try {
            // The address is a JSON object string, and only its "userAddress" field is shown. Null
            // gives an empty line.
            if (mFilteredDataset.get(position).getAddress() != null) {
                JSONObject addressJSON = new JSONObject(mFilteredDataset.get(position).getAddress());
                userAddress = addressJSON.getString("userAddress");
            } else {
                userAddress = "";
            }

        } catch (JSONException e) {
            // A missing key or malformed JSON lands here, and userAddress keeps the value from the
            // previous bind.
            e.printStackTrace();
        }
        holder.address.setText(userAddress);

        // Shows null text when the frequency value has no entry in the map.
        holder.frequencyType.setText(frequencyTypeHashMap.get(String.valueOf(mFilteredDataset.get(position).getFreqValue())));

        //trim asset_id
        if (mFilteredDataset.get(position).getAssetId() != null) {
            String updatedAssetIdValue = "";
            // Splits the id after its eighth character: "ABCDEFGH1234" shows as "ABCDEFGH 1234".
            // A shorter id is shown whole, followed by the space.
            updatedAssetIdValue = mFilteredDataset.get(position).getAssetId().substring(0, Math.min(8, mFilteredDataset.get(position).getAssetId().length())) + " " + mFilteredDataset.get(position).getAssetId().substring(Math.min(8, mFilteredDataset.get(position).getAssetId().length()));
            holder.assetIdValue.setText(updatedAssetIdValue);
        }

        // The colour id is looked up as text. When no entry exists the heading background is not
        // set in this bind.
        if (ViewAllAssetsApapter.assetColorsHashMap.containsKey(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId()))) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and
            // nothing here catches it.
            holder.layoutTicketHeading.setBackgroundColor(Color.parseColor(ViewAllAssetsApapter.assetColorsHashMap.get(String.valueOf(mFilteredDataset.get(position).getInspectionStatusColorId()))));
        }

        // The asset type is used as the key directly, while the map keys are int values turned
        // into text.
        holder.assetType.setText(assetTypeHashMap.get(mFilteredDataset.get(position).getAssetType()));

        holder.inspectedDate.setText("Inspected On: " + Global.formatedDate(mFilteredDataset.get(position).getDateCreated()));

        holder.reportedByValue.setText(mFilteredDataset.get(position).getReportedBy());

        // Fonts are applied on every bind rather than once per holder.
        holder.frequencyType.setTypeface(typeface);
        holder.assetIdValue.setTypeface(typeface);
        holder.assetType.setTypeface(typeface);
        holder.inspectedDate.setTypeface(typeface);
        holder.reportedByLabel.setTypeface(typeface);
        holder.reportedByValue.setTypeface(typeface);
        holder.address.setTypeface(typeface);
        holder.deleteBtn.setTypeface(typeface);
        holder.inspectAgainBtn.setTypeface(typeface);

        holder.inspectAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, which rows added or removed since the bind move.
                int position = holder.getAdapterPosition();
                Intent intent = new Intent();
                intent.setClass(contextV, AssetInspectionScreen.class);
                // Every extra is read when the button is tapped, from the row at its current
                // position.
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
                // The ids go out as text, not as numbers.
                intent.putExtra("complianceRuleId", String.valueOf(mFilteredDataset.get(position).getComplianceRuleId()));
                intent.putExtra("inspectionGroupId", String.valueOf(mFilteredDataset.get(position).getInspectionGroupId()));
                // "measurement" and "inspectionFreq" both carry the same frequency value.
                intent.putExtra("measurement", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                intent.putExtra("inspectionFreq", String.valueOf(mFilteredDataset.get(position).getFreqValue()));
                intent.putExtra("inspectionFreqSortOrder", String.valueOf(mFilteredDataset.get(position).getFreqSortOrder()));
                contextV.startActivity(intent);

            }
        });

    }

    public void updateList(ArrayList<InspectionSchedulesDataObject> list) {
        // Both lists are replaced, so the new list is shown whole.
        mDataset = list;
        mFilteredDataset = list;
        // A full refresh is used because the new list may share nothing with the old one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The shown list's size, so every position the RecyclerView passes is an index into
        // mFilteredDataset.
        return mFilteredDataset.size();
    }

}

/*
 * Shows asset activity entries in a RecyclerView, one row per entry with its asset id, message,
 * modification date, user image, and street plus city. A Filter narrows the shown rows by asset
 * id. Binding, counting and clicks all use the filtered list, while addItem and deleteItem keep
 * the filtered and full lists in step. Holders must be created before any bind: creating one
 * stores the item view's context in a static field, and onBindViewHolder uses that field to open
 * SharedPreferences. The click listener is static, so one set through any instance serves every
 * instance.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenbezo.com.cpmanager.Pojo.AssetDataObject;
import zenbezo.com.cpmanager.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows come from mFilteredDataset, the list a filter leaves shown. Both start as the same list
 * object; updateList replaces both, and addItem and deleteItem take a shown row's index and change
 * both.
 */
public class ViewAllActivityAdapter extends RecyclerView.Adapter<ViewAllActivityAdapter.DataObjectHolder> implements Filterable {
    private static String LOG_TAG = "MyRecyclerViewAdapter";

    private ArrayList<AssetDataObject> mDataset;
    /**
     * Static, so every adapter instance shares it; the last setOnItemClickListener call on any
     * instance wins.
     */
    private static MyClickListener myClickListener;
    Typeface typeface;
    SharedPreferences sharedPref;
    public static JSONArray assignee;
    JSONObject responseObj = null;
    TextView noCardsAvailable;
    private ArrayList<AssetDataObject> mFilteredDataset;
    SharedPreferences.Editor editor;
    Exception exception;

    /**
     * Static and overwritten by each new holder; onBindViewHolder reads it to open
     * SharedPreferences.
     */
    private static Context contextV;


    /**
     * Looks up the row's views once per inflated layout and reports clicks on the whole row.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView assetId;
        TextView dateTime;
        ImageView userImage;
        private TextView logMessage;
        private TextView streetName;


        public DataObjectHolder(View itemView) {
            super(itemView);
            assetId = (TextView) itemView.findViewById(R.id.assetId);
            logMessage = (TextView) itemView.findViewById(R.id.logMessage);
            dateTime = (TextView) itemView.findViewById(R.id.dateTime);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            streetName = (TextView) itemView.findViewById(R.id.streetAddress);
            contextV = itemView.getContext();
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition indexes mFilteredDataset, so the listener must look the row up in
            // the shown list rather than the full one.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }




    }

    public ViewAllActivityAdapter(ArrayList<AssetDataObject> myDataset) {
        mDataset = myDataset;
        mFilteredDataset = myDataset;
    }

    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case and finds the text anywhere in the asset id. For example,
                // "ab" matches "XXAB12".
                // This runs on a worker thread, so the list is only built here; publishResults
                // shows it.
                String charString = constraint.toString().toLowerCase();
                ArrayList<AssetDataObject> shownList;
                if (charString.isEmpty()) {
                    shownList = mDataset;
                } else {
                    ArrayList<AssetDataObject> filteredList = new ArrayList<>();
                    for (AssetDataObject asset : mDataset) {
                        if (asset.getAssetId() != null && asset.getAssetId().toLowerCase().contains(charString)) {
                            filteredList.add(asset);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // When the constraint was empty this is mDataset itself, which makes the two
                // fields the same object again. addItem and deleteItem test for that case.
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
    public ViewAllActivityAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_logs, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // A Typeface is loaded for each new holder and kept in a shared field. onBindViewHolder
        // applies the most recently loaded one to three of the row's text views.
        typeface = Typeface.createFromAsset(dataObjectHolder.itemView.getContext().getAssets(), "AvenirLTStd-Book.otf");
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // Relies on the static context set when a holder was constructed.
        sharedPref = contextV.getSharedPreferences(contextV.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        /* The lookup maps stored in SharedPreferences are read but not shown in this row */
        Gson gson = new Gson();
        String departmentJson = sharedPref.getString("departmentHashMap", "");
        Type mapType = new TypeToken<HashMap<String, String>>() {}.getType();
        HashMap<String, String> departmentHashMap = gson.fromJson(departmentJson, mapType);
        HashMap<String, String> problemTypeHashMap = new Gson().fromJson(sharedPref.getString("problemTypeHashMap", ""), mapType);
        HashMap<String, String> statusHashMap = new Gson().fromJson(sharedPref.getString("statusHashmap", ""), mapType);

        holder.assetId.setText(mFilteredDataset.get(position).getAssetId());
        holder.logMessage.setText(mFilteredDataset.get(position).getActivityMessage());
        holder.dateTime.setText(mFilteredDataset.get(position).getDateModified());
        holder.userImage.setImageBitmap(mFilteredDataset.get(position).getUserImage());
        // Street and city are joined with one space, so "Main St" and "Springfield" show as "Main
        // St Springfield".
        holder.streetName.setText(mFilteredDataset.get(position).getStreetName() + " " + mFilteredDataset.get(position).getCity());

        holder.assetId.setTypeface(typeface);
        holder.logMessage.setTypeface(typeface);
        holder.dateTime.setTypeface(typeface);

    }

    public void updateList(ArrayList<AssetDataObject> data) {
        mDataset = data;
        mFilteredDataset = data;
        notifyDataSetChanged();
    }

    public void addItem(AssetDataObject assetDataObject, int index) {
        // With no filter active both fields are one list, so inserting only once keeps the item
        // from being added twice. With a filter active, the same index is applied to both lists.
        if (mFilteredDataset != mDataset) mFilteredDataset.add(index, assetDataObject);
        mDataset.add(index, assetDataObject);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // The object is read from the shown list before either removal, then removed from the full
        // list by equals, first match only. When both fields are one list, that single removal
        // already removed it, so the index-based removal is skipped.
        mDataset.remove(mFilteredDataset.get(index));
        if (mFilteredDataset != mDataset) mFilteredDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Counts only the shown rows, so a filter that matches nothing shows an empty list.
        return mFilteredDataset.size();
    }

}

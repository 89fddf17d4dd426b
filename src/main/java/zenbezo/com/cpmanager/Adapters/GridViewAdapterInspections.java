/*
 * Supplies grid cells from a list of GridItem, inflating the given layout only when no recycled
 * cell is offered. The selected position lives outside the adapter in Global, so a change to it
 * appears only when the grid rebinds its cells, for example after notifyDataSetChanged. The fields
 * are protected so that GridViewAdapterReadings and GridViewAdapter_Status can reuse the context,
 * layout, data and font while binding their own cells.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.GridItem;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Inspection-group grid of SearchByInspection_Activity. Each cell shows a group's display name;
 * the cell at Global.mSelectedInspectionTypeGrid (the tapped position, -20 for none) is marked
 * with the selected colours.
 */
public class GridViewAdapterInspections extends BaseAdapter {

    protected Context mContext;
    protected int layoutResourceId;
    protected ArrayList<GridItem> mGridData;
    Typeface typeface;

    public GridViewAdapterInspections(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
        typeface = Typeface.createFromAsset(mContext.getAssets(), "AvenirLTStd-Book.otf");
    }

    /**
     * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
     * before the grid shows the new list.
     */
    public void setGridData(ArrayList<GridItem> mGridData) {
        this.mGridData = mGridData;
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public GridItem getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        TextView gridText = (TextView) convertView.findViewById(R.id.grid_text);
        gridText.setText(mGridData.get(position).getDisplayName());
        gridText.setTypeface(typeface);

        // Both branches set the background and the text colour because a recycled cell may still
        // carry the selected colours. The value -20 matches no position, so no cell is
        // highlighted.
        if (position == Global.mSelectedInspectionTypeGrid) {
            convertView.setBackgroundColor(Color.parseColor("#1565C0"));
            gridText.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            gridText.setTextColor(Color.parseColor("#212121"));
        }
        return convertView;
    }
}

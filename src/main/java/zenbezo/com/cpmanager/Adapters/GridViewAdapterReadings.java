package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenbezo.com.cpmanager.Pojo.GridItem;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Readings grid of an inspection row: each cell shows a reading's display name and its value with
 * unit (the item's abbreviation, e.g. "1.25V").
 */
public class GridViewAdapterReadings extends BaseAdapter {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData;
    Typeface typeface;

    public GridViewAdapterReadings(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
        typeface = Typeface.createFromAsset(mContext.getAssets(), "AvenirLTStd-Book.otf");
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        TextView gridText = (TextView) convertView.findViewById(R.id.gridDisplayName);
        TextView gridValue = (TextView) convertView.findViewById(R.id.gridAbbreviation);
        gridText.setText(mGridData.get(position).getDisplayName());
        gridValue.setText(mGridData.get(position).getAbbreviation());
        gridText.setTypeface(typeface);
        gridValue.setTypeface(typeface);
        return convertView;
    }
}

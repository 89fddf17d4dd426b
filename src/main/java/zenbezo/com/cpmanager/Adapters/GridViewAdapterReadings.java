/*
 * Reuses the parent's fields and font and overrides only the binding, filling two text fields per
 * cell. The parent's selected-cell highlight is not applied here.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenbezo.com.cpmanager.Pojo.GridItem;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Readings grid of an inspection row: each cell shows a reading's display name and its value with
 * unit (the item's abbreviation, e.g. "1.25V").
 */
public class GridViewAdapterReadings extends GridViewAdapterInspections {

    public GridViewAdapterReadings(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(mContext, layoutResourceId, mGridData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout passed to the constructor must contain gridDisplayName and gridAbbreviation;
        // otherwise findViewById returns null and setText throws a NullPointerException.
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

package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenbezo.com.cpmanager.Pojo.GridItem;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Inspection-status grid of SearchByInspection_Activity (several may be chosen). Each cell shows
 * the status name in the status colour, looked up by inspectionStatusColorId in
 * ViewAllAssetsApapter.assetColorsHashMap; a cell whose item is selected is filled with that colour
 * instead, with white text.
 */
public class GridViewAdapter_Status extends GridViewAdapterInspections {

    public GridViewAdapter_Status(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(mContext, layoutResourceId, mGridData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        TextView gridText = (TextView) convertView.findViewById(R.id.grid_text);

        GridItem item = mGridData.get(position);
        gridText.setText(item.getDisplayName());
        gridText.setTypeface(typeface);

        int statusColor = Color.parseColor("#212121");
        String colorHex = ViewAllAssetsApapter.assetColorsHashMap.get(String.valueOf(item.getInspectionStatusColorId()));
        if (colorHex != null) {
            statusColor = Color.parseColor(colorHex);
        }
        // A chosen status is filled with its colour; the others show it in their text.
        if (item.isSelected()) {
            convertView.setBackgroundColor(statusColor);
            gridText.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            gridText.setTextColor(statusColor);
        }
        return convertView;
    }
}

package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Asset-type list of the new-asset screen. The tapped position is kept in
 * Global.mSelectedAssetType (-20 for none) and that row shows a tick.
 */
public class SelectedAssetValesAdapter extends BaseAdapter {

    private ArrayList<SelectFilterValues> valuesList;
    Context mContext;
    Typeface typeface;

    public SelectedAssetValesAdapter(ArrayList<SelectFilterValues> valuesList, Context context) {
        this.valuesList = valuesList;
        this.mContext = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Book.otf");
    }

    @Override
    public int getCount() {
        return valuesList.size();
    }

    @Override
    public SelectFilterValues getItem(int position) {
        return valuesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_select, parent, false);
        }
        TextView itemName = (TextView) convertView.findViewById(R.id.itemName);
        ImageView chkMarkImage = (ImageView) convertView.findViewById(R.id.chkMarkImage);

        itemName.setText(valuesList.get(position).getName());
        itemName.setTypeface(typeface);
        if (position == Global.mSelectedAssetType) {
            chkMarkImage.setVisibility(View.VISIBLE);
        } else {
            chkMarkImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}

package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Multi-choice list of inspection frequencies (and the filter screen's other multi-choice lists).
 * The callers toggle the items' selected flags; a row shows a tick while its flag is set.
 */
public class SelectedFreqValesAdapter extends BaseAdapter {

    private ArrayList<SelectFilterValues> valuesList;
    Context mContext;
    Typeface typeface;

    public SelectedFreqValesAdapter(ArrayList<SelectFilterValues> valuesList, Context context) {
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
        if (valuesList.get(position).getSelected()) {
            chkMarkImage.setVisibility(View.VISIBLE);
        } else {
            chkMarkImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}

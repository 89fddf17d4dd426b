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
 * Choice list of the filter and notification dialogs. A row shows a tick when its item's selected
 * flag is set. Multi-choice lists toggle the flags themselves; single-choice lists call
 * setSelectedIndex, which leaves exactly that item selected.
 */
public class SelectedFilterValesAdapter extends BaseAdapter {

    private ArrayList<SelectFilterValues> valuesList;
    Context mContext;
    Typeface typeface;

    public SelectedFilterValesAdapter(ArrayList<SelectFilterValues> valuesList, Context context) {
        this.valuesList = valuesList;
        this.mContext = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Book.otf");
    }

    /**
     * Marks the item at index as the only selected one. Callers may call it while the list is
     * still being filled; the items not yet added keep their own flags.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < valuesList.size(); i++) {
            valuesList.get(i).setSelected(i == index);
        }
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
        if (isTicked(position)) {
            chkMarkImage.setVisibility(View.VISIBLE);
        } else {
            chkMarkImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Whether the row at position shows the tick: here, while its item is selected.
     */
    protected boolean isTicked(int position) {
        return valuesList.get(position).getSelected();
    }
}

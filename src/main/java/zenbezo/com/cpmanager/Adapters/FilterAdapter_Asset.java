package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenbezo.com.cpmanager.FilterActivity_Assets;
import zenbezo.com.cpmanager.Pojo.Filters;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Rows of the asset filter list: the filter's label and, under it, the value chosen for it (from
 * FilterActivity_Assets' maps, keyed "&" + filter name), or the filter's subtitle while none is
 * chosen. The screen calls notifyDataSetChanged after each change of those maps.
 */
public class FilterAdapter_Asset extends BaseAdapter {

    private ArrayList<Filters> filterList;
    Context mContext;
    Typeface typeface;

    public FilterAdapter_Asset(ArrayList<Filters> filterList, Context context) {
        this.filterList = filterList;
        this.mContext = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Book.otf");
    }

    @Override
    public int getCount() {
        return filterList.size();
    }

    @Override
    public Filters getItem(int position) {
        return filterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_filter, parent, false);
        }
        TextView filterName = (TextView) convertView.findViewById(R.id.filterName);
        TextView filterValue = (TextView) convertView.findViewById(R.id.filterValue);

        Filters filter = filterList.get(position);
        String key = "&" + filter.getName();
        // Display names are kept only for some filters; the others show their stored value.
        String value = FilterActivity_Assets.filterMapToShow_Assets.get(key);
        if (value == null) {
            value = FilterActivity_Assets.filterMap_Assets.get(key);
        }
        if (value == null || value.isEmpty()) {
            value = filter.getSubTitle();
        }

        filterName.setText(filter.getDisplayName());
        filterValue.setText(value);
        filterName.setTypeface(typeface);
        filterValue.setTypeface(typeface);
        return convertView;
    }
}

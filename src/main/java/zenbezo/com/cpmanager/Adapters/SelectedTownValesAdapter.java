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
 * Town list of the town dialogs, narrowed by filter(String) as the user types in the search box.
 * The callers keep the tapped position of the rows shown in Global.mSelectedTown (-20 for none)
 * and that row shows a tick. The town list may be null (no town codes loaded): the list is then
 * empty.
 */
public class SelectedTownValesAdapter extends BaseAdapter {

    private ArrayList<SelectFilterValues> townList;
    private ArrayList<SelectFilterValues> filteredList = new ArrayList<>();
    /**
     * The town chosen before the last filter, kept while the filter hides it.
     */
    private SelectFilterValues selectedTown;
    Context mContext;
    Typeface typeface;

    public SelectedTownValesAdapter(ArrayList<SelectFilterValues> townList, Context context) {
        this.townList = townList;
        this.mContext = context;
        if (townList != null) {
            filteredList.addAll(townList);
        }
        typeface = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Book.otf");
    }

    /**
     * Shows only the towns whose text contains text, ignoring case; "" shows them all.
     * Global.mSelectedTown is moved with the chosen town, so the tick stays on it (-1 while the
     * filter hides it).
     */
    public void filter(String text) {
        if (Global.mSelectedTown >= 0 && Global.mSelectedTown < filteredList.size()) {
            selectedTown = filteredList.get(Global.mSelectedTown);
        }
        String query = text.toLowerCase();
        filteredList.clear();
        if (townList != null) {
            for (SelectFilterValues town : townList) {
                if (townText(town).toLowerCase().contains(query)) {
                    filteredList.add(town);
                }
            }
        }
        if (selectedTown != null) {
            Global.mSelectedTown = filteredList.indexOf(selectedTown);
        }
        notifyDataSetChanged();
    }

    /**
     * The town's display name, or "code-municipality" for towns loaded without one.
     */
    private String townText(SelectFilterValues town) {
        if (town.getDisplayName() != null) {
            return town.getDisplayName();
        }
        return town.getValue() + "-" + town.getName();
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public SelectFilterValues getItem(int position) {
        return filteredList.get(position);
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

        itemName.setText(townText(filteredList.get(position)));
        itemName.setTypeface(typeface);
        if (position == Global.mSelectedTown) {
            chkMarkImage.setVisibility(View.VISIBLE);
        } else {
            chkMarkImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}

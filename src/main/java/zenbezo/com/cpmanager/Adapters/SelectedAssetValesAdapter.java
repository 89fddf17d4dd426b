package zenbezo.com.cpmanager.Adapters;

import android.content.Context;

import java.util.ArrayList;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;

/**
 * Asset-type list of the new-asset screen. The tapped position is kept in
 * Global.mSelectedAssetType (-20 for none) and that row shows a tick.
 */
public class SelectedAssetValesAdapter extends SelectedFilterValesAdapter {

    public SelectedAssetValesAdapter(ArrayList<SelectFilterValues> valuesList, Context context) {
        super(valuesList, context);
    }

    @Override
    protected boolean isTicked(int position) {
        return position == Global.mSelectedAssetType;
    }
}

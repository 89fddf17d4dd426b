package zenbezo.com.cpmanager.Adapters;

import android.content.Context;

import java.util.ArrayList;

import zenbezo.com.cpmanager.Pojo.SelectFilterValues;

/**
 * Multi-choice list of inspection frequencies (and the filter screen's other multi-choice lists).
 * The callers toggle the items' selected flags; a row shows a tick while its flag is set.
 */
public class SelectedFreqValesAdapter extends SelectedFilterValesAdapter {

    public SelectedFreqValesAdapter(ArrayList<SelectFilterValues> valuesList, Context context) {
        super(valuesList, context);
    }
}

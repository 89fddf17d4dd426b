/*
 * Leaves row inflation, recycling and text binding to ArrayAdapter, which puts each string into
 * oosPoint inside list_row_oos. Afterwards it only changes the font.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Points of the out-of-service troubleshooting guide (OOS_Activity), one numbered text per row.
 */
public class ListAdapter extends ArrayAdapter<String> {

    Typeface typeface;

    public ListAdapter(Context context, ArrayList<String> points) {
        super(context, R.layout.list_row_oos, R.id.oosPoint, points);
        typeface = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Book.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view returned by super may be a recycled row, so the font is set again on each call.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.oosPoint)).setTypeface(typeface);
        return view;
    }
}

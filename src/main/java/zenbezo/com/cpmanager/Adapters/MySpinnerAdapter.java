package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter for plain text choices (asset model types) shown in the app's font. The item
 * and drop-down layouts must have a TextView as their root, as android.R.layout.simple_spinner_item
 * and simple_spinner_dropdown_item do.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

    Typeface typeface;

    public MySpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        typeface = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Book.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(typeface);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(typeface);
        return view;
    }
}

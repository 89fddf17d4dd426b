/*
 * Binds each DataModel entry into a row view that the list recycles. The four TextViews are looked
 * up once per inflated row and kept in a ViewHolder stored as the row's tag. The font is loaded
 * once per adapter and applied on every bind.
 */
package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zenbezo.com.cpmanager.Pojo.DataModel;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Rows of the activity-log lists (ActivityLogsScreen, LogsFragment): asset id, message, date and
 * the entry's comments. The comments line is hidden when the entry has none.
 */
public class CustomAdapter extends ArrayAdapter<DataModel> {

    Context mContext;
    Typeface typeface;

    private static class ViewHolder {
        TextView assetId;
        TextView logMessage;
        TextView dateTime;
        TextView comments;
    }

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.list_row_activity_log, data);
        this.mContext = context;
        // The font is created once here rather than per row, because every call to getView reuses
        // this same Typeface object.
        typeface = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Book.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataModel dataModel = getItem(position);
        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_activity_log, parent, false);
            viewHolder.assetId = (TextView) convertView.findViewById(R.id.assetId);
            viewHolder.logMessage = (TextView) convertView.findViewById(R.id.logMessage);
            viewHolder.dateTime = (TextView) convertView.findViewById(R.id.dateTime);
            viewHolder.comments = (TextView) convertView.findViewById(R.id.comments);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.assetId.setText(dataModel.getAssetId());
        viewHolder.logMessage.setText(dataModel.getActivityMessage());
        // dateModified is already formatted for display by ActivityAssets.
        viewHolder.dateTime.setText(dataModel.getDateModified());

        // A deactivation carries its reason in deactivationComments; other entries may carry
        // comments.
        String comments = dataModel.getDeactivationComments();
        // An empty deactivation reason falls through to the general comments. For example,
        // deactivationComments "" with comments "Gate broken" shows "Gate broken", and if both are
        // null or empty the line is hidden.
        if (comments == null || comments.isEmpty()) {
            comments = dataModel.getComments();
        }
        if (comments == null || comments.isEmpty()) {
            // GONE rather than INVISIBLE, so the row gives up the space of the comments line.
            viewHolder.comments.setVisibility(View.GONE);
        } else {
            viewHolder.comments.setText(comments);
            // Visibility is set back explicitly because a recycled row may still be GONE from an
            // earlier entry that had no comments.
            viewHolder.comments.setVisibility(View.VISIBLE);
        }

        // The font is applied on every bind, not only at inflation, so each returned row shows it
        // whether or not it was recycled.
        viewHolder.assetId.setTypeface(typeface);
        viewHolder.logMessage.setTypeface(typeface);
        viewHolder.dateTime.setTypeface(typeface);
        viewHolder.comments.setTypeface(typeface);
        return convertView;
    }
}

package zenbezo.com.cpmanager.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import zenbezo.com.cpmanager.Pojo.GridItemCamera;
import zenbezo.com.cpmanager.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo grid of ViewAllImagesActivity. Each cell shows one photo: a file on the device (a photo
 * just taken) or a URL (a stored photo's presigned URL). The screen edits the list it passed in
 * and then calls notifyDataSetChanged.
 */
public class GridViewAdapterCamera extends BaseAdapter {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItemCamera> mGridData;

    public GridViewAdapterCamera(Context mContext, int layoutResourceId, ArrayList<GridItemCamera> mGridData) {
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public GridItemCamera getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.gridImage);
        String image = mGridData.get(position).getImage();
        // A bare path has no scheme, which Picasso cannot load as a string.
        if (image != null && image.startsWith("/")) {
            Picasso.with(mContext).load(new File(image)).into(imageView);
        } else {
            Picasso.with(mContext).load(image).into(imageView);
        }
        return convertView;
    }
}

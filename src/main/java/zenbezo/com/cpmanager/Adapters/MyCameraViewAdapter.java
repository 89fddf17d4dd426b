package zenbezo.com.cpmanager.Adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.Camera;
import zenbezo.com.cpmanager.R;

import java.util.ArrayList;

/**
 * Rows of ReviewPhotosActivity: each photo taken during troubleshooting, decoded from its file,
 * with the comment given for it.
 */
public class MyCameraViewAdapter extends RecyclerView.Adapter<MyCameraViewAdapter.DataObjectHolder> {

    private ArrayList<Camera> mDataset;
    Typeface typeface;

    /**
     * The photo decoded last. Static, so it outlives the list; NewAsset clears it when it starts.
     */
    public static Bitmap bitmap;

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView cameraImage;
        TextView comment;

        public DataObjectHolder(View itemView) {
            super(itemView);
            cameraImage = (ImageView) itemView.findViewById(R.id.cameraImage);
            comment = (TextView) itemView.findViewById(R.id.comment);
        }
    }

    public MyCameraViewAdapter(ArrayList<Camera> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_camera, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        typeface = Typeface.createFromAsset(view.getContext().getAssets(), "AvenirLTStd-Book.otf");
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Decoded at a reduced size: a camera photo at full size is far larger than the row.
        String filePath = mDataset.get(position).getFilePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = Global.calculateInSampleSize(options, 200, 200);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        holder.cameraImage.setImageBitmap(bitmap);
        holder.comment.setText(mDataset.get(position).getComment());
        holder.comment.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}

/*
 * Shows the shared Global.assets_images_array as a grid of thumbnails, one grid item per entry,
 * and opens a tapped image in MultipleImagesActivity. When the isEditActive extra is true, an add
 * button starts AndroidCameraApi and a long press deletes an image. On return, onResume appends
 * the newest capture if FingerPaint.added is true, then clears the flag. The click handlers index
 * Global.assets_images_array by grid position, so they rely on grid item i matching entry i of
 * that list.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zenbezo.com.cpmanager.Adapters.GridViewAdapterCamera;
import zenbezo.com.cpmanager.CustomUI.ExpandableHeightGridView;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.GridItemCamera;

import java.util.ArrayList;

/**
 * <h1> View All Images Screen </h1>
 *
 */

public class ViewAllImagesActivity extends Activity implements View.OnClickListener{

    private GridViewAdapterCamera mGridAdapter;
    /**
     * Thumbnails in grid order. The adapter draws from this list, so each change here is followed
     * by notifyDataSetChanged.
     */
    private ArrayList<GridItemCamera> mGridData;
    private ExpandableHeightGridView mGridView;
    TextView defeciencyTitle, inspectionsTitle;
    /**
     * Read from the isEditActive extra, which defaults to false. It decides whether the add button
     * and long-press delete are enabled.
     */
    boolean inEditMode = false;
    ImageView addBtn;
    Typeface typeFace;
    int defSize=0,insSize=0;
    int size=0;
    TextView typeTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any flag left by an earlier capture. onResume runs right after onCreate, so
        // without this a stale photo would be appended on first display.
        FingerPaint.added = false;
        setContentView(R.layout.activity_view_all_images);
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inEditMode = getIntent().getBooleanExtra("isEditActive",false);
        addBtn = (ImageView) findViewById(R.id.add);
        mGridView = (ExpandableHeightGridView) findViewById(R.id.grid);

        mGridData = new ArrayList<GridItemCamera>();
        mGridView.setExpanded(true);

        // An entry whose type is "new", in any case, uses its plain image URL; every other type
        // uses its presigned URL.
        for (int i = 0; i < Global.assets_images_array.size(); i++) {
            GridItemCamera item_new = new GridItemCamera();
            if (Global.assets_images_array.get(i).getType().equalsIgnoreCase("new")) {
                item_new.setImage(Global.assets_images_array.get(i).getImageUrl());
            }
            else {
                item_new.setImage(Global.assets_images_array.get(i).getImagePresignedUrl());
            }
            mGridData.add(item_new);

        }

        mGridAdapter = new GridViewAdapterCamera(this, R.layout.grid_single_camera, mGridData);
        mGridView.setAdapter(mGridAdapter);

        // Outside edit mode the add button is removed from the layout and no long-click listener
        // is set, so nothing can be deleted.
        if(!inEditMode){
            addBtn.setVisibility(View.GONE);
        }
        else {
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(this);
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Removes the same position from both lists so later positions stay aligned.
                    // size holds the count before removal, and becomes 0 once the global list is
                    // empty, when Global.bitmapOne is cleared too.
                    mGridData.remove(position);
                    size = Global.assets_images_array.size();
                    Global.assets_images_array.remove(position);

                    if (Global.assets_images_array.size() == 0) {
                        Global.bitmapOne = null;
                        size = 0;
                    }

                    mGridAdapter.notifyDataSetChanged();
                    // Returning true consumes the long press, so the item click listener does not
                    // also open the image.
                    return true;
                }
            });
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long v2) {

                // Cleared before leaving, so coming back from the viewer appends nothing in
                // onResume.
                FingerPaint.added = false;
                Intent viewImage = new Intent(ViewAllImagesActivity.this,MultipleImagesActivity.class);

                // The URL, caption and date are read from the global list at the tapped position,
                // not from mGridData.
                viewImage.putExtra("url",Global.assets_images_array.get(position).getFullImageUrl());
                viewImage.putExtra("caption",Global.assets_images_array.get(position).getComments());
                viewImage.putExtra("displayTimestamp",Global.assets_images_array.get(position).getDate());
                startActivity(viewImage);
            }
        });

        setActionBar();
    }

    @Override
    public void onClick(View v){

        if(v.getId() == R.id.add){
            // After the camera screen closes, onResume appends the capture if FingerPaint.added
            // was set meanwhile.
            startActivity(new Intent(ViewAllImagesActivity.this, AndroidCameraApi.class));
        }
    }

    @Override
    public void onResume(){

        super.onResume();

        // Appends the latest capture's thumbnail at the end of the grid list; only mGridData
        // changes here.
        if(FingerPaint.added == true){

            Log.i("QAManagerAndroid","sizzzzzzzzzzzzzzzzzz"+Global.assets_images_array.size());
            GridItemCamera newItem = new GridItemCamera();
            newItem.setImage(AndroidCameraApi.lastPhotoPath);

            mGridData.add(mGridData.size(), newItem);

            mGridAdapter.notifyDataSetChanged();
        }
        // Reset on every resume, so one capture is appended only once even if the activity resumes
        // again.
        FingerPaint.added = false;

    }

    /**
     * Replaces the default action bar with the custom_titlebarhome view titled "Images". The help
     * and menu buttons are made INVISIBLE, which hides them but keeps their layout space.
     */
    public void setActionBar(){
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarhome, null);
        ActionBar mActionBar = getActionBar();
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTitleTextView.setText("Images");
        mTitleTextView.setTextSize(16);
        mTitleTextView.setTypeface(typeFace);
        Button helpBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        ImageView menuBtn = (ImageView) mCustomView.findViewById(R.id.menuBtn);
        helpBtn.setText("?");
        helpBtn.setTextSize(16);
        helpBtn.setTypeface(typeFace);
        helpBtn.setVisibility(View.INVISIBLE);
        menuBtn.setVisibility(View.INVISIBLE);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);
    }
}

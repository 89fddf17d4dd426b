/*
 * Lets the user review photos before leaving. The list comes from Global.images_array, paired by
 * index with captions in Global.images_comment, and is shown in a vertical RecyclerView through
 * MyCameraViewAdapter. In the custom action bar, Done closes the screen, and Add opens the camera
 * screen and closes this one; Add is made visible only while fewer than four photos exist. The
 * back button does nothing, and the list is rebuilt from Global when an edit returns result code
 * 200.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenbezo.com.cpmanager.Adapters.MyCameraViewAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.Camera;

import java.util.ArrayList;

public class ReviewPhotosActivity extends Activity {

    public static final int EDIT_PICTURE = 1;//request code for editing a picture
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    Typeface typeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_photos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        setActionBar();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // The RecyclerView's own size does not depend on its contents, so adapter changes need not
        // relayout the view itself.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MyCameraViewAdapter(getDataSet());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result code expected from the edit rather than RESULT_OK; a fresh adapter is
        // built from the current Global lists so that edits show.
        if (requestCode == EDIT_PICTURE && resultCode == 200)
        {
            mAdapter = new MyCameraViewAdapter(getDataSet());
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty body ignores the back button, leaving Done and Add as the only ways out of this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar is rebuilt on every resume, so Add's visibility follows the photo count after
        // other screens change Global.images_array; on first launch it is built in both onCreate
        // and here.
        setActionBar();
    }

    public void setActionBar()
    {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarnew, null);
        ActionBar mActionBar = getActionBar();
        TextView mTitleTextView = (TextView)mCustomView.findViewById(R.id.title);
        mTitleTextView.setText("Review Photos");
        mTitleTextView.setTypeface(typeFace);
        Button nextBtn = (Button)mCustomView.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeFace);
        nextBtn.setText("Done");
        Button cancelBtn = (Button)mCustomView.findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(typeFace);
        cancelBtn.setText("Add");
        // With three photos Add shows; with four or more it keeps whatever visibility the layout
        // gives it.
        if(Global.images_array.size()<4)
        {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addImage = new Intent();
                addImage.setClass(ReviewPhotosActivity.this, AndroidCameraApi.class);
                addImage.putExtra("activity", "troubleshoot");
                ReviewPhotosActivity.this.startActivity(addImage);
                // Finishing after starting the camera screen keeps this screen out of the back
                // stack beneath it.
                ReviewPhotosActivity.this.finish();
            }
        });
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewPhotosActivity.this.finish();
            }
        });
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);
    }

    /**
     * Builds a new list on each call, one Camera per image with the caption at the same index.
     * images_comment must be at least as long as images_array, or get(index) throws.
     */
    private ArrayList<Camera> getDataSet() {
        ArrayList results = new ArrayList<Camera>();
        for (int index = 0; index < Global.images_array.size(); index++) {
            Camera obj = new Camera(Global.images_comment.get(index),
                    Global.images_array.get(index).toString());
            results.add(index, obj);
        }
        return results;
    }
}

/*
 * Shows a full-screen portrait image, loaded from the file path in the "clicked" extra and
 * stretched to the view. PhotoViewAttacher handles gestures on the image view. Touches that reach
 * the activity feed a ScaleGestureDetector, whose listener applies its own clamped scale to the
 * view's matrix.
 */
package zenbezo.com.cpmanager;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import zenbezo.com.cpmanager.signup.BaseActivity;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PinchZoomActivity extends BaseActivity{

    private ImageView iv;
    private ScaleGestureDetector SGD;
    private Matrix matrix = new Matrix();
    /**
     * The cumulative zoom factor, carried across successive pinch gestures and starting at 1.
     */
    private float scale = 1f;
    PhotoViewAttacher mAttacher;
    Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //extract the image to pinch from intent and show it stretched to the view.
        setContentView(R.layout.activity_pinch_zoom);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        iv = (ImageView) findViewById(R.id.imageView);

        // decodeFile returns null when the file cannot be decoded, which leaves the view empty.
        mBitmap = BitmapFactory.decodeFile(new File(getIntent().getStringExtra("clicked")).getAbsolutePath());
        iv.setImageBitmap(mBitmap);
        mAttacher = new PhotoViewAttacher(iv);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_XY);

        SGD = new ScaleGestureDetector(this, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //Pass event to our detector
        SGD.onTouchEvent(ev);
        // Returning true consumes the event, so the detector keeps receiving the rest of the
        // gesture.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //Zoom framework
            scale *= detector.getScaleFactor();
            //Don't let zoom be too small nor too large
            scale = Math.max(0.1f, Math.min(scale, 5.0f));
            // With scale 4 and a factor of 1.5 the product is 6, which is clamped to 5.
            matrix.setScale(scale, scale);
            iv.setImageMatrix(matrix);

            return true;
        }
    }
}

package zenbezo.com.cpmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.Images;
import zenbezo.com.cpmanager.services.GPSTracker;

import java.io.File;

/**
 * Takes one photo through the device's camera app and hands it to the screen that opened this one.
 * With extra "activity" = "troubleshoot" the photo goes to Global.images_array (with an empty
 * comment in Global.images_comment) and the photo review opens; otherwise it is a new asset photo
 * in Global.assets_images_array.
 */
public class AndroidCameraApi extends Activity {

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    // Number of the next photo of the current capture flow; the dashboard resets it to 1.
    public static int imageNumber = 1;
    // Where the last photo was taken, 0.0 when the device had no location.
    public static double imgLat;
    // File path of the last asset photo, appended to the image grid by ViewAllImagesActivity.
    public static String lastPhotoPath;
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "CPM_" + imageNumber + "_" + System.currentTimeMillis() + ".jpg");
        // The camera app is given a file: Uri, which the default VM policy refuses since Android 7.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(takePicture, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one that wrote no file, adds nothing.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && photoFile.exists()) {
            Location location = new GPSTracker(this).getLocation();
            imgLat = location != null ? location.getLatitude() : 0.0;
            double imgLng = location != null ? location.getLongitude() : 0.0;
            if ("troubleshoot".equals(getIntent().getStringExtra("activity"))) {
                Global.images_array.add(photoFile);
                Global.images_comment.add("");
                startActivity(new Intent(this, ReviewPhotosActivity.class));
            } else {
                Global.assets_images_array.add(new Images(photoFile.getName(), photoFile.getAbsolutePath(),
                        photoFile.getAbsolutePath(), "new", false, "", null, "Technician", imgLat, imgLng));
                // The asset screens show Global.bitmapOne as the cover; a quarter-size decode is enough.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Global.bitmapOne = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                lastPhotoPath = photoFile.getAbsolutePath();
                FingerPaint.added = true;
            }
            imageNumber++;
        }
        finish();
    }
}

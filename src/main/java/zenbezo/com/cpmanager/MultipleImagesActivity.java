/*
 * Reads three extras and chooses a loading path by the url's prefix. A string starting with "http"
 * goes to Picasso as a URL, and anything else is loaded as a local file path. Only the file branch
 * gets the tap-to-zoom listener, which passes the same path on as the extra "clicked".
 */
package zenbezo.com.cpmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one photo (extra "url": a file path or an http URL) with its caption and time. Tapping a
 * photo file opens it full size in PinchZoomActivity.
 */
public class MultipleImagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_images);
        // Declared final so that the anonymous click listener can capture it.
        final String url = getIntent().getStringExtra("url");
        ImageView image = (ImageView) findViewById(R.id.image);
        ((TextView) findViewById(R.id.caption)).setText(getIntent().getStringExtra("caption"));
        ((TextView) findViewById(R.id.displayTimestamp)).setText(getIntent().getStringExtra("displayTimestamp"));

        // The caller must supply the "url" extra, because startsWith is called on it directly.
        if (url.startsWith("http")) {
            Picasso.with(this).load(url).into(image);
        } else {
            // Wrapped in a File because a bare path has no URI scheme for Picasso's string load.
            Picasso.with(this).load(new File(url)).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent zoom = new Intent(MultipleImagesActivity.this, PinchZoomActivity.class);
                    zoom.putExtra("clicked", url);
                    startActivity(zoom);
                }
            });
        }
    }
}

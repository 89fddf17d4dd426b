/*
 * Activity where the user chooses how inspection readings are entered. It takes asset and
 * inspection details from the launching intent, styles three option rows and a custom action bar,
 * and opens two Firebase database references rooted at the stored environment path. A tap on the
 * manual entry row hands the same details on to AssetInspectionScreen. The preferences must be
 * loaded before the database handles are built, and the typeface before the labels and action bar
 * are styled.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class SelectInspectionMedium extends Activity implements View.OnClickListener {
    LinearLayout bluetoothLayout, manualEntryLayout, autoEntryLayout;
    SharedPreferences sharedPref, sharedPrefUIData;
    SharedPreferences.Editor editor, editorUIData;
    /**
     * The string fields that onCreate fills hold the incoming extras of the same names, so onClick
     * can put them back onto the outgoing intent.
     */
    String assetId, assetType, assetModel, inspectionFreq, measurements, inspectionFreqSortOrder, assetTypeSortOrder, complianceRuleId, inspectionGroupId, deviceInspectionId, shuntFactor,deviceAssetId, measurement, inSpecValues, troubleshooting;
    FirebaseDatabase database,defaultDatabase;
    DatabaseReference firebaseUserDataReference,firebaseDefaultDataReference;
    TextView bluetoothLabel,manualEntryLabel,autoEntryLabel;
    Typeface typeFace;
    int value;
    Boolean isProtected, isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_inspection_medium);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both database lines below read "firebaseDb" and "environment" from this preference file,
        // so it must be opened first.
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        // The user database is chosen by the database name stored in preferences, while
        // defaultDatabase is the app's default Firebase instance. Both references point at the
        // same "environment" child path, in two different databases.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        defaultDatabase = FirebaseDatabase.getInstance();
        firebaseDefaultDataReference = defaultDatabase.getReference(sharedPref.getString("environment", ""));
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));

        // getStringExtra returns null for any key the caller did not send, and these nulls are
        // forwarded unchanged in onClick.
        assetId = getIntent().getStringExtra("assetId");
        complianceRuleId = getIntent().getStringExtra("complianceRuleId");
        inspectionGroupId = getIntent().getStringExtra("inspectionGroupId");
        assetModel = getIntent().getStringExtra("assetModel");
        assetType = getIntent().getStringExtra("assetType");
        assetTypeSortOrder = getIntent().getStringExtra("assetTypeSortOrder");
        inspectionFreq = getIntent().getStringExtra("inspectionFreq");
        inspectionFreqSortOrder = getIntent().getStringExtra("inspectionFreqSortOrder");
        shuntFactor = getIntent().getStringExtra("shuntFactor");
        deviceAssetId = getIntent().getStringExtra("deviceAssetId");
        // Each defaults to false when the caller sends no such extra; both are passed on as
        // boolean extras.
        isProtected = getIntent().getBooleanExtra("isProtected", false);
        isActive = getIntent().getBooleanExtra("isActive", false);
        measurement = getIntent().getStringExtra("measurement");

        // Each option is a whole LinearLayout row, so the row rather than its label is the click
        // target.
        bluetoothLayout = (LinearLayout) findViewById(R.id.bluetoothLayout);
        manualEntryLayout = (LinearLayout) findViewById(R.id.manualEntryLayout);
        autoEntryLayout = (LinearLayout) findViewById(R.id.autoEntryLayout);
        bluetoothLabel = (TextView) findViewById(R.id.bluetoothLabel);
        manualEntryLabel = (TextView) findViewById(R.id.manualEntryLabel);
        autoEntryLabel = (TextView) findViewById(R.id.autoEntryLabel);
        autoEntryLabel.setTypeface(typeFace);
        bluetoothLabel.setTypeface(typeFace);
        manualEntryLabel.setTypeface(typeFace);

        // All three rows share one listener, and onClick tells them apart by view id.
        bluetoothLayout.setOnClickListener(this);
        manualEntryLayout.setOnClickListener(this);
        autoEntryLayout.setOnClickListener(this);
        // This call comes after typeFace is loaded because setActionBar applies that font to the
        // title and the button.
        setActionBar();
    }

    /**
     * Replaces the standard action bar content with the inflated custom_titlebarnew view.
     */
    public void setActionBar() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarnew, null);
        ActionBar mActionBar = getActionBar();
        TextView tv = (TextView) mCustomView.findViewById(R.id.title);
        tv.setTypeface(typeFace);
        Button nextBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        // INVISIBLE rather than GONE keeps the button's space in the bar, so the title layout does
        // not shift.
        nextBtn.setVisibility(View.INVISIBLE);
        nextBtn.setTypeface(typeFace);
        // Turning off the home, up and title parts leaves the custom view as the only content in
        // the bar.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);


    }

    @Override
    public void onBackPressed() {

        // Ends this screen, so the activity below it on the back stack is shown again.
        finish();

    }

    @Override
    public void onClick(View v) {
        // Only manual entry is handled; the other inspection media do nothing on click
        if (v.getId() == R.id.manualEntryLayout) {
            Intent intent = new Intent();
            intent.setClass(SelectInspectionMedium.this, AssetInspectionScreen.class);
            // Copying every incoming extra first means extras that this class does not read still
            // reach the next screen. The explicit puts that follow then overwrite the same keys
            // with the field values.
            intent.putExtras(getIntent());
            intent.putExtra("assetType", assetType);
            intent.putExtra("assetTypeSortOrder", assetTypeSortOrder);
            intent.putExtra("inspectionFreq", inspectionFreq);
            intent.putExtra("inspectionFreqSortOrder", inspectionFreqSortOrder);
            intent.putExtra("assetId", assetId);
            intent.putExtra("assetModel", assetModel);
            intent.putExtra("shuntFactor", shuntFactor);
            intent.putExtra("deviceAssetId", deviceAssetId);
            intent.putExtra("complianceRuleId", complianceRuleId);
            intent.putExtra("inspectionGroupId", inspectionGroupId);
            intent.putExtra("isProtected", isProtected);
            intent.putExtra("isActive", isActive);
            intent.putExtra("measurement", measurement);
            // Writes the forwarded values to logcat under the tag "cpm".
            Log.i("cpm", "detailsss//:" + "assettype: " + assetType + ", frequency: " + inspectionFreq + ", assetId: " + assetId + ", shuntFactor: " + shuntFactor + ", deviceassetid: " + deviceAssetId
                    + ", complianceRuleId: " + complianceRuleId + ", isProtected: " + isProtected + ", isActive: " + isActive + ", measurement: " + measurement);
            // The new screen goes on top of this one, which stays on the back stack.
            startActivity(intent);
        }
    }
}

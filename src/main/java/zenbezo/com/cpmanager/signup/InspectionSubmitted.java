package zenbezo.com.cpmanager.signup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenbezo.com.cpmanager.DashboardScreen;
import zenbezo.com.cpmanager.R;

import java.util.Iterator;

/**
 * Confirms a submitted inspection (extras assetId, assetType, inspectionFreq, optional readings as
 * a JSON object, and "activity" = "troubleshoot" from the troubleshoot screen). Home and Back both
 * lead to the dashboard, so the submitted form is not shown again.
 */
public class InspectionSubmitted extends BaseActivity {

    SharedPreferences sharedPrefUIData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_submitted);
        getActionBar().setTitle("Inspection Submitted");
        sharedPrefUIData = getSharedPreferences(getString(R.string.preference_file_key_uidata), MODE_PRIVATE);

        String kind = "troubleshoot".equals(getIntent().getStringExtra("activity")) ? "troubleshooting" : "inspection";
        ((TextView) findViewById(R.id.submittedMessage)).setText("The " + kind + " of "
                + displayName("assetTypeArray", getIntent().getStringExtra("assetType"))
                + " " + getIntent().getStringExtra("assetId")
                + " (" + displayName("freqTypeArray", getIntent().getStringExtra("inspectionFreq"))
                + ") has been submitted.");

        // Readings are listed one "name: value" per line.
        String readings = getIntent().getStringExtra("readings");
        if (readings != null) {
            StringBuilder lines = new StringBuilder();
            try {
                JSONObject readingsObj = new JSONObject(readings);
                Iterator<String> keys = readingsObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    lines.append(key).append(": ").append(readingsObj.get(key)).append("\n");
                }
            } catch (JSONException e) {
            }
            ((TextView) findViewById(R.id.readingsValue)).setText(lines.toString().trim());
        }

        Button homeBtn = (Button) findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(this, DashboardScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The displayName of the entry whose value is the given one, in a UI data array such as
     * assetTypeArray; the value itself when there is none.
     */
    private String displayName(String arrayKey, String value) {
        try {
            JSONArray array = new JSONArray(sharedPrefUIData.getString(arrayKey, "[]"));
            for (int i = 0; i < array.length(); i++) {
                if (String.valueOf(array.getJSONObject(i).getInt("value")).equals(value)) {
                    return array.getJSONObject(i).getString("displayName");
                }
            }
        } catch (JSONException e) {
        }
        return value;
    }
}

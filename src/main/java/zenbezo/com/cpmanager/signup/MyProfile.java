/*
 * Lets the signed-in user edit their name, email and job title. onCreate fills four fields from
 * the session preferences, and Save checks them in a fixed order before calling updateProfile.
 * updateProfile PUTs the values with headers taken from the session and writes them back only
 * after the server's reply is accepted. A refused, failed or unsent request leaves the session as
 * it was, and the screen stays open so the user can try again.
 */
package zenbezo.com.cpmanager.signup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Global.TestCasesAll;
import zenbezo.com.cpmanager.R;

/**
 * Shows the signed-in user's name, email and job title from the session preferences. Save sends
 * them to Global.updateProfile and, once the server accepts them, stores them in the session, where
 * the dashboard reads them.
 */
public class MyProfile extends BaseActivity {

    SharedPreferences sharedPref;
    /**
     * Kept as a field because the response callback writes through it long after onCreate has
     * returned.
     */
    SharedPreferences.Editor editor;
    EditText firstNameValue, lastNameValue, emailValue, jobTitleValue;
    Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        getActionBar().setTitle("My Profile");
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        editor = sharedPref.edit();

        firstNameValue = (EditText) findViewById(R.id.firstNameValue);
        lastNameValue = (EditText) findViewById(R.id.lastNameValue);
        emailValue = (EditText) findViewById(R.id.emailValue);
        jobTitleValue = (EditText) findViewById(R.id.jobTitleValue);
        saveBtn = (Button) findViewById(R.id.saveBtn);

        // Missing keys default to "", so a fresh session shows empty fields rather than the text
        // "null".
        firstNameValue.setText(sharedPref.getString("firstName", ""));
        lastNameValue.setText(sharedPref.getString("lastName", ""));
        emailValue.setText(sharedPref.getString("emailAddress", ""));
        jobTitleValue.setText(sharedPref.getString("jobTitle", ""));

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: a job title of "  " is
                // refused as missing.
                String firstName = firstNameValue.getText().toString().trim();
                String lastName = lastNameValue.getText().toString().trim();
                String email = emailValue.getText().toString().trim();
                String jobTitle = jobTitleValue.getText().toString().trim();
                // Only the first failing check shows a toast, in the order first name, last name,
                // email present, email valid, job title. For example, an empty first name together
                // with a bad email shows only the first-name message.
                if (firstName.isEmpty()) {
                    Toast.makeText(MyProfile.this, "Please enter first name.", Toast.LENGTH_SHORT).show();
                } else if (lastName.isEmpty()) {
                    Toast.makeText(MyProfile.this, "Please enter last name.", Toast.LENGTH_SHORT).show();
                } else if (email.isEmpty()) {
                    Toast.makeText(MyProfile.this, "Please enter email address.", Toast.LENGTH_SHORT).show();
                } else if (!TestCasesAll.checkEmailForValidity(email)) {
                    Toast.makeText(MyProfile.this, "Please enter a valid email address.", Toast.LENGTH_SHORT).show();
                } else if (jobTitle.isEmpty()) {
                    Toast.makeText(MyProfile.this, "Please enter job title.", Toast.LENGTH_SHORT).show();
                } else {
                    updateProfile(firstName, lastName, email, jobTitle);
                }
            }
        });
    }

    /**
     * PUTs {userId, firstName, lastName, emailAddress, jobTitle} to Global.updateProfile. A reply
     * whose "error" is true keeps the session as it was and shows the reply's "message".
     */
    public void updateProfile(final String firstName, final String lastName, final String email, final String jobTitle) {
        // A new client is built on every save, so the headers always carry the session's current
        // values.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-owner", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));

        StringEntity entity;
        try {
            JSONObject profile = new JSONObject();
            // userID is stored as a string, so "1001" becomes the number 1001 in the body. An
            // empty or non-numeric value makes Integer.valueOf throw, which the catch below
            // handles by sending nothing.
            profile.put("userId", Integer.valueOf(sharedPref.getString("userID", "")));
            profile.put("firstName", firstName);
            profile.put("lastName", lastName);
            profile.put("emailAddress", email);
            profile.put("jobTitle", jobTitle);
            entity = new StringEntity(profile.toString());
        } catch (Exception e) {
            Log.i("cpm", "Profile not sent: " + e);
            return;
        }

        // Stopped first thing in both callbacks, so the bar never outlives the request.
        Global.createAndStartProgressBar(MyProfile.this);
        client.put(MyProfile.this, Global.updateProfile, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No session write happens on failure, so the old values stay and the fields keep
                // the user's edits for a retry.
                Global.stopProgressBar();
                Toast.makeText(MyProfile.this, "Profile could not be updated. Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Global.stopProgressBar();
                JSONObject reply;
                try {
                    reply = new JSONObject(responseString);
                } catch (Exception e) {
                    reply = new JSONObject();
                }
                if (reply.optBoolean("error")) {
                    Toast.makeText(MyProfile.this, reply.optString("message"), Toast.LENGTH_LONG).show();
                } else {
                    // These are the trimmed values captured when Save was pressed. Edits made to
                    // the fields while the request is in flight are not stored.
                    editor.putString("firstName", firstName);
                    editor.putString("lastName", lastName);
                    editor.putString("emailAddress", email);
                    editor.putString("jobTitle", jobTitle);
                    // commit writes synchronously, so the new values are in the session before
                    // finish() returns to the dashboard, which shows them on its next resume.
                    editor.commit();
                    Toast.makeText(MyProfile.this, "Profile updated.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}

/*
 * Stores the Firebase push token in the app's private shared preferences under the key
 * pushNotificationToken whenever Firebase reports a refreshed token, so other code can read it
 * from there.
 */
package zenbezo.com.cpmanager.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import zenbezo.com.cpmanager.R;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        String instanceId = FirebaseInstanceId.getInstance().getId();
        Log.d(TAG, "Refreshed token: " + instanceId);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putString("pushNotificationToken", refreshedToken);
        // commit writes to disk before returning, unlike apply.
        editor.commit();

        // Logs only whether a non-empty token is stored. A null token makes putString remove the
        // key, so getString returns the empty default and this logs false.
        Log.i("tokencheck","token stored: "+!sharedPref.getString("pushNotificationToken", "").isEmpty());
    }

    private void sendRegistrationToServer(String token) {
    }
}

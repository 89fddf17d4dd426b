package zenbezo.com.cpmanager.signup;

/**
 * Base of the home and search screens, the first screens shown after sign-in; they ask for the
 * app's permissions through PermissionsActivity.
 */
public class SyncActivity extends PermissionsActivity {
}

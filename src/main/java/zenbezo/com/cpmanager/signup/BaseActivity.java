package zenbezo.com.cpmanager.signup;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens. A FragmentActivity, not an AppCompatActivity, so the framework action
 * bar of the app theme stays in place and getActionBar() is not null.
 */
public class BaseActivity extends FragmentActivity {
}

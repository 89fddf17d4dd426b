/*
 * Shows the signed-in user's activity log entries from Firebase Realtime Database as a list, with
 * a left drawer for moving to other screens. onCreate reads the database name, environment root
 * and user ID from shared preferences, binds the views, builds the custom action bar and drawer,
 * and then starts the log query. The query's listener turns each snapshot into ActivityAssets and
 * then DataModel rows shown through CustomAdapter, or shows an empty message instead. onDestroy
 * detaches that same listener, so getActivityLogs must have run in onCreate. Drawer buttons reach
 * onClick, which opens the chosen screen.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import zenbezo.com.cpmanager.Adapters.CustomAdapter;
import zenbezo.com.cpmanager.Pojo.ActivityAssets;
import zenbezo.com.cpmanager.Pojo.DataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityLogsScreen extends Activity implements View.OnClickListener {
    ListView listView;
    ProgressBar progress;
    ArrayList<DataModel> dataModels;
    FirebaseDatabase database;
    /**
     * Static, so every instance of this screen shares one adapter; onDataChange checks it for null
     * before notifying it and then replaces it with a new adapter over dataModels.
     */
    private static CustomAdapter adapter;
    TextView noCardsAvailable;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    Button addNewAssetBtn;
    ArrayList<ActivityAssets> assets;
    Typeface typeFace;
    ArrayList results;
    Button notificationsBtn;
    Button searchByInspectionBtn;
    Button activitiesBtn;
    TextView menuHeading;
    TextView userRole;


    //DRAWER
    private ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    Button homeBtn;
    Button serachByAssetBtn;

    /**
     * Both references come from the same "environment" preference key, so they address the same
     * node; the tenant reference is the root of the activityLogs query.
     */
    DatabaseReference firebaseTenantDataReference;
    DatabaseReference firebaseUserDataReferenceUI;
    View viewDivider;
    String deviceAssetId;
    /**
     * Kept as fields so onDestroy can remove exactly the listener that getActivityLogs attached to
     * this query.
     */
    Query activityLogsQuery;
    ValueEventListener activityLogsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // firebaseDb, environment and userID are all read from this preference file, which is
        // named by a string resource.
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        firebaseTenantDataReference = database.getReference(sharedPref.getString("environment", ""));
        firebaseUserDataReferenceUI = database.getReference(sharedPref.getString("environment", ""));
        dataModels = new ArrayList<>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        progress = (ProgressBar) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.list);
        viewDivider = findViewById(R.id.viewDivider);
        noCardsAvailable = (TextView) findViewById(R.id.noCardsAvailable);

        dataModels = new ArrayList<>();
        homeBtn = (Button) findViewById(R.id.homeBtn);
        serachByAssetBtn = (Button) findViewById(R.id.serachByAssetBtn);
        searchByInspectionBtn = (Button) findViewById(R.id.searchByInspectionBtn);
        addNewAssetBtn = (Button) findViewById(R.id.addNewAssetBtn);
        notificationsBtn = (Button) findViewById(R.id.notificationsBtn);
        activitiesBtn = (Button) findViewById(R.id.activitiesBtn);
        menuHeading = (TextView) findViewById(R.id.menuHeading);
        userRole = (TextView) findViewById(R.id.userRole);

        // setActionBar must follow the findViewById calls above, because its drawer setup and menu
        // click handler use mDrawerLayout.
        setActionBar();
        getActivityLogs();

        final TextView versionNumnber = (TextView) findViewById(R.id.versionNumber);
        final PackageManager pm = getApplicationContext().getPackageManager();
        PackageInfo pInfo = null;
        try {

            // A flags value of 0 asks only for basic package details, which include versionName.
            pInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        String version = pInfo.versionName;
        System.out.println("Version Number is: " + version);
        // append adds the version after any text the layout already gives this view.
        versionNumnber.append(version);

        versionNumnber.setTypeface(typeFace);
        setTypeface();

        // All five buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        homeBtn.setOnClickListener(this);
        addNewAssetBtn.setOnClickListener(this);
        serachByAssetBtn.setOnClickListener(this);
        searchByInspectionBtn.setOnClickListener(this);
        activitiesBtn.setOnClickListener(this);
    }


    /**
     * Applies the shared typeFace field to the empty-list message and to every drawer label and
     * button.
     */
    public void setTypeface() {
        noCardsAvailable.setTypeface(typeFace);
        menuHeading.setTypeface(typeFace);
        userRole.setTypeface(typeFace);
        homeBtn.setTypeface(typeFace);
        serachByAssetBtn.setTypeface(typeFace);
        searchByInspectionBtn.setTypeface(typeFace);
        addNewAssetBtn.setTypeface(typeFace);
        notificationsBtn.setTypeface(typeFace);
        activitiesBtn.setTypeface(typeFace);
    }

    /**
     * Replaces the default action bar with an inflated title bar that reads "Activities", hides
     * its next arrow, and uses its menu icon to open or close the left drawer.
     */
    public void setActionBar() {

        //SET CUSTOM ACTIONBAR VIEW
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View actionBarView = inflator.inflate(R.layout.custom_titlebar_inspection, null);
        ActionBar actionBar = getActionBar();
        TextView actionBarTitle;

        actionBarTitle = (TextView) actionBarView.findViewById(R.id.title);
        actionBarTitle.setText("Activities");
        actionBarTitle.setTextSize(16);
        actionBarTitle.setTypeface(typeFace);
        ImageView nextButton = (ImageView) actionBarView.findViewById(R.id.nextBtn);
        // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
        nextButton.setVisibility(View.INVISIBLE);
        ImageView menuBtn = (ImageView) actionBarView.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });


        setupDrawer();
        // These four settings turn off the built-in home and title areas, so only the custom view
        // is shown.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(actionBarView);

    }


    /**
     * The toggle's own indicator is disabled, so the drawer opens through the custom menu icon;
     * the toggle is still attached as the drawer listener to receive open, close and slide events.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActionBar().setTitle("Navigation!");
                // Asks the activity to rebuild its options menu after each open or close.
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getActionBar().setTitle("Navigation");
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Queries the activityLogs child for entries whose userId equals the stored user ID as a
     * number; for example, a stored "42" becomes Integer 42, and Firebase matches only entries
     * holding the number 42, not the string "42".
     */
    private void getActivityLogs() {
        assets = new ArrayList<>();
        results = new ArrayList();
        activityLogsQuery = firebaseTenantDataReference
                .child("activityLogs").orderByChild("userId").equalTo(Integer.valueOf(sharedPref.getString("userID", "")));
        activityLogsListener = activityLogsQuery.addValueEventListener(new ValueEventListener() {
            // The listener stays attached until onDestroy: this runs once with the current matches
            // and again whenever any matching entry changes. Firebase delivers it on the main
            // thread, so views are updated directly, from the rows cleared first.
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Rows are cleared and the adapter is told at once, so entries from an earlier
                // callback do not stay visible while the new snapshot is processed.
                dataModels.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                JSONArray array = new JSONArray();
                JSONArray jsonArray = new JSONArray();
                // LinkedHashMap keeps the children in snapshot order; since every match has the
                // same userId, Firebase orders them by key.
                Map<String, Object> resultMap = new LinkedHashMap<>();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Nested values arrive as maps or lists, and the JSONObject built from this
                    // map wraps them as JSON.
                    resultMap.put(snapshot.getKey(), snapshot.getValue());
                }


                try {
                    JSONObject resultJson = new JSONObject(resultMap);

                    // Collect the log entries, in key order, into a flat array
                    Iterator<String> iter = resultJson.keys();

                    while (iter.hasNext()) {
                        String key = iter.next();
                        array.put(resultJson.get(key));
                    }
                    // ActivityAssets.fromJson builds assets from the flat array; its size decides
                    // between filling the list and showing the empty message.
                    assets = ActivityAssets.fromJson(array);
                    if (assets.size() != 0) {

                        for (int counter = 0; counter < assets.size(); counter++) {
                            // Each row takes, in this order, the asset id, the activity message,
                            // the comments, the modified date and the deactivation comments.
                            dataModels.add(new DataModel(assets.get(counter).assetId, assets.get(counter).activityMessage, assets.get(counter).comments, assets.get(counter).dateModified, assets.get(counter).deactivationComments));
                            adapter = new CustomAdapter(dataModels, ActivityLogsScreen.this);
                            listView.setAdapter(adapter);
                            viewDivider.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                            noCardsAvailable.setVisibility(View.GONE);
                        }

                    } else {
                        // With no entries, the divider and spinner are hidden and the message
                        // takes their place.
                        viewDivider.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        noCardsAvailable.setVisibility(View.VISIBLE);
                        noCardsAvailable.setText("No Activities performed by you");
                    }

                } catch (Exception ex) {

                }
            }

            // Called when the query is refused or cancelled; the spinner is hidden and the list
            // keeps whatever it last showed.
            public void onCancelled(DatabaseError firebaseError) {
                progress.setVisibility(View.GONE);

            }
        });
    }

    // The log listener would otherwise keep this screen and its views alive and updated.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen is already being destroyed, so this must run before the listener fires again
        // and tries to touch its views.
        activityLogsQuery.removeEventListener(activityLogsListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.addNewAssetBtn:
                Intent intent = new Intent();
                intent.setClass(ActivityLogsScreen.this, NewAsset.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so Back does not return to it
                // from the new screen.
                finish();
                break;

            case R.id.searchByInspectionBtn:
                Intent intent4 = new Intent();
                intent4.setClass(ActivityLogsScreen.this, SearchByInspection_Activity.class);
                startActivity(intent4);
                finish();
                break;

            case R.id.serachByAssetBtn:
                Intent intent5 = new Intent();
                // The search-by-asset button opens DashboardScreen.
                intent5.setClass(ActivityLogsScreen.this, DashboardScreen.class);
                startActivity(intent5);
                finish();
                break;

            // Unlike the cases above, this one does not call finish after starting the screen.
            case R.id.homeBtn:
                Intent intent6 = new Intent();
                intent6.setClass(ActivityLogsScreen.this, SearchByInspection_Activity.class);
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent6);
                break;

            case R.id.activitiesBtn:
                // The activities button points at this screen, so it only closes the drawer.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
        }
    }
}

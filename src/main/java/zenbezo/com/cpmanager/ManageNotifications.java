/*
 * Lets the user choose which card actions, divisions, states and delivery mediums a notification
 * rule covers, and sends that rule to a server. Four loaders run at start-up. Each reads a
 * Gson-saved list of SelectFilterValues with selected flags from SharedPreferences; if none is
 * saved, it builds an unselected list from a seed JSON array. The selected names are copied into
 * static lists on Global and into the summary TextViews. Each row opens a full-screen multi-select
 * dialog, and cancelling that dialog writes its list back. Save calls updateNotification, which
 * turns the Global lists into a PUT request and, on success, rebuilds every saved list from the
 * rule the server returns.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.Adapters.SelectedFilterValesAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageNotifications extends FragmentActivity implements View.OnClickListener {

    String logTag = "cpmManageNotification";
    RelativeLayout cpmLayout, departmentLayout, divisionLayout, stateLayout, notificationLayout;
    Typeface typeFace;
    TextView notificationsHeading, cpmAction, selectedCpmAction, conditionsText, divisionType, selectedDivisionType,
            departmentType, selectedDepartmentType, stateType, selectedStateType, notificationType, selectedNotificationType,
            notificationTypeText, appVersion, menuHeading, asset_Id, asset_type;
    Button homeBtn, manageAssetsBtn, notificationsBtn, settingsBtn, updateProfileBtn, performInspectionBtn, submitCardBtn, manageComplianceBtn,
            reviewInspectionBtn, viewCardBtn, showResultsBtn, manageBluetoothBtn, manageNotificationsBtn;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * Backing lists for the four dialogs. Each adapter wraps the list object itself, so toggling
     * an item changes the object that the cancel listener later serializes back to preferences.
     */
    ArrayList<SelectFilterValues> actionsValues, divisionValues, stateValues, notificationValues;
    /**
     * Seed arrays, parsed only on the fallback path when no saved selection list exists for that
     * filter.
     */
    JSONArray jsonArrayActions, jsonArrayDepartment, jsonArray, jsonArrayState, jsonArrayNotification;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;
    String assetId, assetType;
    /**
     * Holds the JSON array parsed from the same source the matching values list was loaded from:
     * the saved list when present, otherwise the seed array.
     */
    JSONArray actionsLayoutArrayList, departmentLayoutArrayList, stateLayoutArrayList, notificationLayoutArrayList,
            divisionLayoutArrayList;
    HashMap<String, String> departmentHash, departmentHashReverse;
    ArrayList eventsList;
    Switch centralSwitch, southSwitch, northSwitch, cmSwitch, keeneSwitch, cmsSwitch, cardUpdatedSwitch,
            cardSubmittedSwitch, corrosionSwitch, inAppSwitch, smsSwitch, emailSwitch;
    Exception exception;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below; otherwise each lookup returns
        // null and the first setTypeface call throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_notifications);

        // All reads and writes on this screen go through this one preference file. The single
        // editor is shared by the four dialog cancel listeners and by the update success handler,
        // and each of them commits its own changes.
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        //initialise firebase db
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        // The reference path is the stored environment name, so the reference points under that
        // environment's node of the database chosen on the line above.
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));
        eventsList = new ArrayList();

        // Loads the custom font from the app assets once; it is then applied to the headings, the
        // summary values and the drawer buttons. Typeface.createFromAsset throws if the asset file
        // is missing.
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");

        //drawer layout in  menu bar
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //button declarations
        homeBtn = (Button) findViewById(R.id.homeBtn);
        // Only the drawer buttons looked up here get the font and the click listener below; Button
        // fields that are never assigned stay null.
        reviewInspectionBtn = (Button) findViewById(R.id.reviewInspectionBtn);
        manageComplianceBtn = (Button) findViewById(R.id.manageComplianceBtn);
        manageNotificationsBtn = (Button) findViewById(R.id.manageNotificationsBtn);
        manageBluetoothBtn = (Button) findViewById(R.id.manageBluetoothBtn);
        performInspectionBtn = (Button) findViewById(R.id.performInspectionBtn);
        manageAssetsBtn = (Button) findViewById(R.id.manageAssetsBtn);

        //textview declarations
        notificationsHeading = (TextView) findViewById(R.id.notificationsHeading);
        cpmAction = (TextView) findViewById(R.id.CPMCardAction);
        selectedCpmAction = (TextView) findViewById(R.id.selectedCpmAction);
        conditionsText = (TextView) findViewById(R.id.conditionsText);
        divisionType = (TextView) findViewById(R.id.divisionType);
        selectedDivisionType = (TextView) findViewById(R.id.selectedDivisionType);
        departmentType = (TextView) findViewById(R.id.departmentType);
        selectedDepartmentType = (TextView) findViewById(R.id.selectedDepartmentType);
        stateType = (TextView) findViewById(R.id.stateType);
        selectedStateType = (TextView) findViewById(R.id.selectedStateType);
        notificationTypeText = (TextView) findViewById(R.id.notificationTypeText);
        notificationType = (TextView) findViewById(R.id.notificationType);
        selectedNotificationType = (TextView) findViewById(R.id.selectedNotificationType);

        //layout declarations
        divisionLayout = (RelativeLayout) findViewById(R.id.divisionLayout);
        departmentLayout = (RelativeLayout) findViewById(R.id.departmentLayout);
        stateLayout = (RelativeLayout) findViewById(R.id.stateLayout);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
        // These four rows are the tap targets that open the selection dialogs in onClick, one
        // dialog per filter.
        cpmLayout = (RelativeLayout) findViewById(R.id.cpmLayout);

        //drawer headings
        menuHeading = (TextView) findViewById(R.id.menuHeading);

        //set font
        notificationsHeading.setTypeface(typeFace);
        cpmAction.setTypeface(typeFace);
        selectedCpmAction.setTypeface(typeFace);
        conditionsText.setTypeface(typeFace);
        divisionType.setTypeface(typeFace);
        selectedDivisionType.setTypeface(typeFace);
        stateType.setTypeface(typeFace);
        selectedStateType.setTypeface(typeFace);
        departmentType.setTypeface(typeFace);
        selectedDepartmentType.setTypeface(typeFace);
        notificationTypeText.setTypeface(typeFace);
        notificationType.setTypeface(typeFace);
        selectedNotificationType.setTypeface(typeFace);
        homeBtn.setTypeface(typeFace);
        manageAssetsBtn.setTypeface(typeFace);
        manageBluetoothBtn.setTypeface(typeFace);
        manageComplianceBtn.setTypeface(typeFace);
        manageNotificationsBtn.setTypeface(typeFace);
        performInspectionBtn.setTypeface(typeFace);
        reviewInspectionBtn.setTypeface(typeFace);

        //set onclicklisteners
        homeBtn.setOnClickListener(this);
        // Every click on this screen is routed to onClick, which chooses its action by view id.
        // The drawer buttons navigate, and the rows open dialogs.
        manageAssetsBtn.setOnClickListener(this);
        manageBluetoothBtn.setOnClickListener(this);
        manageComplianceBtn.setOnClickListener(this);
        manageNotificationsBtn.setOnClickListener(this);
        performInspectionBtn.setOnClickListener(this);
        reviewInspectionBtn.setOnClickListener(this);
        cpmLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        divisionLayout.setOnClickListener(this);

        //call actionbar
        setActionBar();

        //call all methods
        loadCardActions();
        // Each loader must run before its row can be tapped, because the dialog adapter wraps the
        // list the loader assigns. On the fallback path, a missing or malformed seed array leaves
        // an empty list, so that dialog opens with no items rather than failing.
        loadDivision();
        loadState();
        loadNotificationMedium();

    }


    //*******back button manage*******
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The dashboard is then started with
        // CLEAR_TOP, so an existing dashboard instance in the task is brought forward and the
        // activities above it are removed.
        super.onBackPressed();
        Intent intent = new Intent(ManageNotifications.this, DashboardScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    //******cpm actions*******
    private void loadCardActions() {
        // Restores the card-action choices. If a list was saved by an earlier dialog or update, it
        // becomes actionsValues and its selected names refill Global.selectedNotificationActions
        // and the summary. For example, saved items A (selected) and B (not selected) give the
        // Global list [A] and the summary "A". If nothing is saved, the options come from
        // eventsTypeArray and all start unselected.
        Gson gson = new Gson();
        // When the key is absent, the default text is empty, and Gson.fromJson returns null for
        // empty input. That null is what routes control to the seed-array branch below.
        String json = sharedPref.getString("When Yellow card isactionsListJSON", "");
        Log.i("tag", "Responseeee: " + json);
        ArrayList<SelectFilterValues> obj = gson.fromJson(json, new TypeToken<List<SelectFilterValues>>() {
        }.getType());
        try {
            if (obj != null) {
                // Global.selectedNotificationActions is static and outlives this activity. It is
                // cleared before refilling so that reopening the screen does not add the same
                // names twice.
                Global.selectedNotificationActions.clear();
                actionsValues = obj;
                for (int i = 0; i < actionsValues.size(); i++) {
                    Log.i("cpm", "action values: " + actionsValues.get(i).toString());
                }

                // The saved text is parsed again as a plain JSONArray. A parse failure jumps to
                // the outer catch after actionsValues has been set, which leaves the Global list
                // empty and the summary text unchanged.
                actionsLayoutArrayList = new JSONArray(sharedPref.getString("When Yellow card isactionsListJSON", "").trim());

                for (int k = 0; k < actionsValues.size(); k++) {
                    if (actionsValues.get(k).getSelected()) {
                        Global.selectedNotificationActions.add(actionsValues.get(k).getName());
                    } else {
                        if (Global.selectedNotificationActions.contains(actionsValues.get(k).getName()))
                            Global.selectedNotificationActions.remove(actionsValues.get(k).getName());
                    }
                }
                for (int k = 0; k < Global.selectedNotificationActions.size(); k++) {
                    Log.i("cpm", "selectedNotificationActions: " + Global.selectedNotificationActions.get(k).toString());
                }
                Log.i("cpm", "eventsTypeArray11111111" + Global.selectedNotificationActions);
                // List.toString gives "[A, B]", and stripping the brackets shows "A, B". An empty
                // list shows an empty summary.
                selectedCpmAction.setText(Global.selectedNotificationActions.toString().replace("[", "").replace("]", ""));

            } else {
                // Seed path: eventsTypeArray holds objects with displayName and value, and each
                // becomes an unselected item. The Global list is not cleared here, so it keeps
                // whatever it already held.
                actionsValues = new ArrayList<SelectFilterValues>();
                try {
                    // When the key is absent, the default text is not a JSON array, so the
                    // constructor throws. The inner catch then leaves actionsValues as an empty
                    // list.
                    jsonArrayActions = new JSONArray(sharedPref.getString("eventsTypeArray", ""));
                    Log.i("cpm", "eventsTypeArray/:/" + jsonArrayActions);
                    actionsLayoutArrayList = jsonArrayActions;
                    actionsValues.clear();

                    for (int k = 0; k < jsonArrayActions.length(); k++) {
                        String displayName = jsonArrayActions.getJSONObject(k).getString("displayName");
                        String value = jsonArrayActions.getJSONObject(k).getString("value");

                        // The display name becomes the item name, which is shown and tracked in
                        // the Global list. The value is kept on the item and is persisted along
                        // with the list.
                        actionsValues.add(new SelectFilterValues(displayName, value, false));
                    }
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //*****division*********
    private void loadDivision() {
        // Same flow as the card actions, but the storage key is built from the
        // divisionsTypeHeading preference. For example, the heading "Region" gives the key
        // "RegiondivisionListJSON". The division dialog's cancel listener and the update success
        // handler write under this same composed key, so all three must agree on the heading.
        Gson gson = new Gson();
        String json = sharedPref.getString(sharedPref.getString("divisionsTypeHeading", "") + "divisionListJSON", "");
        Log.i("tag", "Response Division: " + json);
        ArrayList<SelectFilterValues> obj = gson.fromJson(json, new TypeToken<List<SelectFilterValues>>() {
        }.getType());
        if (obj != null) {
            // The static list is cleared before it is refilled from the saved flags, so names are
            // not duplicated across visits.
            Global.selectedNotificationDivision.clear();
            divisionValues = obj;
            try {
                // If this parse fails, the local catch only logs. In that case the Global list
                // stays empty and the summary text is not updated.
                divisionLayoutArrayList = new JSONArray(sharedPref.getString(sharedPref.getString("divisionsTypeHeading", "") + "divisionListJSON", "").trim());

                for (int k = 0; k < divisionValues.size(); k++) {
                    if (divisionValues.get(k).getSelected()) {
                        Global.selectedNotificationDivision.add(divisionValues.get(k).getName());
                        Log.i("yc", "division values: " + divisionValues.get(k).getName());
                    }
                }
                // The summary shows the selected division names joined by ", ", with the list
                // brackets removed.
                selectedDivisionType.setText(Global.selectedNotificationDivision.toString().replace("[", "").replace("]", ""));
            } catch (Exception e) {
                Log.i("yc", "exception in//: " + e);
            }

        } else {
            // Seed path: divisionsTypeArray is an array of plain strings. Each string becomes an
            // unselected item with an empty value.
            divisionValues = new ArrayList<SelectFilterValues>();
            try {
                jsonArray = new JSONArray(sharedPref.getString("divisionsTypeArray", ""));
                Log.i("jordan", "divisions==" + jsonArray);
                divisionLayoutArrayList = jsonArray;
                divisionValues.clear();
                for (int k = 0; k < jsonArray.length(); k++) {
                    divisionValues.add(new SelectFilterValues(jsonArray.getString(k), "", false));
                }
            } catch (Exception e) {
                Log.i("tag", "exception in: " + e);
            }

        }

    }


    //*****state**********
    private void loadState() {
        // Mirrors loadDivision for states. It uses the key stateTypeHeading + "stateListJSON" and
        // falls back to the plain-string array stateTypeArray.
        Gson gson = new Gson();
        String json = sharedPref.getString(sharedPref.getString("stateTypeHeading", "") + "stateListJSON", "");
        Log.i("tag", "Response State: " + json);
        ArrayList<SelectFilterValues> obj = gson.fromJson(json, new TypeToken<List<SelectFilterValues>>() {
        }.getType());
        Log.i("jordan","ttttttttttttttttt===="+obj);
        try {
            if (obj != null) {
                // The static state list is cleared so that only flags from the saved list are
                // reflected.
                Global.selectedNotificationState.clear();
                stateValues = obj;
                // A parse failure here reaches the outer catch, which only prints the stack trace.
                // The Global list is then empty and the summary is left as it was.
                stateLayoutArrayList = new JSONArray(sharedPref.getString(sharedPref.getString("stateTypeHeading", "") + "stateListJSON", "").trim());
                for (int k = 0; k < stateValues.size(); k++) {
                    if (stateValues.get(k).getSelected()) {
                        Global.selectedNotificationState.add(stateValues.get(k).getName());
                    }
                }

                // Selected states are shown comma-separated, for example "S1, S2" from the list
                // [S1, S2].
                selectedStateType.setText(Global.selectedNotificationState.toString().replace("[", "").replace("]", ""));
            } else {
                stateValues = new ArrayList<SelectFilterValues>();
                try {
                    // Seed path: each string in stateTypeArray becomes an unselected item. If the
                    // array is missing or malformed, the inner catch leaves an empty list.
                    jsonArrayState = new JSONArray(sharedPref.getString("stateTypeArray", ""));
                    stateLayoutArrayList = jsonArrayState;
                    stateValues.clear();
                    for (int k = 0; k < jsonArrayState.length(); k++) {
                        stateValues.add(new SelectFilterValues(jsonArrayState.getString(k), "", false));
                    }
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //******medium************
    private void loadNotificationMedium() {
        // Restores the delivery-medium choices from the key "Actions". If that key is absent, the
        // options come from mediumTypeArray objects. Each item's value later becomes a field name
        // in the request's notificationPreferences object, set to 1 or 0.
        Gson gson = new Gson();
        String json = sharedPref.getString("Actions", "");
        ArrayList<SelectFilterValues> obj = gson.fromJson(json, new TypeToken<List<SelectFilterValues>>() {
        }.getType());
        try {
            if (obj != null) {
                // The static medium list is rebuilt from the saved flags, so the summary and the
                // request body both follow what was last saved.
                Global.selectedNotificationMedium.clear();
                notificationValues = obj;
                // A failure in this parse reaches the outer catch. notificationValues is already
                // set at that point, but the Global list stays empty.
                notificationLayoutArrayList = new JSONArray(sharedPref.getString("Actions", "").trim());

                Log.i("cpm","medium1111: "+sharedPref.getString("divisionsTypeHeading","")+sharedPref.getString(sharedPref.getString("divisionsTypeHeading","")+"divisionListJSON",""));

                for (int k = 0; k < notificationValues.size(); k++) {
                    if (notificationValues.get(k).getSelected()) {
                        Global.selectedNotificationMedium.add(notificationValues.get(k).getName());
                    }
                }
                // Shows the selected medium names comma-separated in the medium row.
                selectedNotificationType.setText(Global.selectedNotificationMedium.toString().replace("[", "").replace("]", ""));
            } else {
                notificationValues = new ArrayList<SelectFilterValues>();
                try {
                    // Seed path: each displayName/value pair becomes an unselected item. A missing
                    // or malformed array leaves the list empty, and the failure is logged.
                    jsonArrayNotification = new JSONArray(sharedPref.getString("mediumTypeArray", ""));
                    Log.i("jordan", "divisions==" + jsonArrayNotification);
                    notificationLayoutArrayList = jsonArrayNotification;
                    notificationValues.clear();
                    for (int k = 0; k < jsonArrayNotification.length(); k++) {
                        String displayName = jsonArrayNotification.getJSONObject(k).getString("displayName");
                        Log.i("CPM", "Display aname is://" + displayName);
                        String value = jsonArrayNotification.getJSONObject(k).getString("value");
                        // The value is what updateNotification writes as the preference field
                        // name, so it must match the name the server expects.
                        notificationValues.add(new SelectFilterValues(displayName, value, false));
                    }
                } catch (Exception e) {
                    Log.i("cpm", "Exception in medium: " + e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The branches below navigate, close the drawer, or build one of four nearly identical
        // selection dialogs. Each dialog differs only in its title, its backing list, its Global
        // list and its storage key.
        switch (v.getId()) {
            case R.id.manageAssetsBtn:
                // ViewAsset is started on top of this screen, which stays in the back stack.
                Intent i = new Intent();
                i.setClass(ManageNotifications.this, ViewAsset.class);
                startActivity(i);

                break;

            case R.id.homeBtn:
                Intent j = new Intent();
                j.setClass(ManageNotifications.this, DashboardScreen.class);
                // NEW_TASK together with CLEAR_TASK clears the whole task before the dashboard
                // starts, so pressing back from the dashboard does not return here.
                j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(j);

                break;

            case R.id.manageNotificationsBtn:
                // Tapping this screen's own drawer entry only closes the drawer.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.cpmLayout:

                // The action dialog is a themed Dialog that uses the shared filter-list layout.
                // Its window size is requested as MATCH_PARENT in both directions so it fills the
                // screen.
                final Dialog actionDialog = new Dialog(ManageNotifications.this, R.style.Theme_Dialog);
                LayoutInflater li = LayoutInflater.from(this);
                View actionView = li.inflate(R.layout.filter_lsit_dialog, null);
                WindowManager.LayoutParams wmlp = actionDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                actionDialog.setContentView(actionView);

                //tv declaration and instance
                TextView title = (TextView) actionDialog.findViewById(R.id.dialogTitle);
                // The title here is fixed text, while the division and state dialogs take their
                // titles from preferences.
                title.setText("When Corrosion");
                title.setTypeface(typeFace);

                TextView resetBtn = (TextView) actionDialog.findViewById(R.id.resetBtn);
                // The reset control is hidden, so selections change only by tapping rows one at a
                // time.
                resetBtn.setVisibility(View.INVISIBLE);

                ListView listView = (ListView) actionDialog.findViewById(R.id.actionList);
                //To set the choice mode as multiple since multiple items are selected
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // The adapter wraps actionsValues itself, so the setSelected calls below change
                // the list that the cancel listener serializes.
                final SelectedFilterValesAdapter arrayAdapterActions = new SelectedFilterValesAdapter(actionsValues, this);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    /**
                     * This event is triggered when a particular item is selected from
                     * a list when it is clicked
                     * @param parent The AbsListView where the click occured
                     * @param view The view within the AbsListView thata was clicked
                     * @param position The position of the view in the adapter
                     * @param id The row id of the item that was clicked
                     */
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each tap flips one item: it updates the check mark on the tapped row,
                        // the item's selected flag and the item's name in the Global list
                        // together, then redraws the list. For example, tapping an unselected item
                        // A sets its flag to true and appends A; tapping it again clears the flag,
                        // and remove drops the first A from the list. Keeping these three in step
                        // is what makes the summary and the saved JSON agree.
                        SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                        ImageView chkMark = (ImageView) view.findViewById(R.id.chkMarkImage);

                        if (!arrayAdapterActions.getItem(position).getSelected()) {
                            chkMark.setVisibility(View.VISIBLE);
                            Global.selectedNotificationActions.add(item.getName());
                            arrayAdapterActions.getItem(position).setSelected(true);
                            arrayAdapterActions.notifyDataSetChanged();
                        } else {
                            chkMark.setVisibility(View.GONE);
                            Global.selectedNotificationActions.remove(item.getName());
                            arrayAdapterActions.getItem(position).setSelected(false);
                            arrayAdapterActions.notifyDataSetChanged();
                        }
                    }
                });
                // The adapter is attached after the click listener, and the list is redrawn once
                // before the dialog appears.
                listView.setAdapter(arrayAdapterActions);
                arrayAdapterActions.notifyDataSetChanged();
                actionDialog.show();

                // Choices are written back only when the dialog is cancelled, for example with the
                // back key. The flags in actionsValues have already changed in memory, whichever
                // way the dialog closes.
                actionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        dialog.dismiss();

                        selectedCpmAction.setText(Global.selectedNotificationActions.toString().replace("[", "").replace("]", ""));

                        Gson gson = new Gson();
                        // The serialized list, including its selected flags, is exactly what
                        // loadCardActions reads on the next visit. commit writes it synchronously.
                        String value = gson.toJson(actionsValues);
                        editor.putString("When Yellow card isactionsListJSON", value);
                        editor.commit();

                    }
                });
                break;

            case R.id.divisionLayout:

                // The division dialog follows the same pattern as the action dialog, with
                // divisionValues and Global.selectedNotificationDivision.
                final Dialog divisionDialog = new Dialog(ManageNotifications.this, R.style.Theme_Dialog);
                LayoutInflater li1 = LayoutInflater.from(this);
                View divisionView = li1.inflate(R.layout.filter_lsit_dialog, null);
                WindowManager.LayoutParams wmlp1 = divisionDialog.getWindow().getAttributes();
                wmlp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp1.height = WindowManager.LayoutParams.MATCH_PARENT;
                divisionDialog.setContentView(divisionView);

                //tv declaration and instance
                TextView title1 = (TextView) divisionDialog.findViewById(R.id.dialogTitle);
                // The title is the same heading preference that prefixes this list's storage key.
                title1.setText(sharedPref.getString("divisionsTypeHeading", ""));
                title1.setTypeface(typeFace);
                Log.i("cpm", "fffffff: " + sharedPref.getString("divisionsTypeHeading", "") + "divisionListJSON");

                TextView resetBtn1 = (TextView) divisionDialog.findViewById(R.id.resetBtn);
                resetBtn1.setVisibility(View.INVISIBLE);

                ListView listView1 = (ListView) divisionDialog.findViewById(R.id.actionList);
                //To set the choice mode as multiple since multiple items are selected
                listView1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                // This adapter wraps divisionValues, so toggled flags reach the list that is saved
                // on cancel.
                final SelectedFilterValesAdapter arrayAdapterDivision = new SelectedFilterValesAdapter(divisionValues, this);

                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    /**
                     * This event is triggered when a particular item is selected from
                     * a list when it is clicked
                     * @param parent The AbsListView where the click occured
                     * @param view The view within the AbsListView thata was clicked
                     * @param position The position of the view in the adapter
                     * @param id The row id of the item that was clicked
                     */
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The toggle logic matches the action dialog: the check mark, the item
                        // flag and the Global division list change together on every tap.
                        SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                        ImageView chkMark = (ImageView) view.findViewById(R.id.chkMarkImage);

                        if (!arrayAdapterDivision.getItem(position).getSelected()) {
                            chkMark.setVisibility(View.VISIBLE);
                            Global.selectedNotificationDivision.add(item.getName());
                            arrayAdapterDivision.getItem(position).setSelected(true);
                            arrayAdapterDivision.notifyDataSetChanged();
                        } else {
                            chkMark.setVisibility(View.GONE);
                            arrayAdapterDivision.getItem(position).setSelected(false);
                            Global.selectedNotificationDivision.remove(item.getName());
                            arrayAdapterDivision.notifyDataSetChanged();
                        }
                    }
                });
                listView1.setAdapter(arrayAdapterDivision);
                arrayAdapterDivision.notifyDataSetChanged();
                divisionDialog.show();

                // Division choices are persisted only through cancellation, under the composed
                // heading key.
                divisionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // The key is recomputed when the dialog is cancelled, using the current
                        // heading. loadDivision must see the same heading to read the list back.
                        String strKey = sharedPref.getString("divisionsTypeHeading", "") + "divisionListJSON";
                        selectedDivisionType.setText(Global.selectedNotificationDivision.toString().replace("[", "").replace("]", ""));
                        Gson gson = new Gson();
                        String json = gson.toJson(divisionValues);
                        editor.putString(strKey, json);
                        editor.commit();
                    }
                });
                break;


            case R.id.stateLayout:

                // The state dialog follows the same pattern, with stateValues and
                // Global.selectedNotificationState.
                final Dialog stateDialog = new Dialog(ManageNotifications.this, R.style.Theme_Dialog);
                LayoutInflater li4 = LayoutInflater.from(this);
                View stateView = li4.inflate(R.layout.filter_lsit_dialog, null);
                WindowManager.LayoutParams wmlp4 = stateDialog.getWindow().getAttributes();
                wmlp4.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp4.height = WindowManager.LayoutParams.MATCH_PARENT;
                stateDialog.setContentView(stateView);

                //tv declaration and instance
                TextView title4 = (TextView) stateDialog.findViewById(R.id.dialogTitle);
                // The title comes from stateTypeHeading, which also prefixes the state storage
                // key.
                title4.setText(sharedPref.getString("stateTypeHeading", ""));
                title4.setTypeface(typeFace);

                TextView resetBtn4 = (TextView) stateDialog.findViewById(R.id.resetBtn);
                resetBtn4.setVisibility(View.INVISIBLE);

                ListView listView4 = (ListView) stateDialog.findViewById(R.id.actionList);
                //To set the choice mode as multiple since multiple items are selected
                listView4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // This adapter wraps stateValues, so the flags toggled below are what gets
                // serialized on cancel.
                final SelectedFilterValesAdapter arrayAdapterState = new SelectedFilterValesAdapter(stateValues, this);

                listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    /**
                     * This event is triggered when a particular item is selected from
                     * a list when it is clicked
                     * @param parent The AbsListView where the click occured
                     * @param view The view within the AbsListView thata was clicked
                     * @param position The position of the view in the adapter
                     * @param id The row id of the item that was clicked
                     */
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Each tap flips the item's flag and adds or removes its name in the
                        // Global state list, keeping the two consistent.
                        SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                        ImageView chkMark = (ImageView) view.findViewById(R.id.chkMarkImage);

                        if (!arrayAdapterState.getItem(position).getSelected()) {
                            chkMark.setVisibility(View.VISIBLE);
                            Global.selectedNotificationState.add(item.getName());
                            arrayAdapterState.getItem(position).setSelected(true);
                            arrayAdapterState.notifyDataSetChanged();
                        } else {
                            chkMark.setVisibility(View.GONE);
                            arrayAdapterState.getItem(position).setSelected(false);
                            Global.selectedNotificationState.remove(item.getName());
                            arrayAdapterState.notifyDataSetChanged();
                        }
                    }
                });
                listView4.setAdapter(arrayAdapterState);
                arrayAdapterState.notifyDataSetChanged();
                stateDialog.show();

                // State choices are saved only when the dialog is cancelled.
                stateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stateDialog.dismiss();
                        // The key is built from the current stateTypeHeading, matching the key
                        // loadState reads.
                        String strKey = sharedPref.getString("stateTypeHeading", "") + "stateListJSON";
                        selectedStateType.setText(Global.selectedNotificationState.toString().replace("[", "").replace("]", ""));
                        Gson gson = new Gson();
                        String json = gson.toJson(stateValues);
                        editor.putString(strKey, json);
                        editor.commit();
                    }
                });
                break;


            case R.id.notificationLayout:

                // The medium dialog follows the same pattern, with notificationValues and
                // Global.selectedNotificationMedium.
                final Dialog notificationDialog = new Dialog(ManageNotifications.this, R.style.Theme_Dialog);
                LayoutInflater li5 = LayoutInflater.from(this);
                View notificationView = li5.inflate(R.layout.filter_lsit_dialog, null);
                WindowManager.LayoutParams wmlp5 = notificationDialog.getWindow().getAttributes();
                wmlp5.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp5.height = WindowManager.LayoutParams.MATCH_PARENT;
                notificationDialog.setContentView(notificationView);

                //tv declaration and instance
                TextView title5 = (TextView) notificationDialog.findViewById(R.id.dialogTitle);
                // A fixed title, as in the action dialog.
                title5.setText("Notification type");
                title5.setTypeface(typeFace);

                TextView resetBtn5 = (TextView) notificationDialog.findViewById(R.id.resetBtn);
                resetBtn5.setVisibility(View.INVISIBLE);

                ListView listView5 = (ListView) notificationDialog.findViewById(R.id.actionList);
                //To set the choice mode as multiple since multiple items are selected
                listView5.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // This adapter wraps notificationValues, which updateNotification later iterates
                // to write a 1 or 0 for each medium.
                final SelectedFilterValesAdapter arrayAdapterNotification = new SelectedFilterValesAdapter(notificationValues, this);
                listView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    /**
                     * This event is triggered when a particular item is selected from
                     * a list when it is clicked
                     * @param parent The AbsListView where the click occured
                     * @param view The view within the AbsListView thata was clicked
                     * @param position The position of the view in the adapter
                     * @param id The row id of the item that was clicked
                     */
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap keeps the item flag and the Global medium list in step.
                        // updateNotification decides each medium's 1 or 0 from membership of the
                        // item's name in that Global list.
                        SelectFilterValues item = (SelectFilterValues) parent.getItemAtPosition(position);
                        ImageView chkMark = (ImageView) view.findViewById(R.id.chkMarkImage);

                        if (!arrayAdapterNotification.getItem(position).getSelected()) {
                            chkMark.setVisibility(View.VISIBLE);
                            Global.selectedNotificationMedium.add(item.getName());
                            arrayAdapterNotification.getItem(position).setSelected(true);
                            arrayAdapterNotification.notifyDataSetChanged();
                        } else {
                            chkMark.setVisibility(View.GONE);
                            arrayAdapterNotification.getItem(position).setSelected(false);
                            Global.selectedNotificationMedium.remove(item.getName());
                            arrayAdapterNotification.notifyDataSetChanged();
                        }
                    }
                });
                listView5.setAdapter(arrayAdapterNotification);
                arrayAdapterNotification.notifyDataSetChanged();
                notificationDialog.show();

                // Medium choices are persisted only when the dialog is cancelled.
                notificationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notificationDialog.dismiss();
                        selectedNotificationType.setText(Global.selectedNotificationMedium.toString().replace("[", "").replace("]", ""));
                        Gson gson = new Gson();
                        String json = gson.toJson(notificationValues);
                        // This is the key loadNotificationMedium reads and the update success
                        // handler overwrites.
                        editor.putString("Actions", json);
                        editor.commit();
                    }
                });
                break;

            default:
                break;
        }
    }


    //update notification rules
    public void updateNotification() {

        // Builds one rule from the Global lists and PUTs it to Global.createNotificationRules. The
        // body has the shape {"userNotificationRules":[{eventType, ruleId, createdFrom, createdBy,
        // userId, conditions:{operator:"AND", values:{division, state}}, targets:{userIds},
        // notificationPreferences:{userId, application, one 0/1 field per medium,
        // preferenceId}}]}. The response is handled asynchronously in the callbacks at the end.
        AsyncHttpClient client = new AsyncHttpClient();
        // The progress bar started here is stopped in both the failure callback and the success
        // callback.
        Global.createAndStartProgressBar(ManageNotifications.this);
        // Account, token and user headers come from preferences saved elsewhere in the app. The
        // account key is sent as both x-account-key and x-owner.
        client.addHeader("x-account-key", sharedPref.getString("accountKey",""));
        client.addHeader("x-owner", sharedPref.getString("accountKey", ""));
        client.addHeader("x-access-token", sharedPref.getString("authToken", ""));
        client.addHeader("Content-Type", "application/json");
        client.addHeader("x-application", "YC");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));

        JSONArray userNotificationRules = new JSONArray();

        JSONArray divArray = new JSONArray();
        // Divisions and states are sent as their display names, in the order they were selected.
        for (int j = 0; j < Global.selectedNotificationDivision.size(); j++) {
            divArray.put(Global.selectedNotificationDivision.get(j));
        }

        JSONArray stateArray = new JSONArray();
        for (int j = 0; j < Global.selectedNotificationState.size(); j++) {
            stateArray.put(Global.selectedNotificationState.get(j));
        }

        JSONArray eventArray = new JSONArray();
        for (int l = 0; l < Global.selectedNotificationActions.size(); l++) {
            // The Global action list holds display names. Global.eventTypeHashmap maps each name
            // to the value the server expects; for example, if the map holds X→x1, then selecting
            // X sends "x1". The success handler below fills this map from eventsTypeArray.
            eventArray.put(Global.eventTypeHashmap.get(Global.selectedNotificationActions.get(l)));
        }
        Log.i("notification123","Event////: "+eventArray.toString());

        Log.i("notification123", "Action event: " + eventArray.toString());

        JSONArray userIds = new JSONArray();
        // The same numeric user id, parsed from the userID preference, appears in targets.userIds,
        // createdBy, userId and notificationPreferences.userId.
        userIds.put(Integer.valueOf(sharedPref.getString("userID", "")));


        JSONObject mainObj = new JSONObject();
        JSONObject userNotifications = new JSONObject();
        JSONObject conditionsObj = new JSONObject();
        JSONObject valueObj = new JSONObject();
        JSONObject targets = new JSONObject();
        JSONObject notificationPreferencesObj = new JSONObject();

        StringEntity entity = null;
        try {
            //creating userNotificationRules JSONObject
            userNotifications.put("eventType", eventArray);
            // ruleId and preferenceId are read from preferences and sent as strings, so the
            // request refers to the rule and preference those ids identify.
            userNotifications.put("ruleId", sharedPref.getString("ruleId", ""));
            userNotifications.put("createdFrom", "CPM");
            userNotifications.put("createdBy", Integer.valueOf(sharedPref.getString("userID", "")));
            userNotifications.put("userId", Integer.valueOf(sharedPref.getString("userID", "")));
            //creating conditions obj
            conditionsObj.put("operator", "AND");

            //create nested conditions JSONObject
            valueObj.put("division", divArray);
            // Divisions and states go under conditions.values, and the "AND" operator set above
            // joins them.
            valueObj.put("state", stateArray);
            conditionsObj.put("values", valueObj);
            userNotifications.put("conditions", conditionsObj);

            //creating targets obj
            targets.put("userIds", userIds);
            userNotifications.put("targets", targets);

            //creating notificationPreferences obj
            notificationPreferencesObj.put("userId", Integer.valueOf(sharedPref.getString("userID", "")));
            notificationPreferencesObj.put("application", "CPM");

            // Every medium option is written, not only the selected ones. For example, with
            // options whose values are a and b, and only a's name selected, the result is
            // {"a":1,"b":0}.
            for (int l = 0; l < notificationValues.size(); l++) {
                if (Global.selectedNotificationMedium.contains(notificationValues.get(l).getName())) {
                    notificationPreferencesObj.put(notificationValues.get(l).getValue(), 1);
                } else {
                    notificationPreferencesObj.put(notificationValues.get(l).getValue(), 0);
                }
            }

            notificationPreferencesObj.put("preferenceId", sharedPref.getString("preferenceId", ""));

            // The preferences object is nested inside the rule, which is then wrapped in a
            // one-element userNotificationRules array.
            userNotifications.put("notificationPreferences", notificationPreferencesObj);

            //JSONArray array to put user notification rules
            userNotificationRules.put(userNotifications);

            mainObj.put("userNotificationRules", userNotificationRules);
            Log.i("jordan","mainObj=="+mainObj);
            // The request body is the JSON text of mainObj, built inside the try so that any JSON
            // or number error is logged.
            entity = new StringEntity(mainObj.toString());

            Log.i("ManageNotification", "Notification Json_entity: " + entity.toString());

        } catch (Exception e) {
            Log.i("cpm","Excccccceee: "+e);
        }

        // The PUT is sent with the application/json content type. The handler's callbacks run on
        // the thread that made the request, so they can show toasts and start activities.
        client.put(ManageNotifications.this, Global.createNotificationRules, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headerses, String responseString, Throwable throwable) {
                // On failure the code only logs and stops the progress bar. The user stays on this
                // screen and nothing is saved.
                Log.i("jordan","statusCode fail=="+statusCode+" "+responseString);
                Global.stopProgressBar();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headerses, String responseString) {
                Log.i("jordan","getNotificationsRules update=="+statusCode+" "+responseString);
                try {
                    Intent intent = new Intent();
                    intent.setClass(ManageNotifications.this, DashboardScreen.class);
                    Global.stopProgressBar();


                    // The response body is expected to be JSON with a boolean "error" and a
                    // "message". When error is true, the message is shown and the app goes to the
                    // dashboard without changing any saved lists.
                    JSONObject jsonData1 = new JSONObject(responseString);
                    boolean error = jsonData1.getBoolean("error");
                    if (error) {
                        String message = jsonData1.getString("message");
                        Toast.makeText(ManageNotifications.this, message, Toast.LENGTH_LONG).show();
                        startActivity(intent);
                    } else {
                        String message = jsonData1.getString("message");
                        Toast.makeText(ManageNotifications.this, message, Toast.LENGTH_LONG).show();
                        Log.i("cpm", "Entering into else part");


                        // On success, each option list is rebuilt from its seed array, with
                        // selected flags taken from the returned rule. Persisting these lists
                        // makes the loaders show the server's view of the rule on the next visit.
                        ArrayList<SelectFilterValues> divisionNotificationValues = new ArrayList<SelectFilterValues>();
                        ArrayList<SelectFilterValues> stateNotificationValues = new ArrayList<SelectFilterValues>();
                        ArrayList<SelectFilterValues> mediumNotificationValues = new ArrayList<SelectFilterValues>();
                        ArrayList<SelectFilterValues> departmentNotificationValues = new ArrayList<SelectFilterValues>();
                        ArrayList<SelectFilterValues> actionNotificationValues = new ArrayList<SelectFilterValues>();

                        divisionNotificationValues.clear();
                        mediumNotificationValues.clear();
                        departmentNotificationValues.clear();
                        actionNotificationValues.clear();
                        stateNotificationValues.clear();
                        // The static selections are cleared and refilled from the response, so
                        // they reflect the server's copy rather than the local edits.
                        Global.selectedNotificationDivision.clear();
                        Global.selectedNotificationMedium.clear();
                        Global.selectedNotificationActions.clear();
                        Global.selectedNotificationState.clear();

                        // Only the first rule in the returned array is read.
                        JSONArray divArray1 = jsonData1.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("conditions").getJSONObject("values").getJSONArray("division");
                        for (int i = 0; i < divArray1.length(); i++) {
                            Global.selectedNotificationDivision.add(divArray1.getString(i));
                        }


                        // Each seed division is marked selected if the server returned it. A
                        // returned division that is absent from the seed array stays in the Global
                        // list but does not appear in the saved list.
                        JSONArray mainDivTypeArray = new JSONArray(sharedPref.getString("divisionsTypeArray", ""));
                        for (int k = 0; k < mainDivTypeArray.length(); k++) {
                            if (Global.selectedNotificationDivision.contains(mainDivTypeArray.getString(k))) {
                                divisionNotificationValues.add(new SelectFilterValues(mainDivTypeArray.getString(k), "", true));
                            } else {
                                divisionNotificationValues.add(new SelectFilterValues(mainDivTypeArray.getString(k), "", false));
                            }
                        }
                        //state

                        JSONArray stateArray2 = jsonData1.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("conditions").getJSONObject("values").getJSONArray("state");
                        for (int i = 0; i < stateArray2.length(); i++) {
                            Global.selectedNotificationState.add(stateArray2.getString(i));
                        }


                        // States are rebuilt the same way, by matching the seed state strings
                        // against the returned names.
                        JSONArray mainstateTypeArray = new JSONArray(sharedPref.getString("stateTypeArray", ""));
                        for (int k = 0; k < mainstateTypeArray.length(); k++) {
                            if (Global.selectedNotificationState.contains(mainstateTypeArray.getString(k))) {
                                stateNotificationValues.add(new SelectFilterValues(mainstateTypeArray.getString(k), "", true));
                            } else {
                                stateNotificationValues.add(new SelectFilterValues(mainstateTypeArray.getString(k), "", false));
                            }
                        }
                        //Medium
                        String text = jsonData1.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("notificationPreferences").getString("sms");
                        // The server returns sms, email and pushNotifications as 0/1 text, parsed
                        // with Integer.valueOf. Each 1 adds a fixed display name, so sms "1",
                        // email "0" and pushNotifications "1" give [Text, In-app]. These names
                        // must equal the displayName entries in mediumTypeArray for the check
                        // below to mark them as selected.
                        String email = jsonData1.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("notificationPreferences").getString("email");
                        String inApp = jsonData1.getJSONArray("userNotificationRules").getJSONObject(0).getJSONObject("notificationPreferences").getString("pushNotifications");
                        Log.i("jordan","result sms"+text);
                        if (Integer.valueOf(text) == 1) {
                            Global.selectedNotificationMedium.add("Text");
                        }
                        if (Integer.valueOf(email) == 1) {
                            Global.selectedNotificationMedium.add("Email");
                        }
                        if (Integer.valueOf(inApp) == 1) {
                            Global.selectedNotificationMedium.add("In-app");
                        }

                        // Each medium option is marked selected when its displayName is one of the
                        // names added just above.
                        JSONArray jsonArray = new JSONArray(sharedPref.getString("mediumTypeArray", ""));
                        for (int k = 0; k < jsonArray.length(); k++) {
                            String displayName = jsonArray.getJSONObject(k).getString("displayName");
                            String value = jsonArray.getJSONObject(k).getString("value");
                            if (Global.selectedNotificationMedium.contains(displayName)) {
                                mediumNotificationValues.add(new SelectFilterValues(displayName, value, true));
                            } else {
                                mediumNotificationValues.add(new SelectFilterValues(displayName, value, false));
                            }

                        }
                        //Action Event
                        JSONArray actionEventArray = jsonData1.getJSONArray("userNotificationRules").getJSONObject(0).getJSONArray("eventType");
                        for (int l = 0; l < actionEventArray.length(); l++) {
                            if (actionEventArray.getString(l) != null) {
                                // The list holds the event values returned by the server until
                                // the loop below puts each one's display name, used elsewhere on
                                // this screen, in its place.
                                Global.selectedNotificationActions.add(actionEventArray.getString(l));
                                Log.i("note112233","selectedNotificationActions=="+Global.selectedNotificationActions);
                            }
                        }
                        JSONArray eventTypeArray = new JSONArray(sharedPref.getString("eventsTypeArray", ""));
                        for (int k = 0; k < eventTypeArray.length(); k++) {
                            String displayName = eventTypeArray.getJSONObject(k).getString("displayName");
                            String value = eventTypeArray.getJSONObject(k).getString("value");

                            // The display-to-value map used by updateNotification is refreshed
                            // here from every seed event. For example, with a seed event D1→v1 and
                            // returned values [v1, v9], the list becomes [D1, v9]. A value with no
                            // seed entry stays as raw text.
                            Global.eventTypeHashmap.put(displayName, value);
                            if (Global.selectedNotificationActions.contains(value)) {
                                // indexOf finds only the first occurrence, so if a value is
                                // returned twice, only its first copy is renamed.
                                Global.selectedNotificationActions.set(Global.selectedNotificationActions.indexOf(value), displayName);
                                actionNotificationValues.add(new SelectFilterValues(displayName, value, true));
                            } else {
                                actionNotificationValues.add(new SelectFilterValues(displayName, value, false));
                            }
                        }

                        // Each list is written under the same key its loader reads: the composed
                        // division key, "Actions" for mediums, and the card-action key.
                        String divisionKey = sharedPref.getString("divisionsTypeHeading", "") + "divisionListJSON";
                        Gson gson = new Gson();
                        String json = gson.toJson(divisionNotificationValues);
                        editor.putString(divisionKey, json);

                        String value1 = gson.toJson(mediumNotificationValues);
                        editor.putString("Actions", value1);

                        // The department entry is written from a list that nothing adds to, so it
                        // is stored as an empty JSON array.
                        String departmentKey = sharedPref.getString("deptTypeHeading", "") + "departmentListJSON";
                        String json1 = gson.toJson(departmentNotificationValues);
                        editor.putString(departmentKey, json1);


                        String value3 = gson.toJson(actionNotificationValues);
                        editor.putString("When Yellow card isactionsListJSON", value3);

                        // A single commit writes all the entries above together.
                        editor.commit();


                        // Goes to the dashboard; this activity is not finished here.
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // A missing field or a non-numeric flag in the response lands here. The
                    // progress bar was already stopped, and the Global lists may be only partly
                    // rebuilt.
                    Log.i("cpm","Exception in..: "+e);
                }
            }
        });
    }


    //***************CUSTOM ACTIONBAR**************************
    public void setActionBar() {

        // The custom title view replaces the action bar's default title. getActionBar returns null
        // when the theme provides no platform action bar, and the calls below then throw.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarhome, null);
        ActionBar mActionBar = getActionBar();
        //title
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTitleTextView.setText("Manage Notifications");
        mTitleTextView.setTextSize(16);
        mTitleTextView.setTypeface(typeFace);
        Button nextBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        ImageView menuBtn = (ImageView) mCustomView.findViewById(R.id.menuBtn);
        // The bar's right button is relabelled Save; it is the only control on this screen that
        // sends the rule to the server.
        nextBtn.setText("Save");
        nextBtn.setTextSize(16);
        nextBtn.setTypeface(typeFace);
        // The menu icon opens or closes the left drawer depending on its current state.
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

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNotification();
            }
        });
        // The drawer listener is installed before the action bar is switched to the custom view.
        setupDrawer();
        // Only the custom view is shown: the home icon, the up arrow and the default title are all
        // turned off.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);

    }

    private void setupDrawer() {

        // The toggle serves only as the drawer listener. Both description strings are the app
        // name, and the open and close callbacks set the action bar title and refresh the options
        // menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {


            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActionBar().setTitle("Navigation!");
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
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
        // With the indicator turned off, the custom menu icon from setActionBar is the visible way
        // to open the drawer.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

}

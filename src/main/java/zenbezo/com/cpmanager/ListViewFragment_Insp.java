/*
 * Shows inspections for the selected inspection group or CP asset in two tabs, upcoming and past.
 * Each tab has its own RecyclerView, adapter and backing list, filled page by page from
 * Global.filterInspectionApi. onCreateView binds views, many of them from the host activity,
 * requests the first upcoming page and both tab counts, and adds scroll listeners that fetch the
 * next page of 30. loadFilteredServerData and loadTotalCount build the same JSON filter from
 * static state in Global and SearchByInspection_Activity: the first appends rows to results or
 * resultsPast, the second writes totals into the tab labels. onResume reloads everything once when
 * Global.refreshData is set, and onClick switches tabs or clears the CP search.
 */
package zenbezo.com.cpmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.Adapters.ViewDueInspectionsSearchAdapter;
import zenbezo.com.cpmanager.Adapters.ViewPastInspectionsSearchAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.InspectionSchedulesDataObject;
import zenbezo.com.cpmanager.Pojo.SearchInspectionsJSON;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the upcoming button, the past button and the clear button,
 * all found in the host activity's layout, share one onClick that dispatches on view id.
 */
public class ListViewFragment_Insp extends Fragment implements View.OnClickListener {

    /**
     * Both recycler views live in this fragment's own layout. The tab handlers and the reply
     * handlers switch their visibility so that normally only the selected tab's list shows.
     */
    private RecyclerView mRecyclerView,mRecyclerViewPast;
    private LinearLayoutManager mLayoutManager,mLayoutManagerPast;
    private ViewDueInspectionsSearchAdapter mAdapter;
    private ViewPastInspectionsSearchAdapter mAdapter_past;
    /**
     * Static, so the value outlives this fragment instance. onResume reloads the upcoming tab when
     * it is true and the past tab when false, and the upcoming button's handler reads it to choose
     * between showing the empty message and fetching page 1.
     */
    public static boolean upcomingTab = true;
    /**
     * Backing lists of InspectionSchedulesDataObject rows. The adapters are built around these
     * same list objects, so reply handlers append to them and call notifyDataSetChanged, and
     * clearing them empties what the adapters show.
     */
    ArrayList results,resultsPast;
    TextView noCardsAvailable;
    /**
     * The host activity's nearByBtn and othersBtn, retitled here as the Upcoming and Past tab
     * buttons. loadTotalCount later rewrites their text to include the totals.
     */
    Button upComingLabel, pastLabel;
    LinearLayout cpNumberEditLayout,tabsLayout;
    ProgressBar pBar;
    static int count = 0;
    /**
     * Paging gates, one per list: a scroll listener starts a page request only while its flag is
     * true. Both start true, so the first scroll to the end of a full first page can page.
     */
    private boolean loading = true;
    private boolean loadingPast = true;
    String[] values = new String[]
            {
                    " Annual ",
                    " Bi-Monthly "
            };
    RelativeLayout InnerRelativeLayout;
    /**
     * TextViews in the host activity that show the five positional parts of the CP search text:
     * type, townCode, pipeSegNo, frequency and uniqueNo. Both the dialog's GO handler and onResume
     * fill them from Global.searchTextInspections.
     */
    TextView townCode,type,pipeSegNo,frequency,uniqueNo, searchLabel, clearBtn,inspectionGroupLabel;
    /**
     * Opened again before every request, so the header values come from the preferences as they
     * stand at that moment.
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    Exception exception;
    Typeface typeFace, typeFaceM;
    /**
     * Hold only the most recently parsed page of each tab. Each successful reply replaces them,
     * and their rows are copied into results or resultsPast.
     */
    ArrayList<SearchInspectionsJSON> due_inspections,past_inspections;
    NestedScrollView nestedScrollView;
    /**
     * Built in onCreateView from the "firebaseDb" and "environment" preference strings.
     */
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;

    /**
     * Every lookup through getActivity().findViewById must find its id in the host activity's
     * layout. A missing id gives null, and the first setVisibility, setText or setTypeface call on
     * that view throws a NullPointerException.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_view_card_inspections, container, false);
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));
        // createFromAsset throws a RuntimeException when the named font file is absent from the
        // app's assets, so both .otf files must ship with the app.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Book.otf");
        typeFaceM = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Medium.otf");
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        noCardsAvailable = rootView.findViewById(R.id.noCardsAvailable);
        noCardsAvailable.setText("No Inspections Found");
        pBar = rootView.findViewById(R.id.pBar);
        // These views belong to the activity, not rootView. The fragment shows them and takes over
        // their click listeners and text each time its view is created.
        cpNumberEditLayout = getActivity().findViewById(R.id.cpNumberEditLayout);
        InnerRelativeLayout = getActivity().findViewById(R.id.InnerRelativeLayout);
        InnerRelativeLayout.setVisibility(View.VISIBLE);
        upComingLabel = getActivity().findViewById(R.id.nearByBtn);
        pastLabel = getActivity().findViewById(R.id.othersBtn);
        upComingLabel.setText("Upcoming");
        pastLabel.setText("Past");
        type = getActivity().findViewById(R.id.type);
        townCode = getActivity().findViewById(R.id.townCode);
        pipeSegNo = getActivity().findViewById(R.id.pipeSegNo);
        frequency = getActivity().findViewById(R.id.frequency);
        uniqueNo = getActivity().findViewById(R.id.uniqueNo);
        searchLabel = getActivity().findViewById(R.id.searchLabel);
        clearBtn = getActivity().findViewById(R.id.clearButton);
        inspectionGroupLabel = rootView.findViewById(R.id.inspectionGroupLabel);
        tabsLayout = getActivity().findViewById(R.id.tabsLayout);
        tabsLayout.setVisibility(View.VISIBLE);
        // The group label appears only when a group is selected and the CP search text is null or
        // blank. For example, group "North" with search text "" or "  " shows "Inspection Group:
        // North". Search text "T12" hides the label, since an asset search then replaces the group
        // filter.
        if (Global.selectedInspectionGroupName != null){
            if (Global.searchTextInspections != null){
                if (!Global.searchTextInspections.trim().isEmpty()){
                    inspectionGroupLabel.setVisibility(View.GONE);
                }else {
                    inspectionGroupLabel.setVisibility(View.VISIBLE);
                    inspectionGroupLabel.setText("Inspection Group: " + Global.selectedInspectionGroupName);
                }
            }else {
                inspectionGroupLabel.setVisibility(View.VISIBLE);
                inspectionGroupLabel.setText("Inspection Group: " + Global.selectedInspectionGroupName);
            }
        }else {
            inspectionGroupLabel.setVisibility(View.GONE);
        }

        // Resets the static asset list in ViewInspections to a new empty list whenever this view
        // is created.
        ViewInspections.assetsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerViewPast = (RecyclerView) rootView.findViewById(R.id.my_recycler_view2);
        mLayoutManagerPast = new LinearLayoutManager(getActivity());
        mRecyclerViewPast.setLayoutManager(mLayoutManagerPast);
        // New lists for every view creation, so rows from an earlier view of this fragment are
        // never carried over.
        results = new ArrayList<>();
        resultsPast = new ArrayList<>();
        // When Global.refreshData is set, the first load is skipped here. onResume runs after
        // onCreateView, clears the flag and loads the selected tab itself.
        if (!Global.refreshData) {
            // results was created just above, so this check always passes. The branch amounts to
            // loading upcoming page 1 and styling Upcoming as the selected tab.
            if (results.size() == 0) {
                loadFilteredServerData(1, "upcomingInspections");
                upComingLabel.setBackgroundResource(R.drawable.button_selected);
                upComingLabel.setTextColor(Color.WHITE);
                pastLabel.setBackgroundResource(R.drawable.button_deselected);
                pastLabel.setTextColor(Color.parseColor("#26A69A"));
            }
        }
        // Both totals are requested on every view creation, even when refreshData is set and
        // onResume is about to request them again.
        loadTotalCount("upcomingInspections");
        loadTotalCount("pastInspections");
        // Each adapter wraps the list object that the reply handlers append to, so later rows
        // appear after notifyDataSetChanged without building a new adapter.
        mAdapter = new ViewDueInspectionsSearchAdapter(results);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);
        noCardsAvailable.setVisibility(View.INVISIBLE);
        mAdapter_past = new ViewPastInspectionsSearchAdapter(resultsPast);
        mRecyclerViewPast.setVisibility(View.VISIBLE);
        mRecyclerViewPast.setAdapter(mAdapter_past);
        noCardsAvailable.setVisibility(View.INVISIBLE);
        // Worked case: with 30 rows loaded, 6 visible and the first visible at index 24, 6 + 24 >=
        // 30 holds, results.size() is 30, and page 30/30 + 1 = 2 is requested. When page 2 returns
        // 30 more rows, the same reach gives page 60/30 + 1 = 3.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // Request the next page of 30 once the end of the list is reached
                if (loading) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount){
                        // pastVisibleItems >= 0 skips the case where findFirstVisibleItemPosition
                        // returns RecyclerView.NO_POSITION (-1) because nothing is laid out.
                        // results.size() >= 30 keeps a first page shorter than 30 from asking for
                        // page 2.
                        if (pastVisibleItems >= 0 && totalItemCount >= results.size() && results.size() >= 30){
                            // Cleared before the request so further scroll events cannot start a
                            // second load of the same page. It is set back to true when a full
                            // page of 30 arrives or the request fails, so a short page stops
                            // paging for this list.
                            loading = false;
                            // Starts the Global progress indicator. The reply handlers stop it
                            // only when Global.progress is non-null and showing.
                            Global.createAndStartProgressBar(getActivity());
                            loadFilteredServerData((totalItemCount/30) + 1, "upcomingInspections");
                        }
                    }
                }
            }
        });

        // Mirrors the upcoming listener for the past list, using loadingPast, resultsPast and
        // mLayoutManagerPast. It does not start the Global progress indicator.
        mRecyclerViewPast.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLayoutManagerPast.getChildCount();
                int totalItemCount = mLayoutManagerPast.getItemCount();
                int pastVisibleItems = mLayoutManagerPast.findFirstVisibleItemPosition();

                if (loadingPast) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount){
                        if (pastVisibleItems >= 0 && totalItemCount >= resultsPast.size() && resultsPast.size() >= 30){
                            loadingPast = false;
                            // Same page arithmetic as the upcoming list: 60 past rows loaded gives
                            // page 60/30 + 1 = 3.
                            loadFilteredServerData((totalItemCount/30) + 1, "pastInspections");
                        }
                    }
                }
            }
        });

        // Both tab buttons and the clear button are routed to this fragment's onClick, which tells
        // them apart by view id.
        upComingLabel.setOnClickListener(this);
        pastLabel.setOnClickListener(this);
        upComingLabel.setTypeface(typeFace);
        pastLabel.setTypeface(typeFace);
        clearBtn.setTypeface(typeFace);
        noCardsAvailable.setTypeface(typeFace);
        searchLabel.setTypeface(typeFace);
        inspectionGroupLabel.setTypeface(typeFaceM);
        clearBtn.setOnClickListener(this);
        // Tapping the CP number area opens a search dialog. Confirming it saves the query in
        // Global and restarts the host activity, which rebuilds this screen with the new filter.
        cpNumberEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SearchView is expanded with setIconified(false) so its text field shows as
                // soon as the dialog opens, and it has no submit button of its own because the
                // dialog's GO button confirms.
                final SearchView searchCP = new SearchView(getActivity());
                searchCP.setIconified(false);
                searchCP.setSubmitButtonEnabled(false);
                final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                ad.setMessage("Search by CP Number");
                // Prefills the previous query. Passing false sets the text without submitting it.
                // The query listener is attached further down, so this prefill does not reach
                // selectedInspectionAssetID.
                if (Global.searchTextInspections != null) {
                    searchCP.setQuery(Global.searchTextInspections, false);
                }
                // The SearchView's inner EditText is reached through the platform id
                // "search_src_text", resolved by name with getIdentifier, so that the length
                // filter and key listener can be set on it.
                EditText et = (EditText) searchCP.findViewById(searchCP.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
                et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });//Filter to 12 characters
                et.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.CHARACTERS, true));//Make all input uppercase
                // Order matters here. The five CP fields are refilled from the old
                // Global.searchTextInspections before the new text is read from the dialog, and
                // the activity is then restarted, so the new query reaches the fields through the
                // next onResume.
                ad.setPositiveButton("GO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A null search text blanks all five fields, as an empty one does.
                        if (Global.searchTextInspections != null) {
                            type.setText("");
                            townCode.setText("");
                            pipeSegNo.setText("");
                            frequency.setText("");
                            uniqueNo.setText("");
                            if (!Global.searchTextInspections.isEmpty()) {
                                // Splits the CP number by position. For a 12-character entry: type
                                // is char 0, townCode is chars 1-3, pipeSegNo is chars 4-7,
                                // frequency is char 8 and uniqueNo is chars 9-11. Shorter entries
                                // fill only the fields their length reaches.
                                if (Global.searchTextInspections.length() == 1) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                } else if (Global.searchTextInspections.length() == 2) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    // For two characters, townCode gets only the second one. For
                                    // example, "T1" gives type "T" and townCode "1".
                                    townCode.setText(Global.searchTextInspections.substring(1, 2));
                                } else if (Global.searchTextInspections.length() == 3) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 3));
                                } else if (Global.searchTextInspections.length() == 4) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                } else if (Global.searchTextInspections.length() == 5) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    // Five characters: "T1234" gives type "T", townCode "123" and
                                    // pipeSegNo "4".
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 5));
                                } else if (Global.searchTextInspections.length() == 6) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 6));
                                } else if (Global.searchTextInspections.length() == 7) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 7));
                                } else if (Global.searchTextInspections.length() == 8) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                } else if (Global.searchTextInspections.length() == 9) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    // Nine characters: "ABCDEFGHI" gives type "A", townCode "BCD",
                                    // pipeSegNo "EFGH" and frequency "I".
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                } else if (Global.searchTextInspections.length() == 10) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                    uniqueNo.setText(Global.searchTextInspections.substring(9, 10));
                                } else if (Global.searchTextInspections.length() == 11) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                    uniqueNo.setText(Global.searchTextInspections.substring(9, 11));
                                } else if (Global.searchTextInspections.length() == 12) {
                                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                                    // Twelve characters, the most the length filter allows:
                                    // "ABCDEFGHIJKL" gives type "A", townCode "BCD", pipeSegNo
                                    // "EFGH", frequency "I" and uniqueNo "JKL".
                                    uniqueNo.setText(Global.searchTextInspections.substring(9, 12));
                                }
                            }else {
                                type.setText("");
                                townCode.setText("");
                                pipeSegNo.setText("");
                                frequency.setText("");
                                uniqueNo.setText("");
                            }
                        }else {
                            type.setText("");
                            townCode.setText("");
                            pipeSegNo.setText("");
                            frequency.setText("");
                            uniqueNo.setText("");
                        }
                        // Without a network the entered text is not saved and the dialog simply
                        // closes.
                        if (Global.isNetworkAvailable(getActivity())) {
                            // The dialog's text becomes the stored search. A non-empty query is
                            // also stored as the asset id, which loadFilteredServerData and
                            // loadTotalCount send in place of the inspection group. An empty query
                            // leaves the asset id as the query listener last set it.
                            Global.searchTextInspections = et.getText().toString();
                            if (!Global.searchTextInspections.isEmpty()){
                                Global.selectedInspectionAssetID = Global.searchTextInspections;
                            }
                            // Relaunches the activity with its own intent, request code 10, then
                            // finishes the current instance, so the screen is rebuilt and every
                            // request re-reads the updated Global filter.
                            getActivity().startActivityForResult(getActivity().getIntent(), 10);
                            getActivity().getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            );
                            getActivity().finish();

                        }
                        dialog.dismiss();
                    }
                });
                ad.setView(searchCP);
                final AlertDialog alertDialog = ad.create();
                // getWindow is valid once create() has returned, so the dialog can be placed at
                // the top of the screen before it is shown.
                alertDialog.getWindow().setGravity(Gravity.TOP);
                searchCP.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Every keystroke copies the text into Global.selectedInspectionAssetID,
                        // even if the dialog is later dismissed without GO. Clearing the field
                        // therefore sets the asset id to "", which onResume and the request
                        // builders treat as no asset filter.
                        Global.selectedInspectionAssetID = newText;

                        return true;
                    }
                });
                alertDialog.show();


            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the static counter kept on the upcoming adapter class each time the fragment
        // resumes.
        ViewDueInspectionsSearchAdapter.loadedCount = 0;
        // Clears the three Global flags that record which screen the user came from.
        Global.fromPastInspection = false;
        Global.fromDueInspection = false;
        Global.fromMapViewClicked = false;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Uses the same positional split as the GO handler, but nothing is blanked first, so a
        // field that a short query does not reach keeps its current text.
        if (Global.searchTextInspections != null) {
            if (!Global.searchTextInspections.isEmpty()) {
                if (Global.searchTextInspections.length() == 1) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                } else if (Global.searchTextInspections.length() == 2) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 2));
                } else if (Global.searchTextInspections.length() == 3) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 3));
                } else if (Global.searchTextInspections.length() == 4) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                } else if (Global.searchTextInspections.length() == 5) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 5));
                } else if (Global.searchTextInspections.length() == 6) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 6));
                } else if (Global.searchTextInspections.length() == 7) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 7));
                } else if (Global.searchTextInspections.length() == 8) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                } else if (Global.searchTextInspections.length() == 9) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                } else if (Global.searchTextInspections.length() == 10) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                    uniqueNo.setText(Global.searchTextInspections.substring(9, 10));
                } else if (Global.searchTextInspections.length() == 11) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                    uniqueNo.setText(Global.searchTextInspections.substring(9, 11));
                } else if (Global.searchTextInspections.length() == 12) {
                    type.setText(Character.toString(Global.searchTextInspections.charAt(0)));
                    townCode.setText(Global.searchTextInspections.substring(1, 4));
                    pipeSegNo.setText(Global.searchTextInspections.substring(4, 8));
                    frequency.setText(Global.searchTextInspections.substring(8, 9));
                    uniqueNo.setText(Global.searchTextInspections.substring(9, 12));
                }
            }
        }
        // An empty, non-null asset id blanks all five fields after they were filled above. For
        // example, search text "T123" with asset id "" ends with all fields blank.
        if (Global.selectedInspectionAssetID != null && Global.selectedInspectionAssetID.isEmpty()){
            type.setText("");
            townCode.setText("");
            pipeSegNo.setText("");
            frequency.setText("");
            uniqueNo.setText("");
        }

        // The flag is cleared first so the reload happens only once. Both lists are cleared and
        // both totals refetched, but only the selected tab's page 1 is requested. The other tab
        // fetches its data when its button is pressed.
        if (Global.refreshData) {
            Global.refreshData = false;
            results.clear();
            resultsPast.clear();
            pBar.setVisibility(View.VISIBLE);
            loadTotalCount("upcomingInspections");
            loadTotalCount("pastInspections");
            if (upcomingTab) {
                loadFilteredServerData(1, "upcomingInspections");
                upComingLabel.setBackgroundResource(R.drawable.button_selected);
                upComingLabel.setTextColor(Color.WHITE);
                pastLabel.setBackgroundResource(R.drawable.button_deselected);
                pastLabel.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);
                // A new adapter around the same, now emptied, list, so the reply for page 1
                // appends to an empty list.
                mAdapter = new ViewDueInspectionsSearchAdapter(results);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mAdapter_past.notifyDataSetChanged();
            } else {
                loadFilteredServerData(1, "pastInspections");
                pastLabel.setBackgroundResource(R.drawable.button_selected);
                pastLabel.setTextColor(Color.WHITE);
                upComingLabel.setBackgroundResource(R.drawable.button_deselected);
                upComingLabel.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);
                mAdapter_past = new ViewPastInspectionsSearchAdapter(resultsPast);
                mRecyclerViewPast.setVisibility(View.VISIBLE);
                mRecyclerViewPast.setAdapter(mAdapter_past);
                mAdapter.notifyDataSetChanged();
                mAdapter_past.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the same filter as a page request, with "getCount": true instead of page and count. It
     * reads "totalCount" from the reply into the matching tab label, for example {"totalCount":42}
     * for tab "pastInspections" gives "Past (42)".
     */
    public void loadTotalCount(String tab){
        pBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        sharedPref = getActivity().getSharedPreferences(getActivity().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A 20 000 ms timeout applied by AsyncHttpClient to this request.
        int timeout = 20000;

        client.setTimeout(timeout);
        // The account key, user phone number and token come from the preferences and are sent as
        // an empty string when absent.
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));

        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        client.addHeader("x-access-token", sharedPref.getString("token", ""));

        final JSONObject params = new JSONObject();
        StringEntity entity = null;
        try {
            // A non-empty asset id replaces the group filter. For example, asset id "T123" sends
            // {"assetId":"T123", ...}, while a null or "" asset id sends {"inspectionGroup":
            // Global.selectedInspectionGroupID, ...}.
            if (Global.selectedInspectionAssetID != null){
                if (!Global.selectedInspectionAssetID.isEmpty()) {
                    params.put("assetId", Global.selectedInspectionAssetID);
                }else {
                    params.put("inspectionGroup", Global.selectedInspectionGroupID);
                }
            }else {
                params.put("inspectionGroup", Global.selectedInspectionGroupID);
            }
            params.put("tab", tab);
            // Global.selectedInspectionYear and selectedInspectionMonth must be non-null, since
            // isEmpty is called on them directly. Empty values leave "year" and "month" out of the
            // filter.
            if (!Global.selectedInspectionYear.isEmpty()){
                params.put("year",Global.selectedInspectionYear);
            }
            if (!Global.selectedInspectionMonth.isEmpty()){
                params.put("month",Global.selectedInspectionMonth);
            }
            // The chosen status strings are converted to integers into selectedStatusValue, which
            // is cleared first so repeat calls do not pile up entries. For example, ["1","3"]
            // sends "inspectionStatus":[1,3]. A string that is not a number throws
            // NumberFormatException, which the JSONException catch does not handle.
            if (SearchByInspection_Activity.selectedStatus != null && SearchByInspection_Activity.selectedStatus.size() != 0) {
                if (SearchByInspection_Activity.selectedStatusValue != null) {
                    SearchByInspection_Activity.selectedStatusValue.clear();
                }
                for (int i = 0; i < SearchByInspection_Activity.selectedStatus.size(); i++) {
                    SearchByInspection_Activity.selectedStatusValue.add(Integer.valueOf(SearchByInspection_Activity.selectedStatus.get(i)));
                }
                params.put("inspectionStatus", new JSONArray(SearchByInspection_Activity.selectedStatusValue));
            }
            params.put("getCount", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("CPMLogs", "params count" + params );
        try {
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Offline, no request is made and both labels keep their current text.
        if (Global.isNetworkAvailable(getActivity())) {
            client.post(getActivity(), Global.filterInspectionApi, entity, "application/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("CPMLogs", "filter result fail" + responseString + statusCode);
                    if (responseString != null) {
                        if (responseString.contains("error")) {
                            try {
                                JSONObject obj = new JSONObject(responseString);
                                Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("CPMLogs", "filter result fail m" + e.getMessage() + "\n" + e.getLocalizedMessage());

                            }
                        } else if (responseString.contains("Message")) {
                            try {
                                JSONObject obj = new JSONObject(responseString);
                                Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("CPMLogs", "filter result fail m" + e.getMessage() + "\n" + e.getLocalizedMessage());
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.i("CPMLogs", "total count success " + s);
                    if (s != null) {
                        try {
                            // getString also returns numeric values as text, so a numeric
                            // totalCount of 7 produces "Upcoming (7)".
                            if (tab.equals("upcomingInspections"))
                                upComingLabel.setText("Upcoming (" + new JSONObject(s).getString("totalCount") + ")");
                            if (tab.equals("pastInspections"))
                                pastLabel.setText("Past (" + new JSONObject(s).getString("totalCount") + ")");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests one page of 30 for tab "upcomingInspections" or "pastInspections". Pages are
     * numbered from 1. Rows from "dueInspections" are appended to results and rows from
     * "completedInspections" to resultsPast. Since it only appends, callers clear the list before
     * asking for page 1 again.
     */
    public void loadFilteredServerData(int page, String tab) {
        if (Global.isNetworkAvailable(getActivity())) {
            Log.i("jdoe", "loaddddddddddddddddddd" + page + "in"+tab);
            pBar.setVisibility(View.VISIBLE);

            AsyncHttpClient client = new AsyncHttpClient();
            sharedPref = getActivity().getSharedPreferences(getActivity().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            int timeout = 20000;

            client.setTimeout(timeout);
            client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));

            client.addHeader("x-application", "CPM");
            client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
            client.addHeader("x-access-token", sharedPref.getString("token", ""));

            final JSONObject params = new JSONObject();
            StringEntity entity = null;
            try {
                if (Global.selectedInspectionAssetID != null){
                    if (!Global.selectedInspectionAssetID.isEmpty()) {
                        params.put("assetId", Global.selectedInspectionAssetID);
                    }else {
                        params.put("inspectionGroup", Global.selectedInspectionGroupID);
                    }
                }else {
                    params.put("inspectionGroup", Global.selectedInspectionGroupID);
                }
                params.put("tab", tab);
                // The 30 sent as count is the same page size that the scroll listeners divide by
                // and that the reply handler compares against to decide whether another page may
                // follow.
                params.put("page", page);
                params.put("count",30);
                if (!Global.selectedInspectionYear.isEmpty()){
                    params.put("year",Global.selectedInspectionYear);
                }
                if (!Global.selectedInspectionMonth.isEmpty()){
                    params.put("month",Global.selectedInspectionMonth);
                }
                if (SearchByInspection_Activity.selectedStatus != null && SearchByInspection_Activity.selectedStatus.size() != 0) {
                    if (SearchByInspection_Activity.selectedStatusValue != null) {
                        SearchByInspection_Activity.selectedStatusValue.clear();
                    }
                    for (int i = 0; i < SearchByInspection_Activity.selectedStatus.size(); i++) {
                        SearchByInspection_Activity.selectedStatusValue.add(Integer.valueOf(SearchByInspection_Activity.selectedStatus.get(i)));
                    }
                    params.put("inspectionStatus", new JSONArray(SearchByInspection_Activity.selectedStatusValue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("CPMLogs", "params inspections" + params );
            try {
                entity = new StringEntity(params.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (Global.isNetworkAvailable(getActivity())) {
                // Replies run on the main thread through TextHttpResponseHandler, so the handlers
                // below update views directly.
                client.post(getActivity(), Global.filterInspectionApi, entity, "application/json", new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.i("CPMLogs", "filter result fail" + responseString + statusCode);
                        if (responseString != null) {
                            if (responseString.contains("error")) {
                                try {
                                    JSONObject obj = new JSONObject(responseString);
                                    Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("CPMLogs", "filter result fail m" + e.getMessage() + "\n" + e.getLocalizedMessage());

                                }
                            } else if (responseString.contains("Message")) {
                                try {
                                    JSONObject obj = new JSONObject(responseString);
                                    Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("CPMLogs", "filter result fail m" + e.getMessage() + "\n" + e.getLocalizedMessage());
                                }
                            }
                        }
                        // The page never came, so scrolling to the end of its list may ask for it
                        // again.
                        if (tab.equals("upcomingInspections"))
                            loading = true;
                        else
                            loadingPast = true;
                        // Hides this fragment's progress bar and stops the Global progress
                        // indicator if a scroll listener had started it.
                        pBar.setVisibility(View.GONE);
                        if (Global.progress != null && Global.progress.isShowing()) {
                            Global.stopProgressBar();
                        }
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.i("CPMLogs", "filter result success inspections" + s);
                        try {
                            // A bare "[]" body shows "No Inspections Found" and hides the upcoming
                            // list, whichever tab was asked for.
                            if (!s.equalsIgnoreCase("[]")) {
                                // Any other body must be a JSON object. Otherwise the
                                // JSONException catch below hides both progress indicators and
                                // leaves the lists unchanged.
                                JSONObject obj = new JSONObject(s);
                                Log.i("CPMLogs", "filter result success inspections=======" + obj );
                                JSONArray arr = new JSONArray();
                                JSONArray arr_past = new JSONArray();
                                // Any body containing the substring "error" is taken as an error:
                                // its "message" is toasted and no rows are added for either tab.
                                if (s.contains("error")) {
                                    JSONObject obj_error = new JSONObject(s);
                                    String message = obj_error.getString("message");
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                } else {
                                    // "dueInspections" and "completedInspections" are checked
                                    // independently, so a reply carrying both arrays would fill
                                    // both lists.
                                    if (obj.has("dueInspections")) {
                                        if (Global.progress != null && Global.progress.isShowing()) {
                                            Global.stopProgressBar();
                                        }
                                        // An empty array shows the empty message and hides the
                                        // upcoming list. Rows already in results, for example from
                                        // page 1 when page 2 comes back empty, stay in the list.
                                        if (obj.getJSONArray("dueInspections").length() != 0) {
                                            JSONArray dataJSONArray = obj.getJSONArray("dueInspections");
                                            due_inspections = new ArrayList<>();
                                            due_inspections = SearchInspectionsJSON.fromJson(dataJSONArray);
                                            // Of the replies, only a full page of 30 turns
                                            // paging back on. A shorter page is treated as the
                                            // last one, so scrolling to the end no longer asks
                                            // for more.
                                            if (due_inspections.size() == 30)
                                                loading = true;
                                            Log.i("CPMLogs", "due inspections" + due_inspections.size());
                                            if (due_inspections.size() != 0) {
                                                for (int j = 0; j < due_inspections.size(); j++) {
                                                    // The group id is copied from Global, not from the
                                                    // reply, and upcoming rows take dateCreated and
                                                    // pushKey, unlike past rows.
                                                    InspectionSchedulesDataObject itemsData = new InspectionSchedulesDataObject(
                                                            due_inspections.get(j).complianceRuleId,
                                                            due_inspections.get(j).freqValue,
                                                            due_inspections.get(j).next,
                                                            due_inspections.get(j).previous,
                                                            due_inspections.get(j).freqSortOrder,
                                                            due_inspections.get(j).assetId,
                                                            Global.selectedInspectionGroupID,
                                                            due_inspections.get(j).address,
                                                            due_inspections.get(j).assetTypeValue,
                                                            String.valueOf(due_inspections.get(j).assetTypeSortOrder),
                                                            due_inspections.get(j).assetModel,
                                                            due_inspections.get(j).shuntFactor,
                                                            due_inspections.get(j).dateCreated,
                                                            due_inspections.get(j).reportedBy,
                                                            due_inspections.get(j).inspectionStatusColorId,
                                                            due_inspections.get(j).pushKey);
                                                    results.add(itemsData);
                                                    // The adapter is notified after every appended row,
                                                    // and the past list is hidden each time, so the
                                                    // upcoming list ends up the visible one.
                                                    mAdapter.notifyDataSetChanged();
                                                    mRecyclerViewPast.setVisibility(View.GONE);
                                                }
                                            } else {
                                                noCardsAvailable.setVisibility(View.VISIBLE);
                                            }
                                            pBar.setVisibility(View.GONE);
                                        } else {
                                            noCardsAvailable.setVisibility(View.VISIBLE);
                                            pBar.setVisibility(View.GONE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    }

                                    if (obj.has("completedInspections")) {
                                        if (Global.progress != null && Global.progress.isShowing()) {
                                            Global.stopProgressBar();
                                        }
                                        if (obj.getJSONArray("completedInspections").length() != 0) {
                                            JSONArray dataJSONArray1 = obj.getJSONArray("completedInspections");

                                            past_inspections = new ArrayList<>();
                                            past_inspections = SearchInspectionsJSON.fromJson(dataJSONArray1);
                                            if (past_inspections.size() == 30)
                                                loadingPast = true;
                                            Log.i("CPMLogs", "past inspections===" + dataJSONArray1);
                                            if (past_inspections.size() != 0) {
                                                for (int j = 0; j < past_inspections.size(); j++) {
                                                    Log.i("CPMLogs", "past inspections id" + past_inspections.get(j).troubleshoot);
                                                    // Past rows use the constructor that takes
                                                    // dateInspected, readings and troubleshoot. They
                                                    // carry no pushKey.
                                                    InspectionSchedulesDataObject itemsData = new InspectionSchedulesDataObject(
                                                            past_inspections.get(j).complianceRuleId,
                                                            past_inspections.get(j).freqValue,
                                                            past_inspections.get(j).next,
                                                            past_inspections.get(j).previous,
                                                            past_inspections.get(j).freqSortOrder,
                                                            past_inspections.get(j).assetId,
                                                            Global.selectedInspectionGroupID,
                                                            past_inspections.get(j).address,
                                                            past_inspections.get(j).assetTypeValue,
                                                            String.valueOf(past_inspections.get(j).assetTypeSortOrder),
                                                            past_inspections.get(j).assetModel,
                                                            past_inspections.get(j).shuntFactor,
                                                            past_inspections.get(j).dateInspected,
                                                            past_inspections.get(j).reportedBy,
                                                            past_inspections.get(j).readings,
                                                            past_inspections.get(j).troubleshoot,
                                                            past_inspections.get(j).inspectionStatusColorId);
                                                    resultsPast.add(itemsData);
                                                    // Mirrors the upcoming loop: each appended past row
                                                    // refreshes its adapter and hides the upcoming list.
                                                    mAdapter_past.notifyDataSetChanged();
                                                    mRecyclerView.setVisibility(View.GONE);
                                                }
                                            } else {
                                                noCardsAvailable.setVisibility(View.VISIBLE);
                                                mAdapter_past.notifyDataSetChanged();
                                            }
                                            pBar.setVisibility(View.GONE);
                                        } else {
                                            noCardsAvailable.setVisibility(View.VISIBLE);
                                            pBar.setVisibility(View.GONE);
                                            mRecyclerViewPast.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                noCardsAvailable.setVisibility(View.VISIBLE);
                                pBar.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                if (Global.progress != null && Global.progress.isShowing()) {
                                    Global.stopProgressBar();
                                }
                            }

                        } catch (JSONException e) {
                            // On a parse failure no rows are added, and both progress indicators
                            // are stopped so the screen does not stay busy.
                            if (Global.progress != null && Global.progress.isShowing()) {
                                Global.stopProgressBar();
                            }
                            pBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Styles Upcoming as selected and shows the upcoming list over the past one, reusing
            // rows already in results.
            case R.id.nearByBtn:
                upComingLabel.setBackgroundResource(R.drawable.button_selected);
                upComingLabel.setTextColor(Color.WHITE);
                pastLabel.setBackgroundResource(R.drawable.button_deselected);
                pastLabel.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);
                mAdapter = new ViewDueInspectionsSearchAdapter(results);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter_past = new ViewPastInspectionsSearchAdapter(resultsPast);
                mRecyclerViewPast.setVisibility(View.GONE);
                mRecyclerViewPast.setAdapter(mAdapter);
                mAdapter_past.notifyDataSetChanged();

                // With no upcoming rows, the empty message is shown when upcomingTab is true, and
                // upcoming page 1 is fetched when it is false.
                if (results.size() == 0) {
                    if (upcomingTab){
                        pBar.setVisibility(View.GONE);
                        noCardsAvailable.setVisibility(View.VISIBLE);
                    }else{
                        loadFilteredServerData(1, "upcomingInspections");
                    }
                }
                break;
            case R.id.othersBtn:
                pastLabel.setBackgroundResource(R.drawable.button_selected);
                pastLabel.setTextColor(Color.WHITE);
                upComingLabel.setBackgroundResource(R.drawable.button_deselected);
                upComingLabel.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);
                mAdapter = new ViewDueInspectionsSearchAdapter(results);
                // The progress bar is shown at once and hidden below when the past rows are
                // already loaded. Otherwise the reply handler hides it.
                pBar.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                mAdapter_past = new ViewPastInspectionsSearchAdapter(resultsPast);
                mRecyclerViewPast.setVisibility(View.VISIBLE);
                mRecyclerViewPast.setAdapter(mAdapter_past);
                mAdapter_past.notifyDataSetChanged();

                // The past list loads on the first visit to its tab and is reused on later visits,
                // with no request to wait for.
                if (resultsPast.size() == 0) {
                    loadFilteredServerData(1, "pastInspections");
                } else {
                    pBar.setVisibility(View.GONE);
                }
                break;
            case R.id.clearButton:
                // Resetting both search globals to "" makes the next requests filter by inspection
                // group again. The same values blank the CP fields on the next onResume.
                Global.searchTextInspections = "";
                Global.selectedInspectionAssetID = "";
                type.setText("");
                townCode.setText("");
                pipeSegNo.setText("");
                frequency.setText("");
                uniqueNo.setText("");
                // The lists are cleared before the request goes out, so the asynchronous reply
                // appends page 1 to empty lists, not to the old rows.
                results.clear();
                resultsPast.clear();
                pBar.setVisibility(View.VISIBLE);
                loadFilteredServerData( 1, "upcomingInspections");
                loadTotalCount("upcomingInspections");
                loadTotalCount("pastInspections");
                upComingLabel.setBackgroundResource(R.drawable.button_selected);
                upComingLabel.setTextColor(Color.WHITE);
                pastLabel.setBackgroundResource(R.drawable.button_deselected);
                pastLabel.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);
                mAdapter = new ViewDueInspectionsSearchAdapter(results);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // The past adapter still wraps resultsPast, so this notify redraws it empty until
                // the Past tab fetches again.
                mAdapter_past.notifyDataSetChanged();
                break;

        }
    }
}

/*
 * Shows the asset list screen as two paged lists, a nearby tab and an others tab, filled from a
 * filter web service when online and from a Firebase query when offline. onCreateView wires both
 * RecyclerViews, the tab buttons, the paging scroll listeners and the CP number search dialog.
 * onResume restores the search fields and can reload page 1 of the current tab.
 * loadFilteredServerData posts the current filter state, held in static fields of Global and
 * FilterScreen, and appends each reply to a display list and to a parallel list of full assets
 * that item taps index by position. A submitted search stores its text in the static searchText
 * and restarts the host activity, and the new screen reads that text back.
 */
package zenbezo.com.cpmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.Adapters.ViewAllAssetsApapter;
import zenbezo.com.cpmanager.Adapters.ViewAllAssetsApapter_Other;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.AssetDataObject;
import zenbezo.com.cpmanager.Pojo.AssetsNewJson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewFragment extends Fragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * These flags are static, so they outlive the fragment and are shared by every instance,
     * including the one built after a search restarts the activity. nearByTab records which tab an
     * item was last opened from, and onResume reloads that tab.
     */
    public  static  boolean   nearByTab=true,sortBtnClicked=false,myCardsclicked=false,assigntoVisible=false;
    private RecyclerView mRecyclerViewOthers;
 private LinearLayoutManager mLayoutManager,mLayoutManagerOther;
    private ViewAllAssetsApapter mAdapter;
  private   ViewAllAssetsApapter_Other  mAdapter_other;
LinearLayout cpNumberEditLayout,tabsLayout;
    RelativeLayout InnerRelativeLayout;
    /**
     * Holds the CP number typed in the search dialog. It is static so it survives the activity
     * restart that a submitted search causes, and the GO button and onResume split it back into
     * the five field views. Both null and an empty string mean no search, and every reader checks
     * both.
     */
    public static String searchText=null;
    /**
     * Static, so it counts LoadAll runs across all instances: LoadAll runs only on the first
     * online onCreateView in the process, and later screens reuse the offline flag it stored.
     */
    static  int loadAllRuns=0;
    private static String LOG_TAG = "CardViewActivity";
    Exception exception;
    /**
     * assets holds the latest nearby page, or offline the Firebase assets whose id matches the
     * search. assetsTotal collects every nearby page so far and grows in step with results, so a
     * row's position in the nearby list is the same index in assetsTotal.
     */
    ArrayList<AssetsNewJson> assets,assetsTotal;
    /**
     * The same pairing for the others tab: the latest page, and all pages so far kept in step with
     * resultsOthers, which the others tap handler indexes by position.
     */
    ArrayList<AssetsNewJson> assets_other,assets_otherTotal;
    /**
     * These hold the AssetDataObject rows the two adapters display. The adapters are given these
     * lists and notified after each append, so a new page shows without a new adapter.
     */
    ArrayList results,resultsOthers;
    ArrayList<String> ar;
    TextView frequency,type,uniqueNo,townCode,pipeSegNo ;
    TextView clearBtn,noCardsAvailable;
    Button nearByBtn, othersBtn,sortBtn,filterBtn,myCardsBtn;
    AlertDialog alertDialog1;
    /**
     * sharedPref holds the login headers, the Firebase settings and one boolean per asset type
     * marking it available offline, and editor writes to it. sharedPrefUIData is read from a
     * second preference file.
     */
    SharedPreferences sharedPref,sharedPrefUIData;
    SharedPreferences.Editor editor;
    Typeface typeFace;
    /**
     * Paging gates for the two lists. A scroll at the end of a list sends a request only while its
     * flag is true. The request clears the flag, and only a full page of 30 in the reply, or a
     * failed request, sets it back.
     */
    private boolean loading = true,loadingOthers=true;
    FirebaseDatabase database;
    TextView    searchLabel;
  /**
   * Holds the live Firebase listener that getDataSet registers offline. It is kept so a new
   * registration can first remove the old one, and so onDestroy can remove it.
   */
  private   ValueEventListener mListener;
    DatabaseReference firebaseUserDataReference;
    /**
     * Counts taps on each list. An item opens the details screen only while its counter equals 1,
     * so further taps do nothing until onResume sets both back to 0.
     */
    int nearByClicked,othersClicked=0;


    String values[]={" Annual "," Bi-Monthly "};

    /**
     * Builds the view and points Firebase at the database and node named in preferences. It then
     * creates both lists and their paging listeners and sets up the search dialog. Most views are
     * found through getActivity(), so they belong to the host activity's layout rather than this
     * fragment's.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_view_card_inspections, container, false);
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // The database instance comes from the firebaseDb preference. Every read in this class
        // goes under the child named by the environment preference.
        database = FirebaseDatabase.getInstance("https://"+sharedPref.getString("firebaseDb", "")+".firebaseio.com/");
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment",""));
        // The font must exist among the app assets, because createFromAsset throws when it cannot
        // find the file. It is applied to the buttons and labels further down.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Book.otf");
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = getActivity().getSharedPreferences(getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // LoadAll runs only when online and only once per process, because loadAllRuns is static.
        // It records in preferences that the offline asset type can be read from Firebase, and
        // getDataSet checks that flag later.
        if(Global.isNetworkAvailable(getActivity())) {
            if (loadAllRuns == 0) {
                    LoadAll();
                loadAllRuns++;

            }
        }

        noCardsAvailable = (TextView) view.findViewById(R.id.noCardsAvailable);

        // These buttons and the tab bar belong to the host activity, so this fragment depends on
        // that activity's layout holding views with these ids.
        nearByBtn = (Button) getActivity().findViewById(R.id.nearByBtn);
        othersBtn = (Button) getActivity().findViewById(R.id.othersBtn);
        tabsLayout = (LinearLayout) getActivity().findViewById(R.id.tabsLayout);

        tabsLayout.setVisibility(View.VISIBLE);

         // The four lists are created once here. Online reloads later clear them in place rather
         // than replace them, so adapters built on results and resultsOthers keep seeing the same
         // objects.
         results = new ArrayList<AssetDataObject>();
         resultsOthers = new ArrayList<AssetDataObject>();
         assets_otherTotal=new ArrayList<AssetsNewJson>();
         assetsTotal=new ArrayList<AssetsNewJson>();
        // The plain labels stay until loadTotalCount's replies arrive and add a total in brackets.
        nearByBtn.setText("Near By");

        othersBtn.setText("Others");
        // Both totals are requested right away. loadTotalCount does nothing offline; online it
        // only changes the button labels when its reply comes back.
        loadTotalCount("nearby");
        loadTotalCount("other");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerViewOthers = (RecyclerView) view.findViewById(R.id.my_recycler_view2);
        mLayoutManagerOther = new LinearLayoutManager(getActivity());
        mRecyclerViewOthers.setLayoutManager(mLayoutManagerOther);
// Online, the nearby list starts visible and the others list hidden, both empty. Rows arrive only
// when a page request succeeds, and onCreateView itself sends no page request.
if(Global.isNetworkAvailable(getActivity())){
            Log.i("tomas", "adapter=======" + nearByTab + results);
            nearByBtn.setOnClickListener(this);
            othersBtn.setOnClickListener(this);
            mAdapter = new ViewAllAssetsApapter(results);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAdapter);


        mAdapter_other = new ViewAllAssetsApapter_Other(resultsOthers);
        mRecyclerViewOthers.setVisibility(View.GONE);

        mRecyclerViewOthers.setAdapter(mAdapter_other);
    }else{
            // offline: the list is filled from the cached Firebase data
            nearByBtn.setOnClickListener(null);
            othersBtn.setOnClickListener(null);
            mAdapter = new ViewAllAssetsApapter(results);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // The progress bar started here is stopped by getDataSet: at once when the asset type
            // is not marked available offline, or later inside its Firebase callbacks.
            Global.createAndStartProgressBar(getActivity());
          mAdapter_other = new ViewAllAssetsApapter_Other(getDataSet());

            mRecyclerViewOthers.setVisibility(View.VISIBLE);
            mRecyclerViewOthers.setAdapter(mAdapter_other);
            mAdapter_other.notifyDataSetChanged();
        }

         // Paging listeners are attached only when online. Offline the list comes from one
         // Firebase query and has no further pages.
         if (Global.isNetworkAvailable(getActivity())) {
             // load the next page of 30 once the end of the list is reached
             mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The last item counts as on screen when the first visible position plus the visible count
        // reaches the item count. With 30 items, 10 on screen and the first visible at 20, 20 + 10
        // = 30 passes the test.
        int visibleItemCount = mLayoutManager.getChildCount();
        int total = mLayoutManager.getItemCount();
        int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if ((visibleItemCount + pastVisiblesItems) >= total) {
                // A page is requested only once the list already holds at least one full page of
                // 30. findFirstVisibleItemPosition returns -1 when nothing is laid out, and the
                // first test rejects that.
                if(pastVisiblesItems>=0 && total>=results.size() && results.size()>=30){
                    {
                        Global.createAndStartProgressBar(getActivity());
                        loading = false;
                        // The next page number comes from the item count. 30 items ask for page 2
                        // and 60 items ask for page 3. Clearing loading first stops repeated
                        // scroll events from sending the same page twice. The flag is set again
                        // when a reply carries exactly 30 nearby items or the request fails, so a
                        // shorter page ends paging for this tab. loadFilteredServerData starts its
                        // own dialog when it sends the request, so this one is closed first rather
                        // than left on screen behind it.
                        Global.stopProgressBar();
                        loadFilteredServerData((total / 30) + 1,"nearby");
                    }
                }

            }
        }
    }
});


        mRecyclerViewOthers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Uses the same end-of-list test as the nearby listener, measured on the others
                // layout manager.
                int visibleItemCount = mLayoutManagerOther.getChildCount();
                int total = mLayoutManagerOther.getItemCount();
                int pastVisiblesItems = mLayoutManagerOther.findFirstVisibleItemPosition();
                if (loadingOthers) {
                    if ((visibleItemCount + pastVisiblesItems) >= total) {
                        if(pastVisiblesItems>=0 && total>=resultsOthers.size() && resultsOthers.size()>=30){
                            // Same gate as the nearby list, using loadingOthers. It is set again
                            // when a reply carries exactly 30 items in otherData or the request
                            // fails.
                            loadingOthers = false;
                            {
                                // No progress bar is started here, because loadFilteredServerData
                                // starts its own before posting. With 60 rows loaded, this asks
                                // for page 60 / 30 + 1 = 3.
                                loadFilteredServerData((total / 30) + 1, "other");
                            }
                        }
                    }
                }
            }
        });
         }

        sortBtn = (Button) view.findViewById(R.id.sortBtn);

        sortBtn.setOnClickListener(this);

        cpNumberEditLayout = (LinearLayout) getActivity().findViewById(R.id.cpNumberEditLayout);

        InnerRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.InnerRelativeLayout);

        // The host's search bar is shown whenever this view is created, like the tab bar above.
        InnerRelativeLayout.setVisibility(View.VISIBLE);

        type = (TextView) getActivity().findViewById(R.id.type);
        townCode = (TextView) getActivity().findViewById(R.id.townCode);
        pipeSegNo = (TextView) getActivity().findViewById(R.id.pipeSegNo);
        frequency = (TextView) getActivity().findViewById(R.id.frequency);
        uniqueNo = (TextView) getActivity().findViewById(R.id.uniqueNo);
        searchLabel = (TextView) getActivity().findViewById(R.id.searchLabel);


        clearBtn = (TextView) getActivity().findViewById(R.id.clearButton);




        clearBtn.setTypeface(typeFace);
        sortBtn.setTypeface(typeFace);
        nearByBtn.setTypeface(typeFace);
        othersBtn.setTypeface(typeFace);
        noCardsAvailable.setTypeface(typeFace);
        searchLabel.setTypeface(typeFace);

        // Clear and, when online, both tab buttons are handled by onClick below. Offline the tab
        // buttons had their listeners cleared, so only Clear responds.
        clearBtn.setOnClickListener(this);

        // A tap on the CP number bar opens a dialog holding a SearchView preset to searchText.
        // Typing filters the nearby adapter as the user types, and GO applies the search by
        // restarting the activity.
        cpNumberEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SearchView and dialog are built on every tap. Only the static searchText
                // carries over from an earlier dialog.
                final SearchView searchView = new SearchView(getActivity());

                searchView.setIconified(false);
                searchView.setSubmitButtonEnabled(false);
                // ADJUST_NOTHING keeps the window from resizing while the keyboard is open. GO
                // sets the mode back to ADJUST_RESIZE with the keyboard hidden before the restart.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                AlertDialog.Builder viewRawJsonBuilder = new AlertDialog.Builder(getActivity());
                viewRawJsonBuilder.setMessage("Search by CP Number");
                if (searchText != null) {
                    searchView.setQuery(searchText.toString(), false);
                }
                // The SearchView's inner EditText is found through the platform id
                // search_src_text, so that the length limit, capitalising key listener and watcher
                // below can be attached to it.
                int searchId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

                EditText searchTitleView = (EditText) searchView.findViewById(searchId);

                searchTitleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)}); // max 12 char
                // Letters are forced to capitals, so the first-letter test in the watcher only has
                // to compare against upper-case type letters.
                searchTitleView.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.CHARACTERS, true));
                searchTitleView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        // first character must be one of the asset type letters, the rest letters or digits
                        String result = Global.selectedAssetId_filter.toString();
                        // The string checked here is Global.selectedAssetId_filter, which
                        // onQueryTextChange also sets to the query text; the s argument is not
                        // read.
                        int length = result.length();
                        int selectionStart = searchTitleView.getSelectionStart();
                        boolean modified = false;
                        StringBuilder builder = new StringBuilder();
                        for (int index = 0; index < length; index++) {
                            char current = result.charAt(index);

                            // While nothing has been kept yet, every character is dropped until
                            // one of I, S, M, U or Z appears, digits included. For example,
                            // "X1-S4" drops X, 1 and -, then keeps S and 4, giving "S4".
                            if (builder.length() == 0) {
                                if (Character.isLetterOrDigit(current)) {
                                    if(current=='I' || current=='S' || current=='M' || current=='U' || current=='Z'){
                                        builder.append(current);
                                    }else{
                                        modified = true;

                                        // Each dropped character before the cursor (where it
                                        // would stand among the kept ones) moves the cursor one
                                        // place left, so the caret stays behind the same kept
                                        // character. Dropping "-" from "I-12" with the cursor at 4
                                        // leaves "I12" with the cursor at 3.
                                        if (selectionStart > builder.length()) {
                                            selectionStart--;
                                        }
                                    }
                                } else {

                                    modified = true;

                                    if (selectionStart > builder.length()) {
                                        selectionStart--;
                                    }
                                }
                            } else {

                                if (Character.isLetterOrDigit(current)) {
                                    builder.append(current);
                                } else {

                                    modified = true;

                                    if (selectionStart > builder.length()) {
                                        selectionStart--;
                                    }
                                }

                            }
                        }

                        // Only when something was dropped is the field's text replaced and the
                        // cursor put back at the shifted position.
                        if (modified) {
                            searchTitleView.setText(builder.toString());
                            searchTitleView.setSelection(selectionStart);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // GO first clears the five fields, then splits searchText by its length. type
                // takes character 0, townCode characters 1 to 3, pipeSegNo 4 to 7, frequency 8 and
                // uniqueNo 9 to 11, and shorter text fills only the leading fields. For
                // "S123ABCD9X" the fields are S, 123, ABCD, 9 and X.
                viewRawJsonBuilder.setPositiveButton("GO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        type.setText("");
                        townCode.setText("");
                        pipeSegNo.setText("");
                        frequency.setText("");
                        uniqueNo.setText("");

                        if (searchText != null) {
                            if(!searchText.isEmpty()){
                                if (searchText.length() == 1) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                } else if (searchText.length() == 2) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 2));
                                } else if (searchText.length() == 3) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 3));
                                } else if (searchText.length() == 4) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                } else if (searchText.length() == 5) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 5));
                                } else if (searchText.length() == 6) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 6));
                                } else if (searchText.length() == 7) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 7));
                                } else if (searchText.length() == 8) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 8));
                                } else if (searchText.length() == 9) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 8));
                                    frequency.setText(searchText.substring(8, 9));
                                } else if (searchText.length() == 10) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 8));
                                    frequency.setText(searchText.substring(8, 9));
                                    uniqueNo.setText(searchText.substring(9, 10));
                                } else if (searchText.length() == 11) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 8));
                                    frequency.setText(searchText.substring(8, 9));
                                    uniqueNo.setText(searchText.substring(9, 11));
                                } else if (searchText.length() == 12) {
                                    type.setText(Character.toString(searchText.charAt(0)));
                                    townCode.setText(searchText.substring(1, 4));
                                    pipeSegNo.setText(searchText.substring(4, 8));
                                    frequency.setText(searchText.substring(8, 9));
                                    uniqueNo.setText(searchText.substring(9, 12));
                                }
                            }else{
                                type.setText("");
                                townCode.setText("");
                                pipeSegNo.setText("");
                                frequency.setText("");
                                uniqueNo.setText("");
                            }


                        }else{
                            type.setText("");
                            townCode.setText("");
                            pipeSegNo.setText("");
                            frequency.setText("");
                            uniqueNo.setText("");
                        }


                        // The search is applied only when online. Offline, GO just fills the
                        // fields and closes the dialog.
                        if (Global.isNetworkAvailable(getActivity())) {
                            // Joining the fields gives back the same searchText for any length
                            // from 1 to 12. A longer text matches no branch above, so all fields
                            // stay empty and the join is an empty string.
                            searchText = type.getText().toString()
                                    + townCode.getText().toString()
                                    + pipeSegNo.getText().toString()
                                    + frequency.getText().toString()
                                    + uniqueNo.getText().toString();

                            // An empty search sets neither filter here, so the asset id and type
                            // filters already in Global stay as they were.
                            if(!searchText.isEmpty()){
                                Global.selectedAssetId_filter = searchText;


                                // "I" maps straight to asset type 2. Any other first letter must
                                // be a key of DashboardScreen.assetTypeAbbrHashMapNew holding a
                                // number, or Integer.valueOf throws.
                                if (type.getText().toString().equalsIgnoreCase("I")) {
                                    Global.selectedAsset_filter = 2;
                                } else {
                                    Global.selectedAsset_filter =
                                            Integer.valueOf(DashboardScreen.assetTypeAbbrHashMapNew.get(type.getText().toString()));
                                }
                            }



                            // For a one-letter search the type is looked up a second time, which
                            // gives the value already set in the block above.
                            if (searchText.length() == 1) {
                                if (type.getText().toString().equalsIgnoreCase("I")) {
                                    Global.selectedAsset_filter = 2;
                                } else {
                                    Global.selectedAsset_filter =
                                            Integer.valueOf(DashboardScreen.assetTypeAbbrHashMapNew.get(type.getText().toString()));
                                }
                            }

                    // The host activity is started again with its own intent and then finished.
                    // The rebuilt screen then reads the new static searchText and filters in
                    // onResume.
                    getActivity().startActivityForResult(getActivity().getIntent(), 10);
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    getActivity().finish();
                        }

                        // dismiss runs both online and offline. Online the activity is already
                        // finishing by this point.
                        dialog.dismiss();
                    }
                });

                viewRawJsonBuilder.setView(searchView);
                AlertDialog alertDialog = viewRawJsonBuilder.create();
                alertDialog.getWindow().setGravity(Gravity.TOP);
                // Each change to the query stores it as the asset id filter and as searchText,
                // then runs the nearby adapter's filter on it. Submit returns false, so the
                // SearchView's default submit handling still runs.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        Global.selectedAssetId_filter = newText;
                        if (mAdapter != null) {

                            searchText = newText;
                            mAdapter.getFilter().filter(newText);
                            // countZero is a static flag of the adapter. Both branches rebuild the
                            // nearby adapter on results, set it on mRecyclerViewOthers and hide
                            // mRecyclerView. They differ only in that the no-cards label is shown
                            // when countZero is set.
                            if (!ViewAllAssetsApapter.countZero) {
                                mAdapter = new ViewAllAssetsApapter(results);
                                mRecyclerView.setVisibility(View.GONE);
                                mRecyclerViewOthers.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                noCardsAvailable.setVisibility(View.VISIBLE);
                                mAdapter = new ViewAllAssetsApapter(results);
                                mRecyclerView.setVisibility(View.GONE);
                                mRecyclerViewOthers.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // With no adapter yet there is nothing to filter, so only the no-cards
                            // label is shown.
                            noCardsAvailable.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });
                alertDialog.show();
            }
        });
        return view;
    }

    /**
     * Reads, once, every asset ordered by assetId from the offline asset type onward. When the
     * read completes it commits true under that type's name. The flag is set even when the
     * snapshot has no children, because only completion is checked. A cancelled read stores
     * nothing, so getDataSet then reports no assets offline for the type.
     */
    private void LoadAll() {
        // The type comes from the assetTypeOffline extra of the intent that started the host
        // activity. getDataSet and onDestroy read the same extra.
        final String assetType = getActivity().getIntent().getStringExtra("assetTypeOffline");

        Log.i("offlinee", "type.getText().toString()" + getActivity().getIntent().getStringExtra("assetTypeOffline"));
        // marks this asset type as available offline once Firebase has synced it
        firebaseUserDataReference.child("assets").orderByChild("assetId").startAt(assetType).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            Log.i("tomas","offlineeeeeeeeeeeeeeeeee");
                editor.putBoolean(assetType,true);
                editor.commit();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The offline list's Firebase listener is let go with the screen.
        if (mListener != null) {
            // The query is built with the same path, ordering and startAt value that getDataSet
            // used when it registered mListener.
            firebaseUserDataReference.child("assets").orderByChild("assetId").startAt(getActivity().getIntent().getStringExtra("assetTypeOffline")).removeEventListener(mListener);
        }
    }

    /**
     * Resets the per-visit state and restores the search fields from searchText. Coming from the
     * filter screen, it can also reload page 1 of the current tab. It then attaches the item tap
     * handlers, which open the details screen with every field of the tapped asset as extras.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing countZero, fromMapViewClicked and both tap counters lets one tap open the
        // details screen again after returning from it.
        ViewAllAssetsApapter.countZero = false;
        Global.fromMapViewClicked = false;
        nearByClicked=0;
        othersClicked=0;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.i("priya","sdsdfs"+FilterActivity_Assets.fromFilter);
        // fromFilter picks between two restores. Without it, the fields are refilled from
        // searchText and the others tab is drawn selected, with no reload. With it, the fields are
        // cleared, refilled and the data may be reloaded.
        if (!FilterActivity_Assets.fromFilter) {
            if (searchText != null && !searchText.isEmpty()) {
                // This uses the same split as the GO button: the type letter, townCode up to three
                // characters, pipeSegNo up to four, frequency one and uniqueNo up to three.
                if (searchText.length() == 1) {
                    type.setText(Character.toString(searchText.charAt(0)));
                } else if (searchText.length() == 2) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 2));
                } else if (searchText.length() == 3) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 3));
                } else if (searchText.length() == 4) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                } else if (searchText.length() == 5) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 5));
                } else if (searchText.length() == 6) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 6));
                } else if (searchText.length() == 7) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 7));
                } else if (searchText.length() == 8) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                } else if (searchText.length() == 9) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                } else if (searchText.length() == 10) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                    uniqueNo.setText(searchText.substring(9, 10));
                } else if (searchText.length() == 11) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                    uniqueNo.setText(searchText.substring(9, 11));
                } else if (searchText.length() == 12) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                    uniqueNo.setText(searchText.substring(9, 12));
                }

                // Only the button colours switch to the others tab here; which list is visible is
                // left unchanged.
                othersBtn.setBackgroundResource(R.drawable.button_selected);
                othersBtn.setTextColor(Color.WHITE);

                nearByBtn.setBackgroundResource(R.drawable.button_deselected);
                nearByBtn.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);
            }
        } else {
            if (searchText != null && !searchText.isEmpty()) {
                type.setText("");
                townCode.setText("");
                pipeSegNo.setText("");
                frequency.setText("");
                uniqueNo.setText("");

                if (searchText.length() == 1) {
                    type.setText(Character.toString(searchText.charAt(0)));
                } else if (searchText.length() == 2) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 2));
                } else if (searchText.length() == 3) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 3));
                } else if (searchText.length() == 4) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                } else if (searchText.length() == 5) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 5));
                } else if (searchText.length() == 6) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 6));
                } else if (searchText.length() == 7) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 7));
                } else if (searchText.length() == 8) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                } else if (searchText.length() == 9) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                } else if (searchText.length() == 10) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                    uniqueNo.setText(searchText.substring(9, 10));
                } else if (searchText.length() == 11) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                    uniqueNo.setText(searchText.substring(9, 11));
                } else if (searchText.length() == 12) {
                    type.setText(Character.toString(searchText.charAt(0)));
                    townCode.setText(searchText.substring(1, 4));
                    pipeSegNo.setText(searchText.substring(4, 8));
                    frequency.setText(searchText.substring(8, 9));
                    uniqueNo.setText(searchText.substring(9, 12));
                }
            }

            // A return from the background always reloads. Otherwise a reload happens only when
            // Global.refreshData is set, which the tap handlers below do before opening details,
            // so coming back from details fetches page 1 again.
            if (!ViewAsset.fromBackground) {

                if(Global.refreshData){
                    // The flag is cleared before reloading, so a later onResume reloads again only
                    // if another tap sets it.
                    Global.refreshData = false;
                    Log.i("tomas", "adapter=======" +nearByTab);
                    // All four lists are cleared in place before page 1 is requested. The reply is
                    // then not appended after old rows, and positions in results still match
                    // assetsTotal.
                    results.clear();
                    resultsOthers.clear();
                    assets_otherTotal.clear();
                    assetsTotal.clear();
                    loadTotalCount("nearby");
                    loadTotalCount("other");
                    // nearByTab names the tab an item was last opened from, and only that tab is
                    // fetched and shown. The other list stays empty until its tab button finds it
                    // empty and asks for page 1.
                    if (nearByTab) {
                        loadFilteredServerData(1, "nearby");


                        nearByBtn.setBackgroundResource(R.drawable.button_selected);
                        nearByBtn.setTextColor(Color.WHITE);
                        othersBtn.setBackgroundResource(R.drawable.button_deselected);
                        othersBtn.setTextColor(Color.parseColor("#26A69A"));
                        noCardsAvailable.setVisibility(View.GONE);
                        mAdapter = new ViewAllAssetsApapter(results);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        mAdapter_other.notifyDataSetChanged();

                    } else {

                        loadFilteredServerData(1, "other");
                        nearByBtn.setBackgroundResource(R.drawable.button_deselected);
                        nearByBtn.setTextColor(Color.parseColor("#26A69A"));
                        othersBtn.setBackgroundResource(R.drawable.button_selected);
                        othersBtn.setTextColor(Color.WHITE);
                        noCardsAvailable.setVisibility(View.GONE);
                        mAdapter_other = new ViewAllAssetsApapter_Other(resultsOthers);
                        mRecyclerViewOthers.setVisibility(View.VISIBLE);

                        mRecyclerViewOthers.setAdapter(mAdapter_other);
                        mAdapter.notifyDataSetChanged();



                        mAdapter_other.notifyDataSetChanged();
                    }
                }

            } else {
                // The flag is cleared here, so only the first resume after a return from the
                // background forces the reload.
                ViewAsset.fromBackground = false;
                Log.i("tomas", "fromBackground adapter=======" +nearByTab);

                results.clear();
                resultsOthers.clear();
                assets_otherTotal.clear();
                assetsTotal.clear();
                loadTotalCount("nearby");
                loadTotalCount("other");
                if (nearByTab) {
                    loadFilteredServerData(1, "nearby");


                    nearByBtn.setBackgroundResource(R.drawable.button_selected);
                    nearByBtn.setTextColor(Color.WHITE);
                    othersBtn.setBackgroundResource(R.drawable.button_deselected);
                    othersBtn.setTextColor(Color.parseColor("#26A69A"));
                    noCardsAvailable.setVisibility(View.GONE);
                    mAdapter = new ViewAllAssetsApapter(results);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    mAdapter_other.notifyDataSetChanged();

                } else {

                    loadFilteredServerData(1, "other");
                    nearByBtn.setBackgroundResource(R.drawable.button_deselected);
                    nearByBtn.setTextColor(Color.parseColor("#26A69A"));
                    othersBtn.setBackgroundResource(R.drawable.button_selected);
                    othersBtn.setTextColor(Color.WHITE);
                    noCardsAvailable.setVisibility(View.GONE);
                    mAdapter_other = new ViewAllAssetsApapter_Other(resultsOthers);
                    mRecyclerViewOthers.setVisibility(View.VISIBLE);

                    mRecyclerViewOthers.setAdapter(mAdapter_other);
                    mAdapter.notifyDataSetChanged();



                    mAdapter_other.notifyDataSetChanged();
                }
            }
        }
        // Online, taps on either list open the details screen for the asset at that position in
        // assetsTotal or assets_otherTotal. Offline, only the others list gets a handler, and it
        // reads from assets as cut down by getDataSet.
        if (Global.isNetworkAvailable(getActivity())) {
            mAdapter.setOnItemClickListener(new ViewAllAssetsApapter.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    ar=new ArrayList<String>();
                    // refreshData is set before leaving, so the onResume after the details screen
                    // reloads from page 1. nearByTab is set below so that reload targets the
                    // nearby tab.
                    Global.refreshData=true;
                    nearByClicked++;
                    // only the first tap opens the details screen
                    if(nearByClicked==1){
                        nearByTab=true;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ViewSelectedAssetDetails.class);
                        intent.putExtra("deviceAssetId", " ");
                        // position indexes assetsTotal, which holds every nearby page in the same
                        // order its rows were added to results.
                        intent.putExtra("assetId", assetsTotal.get(position).assetId);
                        intent.putExtra("oldAssetId", assetsTotal.get(position).oldAssetId);
                        intent.putExtra("assetType", String.valueOf(assetsTotal.get(position).assetTypeValue));
                        intent.putExtra("assetTypeSortOrder", String.valueOf(assetsTotal.get(position).assetTypeSortOrder));
                        intent.putExtra("assetModel", assetsTotal.get(position).assetModel);
                        // frequency, assetShuntFactor and imagesarray are added only when they are
                        // not null. The other values are added as they are, and the schedule array
                        // and the frequency map are passed as their toString text.
                        if (assetsTotal.get(position).frequency != null)
                            intent.putExtra("frequency", assetsTotal.get(position).frequency.toString());
                        intent.putExtra("townCode", assetsTotal.get(position).townCode);
                        intent.putExtra("pipeSegmentNumber", assetsTotal.get(position).pipeSegmentNumber);
                        intent.putExtra("assetOnRiser", assetsTotal.get(position).assetOnRiser);
                        if (assetsTotal.get(position).assetShuntFactor != null)
                            intent.putExtra("shuntFactor", assetsTotal.get(position).assetShuntFactor);
                        intent.putExtra("isProtected", assetsTotal.get(position).isProtected);
                        intent.putExtra("locationComments", assetsTotal.get(position).locationComments);
                        intent.putExtra("userAddress", assetsTotal.get(position).userAddress);
                        intent.putExtra("resolvedAddress", assetsTotal.get(position).resolvedAddress);
                        intent.putExtra("streetNumber", assetsTotal.get(position).streetNumber);
                        intent.putExtra("streetName", assetsTotal.get(position).street);
                        intent.putExtra("inspectionSchedule", assetsTotal.get(position).inspectionSchedulesArray.toString());
                        intent.putExtra("latitude", assetsTotal.get(position).latitude);
                        intent.putExtra("longitude", assetsTotal.get(position).longitude);
                        intent.putExtra("displayTimestamp", assetsTotal.get(position).displayTimestamp);
                        if (assetsTotal.get(position).imagesarray != null)
                            intent.putExtra("assetImage", assetsTotal.get(position).imagesarray.toString());

                        intent.putExtra("submitterName", assetsTotal.get(position).submitterName);
                        intent.putExtra("submitterEmail", assetsTotal.get(position).submitterEmail);
                        intent.putExtra("submitterPhone", assetsTotal.get(position).submitterPhone);
                        intent.putExtra("submitterPosition", assetsTotal.get(position).submitterPosition);
                        intent.putExtra("submitterImageURL", assetsTotal.get(position).submitterUserId);
                        intent.putExtra("submitterSource", assetsTotal.get(position).submitterSource);
                        intent.putExtra("version", assetsTotal.get(position).version);
                        intent.putExtra("scemaVersion", assetsTotal.get(position).scemaVersion);
                        intent.putExtra("isActive", assetsTotal.get(position).isActive);
                        intent.putExtra("dateCreated", assetsTotal.get(position).dateCreated);
                        intent.putExtra("dateModified", assetsTotal.get(position).dateModified);
                        intent.putExtra("address", assetsTotal.get(position).address);
                        intent.putExtra("inspectionFreqMaps", assetsTotal.get(position).map.toString());
                        startActivity(intent);
                    }



                }
            });
            // Passes the same extras for the others tab, read from assets_otherTotal. nearByTab is
            // cleared, so the reload after the details screen targets the others tab.
            mAdapter_other.setOnItemClickListener(new ViewAllAssetsApapter_Other.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    ar = new ArrayList<String>();
                    Global.refreshData = true;
                    othersClicked++;
                    if (othersClicked == 1) {
                        nearByTab = false;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ViewSelectedAssetDetails.class);
                        Log.i("tomas", "dccccccccccc" + assets_other.size() + " " + assets_otherTotal.size());
                        intent.putExtra("deviceAssetId", " ");
                        intent.putExtra("assetId", assets_otherTotal.get(position).assetId);
                        intent.putExtra("oldAssetId", assets_otherTotal.get(position).oldAssetId);
                        intent.putExtra("assetType", String.valueOf(assets_otherTotal.get(position).assetTypeValue));
                        intent.putExtra("assetTypeSortOrder", String.valueOf(assets_otherTotal.get(position).assetTypeSortOrder));
                        intent.putExtra("assetModel", assets_otherTotal.get(position).assetModel);
                        if (assets_otherTotal.get(position).frequency != null)
                            intent.putExtra("frequency", assets_otherTotal.get(position).frequency.toString());
                        intent.putExtra("townCode", assets_otherTotal.get(position).townCode);
                        intent.putExtra("pipeSegmentNumber", assets_otherTotal.get(position).pipeSegmentNumber);
                        intent.putExtra("assetOnRiser", assets_otherTotal.get(position).assetOnRiser);
                        if (assets_otherTotal.get(position).assetShuntFactor != null)
                            intent.putExtra("shuntFactor", assets_otherTotal.get(position).assetShuntFactor);
                        intent.putExtra("isProtected", assets_otherTotal.get(position).isProtected);
                        intent.putExtra("locationComments", assets_otherTotal.get(position).locationComments);
                        intent.putExtra("userAddress", assets_otherTotal.get(position).userAddress);
                        intent.putExtra("resolvedAddress", assets_otherTotal.get(position).resolvedAddress);
                        intent.putExtra("streetNumber", assets_otherTotal.get(position).streetNumber);
                        intent.putExtra("streetName", assets_otherTotal.get(position).street);
                        intent.putExtra("inspectionSchedule", assets_otherTotal.get(position).inspectionSchedulesArray.toString());
                        intent.putExtra("latitude", assets_otherTotal.get(position).latitude);
                        intent.putExtra("longitude", assets_otherTotal.get(position).longitude);
                        intent.putExtra("displayTimestamp", assets_otherTotal.get(position).displayTimestamp);
                        if (assets_otherTotal.get(position).imagesarray != null)
                            intent.putExtra("assetImage", assets_otherTotal.get(position).imagesarray.toString());

                        intent.putExtra("submitterName", assets_otherTotal.get(position).submitterName);
                        intent.putExtra("submitterEmail", assets_otherTotal.get(position).submitterEmail);
                        intent.putExtra("submitterPhone", assets_otherTotal.get(position).submitterPhone);
                        intent.putExtra("submitterPosition", assets_otherTotal.get(position).submitterPosition);
                        intent.putExtra("submitterImageURL", assets_otherTotal.get(position).submitterUserId);
                        intent.putExtra("submitterSource", assets_otherTotal.get(position).submitterSource);
                        intent.putExtra("version", assets_otherTotal.get(position).version);
                        intent.putExtra("scemaVersion", assets_otherTotal.get(position).scemaVersion);
                        intent.putExtra("isActive", assets_otherTotal.get(position).isActive);
                        intent.putExtra("dateCreated", assets_otherTotal.get(position).dateCreated);
                        intent.putExtra("dateModified", assets_otherTotal.get(position).dateModified);
                        intent.putExtra("address", assets_otherTotal.get(position).address);
                        intent.putExtra("inspectionFreqMaps", assets_otherTotal.get(position).map.toString());
                        startActivity(intent);

                    }

                }
            });
        }else{
            // Offline taps read from assets, which getDataSet cut down to the rows it listed, so
            // positions line up with the list shown. refreshData is not set here, so no reload
            // follows.
            mAdapter_other.setOnItemClickListener(new ViewAllAssetsApapter_Other.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    ar=new ArrayList<String>();

                    othersClicked++;
                    if(othersClicked==1){

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ViewSelectedAssetDetails.class);
                        Log.i("tomas","dccccccccccc"+assets.size()+" "+assets.size());
                        intent.putExtra("deviceAssetId", " ");
                        intent.putExtra("assetId", assets.get(position).assetId);
                        intent.putExtra("oldAssetId", assets.get(position).oldAssetId);

                        intent.putExtra("assetType",String.valueOf(assets.get(position).assetTypeValue));
                        intent.putExtra("assetTypeSortOrder", String.valueOf(assets.get(position).assetTypeSortOrder));
                        intent.putExtra("assetModel", assets.get(position).assetModel);
                        if(assets.get(position).frequency!=null)
                            intent.putExtra("frequency",assets.get(position).frequency.toString());
                        intent.putExtra("townCode", assets.get(position).townCode);
                        intent.putExtra("pipeSegmentNumber", assets.get(position).pipeSegmentNumber);
                        intent.putExtra("assetOnRiser", assets.get(position).assetOnRiser);
                        if(assets.get(position).assetShuntFactor!=null)
                            intent.putExtra("shuntFactor", assets.get(position).assetShuntFactor);
                        intent.putExtra("isProtected", assets.get(position).isProtected);
                        intent.putExtra("locationComments", assets.get(position).locationComments);
                        intent.putExtra("userAddress", assets.get(position).userAddress);
                        intent.putExtra("resolvedAddress", assets.get(position).resolvedAddress);
                        intent.putExtra("streetNumber", assets.get(position).streetNumber);
                        intent.putExtra("streetName", assets.get(position).street);
                        intent.putExtra("inspectionSchedule", assets.get(position).inspectionSchedulesArray.toString());
                        intent.putExtra("latitude", assets.get(position).latitude);
                        intent.putExtra("longitude", assets.get(position).longitude);
                        intent.putExtra("displayTimestamp", assets.get(position).displayTimestamp);
                        if(assets.get(position).imagesarray!=null)
                            intent.putExtra("assetImage", assets.get(position).imagesarray.toString());

                        intent.putExtra("submitterName", assets.get(position).submitterName);
                        intent.putExtra("submitterEmail", assets.get(position).submitterEmail);
                        intent.putExtra("submitterPhone", assets.get(position).submitterPhone);
                        intent.putExtra("submitterPosition", assets.get(position).submitterPosition);
                        intent.putExtra("submitterImageURL", assets.get(position).submitterUserId);
                        intent.putExtra("submitterSource", assets.get(position).submitterSource);
                        intent.putExtra("version", assets.get(position).version);
                        intent.putExtra("scemaVersion", assets.get(position).scemaVersion);
                        intent.putExtra("isActive", assets.get(position).isActive);
                        intent.putExtra("dateCreated", assets.get(position).dateCreated);
                        intent.putExtra("dateModified", assets.get(position).dateModified);
                        intent.putExtra("address", assets.get(position).address);
                        intent.putExtra("inspectionFreqMaps",assets.get(position).map.toString());
                        startActivity(intent);

                    }

                }
            });
        }
    }

    /**
     * Sends one page request for a tab. page is the 1-based page number, and the page size is
     * fixed at 30. Replies are appended to that tab's lists; callers clear the lists first when
     * they want page 1 alone.
     */
    public void loadFilteredServerData(int page,final String tab) {
        AsyncHttpClient client = new AsyncHttpClient();
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Sets a 15 second timeout. The four headers carry the stored account key, a fixed
        // application name, the stored phone number and the session token, each read from
        // preferences at the time of the call.
        client.setTimeout(15000);
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        client.addHeader("x-access-token", sharedPref.getString("token", ""));


        StringEntity entity = null;
        JSONObject location=new JSONObject();
        // The location is added only when Global.currentLocation is known. An empty location
        // object is left out of the params below.
        if (Global.currentLocation != null) {


                try {
                    location.put("latitude", Global.currentLocation.getLatitude());
                    location.put("longitude", Global.currentLocation.getLongitude());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
       }

        JSONObject params = new JSONObject();
        try {

                params.put("tab", tab);
                params.put("page",page);
                params.put("count",30);
                params.put("isActive",Global.selectedAsset_isActive);
                if(location.length()!=0) {
                    params.put("loc", location);
                }
                // A trimmed asset id of two or more characters is sent as assetId. A single letter
                // or blank text sends the numeric Global.selectedAsset_filter as assetType
                // instead, and a null filter sends neither. For example, "I" sends assetType,
                // which the search dialog set to 2, while "I12" sends assetId "I12".
                if(Global.selectedAssetId_filter!=null){
                    if (!Global.selectedAssetId_filter.trim().isEmpty() && Global.selectedAssetId_filter.trim().length() > 1) {
                        params.put("assetId", Global.selectedAssetId_filter);

                        // asset type changed: reset every other filter
                        if(Global.selectedAsset_filterOld!=Global.selectedAsset_filter){
                            // The reset runs before the keys below are read, so this same request
                            // already goes out without the cleared filters.
                            // selectedAsset_filterOld is not changed here, so every call clears
                            // them again while the two values differ.
                            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                            Global.selectedAsset_Frequency = -1;
                            Global.selectedInspectionStatus = -1;
                            Global.selectedAsset_isProtected =  -1;
                            Global.selectedAsset_isProtectedFinal = -1;
                            Global.selectedAsset_isAssetonRaiser =  -1;
                            Global.selectedAsset_isAssetonRaiserFinal = -1;
                            Global.selectedAsset_TownCode =  "";
                            Global.selectedAsset_address =  "";
                            Global.selectedAsset_addressFinal =  "";
                            Global.selectedAsset_isActive =  true;
                            Global.selectedAsset_isActiveFinal =  true;
                            // The due year is reset to the current year rather than cleared, so
                            // inspectionYear is still sent after a reset.
                            Global.selectedInspectionDueYear =  String.valueOf(currentYear);
                            Global.selectedInspectionDueYearFinal =  String.valueOf(currentYear);
                            Global.assetCreatedFromDate =  "";
                            Global.assetCreatedToDate =  "";
                            Global.assetCreatedFromDateFinal =  "";
                            Global.assetCreatedToDateFinal =  "";
                            Global.assetCreatedFromToDate =  "";
                            FilterScreen.selectedFilterFrequency.clear();
                            FilterScreen.selectedFilterFrequencyToShow.clear();
                            if(FilterScreen.selectedFilterFrequencyFinal!=null){
                                FilterScreen.selectedFilterFrequencyFinal.clear();
                            }
                            if(FilterScreen.selectedFilterFrequencyToShowFinal!=null){
                                FilterScreen.selectedFilterFrequencyToShowFinal.clear();
                            }
                            FilterScreen.selectedFilterInspStatus.clear();
                            FilterScreen.selectedFilterInspStatusToShow.clear();
                            if(FilterScreen.selectedFilterInspStatusFinal!=null){
                                FilterScreen.selectedFilterInspStatusFinal.clear();
                            }
                            if(FilterScreen.selectedFilterInspStatusToShowFinal!=null){
                                FilterScreen.selectedFilterInspStatusToShowFinal.clear();
                            }
                            FilterScreen.selectedFilterModelType.clear();
                            if(FilterScreen.selectedFilterModelTypeFinal!=null){
                                FilterScreen.selectedFilterModelTypeFinal.clear();
                            }
                            Global.mSelectedTownNameFilters =  "";
                            Global.mSelectedTownNameFiltersFinal =  "";
                        }

                    } else {
                        params.put("assetType", Global.selectedAsset_filter);
                    }
                }
            // The protection and riser filters each have three states: 1 sends true, 0 sends
            // false, and any other value, such as the -1 set on reset, leaves the key out.
            if(Global.selectedAsset_isProtected==  1){
                params.put("isProtected",true);
            }else if(Global.selectedAsset_isProtected==  0){
                params.put("isProtected",false);
            }
            if (Global.selectedAsset_TownCode != null && !Global.selectedAsset_TownCode.isEmpty()) {
                params.put("town", Global.selectedAsset_TownCode);
            }
            if(Global.selectedAsset_isAssetonRaiser  ==  1){
                params.put("assetOnRiser",true);
            }else if(Global.selectedAsset_isAssetonRaiser  ==  0){
                params.put("assetOnRiser",false);
            }if(Global.assetCreatedFromDate  != null && !Global.assetCreatedFromDate.isEmpty()){
                params.put("fromDate",Global.assetCreatedFromDate);
            }if(Global.assetCreatedToDate  != null && !Global.assetCreatedToDate.isEmpty()){
                params.put("toDate",Global.assetCreatedToDate);
            }if(Global.selectedAsset_address  != null && !Global.selectedAsset_address.isEmpty()) {
                params.put("address", Global.selectedAsset_address);
            }if(FilterScreen.selectedFilterFrequency  != null && !FilterScreen.selectedFilterFrequency.isEmpty()) {
                JSONArray frequencyArray = new JSONArray();
                for (int i = 0; i < FilterScreen.selectedFilterFrequency.size(); i++) {
                    // Frequency and inspection status entries are parsed with Integer.valueOf, so
                    // each must be numeric text. Model entries go out as strings.
                    frequencyArray.put(Integer.valueOf(FilterScreen.selectedFilterFrequency.get(i).toString()));
                }
                params.put("frequency", frequencyArray);
            }if(FilterScreen.selectedFilterInspStatus  != null && !FilterScreen.selectedFilterInspStatus.isEmpty()) {
                JSONArray inspectionStatusArray = new JSONArray();
                for (int i = 0; i < FilterScreen.selectedFilterInspStatus.size(); i++) {
                    inspectionStatusArray.put(Integer.valueOf(FilterScreen.selectedFilterInspStatus.get(i).toString()));
                }
                params.put("inspectionStatus", inspectionStatusArray);
            }if(FilterScreen.selectedFilterModelType  != null && !FilterScreen.selectedFilterModelType.isEmpty()) {
                JSONArray modelTypeArray = new JSONArray();
                for (int i = 0; i < FilterScreen.selectedFilterModelType.size(); i++) {
                    modelTypeArray.put(FilterScreen.selectedFilterModelType.get(i).toString());
                }
                params.put("model", modelTypeArray);
            }if(Global.selectedInspectionDueYear  != null && !Global.selectedInspectionDueYear.isEmpty()){
                params.put("inspectionYear", Global.selectedInspectionDueYear );
            }

        } catch (JSONException e) {
            // One catch covers every key. A JSONException part way through leaves the later keys
            // out, and the request still goes with what was set.
            e.printStackTrace();
        }

        Log.i("CPMLogs", "params" + params);

        try {
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
if(Global.isNetworkAvailable(getActivity())){
        // No request is sent offline, and then no progress bar is started either.
        Global.createAndStartProgressBar(getActivity());
        // The post sends the params as JSON to Global.filterAssetApi. The handler's callbacks come
        // back on the thread that made the request, here the UI thread, so they change views
        // directly.
        client.post(getActivity(), Global.filterAssetApi, entity, "application/json", new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows the body's message field as a toast when the body
                // mentions error and parses as JSON. A failure without a body, such as a timeout,
                // is only logged.
                Log.i("CPMLogs", "filter result fail" + responseString+statusCode);

                if (responseString != null) {
                    if (responseString.contains("error")) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                        } catch (Exception m) {
                            m.printStackTrace();
                            Log.i("CPMLogs", "filter result fail m" + m.getMessage() + "\n" + m.getLocalizedMessage());

                        }
                    }

                }
                // The page never came, so scrolling to the end of its list may ask for it again.
                if (tab.equals("nearby"))
                    loading = true;
                else
                    loadingOthers = true;
                Global.stopProgressBar();
            }

            // The reply is one JSON object holding otherData for the others tab, nearByData for
            // the nearby tab, or an error message. A body containing error anywhere is shown as a
            // toast and skips the otherData check, but nearByData is still checked separately.
            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {

                Log.i("CPMLogs", "filter result success" + responseString+"code=="+statusCode);
try {
    // The body is parsed before any test, so a body that is not a JSON object goes straight to the
    // catch below.
    JSONObject responseObject=new JSONObject(responseString);
    JSONArray responseArray = new JSONArray();
    if (responseString.contains("error")) {
        JSONObject jsonObject = new JSONObject(responseString);
        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
    }
    else if(responseObject.has("otherData")){
        // An empty otherData array hides the others list and shows the no-cards label. It does not
        // set loadingOthers again, so paging for that tab stays stopped.
        if (responseObject.getJSONArray("otherData").length() != 0) {
            responseArray = responseObject.getJSONArray("otherData");

            assets_other = new ArrayList<>();
            assets_other = AssetsNewJson.fromJson(responseArray);
            // The page is appended to assets_otherTotal, and its display rows are appended to
            // resultsOthers in the same order, which keeps positions aligned for the tap handler.
            assets_otherTotal.addAll(assets_other);
            if (assets_other.size() == 30)
                loadingOthers = true;
            Log.i("priya", "others seet list size  other" + assets_other.size());
            if (assets_other.size() != 0) {
                for (int i = 0; i < assets_other.size(); i++) {

                    AssetDataObject assetDataObject = new AssetDataObject(assets_other.get(i).assetId,
                            String.valueOf(assets_other.get(i).assetTypeValue),
                            assets_other.get(i).userAddress,
                            assets_other.get(i).streetNumber,
                            assets_other.get(i).street,
                            assets_other.get(i).nextInspection_Annual,
                            assets_other.get(i).nextInspectionAnnual_BiMonthly,
                            assets_other.get(i).inspectionSchedulesArray.toString(),
                            assets_other.get(i).address,
                            assets_other.get(i).assetStatusColorId,
                            assets_other.get(i).oldAssetId);

                    resultsOthers.add(assetDataObject);
                    noCardsAvailable.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    mAdapter_other.notifyDataSetChanged();
                }
            } else {
                noCardsAvailable.setVisibility(View.VISIBLE);

                mAdapter_other.notifyDataSetChanged();
            }
            Global.stopProgressBar();
        } else {
            noCardsAvailable.setVisibility(View.VISIBLE);
            Global.stopProgressBar();
            mRecyclerViewOthers.setVisibility(View.GONE);
        }

    }if(responseObject.has("nearByData")) {
        // An empty nearByData array hides both lists and shows the no-cards label, and loading is
        // not set again.
        if (responseObject.getJSONArray("nearByData").length() != 0) {
            responseArray = responseObject.getJSONArray("nearByData");

            assets = new ArrayList<>();
            assets = AssetsNewJson.fromJson(responseArray);
            // The page is appended to assetsTotal in the same order its rows are added to results
            // below, so a tap's position finds the right asset.
            assetsTotal.addAll(assets);
            if (assets.size() == 30)
                loading = true;
            Log.i("priya", "near By seet list size" + assets.size());
            if (assets.size() != 0) {
                for (int i = 0; i < assets.size(); i++) {
                    mRecyclerViewOthers.setVisibility(View.GONE);

                    AssetDataObject assetDataObject = new AssetDataObject(assets.get(i).assetId,
                            String.valueOf(assets.get(i).assetTypeValue),
                            assets.get(i).userAddress,
                            assets.get(i).streetNumber,
                            assets.get(i).street,
                            assets.get(i).nextInspection_Annual,
                            assets.get(i).nextInspectionAnnual_BiMonthly,
                            assets.get(i).inspectionSchedulesArray.toString(),
                            assets.get(i).address,
                            assets.get(i).assetStatusColorId,
                            assets.get(i).oldAssetId);

                    results.add(assetDataObject);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                noCardsAvailable.setVisibility(View.VISIBLE);

                mRecyclerViewOthers.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
            Global.stopProgressBar();
        } else {
            Global.stopProgressBar();
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerViewOthers.setVisibility(View.GONE);

            noCardsAvailable.setVisibility(View.VISIBLE);

        }
    }
    }catch (JSONException e){
        // Arrives here when the body is not the expected JSON, or when an error reply has no
        // message field. The no-cards label is shown and a toast reports a server error.
        noCardsAvailable.setVisibility(View.VISIBLE);

        Global.stopProgressBar();
        Toast.makeText(getActivity(), "Internal server error occured while fetching asset. Please contact Fieldline Support.", Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }


            }
        });
    }
    }

    /**
     * Works only offline. If LoadAll has marked the intent's asset type as available, it registers
     * a live Firebase listener that lists, in mRecyclerViewOthers, the assets whose id starts with
     * searchText; otherwise it stops the progress bar and shows a toast. Online it returns results
     * unchanged.
     */
    private ArrayList<AssetDataObject> getDataSet() {

        if (!Global.isNetworkAvailable(getActivity())) {
            // assets and results are replaced with new lists, so an adapter built earlier on the
            // old results no longer sees these rows. The listener sets a new adapter each time it
            // adds a row.
            assets=new ArrayList<>();
            results=new ArrayList<>();

            // The assetTypeOffline extra serves as both the preference key checked below and the
            // startAt bound of the query.
            final String  assetName = getActivity().getIntent().getStringExtra("assetTypeOffline");
            Log.i("offline","assets type"+assetName);
            // This is the flag LoadAll stores under the asset type name. It stays false until an
            // online visit has completed that read.
            boolean assetsAvailableForType = sharedPref.getBoolean(assetName,false);
            if (assetsAvailableForType) {
                // startAt gives only a lower bound on assetId, so the snapshot holds every asset
                // ordered from that value onward. The prefix test below narrows it down.
                // addValueEventListener stays registered and runs this again on every change under
                // "assets", until the next call here (a Clear press) or onDestroy removes it.
                if (mListener != null) {
                    firebaseUserDataReference.child("assets").orderByChild("assetId").startAt(assetName).removeEventListener(mListener);
                }
                mListener = firebaseUserDataReference.child("assets").orderByChild("assetId").startAt(assetName).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The snapshot's children are copied in order into a map keyed by child
                        // key, then their values into a JSONArray, which is the shape
                        // AssetsNewJson.fromJson is given elsewhere in this class.
                        JSONArray jsonArray=new JSONArray();
                        Map<String ,Object> map = new LinkedHashMap<>();
                        for(DataSnapshot ds: dataSnapshot.getChildren()){
                            map.put(ds.getKey(),ds.getValue());
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(map);
                            Iterator<String> keysItr = jsonObject.keys();
                            while (keysItr.hasNext()) {
                                String key = keysItr.next();
                                jsonArray.put(jsonObject.get(key));
                            }

                            assets = AssetsNewJson.fromJson(jsonArray);

                            Log.i("offline","assets size"+assets.size());

                            // results is cleared on every change callback, so each new snapshot
                            // rebuilds the list from scratch.
                            results.clear();
                            if (assets.size()!=0) {
                                // count holds the matches so far. A miss shows the no-cards label
                                // only while count is 0, and a match hides it, so the label stays
                                // visible only when nothing matched.
                                int count = 0;
                                // keep only the assets whose id starts with the search text
                                for(int i=0;i<assets.size();i++){
                                    // With ids A1, B2 and A3 and searchText "A": A1 is kept, B2 is
                                    // removed and i steps back, so A3, now at index 1, is checked
                                    // next. results and assets both end as A1 and A3. A null
                                    // searchText makes startsWith throw, and the catch below stops
                                    // the progress bar with nothing listed.
                                    if(assets.get(i).assetId.startsWith(searchText)){
                                        AssetDataObject assetDataObject = new AssetDataObject(assets.get(i).assetId,
                                                String.valueOf(assets.get(i).assetTypeValue),
                                                assets.get(i).userAddress,
                                                assets.get(i).streetNumber,
                                                assets.get(i).street,
                                                assets.get(i).nextInspection_Annual,
                                                assets.get(i).nextInspectionAnnual_BiMonthly,
                                                assets.get(i).inspectionSchedulesArray.toString(),
                                                assets.get(i).address,
                                                assets.get(i).assetStatusColorId,
                                                assets.get(i).oldAssetId);

                                        results.add(assetDataObject);
                            // A new adapter is built and set after each matching row, so the list
                            // always shows results as it currently stands.
                            mAdapter_other = new ViewAllAssetsApapter_Other(results);
                                        noCardsAvailable.setVisibility(View.INVISIBLE);
                            mRecyclerViewOthers.setAdapter(mAdapter_other);
                                        mAdapter_other.notifyDataSetChanged();
                                        count += 1;
                                    }else{
                                        if(count==0){
                                            noCardsAvailable.setVisibility(View.VISIBLE);
                                        }
                                        // Dropped from assets too, so that a tap's position in
                                        // results names the same asset in assets.
                                        assets.remove(i--);
                                    }
                        }
                                // This stops the progress bar started in onCreateView once the
                                // snapshot has been listed.
                                Global.stopProgressBar();

                            }else{
                                // An empty snapshot leaves results empty and shows the no-cards
                                // label.
                                Global.stopProgressBar();

                                noCardsAvailable.setVisibility(View.VISIBLE);
                            }

                        }catch (Exception e){
                            Global.stopProgressBar();

                            Log.i("cpm","Exception in fetching data== "+e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read only stops the progress bar and leaves the list as it
                        // was.
                        Global.stopProgressBar();

                    }
                });
            }else{
                Global.stopProgressBar();
                Toast.makeText(getActivity(), "No Assets available offline", Toast.LENGTH_LONG).show();

            }
        }

        // The Firebase read is asynchronous, so the list returned here is still empty. It is
        // filled later by the listener, which also sets its own adapter on mRecyclerViewOthers.
        return results;
    }
    /**
     * Handles the Clear label and the two tab buttons. Clear cuts the search down to its type
     * letter and reloads, and each tab button shows its list and fetches page 1 when that list is
     * empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clearButton:
                // keep only the asset type letter of the search
                if (searchText != null) {
                    if (searchText.length() >= 1) {
                        searchText = Character.toString(searchText.charAt(0));
                        type.setText(Character.toString(searchText.charAt(0)));
                    }
                }
                // The other four fields are cleared even when searchText is null or empty, and in
                // that case type keeps its old text.
                townCode.setText("");
                pipeSegNo.setText("");
                frequency.setText("");
                uniqueNo.setText("");

                // Offline, the list is rebuilt from Firebase through getDataSet. The list it
                // returns is new and empty; its listener fills that same list and sets its own
                // adapter on mRecyclerViewOthers.
                if (!Global.isNetworkAvailable(getActivity())) {
                    mAdapter = new ViewAllAssetsApapter(getDataSet());
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerViewOthers.setAdapter(mAdapter);
                } else {
                    // Online, a one-letter search becomes a type filter. The letter is written to
                    // selectedAssetId_filter, and because its length is 1 the request sends
                    // assetType rather than assetId.
                    if (searchText != null && searchText.length() == 1) {
                        if (type.getText().toString().equalsIgnoreCase("I")) {
                            Global.selectedAsset_filter = 2;
                        } else {
                            Global.selectedAsset_filter =
                                    Integer.valueOf(DashboardScreen.assetTypeAbbrHashMapNew.get(type.getText().toString()));
                        }
                        Global.selectedAssetId_filter = type.getText().toString();
                    }
                    // The lists are cleared in place before page 1 so the reply does not land
                    // after old rows. Only the nearby tab is fetched and shown; the others list
                    // fills when its tab button finds it empty.
                    results.clear();
                    resultsOthers.clear();
                    assets_otherTotal.clear();
                    assetsTotal.clear();
                    loadFilteredServerData(1, "nearby");
                    loadTotalCount("nearby");
                    loadTotalCount("other");

                    nearByBtn.setBackgroundResource(R.drawable.button_selected);
                    nearByBtn.setTextColor(Color.WHITE);
                    othersBtn.setBackgroundResource(R.drawable.button_deselected);
                    othersBtn.setTextColor(Color.parseColor("#26A69A"));
                    noCardsAvailable.setVisibility(View.GONE);
                    mAdapter = new ViewAllAssetsApapter(results);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    mAdapter_other.notifyDataSetChanged();
                }
                break;
            case R.id.nearByBtn:
                // Switching tabs rebuilds both adapters on the current lists and swaps which view
                // is visible. A request is sent only if the chosen list is empty.
                nearByBtn.setBackgroundResource(R.drawable.button_selected);
                nearByBtn.setTextColor(Color.WHITE);
                othersBtn.setBackgroundResource(R.drawable.button_deselected);
                othersBtn.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);
                mAdapter = new ViewAllAssetsApapter(results);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter_other = new ViewAllAssetsApapter_Other(resultsOthers);
                mRecyclerViewOthers.setVisibility(View.GONE);

                mRecyclerViewOthers.setAdapter(mAdapter_other);
                mAdapter_other.notifyDataSetChanged();
                // An empty nearby list is fetched only when nearByTab is false. When it is true,
                // the no-cards label is shown instead of sending a request.
                if (results.size() == 0) {
                    if (!nearByTab)
                        loadFilteredServerData(1, "nearby");
                    else
                        noCardsAvailable.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.othersBtn:

                othersBtn.setBackgroundResource(R.drawable.button_selected);
                othersBtn.setTextColor(Color.WHITE);

                nearByBtn.setBackgroundResource(R.drawable.button_deselected);
                nearByBtn.setTextColor(Color.parseColor("#26A69A"));
                noCardsAvailable.setVisibility(View.GONE);

                mAdapter = new ViewAllAssetsApapter(results);
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                mAdapter_other = new ViewAllAssetsApapter_Other(resultsOthers);
                mRecyclerViewOthers.setVisibility(View.VISIBLE);

                mRecyclerViewOthers.setAdapter(mAdapter_other);
                mAdapter_other.notifyDataSetChanged();
                // The others list is fetched from page 1 whenever it is empty when this tab is
                // chosen.
                if (resultsOthers.size() == 0) {
                    loadFilteredServerData(1, "other");
                }


                break;
        }
    }

    /**
     * Runs only online. It posts the same filter params as loadFilteredServerData without page and
     * count, resetting filters on a type change in the same way, and adds getCount. The reply's
     * totalCount goes into the matching tab label: a totalCount of 42 on the nearby tab gives
     * "Near By (42)". No progress bar is shown, and the timeout is 20 seconds.
     */
    public void loadTotalCount(final String tab) {if(Global.isNetworkAvailable(getActivity())) {
        AsyncHttpClient client = new AsyncHttpClient();
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        client.setTimeout(20000);
        client.addHeader("x-account-key", sharedPref.getString("accountKey", ""));
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        client.addHeader("x-access-token", sharedPref.getString("token", ""));


        StringEntity entity = null;
        JSONObject location = new JSONObject();
        if (Global.currentLocation != null) {


            try {
                location.put("latitude", Global.currentLocation.getLatitude());
                location.put("longitude", Global.currentLocation.getLongitude());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        JSONObject params = new JSONObject();
        try {

            params.put("tab", tab);
            params.put("isActive",Global.selectedAsset_isActive);
        if (location.length() != 0) {
            params.put("loc", location);
        }
            if (Global.selectedAssetId_filter != null) {
                if (!Global.selectedAssetId_filter.trim().isEmpty() && Global.selectedAssetId_filter.trim().length() > 1) {
                    params.put("assetId", Global.selectedAssetId_filter);
                    // asset type changed: reset every other filter
                    if(Global.selectedAsset_filterOld!=Global.selectedAsset_filter){
                        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                        Global.selectedAsset_Frequency = -1;
                        Global.selectedInspectionStatus = -1;
                        Global.selectedAsset_isProtected =  -1;
                        Global.selectedAsset_isProtectedFinal = -1;
                        Global.selectedAsset_isAssetonRaiser =  -1;
                        Global.selectedAsset_isAssetonRaiserFinal = -1;
                        Global.selectedAsset_TownCode =  "";
                        Global.selectedAsset_address =  "";
                        Global.selectedAsset_addressFinal =  "";
                        Global.selectedAsset_isActive =  true;
                        Global.selectedAsset_isActiveFinal =  true;
                        Global.selectedInspectionDueYear =  String.valueOf(currentYear);
                        Global.selectedInspectionDueYearFinal =  String.valueOf(currentYear);
                        Global.assetCreatedFromDate =  "";
                        Global.assetCreatedToDate =  "";
                        Global.assetCreatedFromDateFinal =  "";
                        Global.assetCreatedToDateFinal =  "";
                        Global.assetCreatedFromToDate =  "";
                        FilterScreen.selectedFilterFrequency.clear();
                        FilterScreen.selectedFilterFrequencyToShow.clear();
                        if(FilterScreen.selectedFilterFrequencyFinal!=null){
                            FilterScreen.selectedFilterFrequencyFinal.clear();
                        }
                        if(FilterScreen.selectedFilterFrequencyToShowFinal!=null){
                            FilterScreen.selectedFilterFrequencyToShowFinal.clear();
                        }
                        FilterScreen.selectedFilterInspStatus.clear();
                        FilterScreen.selectedFilterInspStatusToShow.clear();
                        if(FilterScreen.selectedFilterInspStatusFinal!=null){
                            FilterScreen.selectedFilterInspStatusFinal.clear();
                        }
                        if(FilterScreen.selectedFilterInspStatusToShowFinal!=null){
                            FilterScreen.selectedFilterInspStatusToShowFinal.clear();
                        }
                        FilterScreen.selectedFilterModelType.clear();
                        if(FilterScreen.selectedFilterModelTypeFinal!=null){
                            FilterScreen.selectedFilterModelTypeFinal.clear();
                        }
                        Global.mSelectedTownNameFilters =  "";
                        Global.mSelectedTownNameFiltersFinal =  "";
                    }
                } else {
                    params.put("assetType", Global.selectedAsset_filter);
                }
            }
            if(Global.selectedAsset_isProtected==  1){
                params.put("isProtected",true);
            }else if(Global.selectedAsset_isProtected==  0){
                params.put("isProtected",false);
            }
            if (Global.selectedAsset_TownCode != null && !Global.selectedAsset_TownCode.isEmpty()) {
                params.put("town", Global.selectedAsset_TownCode);
            }
            if(Global.selectedAsset_isAssetonRaiser  ==  1){
                params.put("assetOnRiser",true);
            }else if(Global.selectedAsset_isAssetonRaiser  ==  0){
                params.put("assetOnRiser",false);
            }if(Global.assetCreatedFromDate  != null && !Global.assetCreatedFromDate.isEmpty()){
                params.put("fromDate",Global.assetCreatedFromDate);
            }if(Global.assetCreatedToDate  != null && !Global.assetCreatedToDate.isEmpty()){
                params.put("toDate",Global.assetCreatedToDate);
            }if(Global.selectedAsset_address  != null && !Global.selectedAsset_address.isEmpty()) {
                params.put("address", Global.selectedAsset_address);
            }if(FilterScreen.selectedFilterFrequency  != null && !FilterScreen.selectedFilterFrequency.isEmpty()) {
                JSONArray frequencyArray = new JSONArray();
                for (int i = 0; i < FilterScreen.selectedFilterFrequency.size(); i++) {
                    frequencyArray.put(Integer.valueOf(FilterScreen.selectedFilterFrequency.get(i).toString()));
                }
                params.put("frequency", frequencyArray);
            }if(FilterScreen.selectedFilterInspStatus  != null && !FilterScreen.selectedFilterInspStatus.isEmpty()) {
                JSONArray inspectionStatusArray = new JSONArray();
                for (int i = 0; i < FilterScreen.selectedFilterInspStatus.size(); i++) {
                    inspectionStatusArray.put(Integer.valueOf(FilterScreen.selectedFilterInspStatus.get(i).toString()));
                }
                params.put("inspectionStatus", inspectionStatusArray);
            }if(FilterScreen.selectedFilterModelType  != null && !FilterScreen.selectedFilterModelType.isEmpty()) {
                JSONArray modelTypeArray = new JSONArray();
                for (int i = 0; i < FilterScreen.selectedFilterModelType.size(); i++) {
                    modelTypeArray.put(FilterScreen.selectedFilterModelType.get(i).toString());
                }
                params.put("model", modelTypeArray);
            }if(Global.selectedInspectionDueYear  != null && !Global.selectedInspectionDueYear.isEmpty()){
                params.put("inspectionYear", Global.selectedInspectionDueYear );
            }
            // getCount is added after every filter, and the reply is read only for its totalCount
            // field.
            params.put("getCount", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("CPMLogs", "params count" + params);

        try {
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (Global.isNetworkAvailable(getActivity())) {
            client.post(getActivity(), Global.filterAssetApi, entity, "application/json", new TextHttpResponseHandler() {


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("CPMLogs", "filter result fail" + responseString + statusCode);

                    // A failure body that contains error or Message is parsed and its lower-case
                    // message field shown as a toast. A parse failure, or no body at all, is only
                    // logged.
                    if (responseString != null) {
                        if (responseString.contains("error")) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                            } catch (Exception m) {
                                m.printStackTrace();
                                Log.i("CPMLogs", "filter result fail m" + m.getMessage() + "\n" + m.getLocalizedMessage());

                            }
                        } else if (responseString.contains("Message")) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                            } catch (Exception m) {
                                m.printStackTrace();
                                Log.i("CPMLogs", "filter result fail m" + m.getMessage() + "\n" + m.getLocalizedMessage());

                            }
                        }

                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                    Log.i("CPMLogs", "total count success " + responseString);

                    try {
                        // Each tab's label is set only by the reply to its own request. A reply
                        // without totalCount throws JSONException, which is caught, and the label
                        // keeps its earlier text.
                        if (responseString != null) {
                            if (tab.equals("nearby"))
                                nearByBtn.setText("Near By (" + new JSONObject(responseString).getString("totalCount") + ")");
                            if (tab.equals("other"))
                                othersBtn.setText("Others (" + new JSONObject(responseString).getString("totalCount") + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    }

    /**
     * An InputFilter that strips every character except letters and digits from each insertion, so
     * pasting "AB-12" inserts "AB12". dest and the range being replaced are not read, so text
     * already in the field is never changed.
     */
    public static class AlphaNumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep only letters and digits

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar)) {
                    stringBuilder.append(currentChar);
                }
            }

            // if all characters are valid, return null, otherwise only return the filtered characters
            boolean allCharactersValid = (stringBuilder.length() == end - start);
            return allCharactersValid ? null : stringBuilder.toString();
        }
    }
}

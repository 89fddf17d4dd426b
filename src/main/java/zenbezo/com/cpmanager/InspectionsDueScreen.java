/*
 * Shows one asset's inspections in two lists, upcoming and past, both fed live from the database
 * node inspections/<assetId>. onCreate reads the asset's details from the launching intent.
 * getDataSet and getDataSetCOmpleted then each register a listener on that same node and return an
 * empty list that the matching adapter keeps. Each snapshot clears and refills that list in place
 * and notifies the adapter. A record goes to the past list when its inspectionStatusValue is 4,
 * and to the upcoming list when its status is not 4, its complianceRuleId is nonzero and the asset
 * is active; onDestroy removes both listeners.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import zenbezo.com.cpmanager.Adapters.ViewDueInspectionsAdapter;
import zenbezo.com.cpmanager.Adapters.ViewDueInspectionsAdapterCompleted;
import zenbezo.com.cpmanager.Pojo.ComplianceJSONInspections;
import zenbezo.com.cpmanager.Pojo.InspectionSchedulesDataObject;
import zenbezo.com.cpmanager.Pojo.InspectionsJSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspectionsDueScreen extends Activity {
    TextView noCardsAvailable,upcomingInspectionsLabel,pastInspectionsLabel;
    Typeface typeFace;

    JSONArray inspectionSchedule;
    ArrayList<InspectionsJSON> inspections;

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    Double latitude,longitude;
    String assetId,assetModel,assetType,shuntFactor,address,assetTypeSortOrder;
    boolean isActive,isProtected;
    Exception exception;

    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;
    ArrayList<String> ar;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView_past;
    private ViewDueInspectionsAdapter mAdapter;
    private ViewDueInspectionsAdapterCompleted mAdapter_completed;
    ArrayList<ComplianceJSONInspections> inspectionRecords,inspectionRecords_completed;
    ArrayList results,results_completed;
    ValueEventListener upcomingListener,pastListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspections_due_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // These preferences supply the database name and the environment node that every path
        // below is built under.
        this.sharedPref = this.getSharedPreferences(this.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        this.editor = sharedPref.edit();

        ar=new ArrayList<String>();

        // The database instance is picked by the firebaseDb preference, and the reference below
        // roots all reads at the node named by the environment preference.
        database=FirebaseDatabase.getInstance("https://"+sharedPref.getString("firebaseDb","")+".firebaseio.com/");
        firebaseUserDataReference=database.getReference(sharedPref.getString("environment",""));

        typeFace= Typeface.createFromAsset(this.getAssets(),"AvenirLTStd-Book.otf");
        // The readings grid and ViewInspectionDetails label readings through Global.readingsHashmap.
        SearchByInspection_Activity.loadKeyValues();
        this.sharedPref = this.getSharedPreferences(this.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        this.editor = sharedPref.edit();

        // Coordinates default to 0 when the extras are absent; they are copied unchanged into
        // every upcoming and past item.
        latitude  = getIntent().getDoubleExtra("latitude", 0);
        longitude  = getIntent().getDoubleExtra("longitude", 0);
        // The intent must carry assetId, because trim() on a missing extra throws and onCreate
        // stops here.
        assetId=getIntent().getStringExtra("assetId").trim();

        noCardsAvailable= (TextView) findViewById(R.id.noCardsAvailable);
        upcomingInspectionsLabel=(TextView)findViewById(R.id.upcomingInspectionsLabel);
        pastInspectionsLabel=(TextView)findViewById(R.id.pastInspectionsLabel);


        mRecyclerView =(RecyclerView) findViewById(R.id.upcoming_recycler_view);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        // With reverse layout and stack-from-end, the last item in the list is drawn at the top,
        // so the newest appended row appears first.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView_past =(RecyclerView) findViewById(R.id.past_recycler_view);
        mRecyclerView_past.setHasFixedSize(false);
        mRecyclerView_past.setNestedScrollingEnabled(false);
        // A LayoutManager can be attached to only one RecyclerView, so the past list gets a fresh
        // one; after this line the field refers to the past list's manager.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView_past.setLayoutManager(mLayoutManager);

        // These extras are read in order, so if building the JSONArray throws, for instance on a
        // missing or malformed inspectionSchedule extra, address is never read and stays null.
        try {
            isProtected = getIntent().getBooleanExtra("isProtected",false);
            isActive = getIntent().getBooleanExtra("isActive", false);
            assetType=getIntent().getStringExtra("assetType");
            assetTypeSortOrder=getIntent().getStringExtra("assetTypeSortOrder");
            assetModel=getIntent().getStringExtra("assetModel");
            shuntFactor=getIntent().getStringExtra("shuntFactor");
            // This re-read replaces the trimmed value from above with the raw extra, and this is
            // the value the listener paths and onDestroy use.
            assetId=getIntent().getStringExtra("assetId");
            inspectionSchedule=new JSONArray(getIntent().getStringExtra("inspectionSchedule"));
            address=getIntent().getStringExtra("address");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        // setActionBar applies typeFace, so it has to run after the font is loaded above.
        setActionBar();

        // getDataSet hands back its list while still empty, and rows appear only when the listener
        // first calls onDataChange. Firebase delivers that callback on the main thread, so it
        // cannot run before onCreate returns and mAdapter is assigned.
        mAdapter =new ViewDueInspectionsAdapter(getDataSet());
        mRecyclerView .setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mAdapter_completed =new ViewDueInspectionsAdapterCompleted(getDataSetCOmpleted());
        mRecyclerView_past .setAdapter(mAdapter_completed);
        mAdapter_completed.notifyDataSetChanged();

        upcomingInspectionsLabel.setTypeface(typeFace);
        // Both labels start hidden; a listener shows its label only once its list receives a row.
        upcomingInspectionsLabel.setVisibility(View.GONE);

        pastInspectionsLabel.setVisibility(View.GONE);
        pastInspectionsLabel.setTypeface(typeFace);
    }

    /**
     * Replaces the standard action bar with the custom title layout titled Inspections, hiding its
     * next button while keeping its space.
     */
    public void setActionBar() {
        LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarnew, null);

        ActionBar mActionBar = getActionBar();
        TextView viewTitle = (TextView) mCustomView.findViewById(R.id.title);
        viewTitle.setText("Inspections");
        viewTitle.setTypeface(typeFace);
        Button nextBtn=(Button)mCustomView.findViewById(R.id.nextBtn);
        nextBtn.setVisibility(View.INVISIBLE);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);


    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the upcoming adapter is refreshed here; the past list changes only through its own
        // listener.
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The closed screen no longer takes the updates of either list.
        firebaseUserDataReference.child("inspections").child(assetId).removeEventListener(upcomingListener);
        firebaseUserDataReference.child("inspections").child(assetId).removeEventListener(pastListener);
    }

    /**
     * Registers the upcoming-list listener and returns the results list it fills; the caller must
     * pass that same list to mAdapter, since every snapshot refills it in place.
     */
    private ArrayList<InspectionSchedulesDataObject> getDataSet() {

        inspectionRecords=new ArrayList<ComplianceJSONInspections>();
        results = new ArrayList<InspectionSchedulesDataObject>();


        // The listener fires once with the current data and again after every change under this
        // node.
        upcomingListener = firebaseUserDataReference.child("inspections").child(assetId).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                JSONArray inspectionsList=new JSONArray();

                Map<String, Object> map = new LinkedHashMap<String, Object>();


                // Children are copied in the order the snapshot gives them, and the LinkedHashMap
                // preserves that order.
                for(DataSnapshot ds : dataSnapshot.getChildren()) {
                    map.put(ds.getKey(), ds.getValue());
                }


                try {

                    JSONObject obj=new JSONObject(map);

                    Iterator<String> itr = obj.keys();

                    // Wrap each inspection with its push key
                    for (int j = 0; j < obj.length(); j++)
                    {
                        // Because j stops at obj.length(), next() is called once per key and never
                        // past the end. Example: children a and b become
                        // [{data:<a>,pushKey:a},{data:<b>,pushKey:b}].
                        JSONObject record=new JSONObject();
                        String key = itr.next();
                        record.put("data",obj.get(key));
                        record.put("pushKey",key);
                        inspectionsList.put(j,record);
                    }

                    // If this parse throws, the empty catch below ends the callback before results
                    // is cleared, so the list keeps the previous snapshot's rows.
                    inspectionRecords = ComplianceJSONInspections.fromJson(inspectionsList);

                    // Cleared before refilling because the listener fires repeatedly and the
                    // adapter holds this same list. The adapter is told at once, so no row
                    // outlives its record.
                    results.clear();
                    mAdapter.notifyDataSetChanged();

                    if (inspectionRecords .size()!=0)
                    {
                        for(int i=0;i<inspectionRecords .size();i++)
                        {
                                // Example: records with (rule 7, status 1), (rule 7, status 4) and
                                // (rule 0, status 1) give one upcoming row; the second goes to the
                                // past list and the third to neither.
                                if(inspectionRecords.get(i).complianceRuleId!= 0 && inspectionRecords.get(i).inspectionStatusValue !=4)
                                {
                                    // For an inactive asset no upcoming row is ever built; each
                                    // matching record only shows the placeholder instead.
                                    if(isActive) {
                                        upcomingInspectionsLabel.setVisibility(View.VISIBLE);
                                        InspectionSchedulesDataObject scheduleItem = new InspectionSchedulesDataObject(inspectionRecords.get(i).complianceRuleId,
                                                inspectionRecords.get(i).inspectionGroupId, inspectionRecords.get(i).freqValue, inspectionRecords.get(i).next, inspectionRecords.get(i).previous, isProtected,
                                                assetType, assetModel, shuntFactor, assetId, isActive, inspectionRecords.get(i).freqSortOrder,
                                                assetTypeSortOrder, address, latitude, longitude,inspectionRecords.get(i).pushKey,inspectionRecords.get(i).inspectionStatusValue,inspectionRecords.get(i).inspectionStatusColorId);
                                        // Rows are appended in snapshot order, so with the
                                        // reversed layout the last matching record is drawn first.
                                        results.add(scheduleItem);

                                        noCardsAvailable.setVisibility(View.INVISIBLE);
                                        mRecyclerView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        // Both listeners write noCardsAvailable, so the
                                        // placeholder's final state comes from whichever callback
                                        // runs last.
                                        noCardsAvailable.setVisibility(View.VISIBLE);
                                    }
                                }
                        }

                        // The node had records, but none are upcoming.
                        if(results.size()==0)
                        {
                            upcomingInspectionsLabel.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // An empty node hides both labels and shows the placeholder; the past
                        // listener does the same on the same snapshot.
                        upcomingInspectionsLabel.setVisibility(View.GONE);
                        pastInspectionsLabel.setVisibility(View.GONE);
                        noCardsAvailable.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {


                }


            }



            // A cancelled read changes nothing, so both lists keep the rows they last showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return results;
    }

    /**
     * Registers the past-list listener on the same node and returns the list that
     * mAdapter_completed shows, refilled in place by each snapshot.
     */
    private ArrayList<InspectionSchedulesDataObject> getDataSetCOmpleted() {

        inspectionRecords_completed=new ArrayList<ComplianceJSONInspections>();
        results_completed = new ArrayList<InspectionSchedulesDataObject>();

        pastListener = firebaseUserDataReference.child("inspections").child(assetId).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                JSONArray inspectionsList=new JSONArray();

                Map<String, Object> map = new LinkedHashMap<String, Object>();



                for(DataSnapshot ds : dataSnapshot.getChildren()) {

                    map.put(ds.getKey(), ds.getValue());
                }


                try {

                    JSONObject obj=new JSONObject(map);

                    Iterator<String> itr = obj.keys();

                    // Wrap each inspection with its push key
                    for (int j = 0; j < obj.length(); j++)
                    {
                        JSONObject record=new JSONObject();
                        String key = itr.next();
                        record.put("data",obj.get(key));
                        record.put("pushKey",key);
                        inspectionsList.put(j,record);

                    }

                    // A parse failure here also skips the clear below, leaving the past list's
                    // previous rows in place.
                    inspectionRecords_completed = ComplianceJSONInspections.fromJson(inspectionsList);

                    results_completed.clear();
                    mAdapter_completed.notifyDataSetChanged();

                    if (inspectionRecords_completed .size()!=0)
                    {
                        for(int i=0;i<inspectionRecords_completed .size();i++)
                        {
                            // This filter ignores complianceRuleId and isActive, so completed
                            // records appear even for an inactive asset.
                            if(inspectionRecords_completed.get(i).inspectionStatusValue ==4)
                            {
                                pastInspectionsLabel.setVisibility(View.VISIBLE);
                                // Unlike an upcoming item, a past item takes the record's own
                                // address instead of the intent's, and adds its readings,
                                // troubleshooting, reporter and inspection date.
                                InspectionSchedulesDataObject scheduleItem = new InspectionSchedulesDataObject(inspectionRecords_completed.get(i).complianceRuleId,
                                        inspectionRecords_completed.get(i).inspectionGroupId, inspectionRecords_completed.get(i).freqValue, inspectionRecords_completed.get(i).next,
                                        inspectionRecords_completed.get(i).previous, isProtected, assetType, assetModel, shuntFactor, assetId, isActive,
                                        inspectionRecords_completed.get(i).freqSortOrder,assetTypeSortOrder, inspectionRecords_completed.get(i).address, latitude, longitude,
                                        inspectionRecords_completed.get(i).pushKey,inspectionRecords_completed.get(i).inspectionStatusValue,
                                        inspectionRecords_completed.get(i).inspectionStatusColorId,inspectionRecords_completed.get(i).readings,
                                        inspectionRecords_completed.get(i).troubleShoot,inspectionRecords_completed.get(i).reportedBy,inspectionRecords_completed.get(i).dateInspected);
                                results_completed.add(scheduleItem);

                                noCardsAvailable.setVisibility(View.INVISIBLE);
                                mRecyclerView_past.setVisibility(View.VISIBLE);
                                mRecyclerView_past.setAdapter(mAdapter_completed);
                                mAdapter_completed.notifyDataSetChanged();
                            }
                                // This runs for every record, matched or not.
                                mAdapter_completed.notifyDataSetChanged();
                        }

                        // The node had records, but none with status 4.
                        if(results_completed.size()==0)
                        {
                            pastInspectionsLabel.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        upcomingInspectionsLabel.setVisibility(View.GONE);
                        pastInspectionsLabel.setVisibility(View.GONE);
                        noCardsAvailable.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {


                }


            }



            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return results_completed;
    }

}

/*
 * Lists the activity log entries whose assetId equals the asset passed in the host activity's
 * intent. onCreateView inflates the view, reads the database name and environment path from
 * preferences, and calls getActivityLogs, which registers a live query listener. Each snapshot is
 * parsed by ActivityAssets.fromJson into DataModel rows shown through CustomAdapter in the
 * ListView. The progress bar is hidden after the first result, a parse error or a cancellation,
 * and onDestroyView removes the listener that the same view's onCreateView added.
 */
package zenbezo.com.cpmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import zenbezo.com.cpmanager.Adapters.CustomAdapter;
import zenbezo.com.cpmanager.Pojo.ActivityAssets;
import zenbezo.com.cpmanager.Pojo.AssetDataObject;
import zenbezo.com.cpmanager.Pojo.DataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogsFragment extends Fragment {

    ArrayList<DataModel> dataModels;
    ListView listView;
    private static CustomAdapter adapter;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    String assetId;
    int status;
    Typeface typeFace;

    TextView noCardsAvailable;

    FirebaseDatabase database;
    DatabaseReference firebaseTenantDataReference,firebaseUserDataReferenceUI;
    ArrayList<ActivityAssets> assets;
    ArrayList results;

    ProgressBar progress;
    View viewDivider;
    Query logsQuery;
    ValueEventListener logsListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.logs_fragment, container, false);

        this.sharedPref = getActivity().getSharedPreferences(this.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        this.editor = sharedPref.edit();

        database=FirebaseDatabase.getInstance("https://"+sharedPref.getString("firebaseDb","")+".firebaseio.com/");
        firebaseTenantDataReference=database.getReference(sharedPref.getString("environment",""));
        firebaseUserDataReferenceUI =database.getReference(sharedPref.getString("environment",""));

        // The asset id comes from the host activity's intent, not from fragment arguments.
        assetId=getActivity().getIntent().getStringExtra("assetId");

        noCardsAvailable = (TextView) view.findViewById(R.id.noCardsAvailable);

        this.dataModels = new ArrayList<>();
        this.listView=(ListView)view.findViewById(R.id.list);
        this.progress=(ProgressBar)view.findViewById(R.id.progress);
        this.viewDivider=view.findViewById(R.id.viewDivider);

        dataModels = new ArrayList<>();

        // Must run after the views are found, because the callback writes to listView, progress,
        // viewDivider and noCardsAvailable.
        getActivityLogs();

        return  view;
    }

    /**
     * Builds the assetId query under activityLogs and registers the listener that fills
     * dataModels; logsQuery and logsListener are kept for onDestroyView.
     */
    private  void getActivityLogs() {

        assets=new ArrayList<ActivityAssets>();
        results = new ArrayList();

        // The query matches assetId exactly. The listener stays registered until the view is
        // destroyed, so every matching change re-runs onDataChange.
        logsQuery = firebaseTenantDataReference.child("activityLogs").
                orderByChild("assetId").equalTo(assetId);
        logsListener = logsQuery.addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                JSONArray actLog=new JSONArray();
                JSONArray invoicesList=new JSONArray();


                Map<String, Object> map = new LinkedHashMap<String, Object>();

                for(DataSnapshot ds : dataSnapshot.getChildren()) {
                    map.put(ds.getKey(), ds.getValue());
                }



                try {


                        JSONObject obj=new JSONObject(map);
                        Iterator<String> itr = obj.keys();

                        // Only the values go into actLog; the entries' keys are dropped.
                        while (itr.hasNext())
                        {
                            String key = itr.next();
                            actLog.put(obj.get(key));
                        }

                        // If fromJson throws, the catch only hides the progress bar, and
                        // dataModels still holds the previous snapshot's rows.
                        assets = ActivityAssets.fromJson(actLog);

                        // Cleared before refilling, so a repeat callback does not duplicate rows.
                        dataModels.clear();

                        if (assets .size()!=0)
                        {

                            for(int i=0;i<assets .size();i++)
                            {

                                AssetDataObject transmission=new AssetDataObject(assets.get(i).assetId,assets.get(i).activityMessage,assets.get(i).dateModified,"",assets.get(i).street,
                                        assets.get(i).city,assets.get(i).comments);


                                // One DataModel per log entry, holding asset id, message,
                                // comments, modified date and deactivation comments.
                                dataModels.add(new DataModel(assets.get(i).assetId,assets.get(i).activityMessage,assets.get(i).comments,assets.get(i).dateModified,assets.get(i).deactivationComments));

                                // A new CustomAdapter is built and set after each record, so the
                                // list keeps the one set after the last record.
                                adapter= new CustomAdapter(dataModels,getActivity());
                                listView.setAdapter(adapter);
                                noCardsAvailable.setVisibility(View.GONE);
                                viewDivider.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);

                            }
                        }
                        else
                        {
                            // Reached when the query matches nothing. The placeholder text is set
                            // here rather than taken from the layout. The list is told its rows
                            // were cleared.
                            if (listView.getAdapter() != null)
                                ((CustomAdapter) listView.getAdapter()).notifyDataSetChanged();
                            viewDivider.setVisibility(View.GONE);
                            progress.setVisibility(View.GONE);
                            noCardsAvailable.setVisibility(View.VISIBLE);
                            noCardsAvailable.setText("No Activities found");
                        }
                    }
                catch (Exception e)
                {
                    // The spinner stops even on a parse failure, so the screen never stays in its
                    // loading state.
                    progress.setVisibility(View.GONE);
                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the spinner stops and the list keeps whatever it last
                // showed.
                progress.setVisibility(View.GONE);
            }
        });

    }

    // Each new view (onCreateView) adds its own listener, so the old view's goes with it.
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // These must be the same Query and listener objects that getActivityLogs registered.
        logsQuery.removeEventListener(logsListener);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();


    }


    @Override
    public void onResume(){
        super.onResume();

    }
}

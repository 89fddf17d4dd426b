/*
 * Shows assets as colored pins on a Google map and opens an asset's details when its info window
 * is tapped. Assets come from one of two sources. When the filter screen has set
 * FilterActivity_Assets.fromFilter, onResume posts a nearby-assets request, and onCameraIdle posts
 * one again for each new camera center. Otherwise onResume attaches a Firebase listener to the
 * environment node's assets child. Each source replaces the assets list and calls getMapAsync, so
 * onMapReady redraws every marker from that list. Static fields keep the inflated view, the last
 * center and a first-draw counter across fragment instances, so the radius circle and initial
 * camera move happen only while countMap is 0.
 */
package zenbezo.com.cpmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.AssetsNewJson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for camera idle so that each time the user stops panning or zooming, assets near the new
 * center are fetched; a marker tap detaches that listener until its info window closes.
 */
public class MapViewFragment extends Fragment implements OnMapReadyCallback,View.OnClickListener,GoogleMap.OnCameraIdleListener{
    MapView mMapView;
    private GoogleMap mGoogleMap;
    /**
     * Rebuilt on each onMapReady; holds the markers of the current draw.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Last center in degrees, shared across instances; 0 means unset, and onResume loads filtered
     * data only once it is nonzero. It is seeded from Global.currentLocation and overwritten by
     * the asset whose info window was tapped.
     */
    public static double lastLocationLat = 0;
    public static double LastLocationLong = 0;
    /**
     * While this is 0, onMapReady draws the radius circle and moves the camera, then increments it
     * so later redraws keep the user's camera.
     */
    public static int countMap = 0;
    int zoomLevel = 0;
    /**
     * Static so the inflated map layout outlives one fragment instance; onCreateView detaches it
     * from its old parent before returning it.
     */
    private static View view;
    /**
     * Assets currently drawn; marker indexes point into this list, so it has to be replaced only
     * just before a redraw that rebuilds the markers.
     */
    ArrayList<AssetsNewJson> assets;
    RelativeLayout InnerRelativeLayout;
    LinearLayout tabsLayout;
    Exception exception;
    SharedPreferences sharedPref;
    Typeface typeFace;
    Typeface typeFaceM;

    TextView noCardsAvailable;
    TextView inspectionGroupLabel;
    SharedPreferences.Editor editor;
    FirebaseDatabase database;
    DatabaseReference firebaseUserDataReference;
    // The listener onResume adds when no filter is active; onPause removes it.
    ValueEventListener assetsListener;
    /**
     * Maps each drawn marker to its position in assets so an info-window tap can find its asset.
     */
    HashMap<Marker, Integer> markerIndexes = new HashMap<Marker, Integer>();
    /**
     * Asset type value as a string mapped to its display name, filled from the assetTypeArray
     * preference.
     */
    public HashMap<String, String> assetTypeHashMap = new HashMap<>();

    SharedPreferences sharedPrefUIData;
    /**
     * Search radius in meters: the stored radius times 1000, so a stored 5 gives a 5000 m circle.
     */
    int distance = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPrefUIData = getActivity().getSharedPreferences(getString(R.string.preference_file_key_uidata), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // The database instance is addressed by the name stored under firebaseDb; the environment
        // preference picks the root node that onResume's listener watches.
        database = FirebaseDatabase.getInstance("https://" + sharedPref.getString("firebaseDb", "") + ".firebaseio.com/");
        distance = sharedPref.getInt("radius",0)*1000;
        firebaseUserDataReference = database.getReference(sharedPref.getString("environment", ""));
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Book.otf");
        typeFaceM = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Medium.otf");
        assets = new ArrayList<>();
        // These views belong to the host activity, not this fragment; they are hidden whenever the
        // map is shown.
        InnerRelativeLayout = (RelativeLayout)getActivity().findViewById(R.id.InnerRelativeLayout);
        tabsLayout = (LinearLayout)getActivity().findViewById(R.id.tabsLayout);

        JSONArray assetTypeArray = null;
        try {
            // An empty or malformed preference throws JSONException, leaving the type map empty so
            // label lookups return null.
            assetTypeArray = new JSONArray(sharedPrefUIData.getString("assetTypeArray",""));
            for(int i=0;i<assetTypeArray.length();i++) {
                // Keys are the integer value as a string, e.g. 3 becomes "3", matching the
                // String.valueOf lookup used for the label below.
                assetTypeHashMap.put(String.valueOf(assetTypeArray.getJSONObject(i).getInt("value")), assetTypeArray.getJSONObject(i).getString("displayName"));
            }
        } catch (JSONException e) { e.printStackTrace(); }

        // Seed the shared center only while it is still 0, so a location saved by an earlier
        // info-window tap is not overwritten.
        if(Global.currentLocation!=null && lastLocationLat==0 ){
            lastLocationLat  = Global.currentLocation.getLatitude();
            LastLocationLong  = Global.currentLocation.getLongitude();
        }

        // The map view is kept across instances; detach it from its previous parent before reuse
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            InnerRelativeLayout.setVisibility(View.GONE);
            tabsLayout.setVisibility(View.GONE);
        }
        try {
            // Only an instance with no MapView yet inflates; it replaces the static view and
            // starts the MapView lifecycle, and getMapAsync later calls onMapReady.
            if(mMapView==null){
                view = inflater.inflate(R.layout.activity_view_card_maps, container, false);
                mMapView = (MapView) view.findViewById(R.id.map);
                // MapView needs the fragment's lifecycle calls forwarded to it; the lifecycle
                // methods further down forward the rest.
                mMapView.onCreate(savedInstanceState);
                mMapView.getMapAsync(this);
                noCardsAvailable = (TextView)view.findViewById(R.id.noCardsAvailable);
                noCardsAvailable.setTypeface(typeFace);
                inspectionGroupLabel = (TextView)view.findViewById(R.id.inspectionGroupLabel);

                tabsLayout.setVisibility(View.GONE);
                InnerRelativeLayout.setVisibility(View.GONE);
                inspectionGroupLabel.setTypeface(typeFaceM);
            }
        }catch (InflateException e){}
        // The label is hidden when no asset id filter is set; otherwise it shows the display name
        // of Global.selectedAsset_filter.
        if(Global.selectedAssetId_filter != null){
            if(Global.selectedAssetId_filter.trim().isEmpty() && Global.selectedAssetId_filter.trim().length()>1){
                inspectionGroupLabel.setVisibility(View.GONE);
            } else {
                inspectionGroupLabel.setVisibility(View.VISIBLE);
                inspectionGroupLabel.setText("Asset Type: "+assetTypeHashMap.get(String.valueOf(Global.selectedAsset_filter)));
            }
        } else {
            inspectionGroupLabel.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // No view ids are handled; every click falls to the empty default.
        switch (view.getId()){

            default:
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMapView!=null) {
            mMapView.onResume();
        }
        // fromFilter selects the source: the HTTP nearby query centered on the shared location, or
        // otherwise a live Firebase listener. With fromFilter set and no known center (0), nothing
        // is loaded here.
        if(FilterActivity_Assets.fromFilter){
            if(lastLocationLat!=0){
                loadFilteredServerData(lastLocationLat,LastLocationLong);
            }
        } else {
            // Stored in a field so onPause can detach it; each onResume that takes this branch
            // adds a new listener.
            assetsListener = firebaseUserDataReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Any exception, including the JSON error when the snapshot has no assets
                    // child, is swallowed, leaving the previous assets and markers in place.
                    try {
                        // Gson turns the snapshot's assets map into JSON text so it can be walked
                        // with org.json.
                        String data = new Gson().toJson(dataSnapshot.child("assets").getValue());
                        JSONObject jsonObject = new JSONObject((data));
                        Iterator keys = jsonObject.keys();
                        JSONArray jsonArray = new JSONArray();
                        Object key="";
                        // Only the children's values go into the array, in key iteration order,
                        // e.g. {"a1":{...},"a2":{...}} becomes [{...},{...}], the form
                        // AssetsNewJson.fromJson parses.
                        while(keys.hasNext()) {
                            key = keys.next();
                            jsonArray.put(jsonObject.get(key.toString()));
                        }
                        assets = AssetsNewJson.fromJson(jsonArray);
                        // Redraw: getMapAsync calls onMapReady, which clears the map and builds
                        // markers from the new list.
                        mMapView.getMapAsync(MapViewFragment.this);
                    }catch (Exception e){

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            mMapView.onResume();
        }
    }

    /**
     * Posts the filter query for the given center and, on success, replaces assets and redraws.
     * Called from onResume with the saved center and from onCameraIdle with the camera target.
     */
    public void loadFilteredServerData(Double latitude, Double longitude) {
        final AsyncHttpClient client = new AsyncHttpClient();
        sharedPref = getActivity().getSharedPreferences(getActivity().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        client.setTimeout(15000);
        // Auth headers come from stored preferences; a missing value is sent as an empty string.
        client.addHeader("x-account-key",sharedPref.getString("accountKey", ""));
        client.addHeader("x-application", "CPM");
        client.addHeader("x-user", sharedPref.getString("phoneNumber", ""));
        client.addHeader("x-access-token", sharedPref.getString("token", ""));
        JSONObject json = new JSONObject();
        JSONObject latLongJson = new JSONObject();
        try {
            // loc is included only when a device location is known, yet it carries the passed
            // center, not that device location.
            if(Global.currentLocation!=null) {
                latLongJson.put("latitude", latitude);
                latLongJson.put("longitude", longitude);
                if(latLongJson.length()!=0)
                    json.put("loc", latLongJson);
            }
            // radius goes out as stored rather than as the meters value in distance, e.g. 5 rather
            // than 5000.
            json.put("radius", sharedPref.getInt("radius", 0));
            if(Global.selectedAssetId_filter != null && !Global.selectedAssetId_filter.trim().isEmpty() && Global.selectedAssetId_filter.trim().length()>1){
                json.put("assetType",Global.selectedAsset_filter);
            } else{
                json.put("assetType", Global.selectedAsset_filter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("alex","params"+json);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With no network, no request is sent and the map keeps its current markers.
        if(Global.isNetworkAvailable(getActivity())) {
            client.post(getActivity(), Global.getMapAssetsNearBy, entity, "application/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("alex pass", "result success"+responseString);
                    JSONObject responseJson;
                    try {
                        responseJson = new JSONObject(responseString);
                        // An unparsable body throws on the line above, keeping the previous list;
                        // a body without a valid result array throws after this reset, leaving
                        // assets empty.
                        assets = new ArrayList<>();
                        assets = AssetsNewJson.fromJson(responseJson.getJSONArray("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("CPMLogs", "jordan assetsize " + assets.size());

                    // The no-data text shows only when the result is empty.
                    if (assets.size() != 0) {
                        noCardsAvailable.setVisibility(View.INVISIBLE);
                    } else {
                        noCardsAvailable.setVisibility(View.VISIBLE);
                    }
                    if (mMapView != null) {
                        // Redraw through onMapReady.
                        mMapView.getMapAsync(MapViewFragment.this);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failure is only logged; the map keeps its markers.
                    Log.i("alex result fail", "result fail"+responseString);
                }
            });
        }
    }

    /**
     * Rebuilds the whole map from assets: style, clear, one marker per asset and the click
     * handlers, plus the radius circle and camera on the first draw. It runs after the initial
     * getMapAsync and again after every data load.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        getContext(), R.raw.map_style));
        // Re-registering here restores camera-idle reloads in case a marker tap removed them.
        mGoogleMap.setOnCameraIdleListener(this);
        // Clearing also removes the circle, which is redrawn only while countMap is 0.
        mGoogleMap.clear();
        markerList = new ArrayList<>();
        // An asset whose status color id is outside 1 to 5 keeps the icon chosen for the asset
        // before it, or this green pin if it is the first.
        Bitmap resized = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.pin_green, 20, 20);
        if (assets != null) {
            for (int i = 0; i < assets.size(); i++) {
                // Status color ids 1 to 5 select the blue, green, yellow, orange and red pins,
                // each decoded with arguments 20, 20.
                if (Integer.valueOf(assets.get(i).assetStatusColorId) == 1) {
                    resized = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_blue, 20, 20);
                }
                if (Integer.valueOf(assets.get(i).assetStatusColorId) == 2) {
                    resized = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_green, 20, 20);
                }
                if (Integer.valueOf(assets.get(i).assetStatusColorId) == 3) {
                    resized = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_yellow, 20, 20);
                }
                if (Integer.valueOf(assets.get(i).assetStatusColorId) == 4) {
                    resized = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_orange, 20, 20);
                }
                if (Integer.valueOf(assets.get(i).assetStatusColorId) == 5) {
                    resized = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_red, 20, 20);
                }
                LatLng position = new LatLng(assets.get(i).latitude, assets.get(i).longitude);
                // Title is the asset id and snippet its user address, both shown in the info
                // window.
                Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(position)
                        .title(assets.get(i).assetId)
                        .snippet(assets.get(i).userAddress)
                        .icon(BitmapDescriptorFactory.fromBitmap(resized)));
                // Index i links the marker back to assets for the info-window tap.
                markerIndexes.put(marker, i);

                markerList.add(marker);
                // Set again on each iteration; each call replaces the previous listener, and none
                // of them depends on i.
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        // Dropping the camera-idle listener keeps the camera move toward the
                        // tapped marker from starting a reload that would clear the map and its
                        // open info window. Returning false keeps the map's default behavior of
                        // centering on the marker and showing its info window.
                        mGoogleMap.setOnCameraIdleListener(null);
                        return false;
                    }
                });

                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker clickedMarker) {
                        // Find the asset by the marker's index and save its position as the shared
                        // center, so returning to this screen reloads around it.
                        int value = markerIndexes.get(clickedMarker);
                        lastLocationLat = assets.get(value).latitude;
                        LastLocationLong = assets.get(value).longitude;
                        Intent intent = new Intent();
                        Global.fromAssetsMapViewClicked = true;
                        intent.setClass(getActivity(), ViewSelectedAssetDetails.class);
                        intent.putExtra("deviceAssetId", " ");
                        intent.putExtra("assetId", assets.get(value).assetId);
                        intent.putExtra("oldAssetId", assets.get(value).oldAssetId);
                        intent.putExtra("assetType", String.valueOf(assets.get(value).assetTypeValue));
                        intent.putExtra("assetTypeSortOrder", String.valueOf(assets.get(value).assetTypeSortOrder));
                        intent.putExtra("assetModel", assets.get(value).assetModel);
                        // Nullable fields are added only when non-null.
                        if (assets.get(value).frequency != null)
                            intent.putExtra("frequency", assets.get(value).frequency.toString());
                        intent.putExtra("townCode", assets.get(value).townCode);
                        intent.putExtra("pipeSegmentNumber", assets.get(value).pipeSegmentNumber);
                        intent.putExtra("assetOnRiser", assets.get(value).assetOnRiser);
                        if (assets.get(value).assetShuntFactor != null)
                            intent.putExtra("shuntFactor", assets.get(value).assetShuntFactor);
                        intent.putExtra("isProtected", assets.get(value).isProtected);
                        intent.putExtra("locationComments", assets.get(value).locationComments);
                        intent.putExtra("userAddress", assets.get(value).userAddress);
                        intent.putExtra("resolvedAddress", assets.get(value).resolvedAddress);
                        intent.putExtra("streetNumber", assets.get(value).streetNumber);
                        intent.putExtra("streetName", assets.get(value).street);
                        // Arrays and maps are passed as their toString text.
                        intent.putExtra("inspectionSchedule", assets.get(value).inspectionSchedulesArray.toString());
                        intent.putExtra("latitude", assets.get(value).latitude);
                        intent.putExtra("longitude", assets.get(value).longitude);
                        intent.putExtra("displayTimestamp", assets.get(value).displayTimestamp);
                        if (assets.get(value).imagesarray != null) {
                            intent.putExtra("assetImage", assets.get(value).imagesarray.toString());
                        }

                        intent.putExtra("submitterName", assets.get(value).submitterName);
                        intent.putExtra("submitterEmail", assets.get(value).submitterEmail);
                        intent.putExtra("submitterPhone", assets.get(value).submitterPhone);
                        intent.putExtra("submitterPosition", assets.get(value).submitterPosition);
                        intent.putExtra("submitterImageURL", assets.get(value).submitterUserId);
                        intent.putExtra("submitterSource", assets.get(value).submitterSource);
                        intent.putExtra("version", assets.get(value).version);
                        intent.putExtra("scemaVersion", assets.get(value).scemaVersion);
                        intent.putExtra("isActive", assets.get(value).isActive);
                        intent.putExtra("dateCreated", assets.get(value).dateCreated);
                        intent.putExtra("dateModified", assets.get(value).dateModified);
                        intent.putExtra("address", assets.get(value).address);
                        intent.putExtra("inspectionFreqMaps", assets.get(value).map.toString());
                        startActivity(intent);
                    }
                });
            }
        }
        mGoogleMap.setMyLocationEnabled(true);
        // First draw only: a circle of radius distance around the shared center with a transparent
        // stroke, and a camera zoom from calcZoom fitted to the screen width.
        if(countMap==0) {
            Circle circle;
            circle = mGoogleMap.addCircle(new CircleOptions()
                    .center(new LatLng(lastLocationLat, LastLocationLong))
                    .radius(distance)
                    .strokeColor(Color.parseColor("#00000000")));
            circle.setVisible(true);


            DisplayMetrics metrics = new DisplayMetrics();
            // Width in pixels of the default display, used as the map width.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthInPixels = metrics.widthPixels;

            if (circle != null) {

                zoomLevel =
                        (int) (16 - Math.log(circle.getRadius() / 500.0) / Math.log(2));
                // Example: distance 5000 on a 1080 px wide screen gives zoom 14 (traced in
                // calcZoom).
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocationLat, LastLocationLong), calcZoom(distance, widthInPixels)));

            }
            countMap++;
        }

       // Closing an info window re-attaches the camera-idle reloads that the marker click removed.
       mGoogleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
           @Override
           public void onInfoWindowClose(Marker marker) {
               mGoogleMap.setOnCameraIdleListener(MapViewFragment.this);
           }
       });
    }

    // Zoom level derived from the earth's circumference (meters) over the radius, plus the map width in 256px tiles
    public static int calcZoom(int radiusInMeters, int mapWidthPx) {
        // Example: 5000 m and 1080 px: log2(40075016/5000) is about 12.97; 1080/256 is 4 in
        // integer division, whose log2 is 2; the sum of 14.97 truncates to 14. A radius of 0 makes
        // the quotient infinite, and the int cast yields Integer.MAX_VALUE.
        return (int) ((Math.log(40075016.0 / Math.abs(radiusInMeters)) / Math.log(2)) + (int)(Math.log(mapWidthPx/256)/Math.log(2)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the MapView, then detaches the Firebase listener added in onResume
        // so new snapshots stop triggering redraws.
        mMapView.onPause();
        if (assetsListener != null) {
            firebaseUserDataReference.removeEventListener(assetsListener);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView saves its own state into the fragment's bundle.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onCameraIdle() {
        // Target is the camera's center; every settle after a pan or zoom posts a new query there,
        // which redraws the map on success.
        LatLng latLng = mGoogleMap.getCameraPosition().target;
        loadFilteredServerData(latLng.latitude, latLng.longitude);
    }

}

/*
 * Shows inspection assets near a remembered location as coloured markers on a Google Map, filtered
 * by the selected inspection group and a radius read from shared preferences. onResume and each
 * camera idle call loadFilteredServerData, which posts the location, radius and group to the
 * server and stores the parsed result in assets. The success handler then asks the MapView for the
 * map again, so onMapReady runs and redraws every marker from assets. A marker's info window opens
 * ViewSelectedAssetDetails with that asset's fields. The static view, last location and counter
 * outlive any single fragment instance, so the map and its position are kept across re-creation.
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

import androidx.annotation.Nullable;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.AssetsNewJson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewFragment_Insp extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {
    /**
     * Static, so the inflated layout is shared across instances of this fragment and handed back
     * again by onCreateView.
     */
    private static View view;
    MapView mMapView;
    private GoogleMap mGoogleMap;
    Typeface typeFace;
    Typeface typeFaceM;
    RelativeLayout InnerRelativeLayout;
    LinearLayout tabsLayout;
    /**
     * Links each drawn marker to its index in assets, so the info window click handler can find
     * the asset behind the tapped marker.
     */
    HashMap<Marker, Integer> markerIndexes = new HashMap<Marker, Integer>();
    public double latitude ;
    public double longitude ;
    ArrayList<AssetsNewJson> assets;
    ArrayList results ;
    SharedPreferences sharedPref ;
    SharedPreferences.Editor editor;
    Exception exception;
    /**
     * Search radius in meters, since the map circle takes meters: the "radius" preference times
     * 1000, e.g. 5 gives 5000.
     */
    int distance=0;
    /**
     * Static centre for the search and first camera move; 0 means not yet set, and an info window
     * click replaces it with the tapped asset's position.
     */
    public static double lastLocationLat = 0;
    public static double LastLocationLong = 0;
    private List<Marker> markerList = new ArrayList<Marker>();
    /**
     * Holds the result of the log2 zoom formula in onMapReady.
     */
    int zoomLevel=0;
    int previosZoom = 0;
    TextView inspectionGroupLabel,noCardsAvailable;
    /**
     * Static counter that stays 0 until onMapReady first frames the search circle, so later
     * redraws leave the camera where the user moved it.
     */
    public static int countMapInspections=0;

    public LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
    public String assetId,assetType,townCode,assetModel,deviceAssetId="";
    public JSONArray frequency;
    public String
            userAddress,
            resolvedAddress,
            streetNumber,
            street,
            state,
            country,
            zipCode;
    public String pipeSegmentNumber;
    public boolean isProtected;
    public String locationComments;
    public boolean isActive;
    public String dateCreated,displayTimestamp,comments;

    public String division,complianceRuleId;

    public String address;
    public String county;
    public String city;
    public Integer version;
    public String dateModified;
    public int assetTypeSortOrder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // A missing "radius" preference gives 0, which makes both the circle and the request
        // radius 0.
        distance = sharedPref.getInt("radius",0)*1000;



        typeFace = Typeface.createFromAsset(getActivity().getAssets(),"AvenirLTStd-Book.otf");
        typeFaceM = Typeface.createFromAsset(getActivity().getAssets(),"AvenirLTStd-Medium.otf");
        InnerRelativeLayout = (RelativeLayout)getActivity().findViewById(R.id.InnerRelativeLayout);
        tabsLayout = (LinearLayout)getActivity().findViewById(R.id.tabsLayout);


        // Seeds the static centre from the current fix only while it is still 0, so a position
        // saved by an info window click is kept.
        if(Global.currentLocation != null) {
            if(lastLocationLat == 0) {
                lastLocationLat = Global.currentLocation.getLatitude();
                LastLocationLong = Global.currentLocation.getLongitude();
            }
        }

        // A view can have only one parent, so the shared view is detached from its old container
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            tabsLayout.setVisibility(View.GONE);
            InnerRelativeLayout.setVisibility(View.GONE);
        }
        try {
            // Inflates and creates the MapView only for a fresh instance; getMapAsync later calls
            // onMapReady, and the MapView must also get the lifecycle calls forwarded below.
            if(mMapView == null) {
                view = inflater.inflate(R.layout.activity_view_card_maps, container, false);
                mMapView = (MapView) view.findViewById(R.id.map);
                mMapView.onCreate(savedInstanceState);
                mMapView.getMapAsync(this);

                inspectionGroupLabel = (TextView)view.findViewById(R.id.inspectionGroupLabel);
                noCardsAvailable = (TextView)view.findViewById(R.id.noCardsAvailable);
                noCardsAvailable.setTypeface(typeFace);

                inspectionGroupLabel.setTypeface(typeFaceM);

                tabsLayout.setVisibility(View.GONE);
                InnerRelativeLayout.setVisibility(View.GONE);
            }

        } catch (InflateException e) {

        }
        // The group label shows "Inspection Group: <name>" when a group is selected and the search
        // text is null or blank; it is hidden when there is search text or no group.
        if(Global.selectedInspectionGroupName != null) {
            if (Global.searchTextInspections != null) {
                if(!Global.searchTextInspections.trim().isEmpty()){
                    Log.i("MapInsp","heeeeeeeeeeeeeeee");
                    inspectionGroupLabel.setVisibility(View.GONE);
                }else {
                    inspectionGroupLabel.setVisibility(View.VISIBLE);
                    inspectionGroupLabel.setText("Inspection Group: " + Global.selectedInspectionGroupName);
                }

            }else {
                Log.i("MapInsp","heeeeeeeeeeeeeeee null");
                inspectionGroupLabel.setVisibility(View.VISIBLE);
                inspectionGroupLabel.setText("Inspection Group: " + Global.selectedInspectionGroupName);
            }
        }else {
            inspectionGroupLabel.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();

        // Loads assets only once a centre is known; with lastLocationLat still 0 nothing is
        // requested until the camera goes idle.
        if(lastLocationLat != 0)
            loadFilteredServerData(lastLocationLat,LastLocationLong);
    }



//Calls the service to load the assets near the given location.
public void loadFilteredServerData(Double lat, Double lng) {
    // Builds a fresh client for each call, and reloads the preferences because this also runs from
    // camera-idle callbacks.
    AsyncHttpClient client = new AsyncHttpClient();
    sharedPref = getActivity().getSharedPreferences(getActivity().getString(R.string.preference_file_key),Context.MODE_PRIVATE);
    client.setTimeout(15000);
    // Each header falls back to an empty string when its preference is missing.
    client.addHeader("x-account-key",sharedPref.getString("accountKey",""));
    client.addHeader("x-application","CPM");
    client.addHeader("x-user",sharedPref.getString("phoneNumber",""));
    client.addHeader("x-access-token",sharedPref.getString("token",""));

    JSONObject json = new JSONObject();
    JSONObject jsonLoc = new JSONObject();
    //Adding to the loc object
    try {
        // The "loc" object is added only while Global.currentLocation is set, although its
        // coordinates come from the lat and lng parameters.
        if(Global.currentLocation!=null){
            jsonLoc.put("latitude",lat);
            jsonLoc.put("longitude",lng);
            if(jsonLoc.length()!=0)
                json.put("loc",jsonLoc);
        }

        // Sends the raw preference value here, not the meter value in distance.
        json.put("radius",sharedPref.getInt("radius",0));

        json.put("inspectionGroup",Global.selectedInspectionGroupID);


    } catch (JSONException e) {
        e.printStackTrace();
    }

    Log.i("MapParams", "params mapsss"+json);


    StringEntity entity = null;
    try {
        entity = new StringEntity(json.toString());
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }

    // With no network, no request is sent and the map keeps its current markers.
    if (Global.isNetworkAvailable(getActivity())) {

        // Failures are ignored, so assets and the markers keep their last values.
        client.post(getActivity(), Global.getMapAssetsNearBy, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                JSONObject jResponse = null;
                // If the body is not valid JSON, assets keeps its previous list; if only "result"
                // is missing, assets stays the new empty list and the "no cards" text appears.
                try {
                    jResponse = new JSONObject(response);
                    assets = new ArrayList<>();
                    assets = AssetsNewJson.fromJson(jResponse.getJSONArray("result"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if(assets!=null){
                    if (assets.size() != 0)
                            {
                        noCardsAvailable.setVisibility(View.INVISIBLE);

                    }
                    else
                    {
                        noCardsAvailable.setVisibility(View.VISIBLE);
                    }
                }else {

                    noCardsAvailable.setVisibility(View.VISIBLE);
                }


                Log.i("MapInsp","ddddddddddddddddddddddd"+mGoogleMap+"    "+mMapView);
                // Asking for the map again makes onMapReady run and redraw the markers from the
                // new assets.
                if(mMapView!=null){
                    mMapView.getMapAsync(MapViewFragment_Insp.this);
                }
            }
        });

    }


}

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs first after onCreateView's getMapAsync and again after every successful load, so it
        // rebuilds all markers each time.
        mGoogleMap = googleMap;
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        mGoogleMap.setOnCameraIdleListener(this);

        // Clearing removes all markers and the search circle before the current assets are drawn.
        mGoogleMap.clear();
        markerList = new ArrayList<Marker>();

        // Bitmap used for an asset's marker when none of the colour checks below matches; each pin
        // is decoded at a requested size of 20 by 20.
        Bitmap mPin =  Global.decodeSampledBitmapFromResource(getResources(), R.drawable.pin_green, 20, 20);

        if (assets != null) {
        for (int i =0; i < assets.size(); i++){

            // Status colour ids 1 to 5 choose blue, green, yellow, orange and red pins.
            // Integer.valueOf throws if the id is not a number.
            if (Integer.valueOf(assets.get(i).assetStatusColorId) == 1) {
                mPin = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_blue, 20, 20);
            }
            if (Integer.valueOf(assets.get(i).assetStatusColorId)== 2) {
                mPin = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_green, 20, 20);
            }
            if (Integer.valueOf(assets.get(i).assetStatusColorId) == 3) {
                mPin = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_yellow, 20, 20);
            }
            if (Integer.valueOf(assets.get(i).assetStatusColorId) == 4) {
                mPin = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_orange, 20, 20);
            }
            if (Integer.valueOf(assets.get(i).assetStatusColorId) == 5) {
                mPin = Global.decodeSampledBitmapFromResource(getResources(), R.drawable.mappin_red, 20, 20);
            }

                LatLng coordinate = new LatLng(assets.get(i).latitude, assets.get(i).longitude);
                Marker mMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(coordinate)
                        .title(assets.get(i).assetId)
                        .snippet(assets.get(i).userAddress)
                        .icon(BitmapDescriptorFactory.fromBitmap(mPin)));
                // The index i is the asset's position in the current assets list, which the info
                // window handler reads back.
                markerIndexes.put(mMarker, i);

                markerList.add(mMarker);

                // Setting the listener inside the loop replaces it each time; the map keeps a
                // single marker-click listener for all markers.
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Turning off the idle listener stops the camera move that follows a
                        // marker tap from starting a reload. Returning false keeps the default
                        // behaviour of opening the info window.
                        mGoogleMap.setOnCameraIdleListener(null);
                        return false;
                    }

                });

                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Looks up the tapped marker's index and reads that asset from the assets
                        // list as it is when the window is clicked.
                        int position =    markerIndexes.get(marker);

                        // Saving the asset's position makes the next onResume load assets around
                        // it.
                        lastLocationLat = MapViewFragment_Insp.this.assets.get(position).latitude;
                        LastLocationLong = MapViewFragment_Insp.this.assets.get(position).longitude;
                        Intent intent = new Intent();
                        Global.fromMapViewClicked = true;
                        intent.setClass(getActivity(), ViewSelectedAssetDetails.class);
                        intent.putExtra("deviceAssetId", " ");
                        intent.putExtra("assetId"             , MapViewFragment_Insp.this.assets.get(position).assetId);
                        intent.putExtra("oldAssetId"          , MapViewFragment_Insp.this.assets.get(position).oldAssetId);
                        intent.putExtra("assetType"           , String.valueOf(MapViewFragment_Insp.this.assets.get(position).assetTypeValue));
                        intent.putExtra("assetTypeSortOrder"  , String.valueOf(MapViewFragment_Insp.this.assets.get(position).assetTypeSortOrder));
                        intent.putExtra("assetModel"          , MapViewFragment_Insp.this.assets.get(position).assetModel);
                        if(MapViewFragment_Insp.this.assets.get(position).frequency!=null) {
                            intent.putExtra("frequency", MapViewFragment_Insp.this.assets.get(position).frequency.toString());
                        }
                        intent.putExtra("townCode"            , MapViewFragment_Insp.this.assets.get(position).townCode);
                        intent.putExtra("pipeSegmentNumber"   , MapViewFragment_Insp.this.assets.get(position).pipeSegmentNumber);
                        intent.putExtra("assetOnRiser"        , MapViewFragment_Insp.this.assets.get(position).assetOnRiser);
                        if(MapViewFragment_Insp.this.assets.get(position).assetShuntFactor!=null) {
                            intent.putExtra("shuntFactor"         , MapViewFragment_Insp.this.assets.get(position).assetShuntFactor);
                        }
                        intent.putExtra("isProtected"         , MapViewFragment_Insp.this.assets.get(position).isProtected);
                        intent.putExtra("locationComments"    , MapViewFragment_Insp.this.assets.get(position).locationComments);
                        intent.putExtra("userAddress"         , MapViewFragment_Insp.this.assets.get(position).userAddress);
                        intent.putExtra("resolvedAddress"     , MapViewFragment_Insp.this.assets.get(position).resolvedAddress);
                        intent.putExtra("streetNumber"        , MapViewFragment_Insp.this.assets.get(position).streetNumber);
                        intent.putExtra("streetName"          , MapViewFragment_Insp.this.assets.get(position).street);
                        intent.putExtra("inspectionSchedule"  , MapViewFragment_Insp.this.assets.get(position).inspectionSchedulesArray.toString());
                        intent.putExtra("latitude"            , MapViewFragment_Insp.this.assets.get(position).latitude);
                        intent.putExtra("longitude"           , MapViewFragment_Insp.this.assets.get(position).longitude);
                        intent.putExtra("displayTimestamp"    , MapViewFragment_Insp.this.assets.get(position).displayTimestamp);
                        if(MapViewFragment_Insp.this.assets.get(position).imagesarray!=null) {
                            intent.putExtra("assetImage", MapViewFragment_Insp.this.assets.get(position).imagesarray.toString());
                        }
                        intent.putExtra("submitterName"        , MapViewFragment_Insp.this.assets.get(position).submitterName);
                        intent.putExtra("submitterEmail"       , MapViewFragment_Insp.this.assets.get(position).submitterEmail);
                        intent.putExtra("submitterPhone"       , MapViewFragment_Insp.this.assets.get(position).submitterPhone);
                        intent.putExtra("submitterPosition"    , MapViewFragment_Insp.this.assets.get(position).submitterPosition);
                        intent.putExtra("submitterImageURL"    , MapViewFragment_Insp.this.assets.get(position).submitterUserId);
                        intent.putExtra("submitterSource"      , MapViewFragment_Insp.this.assets.get(position).submitterSource);

                        intent.putExtra("version"              , MapViewFragment_Insp.this.assets.get(position).version);
                        intent.putExtra("scemaVersion"              , MapViewFragment_Insp.this.assets.get(position).scemaVersion);
                        intent.putExtra("isActive"             , MapViewFragment_Insp.this.assets.get(position).isActive);
                        intent.putExtra("dateCreated"          , MapViewFragment_Insp.this.assets.get(position).dateCreated);
                        intent.putExtra("dateModified"         , MapViewFragment_Insp.this.assets.get(position).dateModified);
                        intent.putExtra("address"              , MapViewFragment_Insp.this.assets.get(position).address);
                        intent.putExtra("inspectionFreqMaps"   , MapViewFragment_Insp.this.assets.get(position).map.toString());

                        startActivity(intent);

                    }
                });
            }
        }


        // The location layer needs the location permission granted at run time, or the map call
        // throws.
        mGoogleMap.setMyLocationEnabled(true);

        // The circle is added and the camera moved only while the static counter is 0, so later
        // redraws leave the camera where the user moved it.
        if(countMapInspections == 0) {
            // Draws the search area around the stored centre with distance in meters and a stroke
            // whose colour has zero alpha.
            Circle circle = mGoogleMap.addCircle(new CircleOptions()
                    .center(new LatLng(lastLocationLat, LastLocationLong))
                    .radius(distance)
                    .strokeColor(Color.parseColor("#00000000")));


            circle.setVisible(true);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );
            int width = metrics.widthPixels;

            if (circle != null) {
                // Zoom where each doubling of the radius above 500 m takes one level off 16: a
                // 2000 m radius gives 16 - log2(4) = 14.
                zoomLevel = (int) (16 - Math.log(circle.getRadius() / 500) / Math.log(2));
                // The camera itself is framed from MapViewFragment.calcZoom using the meter radius
                // and the screen width in pixels.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lastLocationLat, LastLocationLong),
                        MapViewFragment.calcZoom(distance,width)));
            }
            // Raising the counter keeps later redraws from drawing the circle again or moving the
            // camera.
            countMapInspections++;
        }





            mGoogleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {

                @Override
                public void onInfoWindowClose(Marker marker) {
                    // Closing the info window turns camera-idle reloads back on after a marker tap
                    // turned them off.
                    mGoogleMap.setOnCameraIdleListener(MapViewFragment_Insp.this);
                }
            });
        }


    @Override
    public void onPause() {
        super.onPause();
        // The MapView has to get the fragment's pause, destroy, save-state and low-memory calls
        // forwarded here to work properly.
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onCameraIdle() {
        // Reloads assets around the map's current centre after every pan or zoom, unless a marker
        // tap has turned this listener off.
        loadFilteredServerData(mGoogleMap.getCameraPosition().target.latitude, mGoogleMap.getCameraPosition().target.longitude);
    }

}

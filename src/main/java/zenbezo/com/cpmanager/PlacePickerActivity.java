/*
 * Picks a location through the full-screen Places autocomplete screen and publishes it through
 * static fields on Global. onCreate loads the map and at once launches the autocomplete screen.
 * Its result comes back to onActivityResult, which copies the coordinates, the formatted address
 * and selected address parts into Global and then closes this activity. The map only shows a green
 * pin at Global's current latitude and longitude.
 */
package zenbezo.com.cpmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import zenbezo.com.cpmanager.Global.Global;

import java.util.Arrays;
import java.util.List;

public class PlacePickerActivity extends Activity implements OnMapReadyCallback{

    static MapFragment mapFragment;
    private static final int PLACE_PICKER_REQUEST = 1;
    private GoogleMap mGoogleMap;
    private TextView mName;
    private TextView mAddress;
    private TextView mAttributions;
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The map under the search screen shows the pin that onMapReady places.
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Initialize the SDK
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");

        // Create a new Places client instance
        PlacesClient placesClient = Places.createClient(this);


        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        List<Place.Field> fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields)
                .build(this);
        // Request code 45 must match the check in onActivityResult; results under any other code
        // are ignored there.
        startActivityForResult(intent, 45);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 45) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng latLng = place.getLatLng();
                // The screens that open this one read the picked place from Global on resume.
                Global.addAssetLatitude = latLng.latitude;
                Global.addAssetLongitude = latLng.longitude;
                Global.addressString = place.getAddress();
                // All address parts are reset first, so a part missing from this place does not
                // keep a value from an earlier pick.
                Global.street = Global.city = Global.state = Global.stateAbbr = null;
                Global.country = Global.countryAbbr = Global.zipCode = null;
                if (place.getAddressComponents() != null) {
                    // Each component sets at most one field, taken from the first type matched in
                    // this order. For example, a component typed administrative_area_level_1 fills
                    // state with its full name and stateAbbr with its short name. Only the route
                    // goes into street, with no street number, and components with none of these
                    // types are skipped.
                    for (AddressComponent component : place.getAddressComponents().asList()) {
                        List<String> types = component.getTypes();
                        if (types.contains("route")) {
                            Global.street = component.getName();
                        } else if (types.contains("locality")) {
                            Global.city = component.getName();
                        } else if (types.contains("administrative_area_level_1")) {
                            Global.state = component.getName();
                            Global.stateAbbr = component.getShortName();
                        } else if (types.contains("country")) {
                            Global.country = component.getName();
                            Global.countryAbbr = component.getShortName();
                        } else if (types.contains("postal_code")) {
                            Global.zipCode = component.getName();
                        }
                    }
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
            }
            // Runs for every result of request 45: a picked place, a cancel or an error. On cancel
            // or error the Global location fields keep their earlier values.
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        this.mGoogleMap=mGoogleMap;
        Bitmap b = Global.decodeSampledBitmapFromResource(this.getResources(),R.drawable.pin_green,40 ,40);
        // Centres on Global.latitude and Global.longitude, not on the place picked here, which
        // goes to the separate addAsset fields.
        LatLng center = new LatLng(Global.latitude,Global.longitude);
        mGoogleMap.addMarker(new MarkerOptions()
                .position(center)
                .icon(BitmapDescriptorFactory.fromBitmap(b)));

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 10));
    }

}

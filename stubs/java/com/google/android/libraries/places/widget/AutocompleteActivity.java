package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Google Places' autocomplete screen (places SDK). A plain screen: a text field and
 * the places the stand-in server finds for its text
 * ({@code GET <cpm.server>/places/search?query=<text>}, searched as the text changes). Picking one
 * returns it with RESULT_OK, holding only the fields the intent asked for; a failed search returns
 * RESULT_ERROR with a Status.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private final ExecutorService searcher = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Place> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private List<Place.Field> fields;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fields = (List<Place.Field>) getIntent().getSerializableExtra(Autocomplete.EXTRA_FIELDS);

        EditText query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(places.get(position)));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searcher.shutdownNow();
    }

    /** One search at a time, in typing order, so the last text's answer is shown last. */
    private void search(String text) {
        searcher.execute(() -> {
            try {
                List<Place> found = text.trim().isEmpty() ? new ArrayList<Place>() : find(text);
                mainHandler.post(() -> show(found));
            } catch (IOException | JSONException e) {
                mainHandler.post(() -> fail(e));
            }
        });
    }

    private List<Place> find(String text) throws IOException, JSONException {
        String base = System.getProperty("cpm.server", "http://127.0.0.1:18080");
        URL url = new URL(base + "/places/search?query=" + URLEncoder.encode(text, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("places search answered HTTP " + code);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONArray array = new JSONArray(body);
            List<Place> found = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                found.add(toPlace(array.getJSONObject(i)));
            }
            return found;
        } finally {
            connection.disconnect();
        }
    }

    private static Place toPlace(JSONObject o) throws JSONException {
        JSONArray parts = o.getJSONArray("addressComponents");
        List<AddressComponent> components = new ArrayList<>();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            JSONArray typeArray = part.getJSONArray("types");
            List<String> types = new ArrayList<>();
            for (int t = 0; t < typeArray.length(); t++) {
                types.add(typeArray.getString(t));
            }
            components.add(new AddressComponent(part.getString("name"), part.optString("shortName", null), types));
        }
        return new Place(o.getString("name"), o.getString("address"),
                new LatLng(o.getDouble("lat"), o.getDouble("lng")), new AddressComponents(components));
    }

    private void show(List<Place> found) {
        places.clear();
        places.addAll(found);
        adapter.clear();
        for (Place place : found) {
            adapter.add(place.getName() + "\n" + place.getAddress());
        }
    }

    private void fail(Exception e) {
        // Every failure, an HTTP error code or unreadable JSON alike, comes back as the one code
        // NETWORK_ERROR.
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                new Status(CommonStatusCodes.NETWORK_ERROR, e.toString())));
        finish();
    }

    /** Returns the place with only the requested fields set. */
    private void pick(Place place) {
        // The result never has a name, because this stub's Place.Field has no NAME. Its other
        // fields are copied from the search result, where the real SDK fetches the picked place's
        // details.
        Place result = new Place(
                null,
                fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null,
                fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null,
                fields.contains(Place.Field.ADDRESS_COMPONENTS) ? place.getAddressComponents() : null);
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, result));
        finish();
    }
}

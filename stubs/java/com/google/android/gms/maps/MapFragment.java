package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' MapFragment (play-services-maps), the framework fragment layouts hold
 * with {@code <fragment android:name="com.google.android.gms.maps.MapFragment">}. Its view is blank
 * (no map drawn, no tiles); it keeps one GoogleMap, which getMapAsync hands to the callback on the
 * main thread.
 */
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** For tests: the map this fragment hands out. */
    public GoogleMap getMap() {
        return map;
    }
}

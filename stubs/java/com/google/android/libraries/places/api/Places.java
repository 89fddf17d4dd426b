package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for Google Places' Places entry point (places SDK). No key is needed: the stand-in
 * searches the stand-in server, see widget.AutocompleteActivity.
 */
public final class Places {
    private Places() {
    }

    public static void initialize(Context context, String key) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
        };
    }
}

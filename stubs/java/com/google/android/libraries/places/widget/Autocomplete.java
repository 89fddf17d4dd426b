package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Places' Autocomplete (places SDK): builds the intent for the stand-in
 * AutocompleteActivity and reads the place or status it returns.
 */
public final class Autocomplete {
    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_PLACE = "places.place";
    static final String EXTRA_STATUS = "places.status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private final ArrayList<Place.Field> fields;

        /**
         * The mode is ignored here; the real builder uses it to choose a full-screen or overlay
         * screen.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = new ArrayList<>(fields);
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_FIELDS, fields);
        }
    }
}

package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for Google Places' AutocompleteActivityMode (places SDK): the one mode the app asks for.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN
}

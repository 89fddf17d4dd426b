package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for Google Places' AutocompleteActivityMode (places SDK). Both modes show the same
 * stand-in screen.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}

package com.google.android.libraries.places.api.net;

/**
 * Stand-in for Google Places' PlacesClient (places SDK). The app makes one and calls nothing on it.
 */
public interface PlacesClient {
}

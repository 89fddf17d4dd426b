package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client's ValueEventListener: told the value of a
 * location (or query) on the main thread, or told that the read failed.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}

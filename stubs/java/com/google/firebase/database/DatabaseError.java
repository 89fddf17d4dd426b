package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client's DatabaseError: why a read through the
 * stand-in failed (the HTTP error from the stand-in server).
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}

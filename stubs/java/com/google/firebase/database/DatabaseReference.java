package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the Firebase Realtime Database client's DatabaseReference: one location of a
 * database kept by the stand-in server. setValue is a PUT (DELETE for null), updateChildren a
 * PATCH; push() makes a child with a new, time-ordered key and writes nothing.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new SecureRandom();
    private static long lastPushTime;
    private static int pushCount;

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        String joined = path;
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                joined = joined.isEmpty() ? key : joined + "/" + key;
            }
        }
        return new DatabaseReference(db, joined);
    }

    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public FirebaseDatabase getDatabase() {
        return db;
    }

    public void setValue(Object value) {
        db.write(value == null ? "DELETE" : "PUT", path, value);
    }

    public void updateChildren(Map<String, Object> update) {
        db.write("PATCH", path, update);
    }

    @Override
    public String toString() {
        return "https://" + db.name + ".firebaseio.com/" + path;
    }

    /** 8 characters of time, 4 of a count within the same millisecond, 8 random. */
    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            pushCount++;
        } else {
            lastPushTime = now;
            pushCount = 0;
        }
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) (now >>> (6 * i)) & 63));
        }
        for (int i = 3; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((pushCount >>> (6 * i)) & 63));
        }
        for (int i = 0; i < 8; i++) {
            key.append(PUSH_CHARS.charAt(random.nextInt(64)));
        }
        return key.toString();
    }
}

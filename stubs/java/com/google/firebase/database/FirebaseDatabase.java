package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client's FirebaseDatabase. The database
 * https://NAME.firebaseio.com/ lives in the stand-in server (system property cpm.server,
 * default http://127.0.0.1:18080), read and written in Firebase's REST form at
 * cpm.server/firebase/NAME/PATH.json. getInstance() is the database named by the system
 * property cpm.firebaseDb (default "default"). Reads are made at once; listeners are called
 * afterwards on the main thread. Value listeners stay registered and are told again after
 * each write through this stand-in at, above or below their location, when their value changed,
 * until removed.
 * No persistence, offline cache or auth.
 */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    final String name;
    private final List<Listen> listens = new ArrayList<>();

    private FirebaseDatabase(String name) {
        this.name = name;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance("https://" + System.getProperty("cpm.firebaseDb", "default") + ".firebaseio.com/");
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        String host = url.replaceFirst("^[a-z]+://", "");
        String name = host.substring(0, host.indexOf('.'));
        FirebaseDatabase db = instances.get(name);
        if (db == null) {
            db = new FirebaseDatabase(name);
            instances.put(name, db);
        }
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A value listener and the value last told to it. */
    private static class Listen {
        final Query query;
        final ValueEventListener listener;
        String last;

        Listen(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    void listen(Query query, ValueEventListener listener) {
        Listen l = new Listen(query, listener);
        listens.add(l);
        read(query, listener, l);
    }

    void unlisten(ValueEventListener listener) {
        // Drops this listener at every location it was added to; the real removeEventListener
        // removes it only from the query it is called on.
        listens.removeIf(l -> l.listener == listener);
    }

    void read(Query query, final ValueEventListener listener, Listen l) {
        Object node;
        try {
            node = query.apply(tree(JsonParser.parseString(http("GET", query.path, null))));
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError(e.toString());
            // The Listen stays in the list, so a later write can call this listener again; in the
            // real client a cancelled listener gets no more events.
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(error));
            return;
        }
        if (l != null) {
            String value = String.valueOf(node);
            if (value.equals(l.last)) {
                return;
            }
            l.last = value;
        }
        final DataSnapshot snapshot = new DataSnapshot(query.getRef(), node);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null || listens.contains(l)) {
                listener.onDataChange(snapshot);
            }
        });
    }

    void write(String method, String path, Object value) {
        try {
            // Gson turns objects into JSON from their fields, private ones included; the real
            // client maps objects by public getters and public fields, so the two can write
            // different JSON for the same object.
            http(method, path, value == null ? null : new Gson().toJson(value));
        } catch (IOException e) {
            // A failed write is only logged, and listeners are not told; the real client raises
            // local events at once and keeps the write queued to send later.
            Log.w("FirebaseDatabase", method + " " + path + " failed: " + e);
            return;
        }
        for (Listen l : new ArrayList<>(listens)) {
            String p = l.query.path;
            if (p.isEmpty() || path.isEmpty() || p.equals(path) || p.startsWith(path + "/") || path.startsWith(p + "/")) {
                read(l.query, l.listener, l);
            }
        }
    }

    private String http(String method, String path, String body) throws IOException {
        StringBuilder url = new StringBuilder(System.getProperty("cpm.server", "http://127.0.0.1:18080"));
        url.append("/firebase/").append(name);
        for (String key : ("/" + path).split("/", -1)) {
            url.append(key.isEmpty() ? "" : URLEncoder.encode(key, "UTF-8").replace("+", "%20")).append('/');
        }
        url.setLength(url.length() - 1);
        url.append(".json");
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        // HttpURLConnection has no PATCH: Firebase's REST form takes POST with this header.
        c.setRequestMethod("PATCH".equals(method) ? "POST" : method);
        if ("PATCH".equals(method)) {
            c.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        if (code >= 400) {
            c.disconnect();
            throw new IOException("HTTP " + code + " for " + method + " " + url);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    /** JSON as Firebase keeps it: maps in key order (arrays too), no nulls or empty maps. */
    private static Object tree(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            BigDecimal number = p.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException notLong) {
                return number.doubleValue();
            }
        }
        Map<String, Object> map = new TreeMap<>(Query.KEY_ORDER);
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                putChild(map, String.valueOf(i), tree(e.getAsJsonArray().get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) {
                putChild(map, child.getKey(), tree(child.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}

/*
 * Each builder call copies the query and changes one setting, so earlier Query objects keep their
 * own filters, and apply() shapes a node after it is read.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database client's Query: a location read whole from the
 * stand-in server, then ordered by one child and filtered (equalTo, startAt) here in the client.
 */
public class Query {
    /** Firebase's key order: integer keys first, by number, then the others as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean ia = a.matches("-?[0-9]{1,9}"), ib = b.matches("-?[0-9]{1,9}");
        if (ia && ib) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        return ia ? -1 : ib ? 1 : a.compareTo(b);
    };

    final FirebaseDatabase db;
    final String path;
    private String orderBy;
    private boolean hasStart, hasEqual;
    private Object start, equal;

    Query(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.hasStart = hasStart;
        q.start = start;
        q.hasEqual = hasEqual;
        q.equal = equal;
        return q;
    }

    /**
     * The Firebase client throws when orderBy calls are combined, or when startAt or equalTo is
     * repeated or mixed; this stub makes no such check, and a later call simply overwrites the
     * setting.
     */
    public Query orderByChild(String key) {
        Query q = copy();
        q.orderBy = key;
        return q;
    }

    public Query equalTo(String value) {
        return equal(value);
    }

    public Query equalTo(double value) {
        return equal(value);
    }

    private Query equal(Object value) {
        Query q = copy();
        q.hasEqual = true;
        q.equal = value;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.read(this, listener, null);
    }

    /** The node as this query sees it: children ordered by the child value, then filtered. */
    Object apply(Object node) {
        if (orderBy == null || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        entries.sort((a, b) -> {
            int c = compare(childValue(a), childValue(b));
            return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            Object v = childValue(e);
            if ((hasEqual && compare(v, equal) != 0) || (hasStart && compare(v, start) < 0)) {
                continue;
            }
            out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }

    private Object childValue(Map.Entry<String, Object> e) {
        return e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(orderBy) : null;
    }

    /** Firebase's value order: null, false, true, numbers, strings, objects. */
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return a instanceof Boolean ? Boolean.compare((Boolean) a, (Boolean) b) : 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        return v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}

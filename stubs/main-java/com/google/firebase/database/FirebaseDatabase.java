/*
 * Stand-in for com.google.firebase:firebase-database (FirebaseDatabase), which no registry here serves.
 * One in-memory tree per database URL, the URL taken from the default FirebaseApp as the real SDK takes it.
 * Only what the app calls: getInstance() and getReference(String).
 */
package com.google.firebase.database;

import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    final Map<String, Object> root = new HashMap<>();

    private FirebaseDatabase() {
    }

    /** The database of the default FirebaseApp: its database URL, or the project's default one. */
    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        String url = app.getOptions().getDatabaseUrl();
        if (TextUtils.isEmpty(url)) {
            if (app.getOptions().getProjectId() == null) {
                throw new DatabaseException("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL.");
            }
            url = "https://" + app.getOptions().getProjectId() + "-default-rtdb.firebaseio.com";
        }
        FirebaseDatabase database = INSTANCES.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            INSTANCES.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The value stored at the path's segments, or null when nothing is there. */
    synchronized Object valueAt(String[] segments) {
        Object node = root;
        for (String segment : segments) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return copy(node);
    }

    /** Nodes come back as HashMaps, as the real SDK gives them; the tree itself is never handed out. */
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            copy.put(String.valueOf(child.getKey()), copy(child.getValue()));
        }
        return copy.isEmpty() ? null : copy;
    }
}

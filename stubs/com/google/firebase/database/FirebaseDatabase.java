/* Stand-in for the Firebase Realtime Database server and client: a small working in-memory
 * tree of paths, loaded from stubs/firebase-data.json, that tells its listeners of each change. */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            // Reads the whole tree once from a classpath resource, with no server behind it.
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-data.json")) {
                instance.root = value(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read firebase-data.json", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.replaceFirst("^/", ""));
    }

    private static Object value(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, value(((JSONObject) value).opt(key)));
            }
            return map;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = (Map<String, Object>) root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                node.put(keys[i], new HashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        // A null value removes the key as the database does, but emptied parent maps stay here,
        // while the database drops empty nodes.
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value(value));
        }
        // Each listener above or below the written path is called at once, inside setValue, while
        // the Firebase client raises these events later on the main thread.
        for (Map.Entry<ValueEventListener, String> entry : new ArrayList<>(listeners.entrySet())) {
            String watched = entry.getValue() + "/";
            if (watched.startsWith(path + "/") || (path + "/").startsWith(watched)) {
                entry.getKey().onDataChange(new DataSnapshot(get(entry.getValue())));
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        listener.onDataChange(new DataSnapshot(get(path)));
    }
}

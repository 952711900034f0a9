/* Stand-in for the Firebase Realtime Database server and client: a small working in-memory
 * tree of paths, loaded from stubs/firebase-data.json, that tells its listeners of each change. */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-data.json")) {
                instance.root.putAll(toMap(new JSONObject(new String(in.readAllBytes(), "UTF-8"))));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read firebase-data.json", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, String.join("/", keys(path)));
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value)
                    : value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
        return map;
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        List<String> keys = keys(path);
        Map<String, Object> node = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                node.put(key, next = new HashMap<String, Object>());
            }
            node = (Map<String, Object>) next;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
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

/*
 * Stand-in for the Firebase Realtime Database (its service can't be reached here): one in-memory
 * tree for the process. A node is a sorted map of child keys (a map written becomes one); a leaf
 * holds the value written.
 * Every write calls, at once, the listeners on the written path and above it with a fresh snapshot.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * A new key that sorts after every key made before it.
     */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return "-" + lastPushTime;
    }

    synchronized DataSnapshot snapshot(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map) node).get(key) : null;
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), copy(node));
    }

    /**
     * Sets the value at path, or removes it when value is null, then calls the listeners.
     */
    void write(String path, Object value) {
        synchronized (this) {
            List<String> keys = keys(path);
            TreeMap<String, Object> node = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                if (!(node.get(key) instanceof TreeMap)) {
                    node.put(key, new TreeMap<String, Object>());
                }
                node = (TreeMap<String, Object>) node.get(key);
            }
            String last = keys.get(keys.size() - 1);
            if (value == null) {
                node.remove(last);
            } else {
                node.put(last, copy(value));
            }
        }
        for (Map.Entry<String, List<ValueEventListener>> entry : new HashMap<>(listeners).entrySet()) {
            String listened = entry.getKey();
            if (listened.isEmpty() || path.equals(listened) || path.startsWith(listened + "/")) {
                for (ValueEventListener listener : new ArrayList<>(entry.getValue())) {
                    listener.onDataChange(snapshot(listened));
                }
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<ValueEventListener>());
        }
        listeners.get(path).add(listener);
    }

    void unlisten(String path, ValueEventListener listener) {
        if (listeners.containsKey(path)) {
            listeners.get(path).remove(listener);
        }
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}

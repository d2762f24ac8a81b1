/*
 * Stand-in for a Firebase Realtime Database location (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path.isEmpty() ? key : path + "/" + key);
    }

    /**
     * A child under a new, unique key that sorts in time order.
     */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    /**
     * Calls the listener now and again after every write at or below this location.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        listener.onDataChange(database.snapshot(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(database.snapshot(path));
    }
}

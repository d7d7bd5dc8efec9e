/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * A location (database host + path) in the local FirebaseDatabase: go deeper with
 * child(), listen with addValueEventListener() (until removeEventListener()), write with setValue().
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String scheme;
    private final String host;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, String scheme, String host, List<String> path) {
        this.database = database;
        this.scheme = scheme;
        this.host = host;
        this.path = Collections.unmodifiableList(new ArrayList<String>(path));
    }

    /** The reference one level (or, with "a/b", several levels) deeper. */
    public DatabaseReference child(String name) {
        List<String> deeper = new ArrayList<String>(path);
        deeper.addAll(FirebaseDatabase.splitPath(name));
        return new DatabaseReference(database, scheme, host, deeper);
    }

    /**
     * Registers the listener and delivers the current data of this location to it,
     * posted to the main thread (so it arrives after this call has returned), then
     * again after every setValue at, above or under this location.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(host, path, listener);
        return listener;
    }

    /** Stops delivering this location's changes to the listener. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(host, path, listener);
    }

    /**
     * Sets the value at this location. Accepts String, Boolean
     * and numbers. Listeners are notified on the main thread.
     */
    public void setValue(Object value) {
        // This returns nothing, unlike Firebase, whose setValue returns a Task<Void> for awaiting
        // the write.
        database.setValue(host, path, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(scheme).append("://").append(host);
        for (String segment : path) {
            sb.append('/').append(segment);
        }
        return sb.toString();
    }
}

/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * A local, in-memory "realtime database". Its content is read from one JSON file,
 * named by the system property "firebase.database.json" (default
 * "stubs/firebase-database.json"), whose top-level object has one key per database
 * host and that database's JSON tree as value. A missing file means empty databases.
 * getInstance() makes a fresh instance (fresh tree, no listeners) when the property
 * names another file than the one the current instance was loaded from.
 * Writes (DatabaseReference.setValue) change the tree in memory only and notify the
 * listeners on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    static final String PROPERTY = "firebase.database.json";
    static final String DEFAULT_FILE = "stubs/firebase-database.json";

    private static FirebaseDatabase instance;

    private final String sourcePath;
    /** host -> JSON tree (JSONObject, JSONArray or a leaf value). */
    private final Map<String, Object> roots = new LinkedHashMap<String, Object>();
    private final List<Registration> listeners = new ArrayList<Registration>();

    private FirebaseDatabase(String sourcePath) {
        this.sourcePath = sourcePath;
        load();
    }

    public static synchronized FirebaseDatabase getInstance() {
        String path = System.getProperty(PROPERTY, DEFAULT_FILE);
        if (instance == null || !instance.sourcePath.equals(path)) {
            instance = new FirebaseDatabase(path);
        }
        return instance;
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid database URL: " + url, e);
        }
        // Any host in the URL is accepted and gets its own local tree, whereas Firebase rejects a
        // URL that does not match the app's configured database URL.
        String host = uri.getHost();
        if (host == null) {
            throw new IllegalArgumentException("Invalid database URL (no host): " + url);
        }
        String scheme = uri.getScheme() == null ? "https" : uri.getScheme();
        return new DatabaseReference(this, scheme, host, splitPath(uri.getPath()));
    }

    // ------------------------------------------------------------------ loading

    private void load() {
        File file = new File(sourcePath);
        if (!file.isFile()) {
            return; // missing file: empty databases
        }
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + sourcePath, e);
        }
        if (text.trim().isEmpty()) {
            return;
        }
        try {
            Object top = new JSONTokener(text).nextValue();
            if (!(top instanceof JSONObject)) {
                throw new IllegalStateException(sourcePath + ": top level must be a JSON object");
            }
            JSONObject hosts = (JSONObject) top;
            Iterator<String> keys = hosts.keys();
            while (keys.hasNext()) {
                String host = keys.next();
                roots.put(host, hosts.get(host));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Invalid JSON in " + sourcePath + ": " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ paths

    /** Splits "a/b//c/" into [a, b, c]. */
    static List<String> splitPath(String path) {
        List<String> out = new ArrayList<String>();
        if (path == null) {
            return out;
        }
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    // ------------------------------------------------------------------ reading

    /** A snapshot (deep copy) of the node at host/path, keyed by the path's last segment. */
    synchronized DataSnapshot snapshot(String host, List<String> path) {
        Object node = roots.get(host);
        for (String key : path) {
            node = DataSnapshot.childNode(node, key);
        }
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        return new DataSnapshot(key, DataSnapshot.copyJson(node));
    }

    // ------------------------------------------------------------------ listeners

    void addListener(String host, List<String> path, ValueEventListener listener) {
        DataSnapshot current;
        synchronized (this) {
            listeners.add(new Registration(host, path, listener));
            current = snapshot(host, path);
        }
        deliver(listener, current);
    }

    synchronized void removeListener(String host, List<String> path, ValueEventListener listener) {
        listeners.removeIf(r -> r.listener == listener && r.host.equals(host) && r.path.equals(path));
    }

    private static void deliver(final ValueEventListener listener, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    // ------------------------------------------------------------------ writing

    void setValue(String host, List<String> path, Object value) {
        Object json = toJson(value);
        List<Registration> toNotify = new ArrayList<Registration>();
        List<DataSnapshot> snapshots = new ArrayList<DataSnapshot>();
        synchronized (this) {
            roots.put(host, setIn(roots.get(host), path, 0, json));
            for (Registration r : listeners) {
                if (r.host.equals(host) && (isPrefix(r.path, path) || isPrefix(path, r.path))) {
                    toNotify.add(r);
                    snapshots.add(snapshot(r.host, r.path));
                }
            }
        }
        for (int i = 0; i < toNotify.size(); i++) {
            deliver(toNotify.get(i).listener, snapshots.get(i));
        }
    }

    /** Returns node with path[i..] set to value; missing or leaf nodes on the way become objects. */
    private static Object setIn(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        String key = path.get(i);
        try {
            if (node instanceof JSONArray) {
                JSONArray array = (JSONArray) node;
                int index = Integer.parseInt(key);
                array.put(index, setIn(array.opt(index), path, i + 1, value));
                return array;
            }
            JSONObject object = node instanceof JSONObject ? (JSONObject) node : new JSONObject();
            object.put(key, setIn(object.opt(key), path, i + 1, value));
            return object;
        } catch (JSONException | NumberFormatException e) {
            throw new IllegalArgumentException("Cannot store value: " + e.getMessage(), e);
        }
    }

    /** Java value (String, Boolean, number, null) to its org.json form. */
    static Object toJson(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // Firebase's setValue also accepts Maps, Lists and plain Java objects, but this stub
        // accepts only the scalar types above and throws for anything else.
        throw new IllegalArgumentException("Unsupported value type for setValue: "
                + value.getClass().getName());
    }

    private static final class Registration {
        final String host;
        final List<String> path;
        final ValueEventListener listener;

        Registration(String host, List<String> path, ValueEventListener listener) {
            this.host = host;
            this.path = Collections.unmodifiableList(new ArrayList<String>(path));
            this.listener = listener;
        }
    }
}

/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * An immutable copy of the data at one location, as delivered to a
 * ValueEventListener. Values come back as String, Long, Double, Boolean,
 * Map<String,Object> (objects) or List<Object> (arrays); missing data is null.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    /** org.json node (JSONObject, JSONArray, leaf) or null; never modified. */
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node == JSONObject.NULL ? null : node;
    }

    /** The last path segment, null at the root of a database. */
    public String getKey() {
        return key;
    }

    /** The snapshot of a child; for an array the name is the index ("0", "1", ...). */
    public DataSnapshot child(String name) {
        Object current = node;
        String lastKey = key;
        for (String part : FirebaseDatabase.splitPath(name)) {
            current = childNode(current, part);
            lastKey = part;
        }
        return new DataSnapshot(lastKey, current);
    }

    public boolean exists() {
        return node != null;
    }

    public Object getValue() {
        return toJava(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(toJava(node));
    }

    /** The children in order: array elements by index, object entries as stored. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
                }
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (!object.isNull(k)) {
                    children.add(new DataSnapshot(k, object.opt(k)));
                }
            }
        }
        return children;
    }

    // ------------------------------------------------------------------ helpers

    /** The child node of an org.json node, or null when missing. */
    static Object childNode(Object node, String name) {
        Object child = null;
        if (node instanceof JSONObject) {
            child = ((JSONObject) node).opt(name);
        } else if (node instanceof JSONArray) {
            try {
                child = ((JSONArray) node).opt(Integer.parseInt(name));
            } catch (NumberFormatException e) {
                child = null;
            }
        }
        return child == JSONObject.NULL ? null : child;
    }

    /** Deep copy of an org.json node, so that snapshots do not change afterwards. */
    static Object copyJson(Object node) {
        try {
            if (node instanceof JSONObject) {
                JSONObject source = (JSONObject) node;
                JSONObject copy = new JSONObject();
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    copy.put(k, copyJson(source.get(k)));
                }
                return copy;
            }
            if (node instanceof JSONArray) {
                JSONArray source = (JSONArray) node;
                JSONArray copy = new JSONArray();
                for (int i = 0; i < source.length(); i++) {
                    Object item = source.opt(i); // padding slots hold a plain null
                    copy.put(item == null ? JSONObject.NULL : copyJson(item));
                }
                return copy;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return node;
    }

    /** org.json node to plain Java values; ints become Long. */
    private static Object toJava(Object node) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Object v = toJava(object.opt(k));
                if (v != null) {
                    map.put(k, v);
                }
            }
            return map;
        }
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        if (node instanceof Integer) { // org.json reads small numbers as Integer, the others as Long or Double
            return ((Integer) node).longValue();
        }
        return node;
    }
}

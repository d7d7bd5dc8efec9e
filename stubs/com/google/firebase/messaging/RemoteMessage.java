/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * A received push message, made from the Bundle the push service delivers:
 * the data pairs as string extras plus reserved keys ("from", "collapse_key",
 * "message_type", "google.*", "gcm.*"). A notification part is present when the
 * bundle has "gcm.notification.body" or "gcm.notification.title".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (String key : this.bundle.keySet()) {
            if (isReserved(key)) {
                continue;
            }
            String value = stringOrNull(this.bundle, key);
            if (value != null) {
                pairs.put(key, value);
            }
        }
        this.data = Collections.unmodifiableMap(pairs);
        String title = stringOrNull(this.bundle, "gcm.notification.title");
        String body = stringOrNull(this.bundle, "gcm.notification.body");
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    private static boolean isReserved(String key) {
        return key.equals("from") || key.equals("collapse_key") || key.equals("message_type")
                || key.startsWith("google.") || key.startsWith("gcm.");
    }

    @SuppressWarnings("deprecation")
    private static String stringOrNull(Bundle bundle, String key) {
        Object value = bundle.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The sender (or "/topics/NAME"), the bundle's "from" string. */
    public String getFrom() {
        return stringOrNull(bundle, "from");
    }

    /** The data pairs: every string extra except the reserved keys. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + getFrom() + ", data=" + data
                + (notification == null ? "" : ", notification=" + notification) + "}";
    }

    /** The notification part of a RemoteMessage. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }
}

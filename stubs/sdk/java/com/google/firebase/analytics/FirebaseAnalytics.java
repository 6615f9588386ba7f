/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), written from the project's
 * callers. Each event and user property is logged while collection is on and dropped while it
 * is off; collection is on until it is turned off, as in the real library.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        Map<String, Object> sorted = new TreeMap<>();
        // A null params bundle throws here, though the real logEvent accepts null.
        for (String key : params.keySet()) sorted.put(key, params.get(key));
        Log.d(TAG, "event " + name + " " + sorted);
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) Log.d(TAG, "user property " + name + "=" + value);
    }

    public void resetAnalyticsData() {
        // Only logs, while the real call also clears stored analytics data and the app instance
        // ID.
        Log.d(TAG, "data reset");
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d(TAG, "collection " + (enabled ? "on" : "off"));
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String LEVEL = "level";
        public static final String SCORE = "score";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String POST_SCORE = "post_score";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }
}

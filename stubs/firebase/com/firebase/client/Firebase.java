/*
 * Stand-in for the Firebase Android client (com.firebase.client.Firebase), which speaks only to a
 * hosted Firebase database that can't be reached here. It holds just the members the app calls:
 * each value written is kept in memory under its path and logged, so a run shows the write.
 */
package com.firebase.client;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Firebase {

    private static final Map<String, Object> values = new HashMap<>();
    private final String path;

    public Firebase(String path) {
        this.path = path;
    }

    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String name) {
        return new Firebase(path.endsWith("/") ? path + name : path + "/" + name);
    }

    public void setValue(Object value) {
        values.put(path, value);
        Log.i("Firebase", "set " + path + " = " + value);
    }
}

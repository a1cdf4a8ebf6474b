package com.yj.zbsdk.core.persist;

import android.content.Context;
import android.content.SharedPreferences;

import com.yj.zbsdk.core.manager.ActivityStackManager;

import java.util.HashMap;
import java.util.Map;

/** Named preference files of the task flow, one instance per name, over SharedPreferences. */
public class FastSharedPreferences {
    private static final Map<String, FastSharedPreferences> instances = new HashMap<>();
    private final SharedPreferences prefs;

    private FastSharedPreferences(String name) {
        prefs = ActivityStackManager.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The preferences file called name. */
    public static synchronized FastSharedPreferences a(String name) {
        FastSharedPreferences p = instances.get(name);
        if (p == null) {
            p = new FastSharedPreferences(name);
            instances.put(name, p);
        }
        return p;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}

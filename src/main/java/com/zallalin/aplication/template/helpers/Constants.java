/*
 * A process-wide store, reached through getInstance, of strings and object lists by key. Only
 * getInstance is synchronized; the maps and the alreadyLoaded flag have no locking of their own.
 * alreadyLoaded is just a flag that callers read and set around loading.
 */
package com.zallalin.aplication.template.helpers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shipped settings, filled once by SettingsParser: single values by key, and lists by key.
 */
public class Constants {

    private static Constants sInstance;

    /**
     * setValue with an existing key replaces its value, so the last write wins.
     */
    private final HashMap<String, String> values = new HashMap<>();
    private final HashMap<String, ArrayList<Object>> listValues = new HashMap<>();
    private boolean alreadyLoaded = false;

    public static synchronized Constants getInstance() {
        if (sInstance == null) {
            sInstance = new Constants();
        }
        return sInstance;
    }

    /**
     * Returns null when the key is missing.
     */
    public String getValue(String key) {
        return values.get(key);
    }

    public String getValue(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Returns an empty list when the key is missing.
     */
    public ArrayList<Object> getListValue(String key) {
        ArrayList<Object> list = listValues.get(key);
        // A new empty list is returned on each miss, so adding to it stores nothing.
        return list != null ? list : new ArrayList<>();
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public void setListValue(String key, ArrayList<Object> list) {
        listValues.put(key, list);
    }

    public boolean isAlreadyLoaded() {
        return alreadyLoaded;
    }

    /**
     * Only records the flag; setValue and setListValue work whatever it holds.
     */
    public void setAlreadyLoaded(boolean alreadyLoaded) {
        this.alreadyLoaded = alreadyLoaded;
    }
}

/*
 * Thin wrapper over one SharedPreferences file opened in private mode through the context from
 * AppContext. Each put builds its own editor and calls apply, so writes return before they reach
 * disk.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import util.AppContext;

/**
 * A private preferences file of the app, by name.
 */
public class Preferences {
    private final SharedPreferences prefs;

    public Preferences(String fileName) {
        prefs = AppContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Writes all values (Integer, Boolean, String; a null removes the key) in one go. */
    public void putAll(Map<String, ?> values) {
        // One editor collects all changes, so a single apply writes them together.
        SharedPreferences.Editor e = prefs.edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object v = entry.getValue();
            // The order of checks matters: null removes, then Integer, Boolean, Long and Float;
            // any other object, a String for example, is stored through toString.
            if (v == null) e.remove(entry.getKey());
            else if (v instanceof Integer) e.putInt(entry.getKey(), (Integer) v);
            else if (v instanceof Boolean) e.putBoolean(entry.getKey(), (Boolean) v);
            else if (v instanceof Long) e.putLong(entry.getKey(), (Long) v);
            else if (v instanceof Float) e.putFloat(entry.getKey(), (Float) v);
            else e.putString(entry.getKey(), v.toString());
        }
        // apply writes asynchronously, but reads in this process see the new values at once.
        e.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}

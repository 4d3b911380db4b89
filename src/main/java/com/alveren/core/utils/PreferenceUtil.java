/*
 * Wraps one private SharedPreferences file opened in the constructor; getters return the given
 * default when a key is missing.
 */
package com.alveren.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alveren.core.constant.PrefConst;

/**
 * The app preference file PrefConst.PREFERENCE_FILENAME. Each put is saved at once.
 */
public class PreferenceUtil {

    private SharedPreferences sp;

    public PreferenceUtil(Context context) {
        sp = context.getSharedPreferences(PrefConst.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        // Each write opens its own editor; apply updates memory at once and writes to disk in the
        // background.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}

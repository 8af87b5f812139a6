package com.syrozo.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file holding string values.
 */
public class LocalPreferencesHelper {

    private final SharedPreferences mPreferences;

    public LocalPreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never saved.
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    /**
     * Inserts or overwrites the value and writes it at once.
     */
    public void saveOrUpdate(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}

/*
 * Thin access to the "ABZ-prefs" SharedPreferences file. Each call opens the file by name from the
 * given Context, and every write or removal commits synchronously.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public final class PrefsHelper {

    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An absent key gives an empty array. Unlike ImpressionPrefs.getJsonArray, an unparseable
     * stored value throws JSONException to the caller.
     */
    public static JSONArray getJsonArray(Context context, String key) throws JSONException {
        SharedPreferences pref = context.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE);
        String jsonArray = pref.getString(key, "[]");
        return new JSONArray(jsonArray);
    }

    public static void removeString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
}

/*
 * Stores JSON arrays as strings in SharedPreferences: timestamp arrays under keys prefixed "A-"
 * and one array under "MRAID", all in the "ABZ-impr" file. getImpressionMap strips the prefix to
 * build the map that getAllImpressions exports and AsyncCleanTask trims. putJsonArray and
 * clearCache commit synchronously.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImpressionPrefs {

	/**
	 * Works on whichever preferences it is given. It removes every "A-" key plus "MRAID" in one
	 * commit and leaves all other keys in place.
	 */
	public static void clearCache(SharedPreferences preferences) {
		Editor editor = preferences.edit();
		Iterator<? extends Entry<String, ?>> iterator = preferences.getAll().entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, ?> entry = iterator.next();
			if (((String) entry.getKey()).startsWith("A-")
					|| ((String) entry.getKey()).equals("MRAID")) {
				editor.remove((String) entry.getKey());
			}
		}
		editor.commit();
	}

	/**
	 * Result keys lack the "A-" prefix, e.g. stored "A-3" appears as "3".
	 */
	public static JSONObject getAllImpressions(Context context) throws JSONException {
		SharedPreferences sp = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
		Map<String, JSONArray> impressionMap = getImpressionMap(sp);
		JSONObject json = new JSONObject();
		for (Entry<String, JSONArray> speedEntry : impressionMap.entrySet()) {
			json.put(speedEntry.getKey(), speedEntry.getValue());
		}
		return json;
	}

	public static JSONArray getJsonArray(SharedPreferences preferences, String key) {
		JSONArray returnArray;
		// A missing key yields "[]" and a stored string that fails to parse also yields an empty
		// array, so this never returns null.
		String arrayString = preferences.getString(key, "[]");
		try {
			returnArray = new JSONArray(arrayString);
		} catch (JSONException e) {
			returnArray = new JSONArray();
		}
		return returnArray;
	}

	public static JSONArray getMraidArray(Context context) {
		SharedPreferences pref = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
		return ImpressionPrefs.getJsonArray(pref, "MRAID");
	}

	public static void putJsonArray(SharedPreferences preferences, String key, JSONArray array) {
		Editor editor = preferences.edit();
		editor.putString(key, array.toString());
		editor.commit();
	}

	// Keeps only the most recent maxMraid entries of the MRAID array
	static void trimMraid(Context context, int maxMraid) {
		SharedPreferences preferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
		try {
			JSONArray mraid = ImpressionPrefs.getJsonArray(preferences, "MRAID");
			// Nothing is written when the array is within the limit.
			if (mraid.length() > maxMraid) {
				JSONArray newMraid = new JSONArray();
				// Starts at the first kept index, e.g. length 7 and maxMraid 5 copy indices 2 to
				// 6.
				for (int i = (mraid.length() - maxMraid); i < mraid.length(); ++i) {
					newMraid.put(mraid.getLong(i));
				}
				ImpressionPrefs.putJsonArray(preferences, "MRAID", newMraid);
			}
		} catch (JSONException e) {
			// An element that is not a number makes getLong throw, and the whole array is reset to
			// empty.
			ImpressionPrefs.putJsonArray(preferences, "MRAID", new JSONArray());
		}
	}

	static Map<String, JSONArray> getImpressionMap(SharedPreferences preferences) {
		Map<String, JSONArray> impressionMap = new HashMap<String, JSONArray>();
		Map<String, ?> map = preferences.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			try {
				if (entry.getKey().startsWith("A-")) {
					// Values go through toString before parsing. A value that is not a valid JSON
					// array is skipped, not returned.
					JSONArray timestamps = new JSONArray(entry.getValue().toString());
					String currentAdSpeed = entry.getKey().substring("A-".length());
					impressionMap.put(currentAdSpeed, timestamps);
				}
			} catch (JSONException e) {
				continue;
			}
		}
		return impressionMap;
	}
}

/*
 * Runnable that trims stored ad counters in the "ABZ-impr" SharedPreferences file. It loads every
 * "A-" timestamp array through ImpressionPrefs.getImpressionMap and counts all timestamps across
 * them. While the count is above the limit, each pass removes the first element of the array whose
 * first element is smallest, writing the change to preferences and to the in-memory map. It then
 * calls ImpressionPrefs.trimMraid. Failures are reported and logged instead of thrown.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Trims stored impression timestamps, oldest first, to helper.maxImpressions, then trims the MRAID
 * array to helper.maxMraid.
 */
public final class AsyncCleanTask implements Runnable {

	final ImpressionCleanTask helper;

	public AsyncCleanTask(ImpressionCleanTask helper) {
		this.helper = helper;
	}

	@Override
	public final void run() {
		try {
			Context context = helper.context;
			int maxImpressions = helper.maxImpressions;

			SharedPreferences preferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
			Map<String, JSONArray> impressions = ImpressionPrefs.getImpressionMap(preferences);
			int counter = 0;
			// Total across all arrays, e.g. arrays of 4 and 8 timestamps give 12.
			for (Entry<String, JSONArray> speedEntry : impressions.entrySet()) {
				counter += speedEntry.getValue().length();
			}

			if (counter > maxImpressions) {
				// Runs exactly counter minus maxImpressions passes, e.g. 12 stored with a limit of
				// 10 gives two passes.
				while (counter > maxImpressions) {
					Entry<String, JSONArray> firstEntry = null;
					long firstTimestamp = Long.MAX_VALUE;
					try {
						Iterator<Entry<String, JSONArray>> iterator = impressions.entrySet().iterator();
						Entry<String, JSONArray> currentEntry;

						while (iterator.hasNext()) {
							currentEntry = iterator.next();
							// Empty arrays are never chosen. The strict comparison keeps the first
							// entry iterated when heads are equal.
							if (currentEntry.getValue().length() > 0 && currentEntry.getValue().getLong(0) < firstTimestamp) {
								firstEntry = currentEntry;
								firstTimestamp = currentEntry.getValue().getLong(0);
							}
						}
						if (firstEntry != null) {
							String key = firstEntry.getKey();
							// A single-element array is deleted both from preferences and from the
							// map, so later passes no longer see it.
							if (firstEntry.getValue().length() == 1) {
								Editor editor = preferences.edit();
								editor.remove("A-" + key);
								editor.commit();
								impressions.remove(key);
							} else {
								// Rebuilds the array without its first element, e.g. [5,8,9]
								// becomes [8,9]. Putting it back in the map lets the next pass
								// compare against 8.
								JSONArray array = new JSONArray();
								for (int i = 1; i < firstEntry.getValue().length(); i++) {
									array.put((firstEntry.getValue()).getLong(i));
								}
								ImpressionPrefs.putJsonArray(preferences, "A-" + key, array);
								impressions.put(key, array);
							}
						}
					} catch (JSONException e) {
					}
					// Decremented on every pass, even when nothing was removed or a JSONException
					// was swallowed, so the loop always ends.
					counter--;
				}
			}
			// Runs whether or not any impressions were removed.
			ImpressionPrefs.trimMraid(helper.context, helper.maxMraid);
		} catch (Throwable t) {
			ErrorReporter.reportError("ABImpressionCounterHelper#AsyncCleanTask.execute", null, t);
			DebugLog.log("ABImpressionCounterHelper#AsyncCleanTask.execute()", t);
		}
	}
}

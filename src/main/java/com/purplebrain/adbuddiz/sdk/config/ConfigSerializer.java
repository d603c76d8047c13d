/*
 * Writes every key that AdConfigParser requires, under the same names, so a stored config parses
 * back to equal values, load time included.
 */
package com.purplebrain.adbuddiz.sdk.config;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a config in the server's form (the keys ConfigManager reads from a response), plus its
 * load time under "la"; AdConfigParser reads it back.
 */
public final class ConfigSerializer {

	public static JSONObject toJson(AdConfig config) throws JSONException {
		JSONObject root = new JSONObject();
		root.put("la", config.loadedAt);
		root.put("uf", config.lastUpdated);
		root.put("ce", config.ttlMillis);
		root.put("a", config.publisherId);
		root.put("t", config.useAltType);
		root.put("pi", config.maxAge);
		root.put("bu", config.adUrl);
		root.put("ba", config.placementId);
		root.put("ip", new JSONArray(config.impressions));
		root.put("aac", config.maxPerDay);
		root.put("rac", config.maxPerSession);
		root.put("naits", config.maxMraidImpressions);
		root.put("nrits", config.maxImpressions);
		root.put("ai", config.trackingFlags);
		root.put("msa", config.firstSeen);
		root.put("mir", config.lastSeen);
		root.put("mna", config.noAdRetryDelay);
		root.put("mc", config.cooldown);
		root.put("mcfl", config.clickCloseDelay);
		// An absent "mcm" is how a null lastShownAt is stored; the parser reads the missing key
		// back as null.
		if (config.lastShownAt != null) {
			root.put("mcm", config.lastShownAt);
		}
		root.put("mcms", config.startDelay);
		root.put("tbs", config.endDelay);
		root.put("tbsf", config.reloadDelay);
		root.put("sae", names(config.pending));
		root.put("ire", names(config.queued));
		root.put("mfsp", config.segment.toJson());
		return root;
	}

	/**
	 * Stores each error by name(), e.g. INVALID_AD as "INVALID_AD", which is the form
	 * AdBuddizError.valueOf reads back.
	 */
	private static JSONArray names(List errors) {
		JSONArray array = new JSONArray();
		for (AdBuddizError error : (List<AdBuddizError>) errors) {
			array.put(error.name());
		}
		return array;
	}
}

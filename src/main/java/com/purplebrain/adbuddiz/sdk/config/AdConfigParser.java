package com.purplebrain.adbuddiz.sdk.config;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a config written by ConfigSerializer. Every key but "mcm" is required; a missing one
 * throws JSONException, so a damaged file is not taken for a config.
 */
public final class AdConfigParser {

	public static AdConfig parse(JSONObject root) throws JSONException {
		AdConfig config = new AdConfig();
		config.loadedAt = root.getLong("la");
		config.lastUpdated = root.getLong("uf");
		config.ttlMillis = root.getLong("ce");
		config.publisherId = root.getString("a");
		config.useAltType = root.getBoolean("t");
		config.maxAge = root.getLong("pi");
		config.adUrl = root.getString("bu");
		config.placementId = root.getString("ba");
		JSONArray installed = root.getJSONArray("ip");
		for (int i = 0; i < installed.length(); i++) {
			config.impressions.add(installed.getString(i));
		}
		config.maxPerDay = root.getInt("aac");
		config.maxPerSession = root.getInt("rac");
		config.minDelay = root.getInt("naits");
		config.maxImpressions = root.getInt("nrits");
		config.count = root.getInt("ai");
		config.firstSeen = root.getLong("msa");
		config.lastSeen = root.getLong("mir");
		config.sessionStart = root.getLong("mna");
		config.cooldown = root.getLong("mc");
		config.sessionLength = root.getLong("mcfl");
		config.lastShownAt = root.has("mcm") ? root.getLong("mcm") : null;
		config.startDelay = root.getLong("mcms");
		config.endDelay = root.getLong("tbs");
		config.reloadDelay = root.getLong("tbsf");
		readErrors(root.getJSONArray("sae"), config.pending);
		readErrors(root.getJSONArray("ire"), config.queued);
		config.segment = Segment.fromJson(root.getJSONObject("mfsp"));
		return config;
	}

	/**
	 * Names this version does not know are skipped, as when the server sends them.
	 */
	private static void readErrors(JSONArray names, List errors) throws JSONException {
		for (int i = 0; i < names.length(); i++) {
			try {
				errors.add(AdBuddizError.valueOf(names.getString(i)));
			} catch (IllegalArgumentException ignored) {
				// skipped
			}
		}
	}
}

package com.purplebrain.adbuddiz.sdk.config;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;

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
		read(config, root);
		return config;
	}

	/**
	 * Sets config from the keys that the server sends and ConfigSerializer writes, replacing its
	 * lists. A missing key throws JSONException midway: fields set before it keep their new values.
	 */
	public static void read(AdConfig config, JSONObject root) throws JSONException {
		config.lastUpdated = root.getLong("uf");
		config.ttlMillis = root.getLong("ce");
		config.publisherId = root.getString("a");
		config.useAltType = root.getBoolean("t");
		config.maxAge = root.getLong("pi");
		config.adUrl = root.getString("bu");
		config.placementId = root.getString("ba");

		// Lists are cleared and refilled, so each response fully replaces them.
		config.impressions.clear();
		JSONArray proof = root.getJSONArray("ip");
		for (int i = 0; i < proof.length(); i++) {
			String value = proof.getString(i);
			config.impressions.add(value);
		}

		config.maxPerDay = root.getInt("aac");
		config.maxPerSession = root.getInt("rac");
		config.maxMraidImpressions = root.getInt("naits");
		config.maxImpressions = root.getInt("nrits");

		config.trackingFlags = root.getInt("ai");
		config.firstSeen = root.getLong("msa");
		config.lastSeen = root.getLong("mir");
		config.noAdRetryDelay = root.getLong("mna");
		config.cooldown = root.getLong("mc");
		config.clickCloseDelay = root.getLong("mcfl");
		config.lastShownAt = root.has("mcm") ? root.getLong("mcm") : null;
		config.startDelay = root.getLong("mcms");
		config.endDelay = root.getLong("tbs");
		config.reloadDelay = root.getLong("tbsf");

		config.pending.clear();
		JSONArray pending = root.getJSONArray("sae");
		for (int i = 0; i < pending.length(); i++) {
			// Error names unknown to AdBuddizError are skipped instead of failing the whole
			// parse.
			try {
				config.pending.add(AdBuddizError.valueOf(pending
						.getString(i)));
			} catch (IllegalArgumentException ignored) {
				// do nothing
			}
		}

		config.queued.clear();
		JSONArray queued = root.getJSONArray("ire");
		for (int i = 0; i < queued.length(); i++) {
			try {
				config.queued.add(AdBuddizError.valueOf(queued.getString(i)));
			} catch (IllegalArgumentException ignored) {
				// do nothing
			}
		}

		config.segment = Segment.fromJson(root.getJSONObject("mfsp"));
	}
}

package com.purplebrain.adbuddiz.sdk.config.impression.candidate;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

import org.json.JSONObject;

/**
 * A resource read back from a stored or received ad, keeping all of its JSON.
 */
public final class ResourceEntry extends AdCandidate {

	public ResourceEntry(Impression impression, AdType type, boolean enabled, AdRequest targeting, JSONObject json) {
		super(impression, type, enabled, targeting, json);
	}
}

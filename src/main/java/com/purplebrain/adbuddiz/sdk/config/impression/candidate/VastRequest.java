package com.purplebrain.adbuddiz.sdk.config.impression.candidate;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

import org.json.JSONObject;

/**
 * A resource whose content came inline with the ad (its markup or VAST document).
 */
public final class VastRequest extends AdCandidate {

	public VastRequest(Impression impression, AdType type, AdRequest targeting, String content) {
		super(impression, type, true, targeting, new JSONObject());
		put("cn", content);
	}
}

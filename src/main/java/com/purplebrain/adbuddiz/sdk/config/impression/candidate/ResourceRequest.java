/*
 * Starts from empty data and stores the URL under "u", so getUrl returns it and needsCaching is
 * true until a stored "dl" decides.
 */
package com.purplebrain.adbuddiz.sdk.config.impression.candidate;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

import java.net.URL;

import org.json.JSONObject;

/**
 * A resource to download from url.
 */
public class ResourceRequest extends AdCandidate {

	public ResourceRequest(Impression impression, AdType type, boolean enabled, AdRequest targeting, URL url) {
		super(impression, type, enabled, targeting, new JSONObject());
		put("u", url.toString());
	}
}

package com.purplebrain.adbuddiz.sdk.config.impression.candidate;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.util.Hasher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One resource of an ad: its type, whether it may be picked (enabled), the orientation it serves
 * (targeting), and its data, a JSON object holding the URL ("u") or inline content ("cn") and any
 * attributes its users add. toJson gives that object with "t", "p" and "o" set, which ResourceEntry
 * reads back.
 */
public abstract class AdCandidate {
	public final Impression impression;
	public final AdType type;
	public final boolean enabled;
	public final AdRequest targeting;
	protected final JSONObject data;

	protected AdCandidate(Impression impression, AdType type, boolean enabled, AdRequest targeting, JSONObject data) {
		this.impression = impression;
		this.type = type;
		this.enabled = enabled;
		this.targeting = targeting;
		this.data = data;
		put("t", type.code);
		put("p", enabled);
		put("o", targeting.code);
	}

	/**
	 * Sets one value of the data; a null value removes the key.
	 */
	protected final void put(String key, Object value) {
		try {
			this.data.put(key, value);
		} catch (JSONException e) {
			// only a null key or a non-finite number is refused, and none is passed
			throw new IllegalArgumentException(e);
		}
	}

	public final String getUrl() {
		return getAttribute("u");
	}

	public final String getContent() {
		return getAttribute("cn");
	}

	/**
	 * A resource with a URL is downloaded to a file before it is shown; inline content is not. A
	 * stored resource keeps the answer it was saved with ("dl"), so a streamed one stays streamed.
	 */
	public boolean needsCaching() {
		return this.data.has("dl") ? this.data.optBoolean("dl") : getUrl() != null;
	}

	/**
	 * Stable over storing and reloading: the MD5 of the URL, or of the content without one.
	 */
	public final String getId() {
		return Hasher.digest("MD5", getUrl() != null ? getUrl() : getContent());
	}

	/**
	 * The value under key as text (an array or object as its JSON), or null when absent.
	 */
	public final String getAttribute(String key) {
		if (!this.data.has(key) || this.data.isNull(key)) {
			return null;
		}
		return this.data.optString(key);
	}

	/**
	 * The URLs stored as an array under key; empty when there are none.
	 */
	public final List getTrackingUrl(String key) {
		List urls = new ArrayList();
		JSONArray array = this.data.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				urls.add(array.optString(i));
			}
		}
		return urls;
	}

	public final JSONObject toJson() {
		put("dl", needsCaching());
		return this.data;
	}
}

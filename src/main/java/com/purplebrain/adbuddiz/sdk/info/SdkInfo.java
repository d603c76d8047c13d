/*
 * Holds the publisher key, SDK version and SDK type, and writes them into a JSON object under
 * short keys.
 */
package com.purplebrain.adbuddiz.sdk.info;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkInfo {
	
	String publisherKey;
	String sdkVersion;
	String sdkType;

	public final JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("pk", publisherKey);
		jo.put("v", sdkVersion);
		jo.put("t", sdkType);
		return jo;
	}
}

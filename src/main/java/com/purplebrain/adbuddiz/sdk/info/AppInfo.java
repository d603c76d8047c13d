/*
 * Holds the host app's package name, version code and version name, and writes them into a JSON
 * object under short keys.
 */
package com.purplebrain.adbuddiz.sdk.info;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {
	
	String packageName;
	int versionCode;
	String versionName;

	public final JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("pa", packageName);
		jo.put("vc", versionCode);
		jo.put("vn", versionName);
		return jo;
	}
}

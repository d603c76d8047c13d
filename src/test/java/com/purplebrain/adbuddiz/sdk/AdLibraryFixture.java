package com.purplebrain.adbuddiz.sdk;

import static org.junit.Assert.fail;

import android.content.Context;

import adserver.StandInAdServer;

import com.purplebrain.adbuddiz.sdk.manager.AdManager;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.Timings;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/** What the tests that run the ad library against the stand-in server share. */
public final class AdLibraryFixture {

	/**
	 * The library forgets what an earlier test left in it: the config and its last failure, a
	 * listener waiting for it, the ad manager with its throttle, and the files it stored.
	 */
	public static void reset(Context context) {
		ConfigManager.config = null;
		ConfigManager.errorCode = null;
		ConfigManager.errorBody = null;
		ConfigManager.getInstance().lastFetchTime = null;
		ConfigManager.getInstance().setListener(null);
		ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
		Timings.getInstance().lastRequestTime = null;
		for (String name : context.fileList()) {
			context.deleteFile(name);
		}
	}

	/**
	 * A config the stand-in server hands out: no delay before clicks ("mc"), after them ("mcfl",
	 * "tbs", "tbsf") or between requests ("mna"), and a media segment that prefers mp4. A test
	 * puts its own values over it.
	 */
	public static JSONObject config(StandInAdServer server) throws JSONException {
		JSONObject segment = new JSONObject().put("t", "video/mp4").put("s", 0.5).put("d", 1).put("u", 2)
				.put("f", new JSONObject()).put("b", 1000).put("bs", 0.5).put("bps", 1);
		return new JSONObject().put("uf", 3600000).put("ce", 0).put("a", "pub-1").put("t", false)
				.put("pi", 3600000).put("bu", server.url("/files/{ai}_{o}.{at}")).put("ba", "place")
				.put("ip", new JSONArray()).put("aac", 5).put("rac", 100000).put("naits", 10)
				.put("nrits", 100).put("ai", 0).put("msa", 500).put("mir", 60000).put("mna", 0)
				.put("mc", 0).put("mcfl", 0).put("mcms", 0).put("tbs", 0).put("tbsf", 0)
				.put("sae", new JSONArray()).put("ire", new JSONArray()).put("mfsp", segment);
	}

	/** Waits for the library's background work to bring about condition. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}

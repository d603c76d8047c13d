/*
 * Checks that a received config survives storage and how ad resources are matched to screen
 * orientation. setUp gives AdBuddiz the application context, clears the static config state in
 * ConfigManager and sets a publisher key. The first test passes a server answer to
 * onConfigReceived and reads it back through getConfig after dropping the copy in memory, so the
 * values must come from the stored file. The second test writes damaged files and expects them to
 * count as no config. The third parses an HTML impression and checks which resource URLs
 * AdSelector offers for each orientation.
 */
package com.purplebrain.adbuddiz.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.exception.NotInitializedException;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.util.StringCodec;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	/**
	 * A full server answer with a different value under most keys, so a field read from the wrong
	 * key shows up in the asserts; "sae" mixes an AdBuddizError name with one that AdBuddizError
	 * lacks, and only the known one comes back in pending.
	 */
	static final String SERVER_CONFIG = "{\"uf\":60000,\"ce\":30,\"a\":\"pub\",\"t\":true,\"pi\":3600000,"
			+ "\"bu\":\"http://127.0.0.1:9/v/{ai}/{at}/{o}\",\"ba\":\"pl\",\"ip\":[\"com.x\"],\"aac\":5,\"rac\":4000,"
			+ "\"naits\":7,\"nrits\":20,\"ai\":9,\"msa\":1,\"mir\":2,\"mna\":3,\"mc\":4,\"mcfl\":5,\"mcms\":6,"
			+ "\"tbs\":7,\"tbsf\":8,\"sae\":[\"INVALID_AD\",\"NOT_A_KNOWN_ERROR\"],\"ire\":[],"
			+ "\"mfsp\":{\"t\":\"video/mp4\",\"s\":1.5,\"d\":0.1,\"u\":2.5,\"f\":{\"a\":0.5},\"b\":3,\"bs\":0.2,\"bps\":0.3}}";

	Context ctx;

	/** The application context the library keeps once started. */
	static void startWith(Context ctx) throws Exception {
		// The context field is private, so reflection sets it; the tests then call ConfigManager
		// directly.
		Field f = AdBuddiz.class.getDeclaredField("context");
		f.setAccessible(true);
		f.set(null, ctx);
		// Clearing the static config and error makes getConfig read the stored file and keeps an
		// earlier failure from reaching checkCanFetch.
		ConfigManager.config = null;
		ConfigManager.errorCode = null;
		// nothing waits for the config here, so no ad request follows it
		ConfigManager.getInstance().setListener(null);
	}

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		startWith(ctx);
		AdBuddiz.setPublisherKey("pub");
	}

	@Test
	public void receivedConfigIsStoredEncodedAndReadBackAsWritten() throws Exception {
		// Hands over the raw answer as if the server had sent it; this sets ConfigManager.config
		// and writes ABZ_cfg.abz, which both get checked below.
		ConfigManager.getInstance().onConfigReceived(SERVER_CONFIG);
		AdConfig received = ConfigManager.config;
		// The file must not hold plain JSON: a key name such as "uf" in its text would mean it was
		// written unencoded.
		assertFalse(FileStore.readFile(ctx, "ABZ_cfg.abz").contains("uf"));

		// Dropping the copy in memory forces getConfig to decode the file, so every assert below
		// checks the stored form.
		ConfigManager.config = null;
		AdConfig stored = ConfigManager.getInstance().getConfig();
		// loadedAt comes back unchanged, so it is not reset when the file is read.
		assertEquals(received.loadedAt, stored.loadedAt);
		assertEquals(60000, stored.lastUpdated);
		assertEquals("http://127.0.0.1:9/v/{ai}/{at}/{o}", stored.adUrl);
		assertTrue(stored.useAltType);
		assertEquals(Arrays.asList("com.x"), stored.impressions);
		assertEquals(Arrays.asList(AdBuddizError.INVALID_AD), stored.pending);
		assertNull(stored.lastShownAt);
		assertEquals(4000, stored.maxPerSession);
		// Comparing the two serialised forms catches any field that the single asserts above miss.
		assertEquals(ConfigSerializer.toJson(received).toString(), ConfigSerializer.toJson(stored).toString());
		// mask 9 allows ANDROID_ID and LOCATION only
		assertTrue(stored.matchesFlags(TrackingFlag.ANDROID_ID));
		assertTrue(stored.matchesFlags(TrackingFlag.LOCATION));
		assertFalse(stored.matchesFlags(TrackingFlag.MAC_ADDRESS));
	}

	@Test
	public void damagedStoredConfigCountsAsMissing() throws Exception {
		// Without "mfsp" the third case is valid base64 and valid JSON but lacks a required part.
		JSONObject incomplete = new JSONObject(SERVER_CONFIG);
		incomplete.remove("mfsp");
		// Three levels of damage: not decodable, decodable but not JSON, and JSON with a key
		// missing; each must give the same result.
		for (String content : new String[] {"not base64 !!", StringCodec.encode("{not json"),
				StringCodec.encode(incomplete.toString())}) {
			FileStore.writeFile(ctx, "ABZ_cfg.abz", content);
			ConfigManager.config = null;
			// The content is the assertion message, so a failure names the case that was accepted.
			assertNull(content, ConfigManager.getInstance().getConfig());
			try {
				// With no usable config, fetching must be refused with NotInitializedException and
				// not with a server or connection error.
				ConfigManager.getInstance().checkCanFetch();
				fail("no config, yet ads may be fetched");
			} catch (NotInitializedException expected) {
			}
		}
	}

	@Test
	public void resourcesAreEligibleForTheOrientationTheyServe() throws Exception {
		// Portrait, landscape and both-orientation entries, plus one with type "x", "p" false and
		// orientation "W" whose URL appears in neither eligible set.
		String entries = "[{\"t\":\"d\",\"p\":true,\"o\":\"P\",\"u\":\"http://127.0.0.1:9/p\"},"
				+ "{\"t\":\"d\",\"p\":true,\"o\":\"L\",\"u\":\"http://127.0.0.1:9/l\"},"
				+ "{\"t\":\"d\",\"p\":true,\"o\":\"B\",\"u\":\"http://127.0.0.1:9/b\"},"
				+ "{\"t\":\"x\",\"p\":false,\"o\":\"W\",\"u\":\"http://127.0.0.1:9/w\"}]";
		Impression ad = Impression.parse(new JSONObject("{\"at\":\"h\",\"ce\":60,\"i\":\"7\",\"c\":\"<html/>\",\"w\":\"impression\",\"r\":"
				+ entries + "}"));

		// The null member is a candidate whose getUrl returns null; it is eligible in both
		// orientations.
		assertEquals(new HashSet<>(Arrays.asList(null, "http://127.0.0.1:9/p", "http://127.0.0.1:9/b")),
				urls(AdSelector.getEligibleAds(ad, AdRequest.PORTRAIT)));
		// opposite(PORTRAIT) stands where LANDSCAPE would go, so this also checks that opposite
		// turns portrait into landscape.
		assertEquals(new HashSet<>(Arrays.asList(null, "http://127.0.0.1:9/l", "http://127.0.0.1:9/b")),
				urls(AdSelector.getEligibleAds(ad, AdRequest.opposite(AdRequest.PORTRAIT))));
		// an HTML ad serves both orientations, a wrapper request none
		assertTrue(ad.getOrigin().matches(AdRequest.LANDSCAPE));
		assertFalse(AdRequest.VAST_WRAPPER.matches(AdRequest.PORTRAIT));
		// With the origin as receiver, as on the line above, a portrait-only origin does not
		// satisfy a request for both orientations.
		assertFalse(AdRequest.PORTRAIT.matches(AdRequest.BOTH));
	}

	/**
	 * A set makes the asserts ignore candidate order and duplicate URLs.
	 */
	private static HashSet<String> urls(List<AdCandidate> candidates) {
		HashSet<String> urls = new HashSet<>();
		for (AdCandidate c : candidates) {
			urls.add(c.getUrl());
		}
		return urls;
	}
}

/*
 * Checks the lifetime of a single ad and its round trip through storage as the next ad to show.
 * setUp only gives AdBuddiz the application context by reflection; the tests then call Impression
 * and AdManager directly. video builds a parsed ad with a chosen creation time and lifetime, which
 * the first test uses to probe isAdExpired at its edges. The second test saves an HTML ad with one
 * media resource, reads it back, and finally feeds a damaged file.
 */
package com.purplebrain.adbuddiz.sdk.config.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.ResourceRequest;
import com.purplebrain.adbuddiz.sdk.manager.AdManager;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.FileStore;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTest {

	Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		Field f = AdBuddiz.class.getDeclaredField("context");
		f.setAccessible(true);
		f.set(null, ctx);
	}

	private static Impression video(long createdAt, int ttlSeconds) throws Exception {
		// "ct" is the creation time in milliseconds and "ce" the lifetime in seconds: 10 s old
		// with 30 s is live, 31 s old is expired.
		return Impression.parse(new JSONObject().put("at", "v").put("ct", createdAt).put("ce", ttlSeconds)
				.put("i", 42).put("c", 1).put("t", true).put("p", "com.ad").put("l", "http://127.0.0.1:9/l").put("o", "B"));
	}

	@Test
	public void adExpiresAfterItsLifetimeOrWhenCreatedInTheFuture() throws Exception {
		long now = System.currentTimeMillis();
		assertFalse(AdManager.isAdExpired(video(now - 10000, 30)));
		assertTrue(AdManager.isAdExpired(video(now - 31000, 30)));
		// A creation time a minute in the future also counts as expired, not as fresh.
		assertTrue(AdManager.isAdExpired(video(now + 60000, 30)));
		// A missing ad counts as expired, so callers need no separate null check.
		assertTrue(AdManager.isAdExpired(null));
	}

	@Test
	public void savedNextAdReadsBackWithItsResources() throws Exception {
		// The creative is VAST markup inside an "h" ad, and the read-back still reports
		// ImpressionFormat.VAST, so the format follows the content.
		HtmlImpression ad = (HtmlImpression) Impression.parse(new JSONObject(
				"{\"at\":\"h\",\"ct\":5,\"ce\":60,\"i\":\"7\",\"c\":\"<VAST version='2.0'/>\",\"w\":\"impression\",\"ow\":320,\"oh\":480}"));
		// Landscape only, which is why the portrait lookup below finds nothing.
		ResourceRequest media = new ResourceRequest(ad, AdType.DEFAULT, true, AdRequest.LANDSCAPE, new URL("http://127.0.0.1:9/m.mp4"));
		// The "so" offset and the "i" tracking list put here are expected back after the round
		// trip through storage.
		media.toJson().put("so", "00:00:05").put("i", new org.json.JSONArray(Arrays.asList("http://127.0.0.1:9/imp")));
		ad.resources.add(media);

		AdManager.getInstance().setNextAdToShow(ad);
		// loadNextAd reads the stored file again, so the equality below checks the stored form and
		// not the object just saved.
		HtmlImpression read = (HtmlImpression) AdManager.loadNextAd(ctx);

		assertEquals(ad, read);
		assertEquals(5, read.getCreatedAt());
		// The 60 s lifetime comes back in milliseconds: 60 × 1000 = 60000.
		assertEquals(60000, read.getTtlMillis());
		assertEquals(ImpressionFormat.VAST, read.getFormat());
		assertEquals(Integer.valueOf(320), read.width);
		assertNull(AdSelector.findFirstOfType(read, AdType.DEFAULT, AdRequest.PORTRAIT));
		AdCandidate readMedia = AdSelector.findFirstOfType(read, AdType.DEFAULT, AdRequest.LANDSCAPE);
		assertEquals("http://127.0.0.1:9/m.mp4", readMedia.getUrl());
		assertEquals("00:00:05", readMedia.getAttribute("so"));
		assertEquals(Arrays.asList("http://127.0.0.1:9/imp"), readMedia.getTrackingUrl("i"));
		// its cached file keeps the same name
		assertEquals(FileStore.fileName(media), FileStore.fileName(readMedia));

		// A file that is not valid base64 makes loadNextAd return null rather than throw.
		FileStore.writeFile(ctx, "ABZ_next.abz", "not base64 !!");
		assertNull(AdManager.loadNextAd(ctx));
	}
}

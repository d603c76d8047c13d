/*
 * Exercises the background work behind AdBuddiz.cacheAds: fetching and storing the config,
 * requesting ads, caching their files, holding requests after failures, reporting errors, and
 * trimming stored ads and impressions. setUp starts a local HTTP server with four video files,
 * saves and replaces the "abz.server" property, clears library state and sets a key; tearDown
 * cancels any running AdManager request, stops the server and restores the property. Tests poll
 * files or the server's request log with await, and move time by subtracting from lastFetchTime or
 * lastRequestTime rather than waiting.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import static com.purplebrain.adbuddiz.sdk.AdLibraryFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdLibraryFixture;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.exception.ConnectionFailedException;
import com.purplebrain.adbuddiz.sdk.exception.ServerErrorException;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.util.Hasher;
import com.purplebrain.adbuddiz.sdk.util.StringCodec;
import com.purplebrain.adbuddiz.sdk.util.Timings;

import adserver.StandInAdServer;

import java.io.File;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs A2 and A4 through AdBuddiz.cacheAds against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdNetworkTest {

	private StandInAdServer server;
	private Activity activity;
	private Context context;
	private String serverSetting;

	@Before
	public void setUp() throws Exception {
		server = new StandInAdServer().start();
		// Saved so that tearDown can put back the value it had.
		serverSetting = System.getProperty("abz.server");
		System.setProperty("abz.server", server.url(""));
		server.serveFile("/files/42_P.d", "portrait video".getBytes("UTF-8"));
		server.serveFile("/files/42_L.d", "landscape video".getBytes("UTF-8"));
		server.serveFile("/files/43_P.d", "other video".getBytes("UTF-8"));
		server.serveFile("/files/43_L.d", "other video".getBytes("UTF-8"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdLibraryFixture.reset(activity);
		context = activity.getApplicationContext();
		AdBuddiz.setPublisherKey("test-key");
	}

	@After
	public void tearDown() {
		AdManager manager = AdManager.getInstance();
		// currentRequest is read and cancelled while holding manager.lock, so code that changes it
		// under the same lock cannot run between the check and the cancel.
		synchronized (manager.lock) {
			if (manager.currentRequest != null) {
				manager.currentRequest.cancel();
			}
		}
		server.stop();
		// back to the build's setting, so tasks still running never fall back to the real host
		if (serverSetting == null) {
			System.clearProperty("abz.server");
		} else {
			System.setProperty("abz.server", serverSetting);
		}
	}

	private JSONObject config() throws Exception {
		// "mna" of 30000 holds requests for 30 s after an empty answer, and "sae" lists INVALID_AD
		// as the only error that may be reported.
		return AdLibraryFixture.config(server).put("mna", 30000).put("sae", new JSONArray().put("INVALID_AD"));
	}

	private static String videoAd(long id, String placement) throws Exception {
		// The ad's "p" package decides whether it counts as installed; a test passes this app's
		// own package to get an ad dropped.
		return new JSONObject().put("at", "v").put("ce", 3600).put("i", id).put("c", id)
				.put("t", false).put("p", placement).put("l", "http://example.invalid/land")
				.put("o", "B").toString();
	}

	/** The cached file of a resource at /files/ID_..., named after its ad and the MD5 of its URL. */
	private File cachedFile(String path) {
		// For "/files/42_P.d" the id is "42", so the file is "ABZ_v_42_" followed by the MD5 of
		// the full URL.
		String adId = path.substring("/files/".length(), path.indexOf('_'));
		File file = context.getFileStreamPath("ABZ_v_" + adId + "_" + Hasher.digest("MD5", server.url(path)));
		return file.exists() ? file : null;
	}

	@Test
	public void cacheAdsFetchesConfigRequestsAdAndCachesItsFiles() throws Exception {
		server.setConfig(config().toString());
		server.addImpression(videoAd(42, "com.example.notinstalled"));

		AdBuddiz.cacheAds(activity);

		await("files of ad 42", () -> cachedFile("/files/42_P.d") != null && cachedFile("/files/42_L.d") != null);
		// The config is fetched with PUT.
		assertEquals("PUT", server.requests("updateConf").get(0).method);
		assertEquals(1, server.requests("getAd").size());
		assertTrue(context.getFileStreamPath("ABZ_cfg.abz").exists());
		ConfigManager.config = null;
		AdConfig stored = ConfigManager.getInstance().getConfig();
		assertEquals("pub-1", stored.publisherId);
		// The "aac" value of 5 comes back as maxPerDay.
		assertEquals(5, stored.maxPerDay);
		// The next ad is stored as well, so a fresh read from disk finds ad 42.
		assertEquals("42", AdManager.loadNextAd(context).getId());
	}

	@Test
	public void expiredConfigIsFetchedAgainAtMostOncePerFiveSeconds() throws Exception {
		// With "uf" at 0 the stored config is out of date at once, so each cacheAds wants a new
		// one.
		server.setConfig(config().put("uf", 0).toString());
		AdBuddiz.cacheAds(activity);
		await("first config", () -> context.getFileStreamPath("ABZ_cfg.abz").exists());

		AdBuddiz.cacheAds(activity);
		AdBuddiz.cacheAds(activity);
		Thread.sleep(300);
		// Two calls within 5 s of the first fetch send nothing more.
		assertEquals(1, server.requests("updateConf").size());

		// Moving the last fetch back 5000 ms is just enough to allow another.
		ConfigManager.getInstance().lastFetchTime -= 5000;
		AdBuddiz.cacheAds(activity);
		await("second config", () -> server.requests("updateConf").size() == 2);
	}

	@Test
	public void refusedConfigEndsInServerErrorAndNoAdRequest() throws Exception {
		// A 403 whose body names the error.
		server.answer("updateConf", 403, "{\"e\":\"INVALID_AD\"}");

		AdBuddiz.cacheAds(activity);

		await("refusal", () -> ConfigManager.errorCode != null);
		try {
			ConfigManager.getInstance().checkCanFetch();
			fail();
		} catch (ServerErrorException e) {
			// The exception carries the error named in the body's "e".
			assertEquals("INVALID_AD", e.error.name());
		}
		// After a refusal even a direct request sends nothing.
		AdManager.getInstance().requestNewAd();
		Thread.sleep(300);
		assertTrue(server.requests("getAd").isEmpty());
	}

	@Test(expected = ConnectionFailedException.class)
	public void unreachableServerEndsInConnectionFailed() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket again leaves a port with nothing listening on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("abz.server", "http://127.0.0.1:" + closedPort);

		AdBuddiz.cacheAds(activity);

		await("failure", () -> ConfigManager.errorCode != null);
		// await only waits for the failure; the expected exception comes from this call.
		ConfigManager.getInstance().checkCanFetch();
	}

	@Test
	public void emptyAnswerHoldsRequestsForTheRetryDelay() throws Exception {
		server.setConfig(config().toString());
		server.addImpression("");
		AdManager manager = AdManager.getInstance();

		AdBuddiz.cacheAds(activity);
		// The empty answer sets noAdAvailable, which holds further requests.
		await("no ad", () -> manager.noAdAvailable);

		manager.requestNewAd();
		Thread.sleep(300);
		assertEquals(1, server.requests("getAd").size());

		// Moving the last request back by the 30000 ms of "mna" releases the hold.
		Timings.getInstance().lastRequestTime -= 30000;
		manager.requestNewAd();
		await("second request", () -> server.requests("getAd").size() == 2);
	}

	@Test
	public void oversizeAndInstalledAdsAreDroppedReportedAndReplaced() throws Exception {
		// With "rac" at 10, the 20-character "c" of the first ad is too big, and the report reads
		// "20 > 10".
		server.setConfig(config().put("rac", 10).toString());
		server.addImpression(new JSONObject().put("at", "h").put("ce", 3600).put("i", "h1")
				.put("c", "01234567890123456789").put("w", "<html></html>").toString());
		// Ad 43 names this app's package, so it is dropped: its id goes into "aia" in "ABZ-prefs"
		// and its files are not cached.
		server.addImpression(videoAd(43, context.getPackageName()));
		server.addImpression(videoAd(42, "com.example.notinstalled"));

		AdBuddiz.cacheAds(activity);

		await("ad 42", () -> cachedFile("/files/42_P.d") != null && cachedFile("/files/42_L.d") != null);
		// One getAd for each queued impression until ad 42 is accepted.
		assertEquals(3, server.requests("getAd").size());
		assertEquals("42", AdManager.getInstance().nextAd.getId());
		await("report", () -> server.requests("reportError").size() == 1);
		JSONObject report = new JSONObject(server.requests("reportError").get(0).body);
		assertEquals("INVALID_AD", report.getString("e"));
		assertTrue(report.getString("m").contains("20 > 10"));
		assertEquals("[43]", context.getSharedPreferences("ABZ-prefs", 0).getString("aia", null));
		assertNull(cachedFile("/files/43_P.d"));

		// an error the config does not list is not sent
		ErrorReporter.reportError("AdNetworkTest", null, new IllegalStateException());
		Thread.sleep(300);
		// The report count stays at 1.
		assertEquals(1, server.requests("reportError").size());
	}

	@Test
	public void cleanUpEvictsLeastRecentlyUsedAdsButNeverTheNextOne() throws Exception {
		// With "aac" at 2, the four ads on disk (7, 9, 8 and 42) must shrink to two, leaving 8 and
		// 42.
		server.setConfig(config().put("aac", 2).toString());
		server.addImpression(videoAd(42, "com.example.notinstalled"));
		// Ad 7 is stored as the ad shown before, for the refresh below to replace.
		FileStore.writeFile(context, "ABZ_prev.abz", StringCodec.encode(videoAd(7, "com.example.gone")));
		long now = System.currentTimeMillis();
		// The modification times set the order of use: ad 7 at 1000 ms after the epoch, ad 9 an
		// hour ahead, ad 8 two hours ahead, and ad 42's fresh files fall between 7 and 9.
		File oldest = oldAd(7, 1000);
		File newer = oldAd(9, now + 3600000);
		File newest = oldAd(8, now + 7200000);
		AdBuddiz.cacheAds(activity);
		await("ad 42", () -> cachedFile("/files/42_P.d") != null && cachedFile("/files/42_L.d") != null);

		// the ad screen's dismissal: the shown ad 42 goes to last dismissed and the old one is cleaned
		AdManager.getInstance().refreshAds();

		// two passes: 7 goes first, then 9, since 42 is older but never evicted
		await("eviction", () -> !oldest.exists() && !newer.exists());
		assertTrue(newest.exists());
		assertNotNull(cachedFile("/files/42_P.d"));
		assertNotNull(cachedFile("/files/42_L.d"));
	}

	@Test
	public void startWithAStoredConfigTrimsStoredImpressionsOldestFirstToTheMaximum() throws Exception {
		// the config an earlier run received and stored
		ReflectionHelpers.setStaticField(AdBuddiz.class, "context", context);
		// Stores a config with "nrits" 2 before cacheAds runs, so start-up finds it on disk.
		ConfigManager.getInstance().onConfigReceived(config().put("nrits", 2).toString());
		SharedPreferences impressions = context.getSharedPreferences("ABZ-impr", 0);
		// Six timestamps over three keys trimmed to two, oldest first: 50, 100, 150 and 200 go,
		// A-11 and A-13 end empty and are removed, and A-12 keeps 250 and 350.
		impressions.edit().putString("A-11", "[100,200]").putString("A-12", "[150,250,350]").putString("A-13", "[50]").commit();

		AdBuddiz.cacheAds(activity);

		await("trimmed impressions", () -> impressions.getAll().size() == 1);
		assertEquals("[250,350]", impressions.getString("A-12", null));
	}

	private File oldAd(long id, long lastModified) throws Exception {
		// Named like a cached ad file, "ABZ_v_" and the id, so cleanup treats it as belonging to
		// that ad.
		File file = context.getFileStreamPath("ABZ_v_" + id + "_a");
		assertTrue(file.createNewFile());
		file.setLastModified(lastModified);
		return file;
	}
}

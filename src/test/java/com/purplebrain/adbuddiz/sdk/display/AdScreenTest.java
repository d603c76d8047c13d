/*
 * Drives the whole path from AdBuddiz.cacheAds through AdBuddiz.showAd to the ad screen, against a
 * local HTTP server that hands out config, ads and files and logs each request. setUp starts the
 * server, points the "abz.server" property at it, builds a host activity, clears library state and
 * counted impressions, and sets a key; tearDown stops the server. Each test sets a config, queues
 * impressions and waits until AdManager holds an ad; showAd then takes the intent the library
 * started and builds AdBuddizActivity from it. find locates views by type, idle advances the main
 * looper, and tracking is read from the server log and the "ABZ-impr" preferences.
 */
package com.purplebrain.adbuddiz.sdk.display;

import static com.purplebrain.adbuddiz.sdk.AdLibraryFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdLibraryFixture;
import com.purplebrain.adbuddiz.sdk.AdBuddizActivity;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.exception.NoAdAvailableException;
import com.purplebrain.adbuddiz.sdk.manager.AdManager;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.view.ScaleView;

import adserver.StandInAdServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Job A3: AdBuddiz.cacheAds, then AdBuddiz.showAd, against the stand-in ad server; the ad screen
 * shows each format with its displayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h600dp-mdpi")
public class AdScreenTest {

	private StandInAdServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new StandInAdServer().start();
		// The library takes its server base from this property, so requests in the test go to the
		// local server.
		System.setProperty("abz.server", server.url(""));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a config or ad stored by an earlier test would point at its server
		AdLibraryFixture.reset(activity);
		// Counted impressions are kept in these preferences, apart from the files reset deletes,
		// so they are cleared here; impressionsCounted reads the same file.
		activity.getSharedPreferences("ABZ-impr", 0).edit().clear().commit();
		AdBuddiz.setPublisherKey("test-key");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		System.setProperty("abz.server", "http://127.0.0.1:9"); // tasks still running reach a closed port, never the real server
	}

	/** The shared config, with a long wait before the close button works ("mcms"). */
	private JSONObject config() throws Exception {
		return AdLibraryFixture.config(server).put("ai", 1).put("mcms", 100000);
	}

	/**
	 * Any exception from getNextAdToShow, such as no ad yet, counts as not ready, so await keeps
	 * polling.
	 */
	private static boolean ready() {
		try {
			return AdManager.getInstance().getNextAdToShow() != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** showAd, then the ad screen it started, built and shown. */
	private ActivityController<AdBuddizActivity> showAd() throws Exception {
		await("an ad ready", AdScreenTest::ready);
		AdBuddiz.showAd(activity);
		// Robolectric records the started intent without launching it; building the screen from
		// that intent gives it the same extras.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdBuddizActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<AdBuddizActivity> screen = Robolectric.buildActivity(AdBuddizActivity.class, started).setup();
		// clicks count only after the ad has been shown for the configured time ("mc", 0 here)
		Thread.sleep(5);
		return screen;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View content(Activity screen) {
		return screen.findViewById(android.R.id.content);
	}

	private static void idle(int millis) {
		// Runs the main looper's tasks that fall due within the given time on Robolectric's clock,
		// so posted delays pass without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private int impressionsCounted(String key) throws Exception {
		// Each key holds a JSON array with one entry per counted impression; a missing key reads
		// as "[]", which gives 0.
		return new JSONArray(activity.getSharedPreferences("ABZ-impr", 0).getString(key, "[]")).length();
	}

	@Test
	public void htmlAdShowsItsMarkupClosesOnItsButtonAndOpensWhatItAsks() throws Exception {
		server.setConfig(config().toString());
		String markup = "<html><body><script src=\"mraid.js\"></script>Play now</body></html>";
		// An "h" ad carrying the markup, with a lifetime of 3600 s and a size of 320 by 480.
		server.addImpression(new JSONObject().put("at", "h").put("ce", 3600).put("i", "h1").put("c", markup)
				.put("w", "impression").put("ow", 320).put("oh", 480).toString());
		AdBuddiz.cacheAds(activity);

		AdBuddizActivity screen = showAd().get();
		WebView webView = find(content(screen), WebView.class);
		// The creative reaches the WebView unchanged through loadDataWithBaseURL.
		assertEquals(markup, shadowOf(webView).getLastLoadDataWithBaseURL().data);
		// With "tbs" at 0 in the shared config, the impression counts as soon as the screen shows;
		// the test that raises "tbs" sees 0 here.
		assertEquals(1, impressionsCounted("MRAID"));
		// the bridge script the page asks for is served to it
		assertNotNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "file:///mraid.js"));

		// the close button of the pane the ad is shown in
		find(find(content(screen), ScaleView.class), Button.class).performClick();
		// Lets the steps posted by the close button run before the screen is checked.
		idle(500);
		assertTrue(screen.isFinishing());
		// dismissed: the next ad is asked for
		await("the next ad request", () -> server.requests("getAd").size() == 2);

		AdBuddizActivity second = showAd().get();
		WebView secondView = find(content(second), WebView.class);
		shadowOf(secondView).getWebViewClient().shouldOverrideUrlLoading(secondView,
				"mraid://open?url=" + Uri.encode("https://example.invalid/store?id=7"));
		Intent opened = shadowOf(second).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.invalid/store?id=7", opened.getDataString());
		assertTrue(second.isFinishing());
		// Waiting for the refill keeps a background request from still running when tearDown stops
		// the server.
		await("the next ad", AdScreenTest::ready);
	}

	@Test
	public void vastAdPlaysItsCachedFileTracksItAndClicksThrough() throws Exception {
		server.setConfig(config().toString());
		// An inline VAST with a 2 s linear creative, impression, start and complete tracking, a
		// click-through with click tracking, and one 400 by 600 mp4 file.
		String vast = "<VAST version=\"3.0\"><Ad id=\"in\"><InLine><AdSystem>t</AdSystem><AdTitle>t</AdTitle>"
				+ "<Impression>" + server.url("/t/imp") + "</Impression><Creatives><Creative>"
				+ "<Linear><Duration>00:00:02.000</Duration><TrackingEvents>"
				+ "<Tracking event=\"start\">" + server.url("/t/start") + "</Tracking>"
				+ "<Tracking event=\"complete\">" + server.url("/t/complete") + "</Tracking>"
				// an offset that cannot be read leaves the other events to play
				+ "<Tracking event=\"progress\" offset=\"soon\">" + server.url("/t/soon") + "</Tracking></TrackingEvents>"
				+ "<VideoClicks><ClickThrough>" + server.url("/landing") + "</ClickThrough>"
				+ "<ClickTracking>" + server.url("/t/click") + "</ClickTracking></VideoClicks><MediaFiles>"
				+ "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"400\" height=\"600\">"
				+ server.url("/files/v.mp4") + "</MediaFile></MediaFiles></Linear></Creative></Creatives>"
				+ "</InLine></Ad></VAST>";
		server.serveFile("/files/v.mp4", "video".getBytes(StandardCharsets.UTF_8));
		server.addImpression(new JSONObject().put("at", "h").put("ce", 3600).put("i", "v1").put("c", vast)
				.put("w", "impression").toString());
		AdBuddiz.cacheAds(activity);
		await("an ad ready", AdScreenTest::ready);
		// The player is a Robolectric shadow that only plays sources it has info for, so the
		// cached file of the portrait media candidate is registered with a 2000 ms length and no
		// preparation delay.
		AdCandidate media = AdSelector.findFirstOfType(AdManager.getInstance().nextAd, AdType.DEFAULT, AdRequest.PORTRAIT);
		Uri file = Uri.parse("file://" + activity.getFileStreamPath(FileStore.fileName(media)).getAbsolutePath());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getApplication(), file),
				new ShadowMediaPlayer.MediaInfo(2000, 0));

		ActivityController<AdBuddizActivity> controller = showAd();
		AdBuddizActivity screen = controller.get();
		// Lets the player prepare and start on the main looper.
		idle(100);
		// Tracking is sent by background work, so it is polled for rather than asserted at once.
		await("impression and start tracking", () -> server.requests("/t/imp").size() == 1
				&& server.requests("/t/start").size() == 1);
		assertTrue(server.requests("/t/complete").isEmpty());
		assertEquals(1, impressionsCounted("MRAID"));
		// the screen leaves and comes back: playing on sends nothing twice
		controller.pause().resume();
		idle(100);
		// Real time lets any duplicate tracking request arrive before the counts are checked.
		Thread.sleep(300);
		assertEquals(1, server.requests("/t/imp").size());
		assertEquals(1, server.requests("/t/start").size());
		assertEquals(1, impressionsCounted("MRAID"));

		// 2500 ms of looper time passes the 2000 ms length, so playback completes.
		idle(2500);
		await("complete tracking", () -> server.requests("/t/complete").size() == 1);
		// with a click-through the ad stays up after the end
		assertFalse(screen.isFinishing());

		// A click on the video surface opens the click-through URL, sends click tracking and then
		// finishes the screen.
		find(content(screen), SurfaceView.class).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(server.url("/landing"), opened.getDataString());
		await("click tracking", () -> server.requests("/t/click").size() == 1);
		assertTrue(screen.isFinishing());
		await("the next ad", AdScreenTest::ready);
	}

	@Test
	public void imageAdShowsItsCachedImageAndFollowsItsLandingUrl() throws Exception {
		server.setConfig(config().toString());
		// A 30 by 40 PNG served under both paths the library builds for ad 42 from the config's
		// base URL template, one portrait and one landscape.
		Bitmap image = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.serveFile("/files/42_P.d", png.toByteArray());
		server.serveFile("/files/42_L.d", png.toByteArray());
		// Gives the device an ANDROID_ID so the {androidId} placeholder in the landing URL can be
		// filled.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
		server.addImpression(new JSONObject().put("at", "v").put("ce", 3600).put("i", 42).put("c", 42)
				.put("t", false).put("p", "com.example.notinstalled")
				.put("l", "https://example.invalid/land?pub={publisherId}&id={androidId}").put("o", "B").toString());
		AdBuddiz.cacheAds(activity);

		AdBuddizActivity screen = showAd().get();
		ImageView imageView = find(content(screen), ImageView.class);
		Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		assertEquals(30, shown.getWidth());
		assertEquals(40, shown.getHeight());
		// An image ad is counted under "A-" followed by its id, here "A-42".
		assertEquals(1, impressionsCounted("A-42"));

		imageView.performClick();
		// The landing page is opened by background work, so its intent is polled for.
		await("the landing page opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("https://example.invalid/land?pub=pub-1&id=abc123",
				shadowOf(screen).getNextStartedActivity().getDataString());
		idle(100);
		assertTrue(screen.isFinishing());
		await("the next ad", AdScreenTest::ready);
	}

	@Test
	public void withNoAdReadyShowAdShowsNothingAndLogsWhy() throws Exception {
		// "mna": after the empty answer no request is sent for a minute, so none runs past the test
		server.setConfig(config().put("mna", 60000).toString());
		// An empty body makes the server answer that no ad is available.
		server.addImpression("");
		AdBuddiz.cacheAds(activity);
		// The wait ends once getNextAdToShow throws NoAdAvailableException; any other exception
		// keeps it going.
		await("the empty answer", () -> {
			try {
				AdManager.getInstance().getNextAdToShow();
				return false;
			} catch (NoAdAvailableException e) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});

		AdBuddiz.showAd(activity);

		// No ad screen was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdBuddiz")) {
			logged |= item.msg.startsWith("AdBuddiz.showAd(): no ad shown");
		}
		assertTrue(logged);
	}
	@Test
	public void closingWaitsUntilTheCreativeIsQuietAndBackFollowsIt() throws Exception {
		// "mcm": closing is allowed once the creative has loaded nothing for 1000 ms
		server.setConfig(config().put("mcm", 1000).toString());
		server.addImpression(new JSONObject().put("at", "h").put("ce", 3600).put("i", "h1")
				.put("c", "<html><body>Play now</body></html>").put("w", "impression").toString());
		AdBuddiz.cacheAds(activity);

		AdBuddizActivity screen = showAd().get();
		WebView webView = find(content(screen), WebView.class);
		screen.onBackPressed();
		idle(500);
		// a resource the page asks for starts the wait again
		shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, server.url("/files/pic.png"));
		idle(900);
		// The timing traced: back at 0 ms, a resource request at 500 ms restarts the 1000 ms wait,
		// and this press at 1400 ms is only 900 ms after it, so the screen stays up.
		screen.onBackPressed();
		idle(200);
		assertFalse(screen.isFinishing());

		// At 1600 ms, 1100 ms have passed since the last request, so this press closes the screen.
		screen.onBackPressed();
		idle(500);
		assertTrue(screen.isFinishing());
		await("the next ad", AdScreenTest::ready);
	}

	@Test
	public void mraidImpressionCountsOnceWhenItsPageIsReadyAndNotAgainAfterRecreation() throws Exception {
		// "tbs"/"tbsf": a page not ready yet waits up to a minute for its resources
		server.setConfig(config().put("tbs", 60000).put("tbsf", 60000).toString());
		server.addImpression(new JSONObject().put("at", "h").put("ce", 3600).put("i", "h1")
				.put("c", "<html><body>Play now</body></html>").put("w", "impression").toString());
		AdBuddiz.cacheAds(activity);

		ActivityController<AdBuddizActivity> controller = showAd();
		WebView webView = find(content(controller.get()), WebView.class);
		// Showing alone counts nothing while the page has not reported it is ready.
		assertEquals(0, impressionsCounted("MRAID"));
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		// A second report of full progress does not count again.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(1, impressionsCounted("MRAID"));

		// recreate builds a new activity and WebView from the same intent; the count stays at 1
		// after the new page reports ready.
		controller.recreate();
		WebView recreated = find(content(controller.get()), WebView.class);
		shadowOf(recreated).getWebChromeClient().onProgressChanged(recreated, 100);
		assertEquals(1, impressionsCounted("MRAID"));
	}

	@Test
	public void mraidCreativeIsToldTheNewSizeOfItsView() throws Exception {
		server.setConfig(config().toString());
		server.addImpression(new JSONObject().put("at", "h").put("ce", 3600).put("i", "h1")
				.put("c", "<html><body>Play now</body></html>").put("w", "impression").toString());
		AdBuddiz.cacheAds(activity);

		AdBuddizActivity screen = showAd().get();
		WebView webView = find(content(screen), WebView.class);
		// Reports the page as loaded before any resize happens.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
		// Two layouts, 300 then 150 pixels wide and each 200 high; only the last sizeChange is
		// checked, and at mdpi one pixel is one dp, so 150 by 200 is reported.
		for (int width : new int[] { 300, 150 }) {
			webView.setRight(webView.getLeft() + width);
			webView.setBottom(webView.getTop() + 200);
			webView.getViewTreeObserver().dispatchOnGlobalLayout();
		}
		assertEquals("window.mraid && mraid._fireEvent(\"sizeChange\",150,200)", shadowOf(webView).getLastEvaluatedJavascript());
	}

	@Test
	public void imageClickBeforeTheConfiguredDelayIsIgnored() throws Exception {
		// "mc": clicks count only a minute after the ad is shown
		server.setConfig(config().put("mc", 60000).toString());
		Bitmap image = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.serveFile("/files/42_P.d", png.toByteArray());
		server.serveFile("/files/42_L.d", png.toByteArray());
		server.addImpression(new JSONObject().put("at", "v").put("ce", 3600).put("i", 42).put("c", 42)
				.put("t", false).put("p", "com.example.notinstalled")
				.put("l", "https://example.invalid/land").put("o", "B").toString());
		AdBuddiz.cacheAds(activity);

		AdBuddizActivity screen = showAd().get();
		find(content(screen), ImageView.class).performClick();
		// Real time lets any background open run, and the idle runs what it posted, before the
		// absence of an intent is checked.
		Thread.sleep(300);
		idle(100);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}

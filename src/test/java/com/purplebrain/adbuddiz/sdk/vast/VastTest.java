/*
 * Exercises the ad library's VAST support both end to end and in parts. Each end-to-end test
 * serves VAST documents and media from StandInAdServer and plants any wrapper documents an earlier
 * run had stored. It then has the server answer getAd with one HTML impression whose content is
 * the VAST markup, calls AdBuddiz.cacheAds, and waits on the server's request log or on ready().
 * The builders wrapper, inline, linear and media write only URLs that point back at that server,
 * so fetches, tracking calls and error calls all show up in its log. The remaining tests parse
 * VAST locally and drive media scoring, skip timing, stuck detection, progress tracking and time
 * parsing directly. A test that makes several failing runs calls settle after each one before
 * starting the next.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import static com.purplebrain.adbuddiz.sdk.AdLibraryFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.media.MediaPlayer;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdLibraryFixture;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.Segment;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.ResourceRequest;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;
import com.purplebrain.adbuddiz.sdk.manager.AdManager;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.manager.resource.ResourceManager;
import com.purplebrain.adbuddiz.sdk.player.SkipControl;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.vast.ad.VastAdsParser;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.CreativeKind;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.EventType;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.LinearCreative;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.MediaFile;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.TrackingEvent;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.AdKind;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.VastAd;
import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;
import com.purplebrain.adbuddiz.sdk.vast.media.DownloadTask;
import com.purplebrain.adbuddiz.sdk.vast.util.VastAdUtils;

import adserver.StandInAdServer;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Issue 7: a VAST ad cached through AdBuddiz.cacheAds against the stand-in ad server (wrappers
 * resolved, media file picked and downloaded), its error rules, the media choice and skip times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h600dp-mdpi")
public class VastTest {

	/**
	 * Started fresh in each setUp and stopped in tearDown, so request logs never carry over
	 * between tests.
	 */
	private StandInAdServer server;
	/**
	 * Count of getAd requests taken just before the latest cacheAds call; settle measures from it.
	 */
	private int adRequests;
	/**
	 * Built and set up by Robolectric for each test; cacheVastAd resets the library with it and
	 * FileStore writes through it.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The server has to be running before its URL is read on the next line.
		server = new StandInAdServer().start();
		// The library is pointed at this server through abz.server, the same property tearDown
		// later moves to a closed port.
		System.setProperty("abz.server", server.url(""));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdBuddiz.setPublisherKey("test-key");
	}

	@After
	public void tearDown() {
		server.stop();
		System.setProperty("abz.server", "http://127.0.0.1:9"); // tasks still running reach a closed port, never the real server
	}

	/**
	 * A fresh library run that caches one HTML impression holding this VAST document; stored
	 * holds the wrapper documents an earlier run downloaded, each URL followed by its content.
	 */
	private void cacheVastAd(String vast, String... stored) throws Exception {
		// Every call starts with AdLibraryFixture.reset, which lets one test make several runs in
		// a row, as vastErrorsCallTheErrorUrlsWithTheirCode does.
		AdLibraryFixture.reset(activity);
		// The impression id v1 is the id the getAd answer gives below, which ties the planted
		// files to the ad the library receives.
		HtmlImpression ad = new HtmlImpression();
		ad.impressionId = "v1";
		// stored is read in pairs, URL at i and content at i + 1; with no extra arguments nothing
		// is planted, and an odd count throws on the last index.
		for (int i = 0; i < stored.length; i += 2) {
			// The name comes from FileStore.fileName for a request built like a wrapper request of
			// this impression (type VAST, VAST_WRAPPER, that URL);
			// wrappersThatAnEarlierRunLeftHalfDownloadedAreFetchedOnTheNextStart shows the library
			// finds such a file.
			FileStore.writeFile(activity, FileStore.fileName(new ResourceRequest(ad, AdType.VAST, false,
					AdRequest.VAST_WRAPPER, new URL(stored[i]))), stored[i + 1]);
		}
		// The fixture's base config gets two more keys; bu is a template under this server's
		// /files/ path, where the tests serve their VAST documents and media.
		server.setConfig(AdLibraryFixture.config(server).put("bu", server.url("/files/{ai}.{at}")).put("mc", 30000).toString());
		// getAd answers with one impression of type "h", id v1, whose content is the VAST text.
		server.answer("getAd", 200, new JSONObject().put("at", "h").put("ce", 3600).put("i", "v1")
				.put("c", vast).put("w", "impression").toString());
		// a failed ad is followed by a request for another: there is none
		server.queue("getAd", 200, "");
		// Taken right before cacheAds so settle can wait for exactly two more requests: the one
		// fetching this ad and the one that follows its failure.
		adRequests = server.requests("getAd").size();
		AdBuddiz.cacheAds(activity);
	}

	/** Waits for the request that follows a failed ad, answered with no ad, so no run overlaps the next. */
	private void settle() throws Exception {
		// With 4 getAd requests before cacheAds this waits for 6; it is used only after runs whose
		// ad fails, the case the queued empty answer is for. The 200 ms sleep is a margin for work
		// still running after that request.
		await("the request after the failure", () -> server.requests("getAd").size() == adRequests + 2);
		Thread.sleep(200);
	}

	/**
	 * Each URL carries the wrapper id, so a path such as /err/w5/302 or /t/start-w1 tells which
	 * wrapper a call came from; [ERRORCODE] stays in the Error URL for the library to fill, which
	 * the waits on /err/<id>/<code> rely on.
	 */
	private String wrapper(String id, String next) {
		return "<VAST version=\"3.0\"><Ad id=\"" + id + "\"><Wrapper><AdSystem>t</AdSystem>"
				+ "<VASTAdTagURI>" + next + "</VASTAdTagURI>"
				+ "<Error>" + server.url("/err/" + id + "/[ERRORCODE]") + "</Error>"
				+ "<Impression>" + server.url("/t/imp-" + id) + "</Impression>"
				+ "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">"
				+ server.url("/t/start-" + id) + "</Tracking></TrackingEvents><VideoClicks><ClickTracking>"
				+ server.url("/t/click-" + id) + "</ClickTracking></VideoClicks></Linear></Creative></Creatives>"
				+ "</Wrapper></Ad></VAST>";
	}

	/**
	 * The single ad is always id "in", so its error and impression calls arrive under /err/in/ and
	 * /t/imp-in; creative is inserted as given, letting a test pass a Linear or any other element.
	 */
	private String inline(String creative) {
		return "<VAST version=\"3.0\"><Ad id=\"in\"><InLine><AdSystem>t</AdSystem><AdTitle>t</AdTitle>"
				+ "<Error>" + server.url("/err/in/[ERRORCODE]") + "</Error>"
				+ "<Impression>" + server.url("/t/imp-in") + "</Impression>"
				+ "<Creatives><Creative>" + creative + "</Creative></Creatives></InLine></Ad></VAST>";
	}

	/**
	 * Each linear built here lasts 20 s and is skippable after 5 s; only the media files vary.
	 */
	private static String linear(String mediaFiles) {
		return "<Linear skipoffset=\"00:00:05\"><Duration>00:00:20.000</Duration><MediaFiles>" + mediaFiles
				+ "</MediaFiles></Linear>";
	}

	/**
	 * The file is served, if at all, at /files/ plus name, so a test can tell from server.requests
	 * whether it was downloaded.
	 */
	private String media(String name, String type, int width, int height, int bitrate) {
		return "<MediaFile delivery=\"progressive\" type=\"" + type + "\" width=\"" + width + "\" height=\"" + height
				+ "\" bitrate=\"" + bitrate + "\">" + server.url("/files/" + name) + "</MediaFile>";
	}

	/**
	 * True once the library holds a next ad and that ad's format reports its resources ready for
	 * the current orientation.
	 */
	private static boolean ready() {
		// as getNextAdToShow decides, without its side effect of requesting another ad
		Impression ad = AdManager.getInstance().nextAd;
		return ad != null && ad.getFormat().resourceManager.isReady(ad, OrientationHelper.getOrientation());
	}

	/**
	 * The first DEFAULT candidate for portrait is the media file the library picked; this overload
	 * reads an impression, while media(String, ...) writes XML.
	 */
	private static AdCandidate media(Impression ad) {
		return AdSelector.findFirstOfType(ad, AdType.DEFAULT, AdRequest.PORTRAIT);
	}

	/**
	 * The chain is w0, given inside the getAd answer, then w1.xml, then inline.xml. Of the four
	 * media files only fit.mp4 is both video/mp4 and the 400x600 size of the class's mdpi screen,
	 * and it is the only one the server serves.
	 */
	@Test
	public void cacheAdsResolvesWrappersAndDownloadsTheMediaFileFittingTheScreen() throws Exception {
		server.serveFile("/files/w1.xml", wrapper("w1", server.url("/files/inline.xml")).getBytes(StandardCharsets.UTF_8));
		server.serveFile("/files/inline.xml", inline("<Linear skipoffset=\"00:00:05\"><Duration>00:00:20.000</Duration>"
				+ "<TrackingEvents><Tracking event=\"start\">" + server.url("/t/start-in") + "</Tracking>"
				+ "<Tracking event=\"complete\">" + server.url("/t/complete-in") + "</Tracking></TrackingEvents>"
				+ "<VideoClicks><ClickThrough>" + server.url("/landing") + "</ClickThrough></VideoClicks><MediaFiles>"
				+ media("webm.webm", "video/webm", 400, 600, 1000) + media("big.mp4", "video/mp4", 1280, 1920, 1000)
				+ media("fit.mp4", "video/mp4", 400, 600, 1000) + media("small.mp4", "video/mp4", 160, 240, 1000)
				+ "</MediaFiles></Linear>").getBytes(StandardCharsets.UTF_8));
		server.serveFile("/files/fit.mp4", "video".getBytes(StandardCharsets.UTF_8));

		cacheVastAd(wrapper("w0", server.url("/files/w1.xml")));

		// Resolving, choosing and downloading run in the background; nothing below is checked
		// before ready() holds.
		await("the VAST ad ready", VastTest::ready);
		assertEquals(1, server.requests("/files/w1.xml").size());
		assertEquals(1, server.requests("/files/inline.xml").size());
		assertEquals(1, server.requests("/files/fit.mp4").size());
		// Counts every request under /files/: w1.xml, inline.xml and fit.mp4 make 3, so webm.webm,
		// big.mp4 and small.mp4 were never fetched, and w0 needed no fetch because it came inside
		// the getAd answer.
		int files = 0;
		for (StandInAdServer.Request request : server.requests()) {
			files += request.path.startsWith("/files/") ? 1 : 0;
		}
		assertEquals(3, files);
		AdCandidate video = media(AdManager.getInstance().nextAd);
		assertEquals(server.url("/files/fit.mp4"), video.getUrl());
		// The candidate keeps the original media URL; isCached shows the file itself was stored.
		assertTrue(ResourceManager.isCached(video));
		// Impression URLs gather innermost first: the inline ad's, then w1's, then w0's.
		assertEquals(Arrays.asList(server.url("/t/imp-in"), server.url("/t/imp-w1"), server.url("/t/imp-w0")),
				video.getTrackingUrl("i"));
		// One Error URL from each of the three documents: w0, w1 and inline.
		assertEquals(3, VastAdUtils.getErrors(video).size());
		// The inline ad has only a ClickThrough, so click tracking ("ct") holds just the two
		// wrappers' ClickTracking URLs, inner wrapper first.
		assertEquals(Arrays.asList(server.url("/t/click-w1"), server.url("/t/click-w0")), video.getTrackingUrl("ct"));
		// Only start events are collected, leaving out the inline complete event; their URLs
		// follow the same innermost-first order.
		List starts = new ArrayList();
		for (Object event : VastAdUtils.getTrackingEvents(video)) {
			if (((TrackingEvent) event).eventType == EventType.START) {
				starts.add(((TrackingEvent) event).url);
			}
		}
		assertEquals(Arrays.asList(server.url("/t/start-in"), server.url("/t/start-w1"), server.url("/t/start-w0")), starts);
		// the stored next ad keeps the picked media file
		assertEquals(video.getUrl(), media(AdManager.loadNextAd(activity)).getUrl());
	}

	/**
	 * Both wrappers sit in one document; the file planted for wa.xml answers the first, so only
	 * wb.xml should reach the server.
	 */
	@Test
	public void wrappersThatAnEarlierRunLeftHalfDownloadedAreFetchedOnTheNextStart() throws Exception {
		// The same inline ad answers both wrappers: as the planted content for wa.xml and as
		// wb.xml from the server.
		String inline = inline(linear(media("fit.mp4", "video/mp4", 400, 600, 1000)));
		server.serveFile("/files/wb.xml", inline.getBytes(StandardCharsets.UTF_8));
		server.serveFile("/files/fit.mp4", "video".getBytes(StandardCharsets.UTF_8));
		// two wrappers in one document: the first was downloaded before the app stopped
		String twoWrappers = wrapper("wa", server.url("/files/wa.xml")).replace("</VAST>", "")
				+ wrapper("wb", server.url("/files/wb.xml")).replace("<VAST version=\"3.0\">", "");

		// The two replace calls splice the wrappers, dropping the closing tag of the first and the
		// opening tag of the second, so Ad wa and Ad wb sit inside a single VAST element.
		cacheVastAd(twoWrappers, server.url("/files/wa.xml"), inline);

		await("the VAST ad ready", VastTest::ready);
		// wa.xml was never requested, so its content came from the planted file.
		assertTrue(server.requests("/files/wa.xml").isEmpty());
		assertEquals(1, server.requests("/files/wb.xml").size());
	}

	/**
	 * Four failing runs in a row, each started by cacheVastAd and closed by settle; each expects a
	 * VAST error code on the Error URL of the document that failed.
	 */
	@Test
	public void vastErrorsCallTheErrorUrlsWithTheirCode() throws Exception {
		// six nested wrappers: five levels resolve, the sixth is over the limit
		for (int i = 1; i <= 5; i++) {
			// w1 to w5 each point at the next file, so w5 points at w6.xml, which is never served.
			server.serveFile("/files/w" + i + ".xml", wrapper("w" + i, server.url("/files/w" + (i + 1) + ".xml")).getBytes(StandardCharsets.UTF_8));
		}
		cacheVastAd(wrapper("w0", server.url("/files/w1.xml")));
		// the unresolved wrapper also carries the Error URLs of the wrappers above it
		await("wrapper limit", () -> server.requests("/err/w5/302").size() == 1 && server.requests("/err/w0/302").size() == 1);
		// The limit stops the chain before w6.xml is even requested.
		assertTrue(server.requests("/files/w6.xml").isEmpty());
		settle();

		// a wrapper's document that holds no VAST is no answer after the wrapper
		server.serveFile("/files/page.xml", "<html><body>t</body></html>".getBytes(StandardCharsets.UTF_8));
		// page.xml answers with HTML, and w0's Error URL is expected to receive 303.
		cacheVastAd(wrapper("w0", server.url("/files/page.xml")));
		await("no answer after the wrapper", () -> server.requests("/err/w0/303").size() == 1);
		settle();

		// an inline ad without a linear creative is no usable inline ad
		cacheVastAd(inline("<CompanionAds></CompanionAds>"));
		// Here the inline ad's own Error URL, under /err/in/, receives the code.
		await("no inline ad", () -> server.requests("/err/in/303").size() == 1);
		settle();

		// no media file of the segment's type
		cacheVastAd(inline(linear(media("a.webm", "video/webm", 400, 600, 1000))));
		await("no supported media file", () -> server.requests("/err/in/403").size() == 1);
		// The rejected webm file is never downloaded and the ad never becomes ready.
		assertTrue(server.requests("/files/a.webm").isEmpty());
		assertFalse(ready());
		settle();
	}

	/**
	 * Parses an inline ad built from the given media file XML with the JDK's DOM parser and
	 * returns the media files VastAdsParser finds in its first linear creative, with no library
	 * run involved.
	 */
	private List<MediaFile> mediaFiles(String mediaFiles) throws Exception {
		org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new ByteArrayInputStream(inline(linear(mediaFiles)).getBytes(StandardCharsets.UTF_8)));
		VastAd ad = (VastAd) new VastAdsParser(doc.getDocumentElement()).getAdsByType(AdKind.INLINE).get(0);
		return ((LinearCreative) ad.getCreativesByType(CreativeKind.LINEAR).get(0)).getMediaFiles();
	}

	/** The media file MediaCacheHandler's passes and order put first, for a 400x600 screen. */
	private String best(Segment segment, String mediaFiles) throws Exception {
		// 400x600 matches the w400dp-h600dp-mdpi qualifier in the class's @Config.
		ImpressionPositioner positioner = new ImpressionPositioner(segment, 400, 600, 1f);
		List scored = new ArrayList();
		// Each file is wrapped without a score; the size, type and bitrate passes then score the
		// wrappers before the sort.
		for (MediaFile file : mediaFiles(mediaFiles)) {
			ScoredMediaFile s = new ScoredMediaFile();
			s.mediaFile = file;
			scored.add(s);
		}
		positioner.scoreBySize(scored);
		positioner.scoreByType(scored);
		positioner.scoreByBitrate(scored);
		Collections.sort(scored, new PositionComparator(positioner));
		// After sorting by PositionComparator the first entry is the winner.
		String url = ((ScoredMediaFile) scored.get(0)).mediaFile.getUrl();
		// Only the last path segment is returned, so media("fit", ...) yields "fit".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	@Test
	public void mediaFileIsChosenBySizeThenTypeWeightThenBitrate() throws Exception {
		// The segment is built from JSON; its f map gives video/3gpp the weight 0.5 and video/mp4
		// the weight 3, and b is 1000.
		Segment segment = Segment.fromJson(new JSONObject().put("t", "video/.*").put("s", 0.5).put("d", 1).put("u", 2)
				.put("f", new JSONObject().put("video/3gpp", 0.5).put("video/mp4", 3)).put("b", 1000).put("bs", 0.5).put("bps", 1));

		// Size first: with type and bitrate equal, the 400x600 file beats both a larger and a
		// smaller one.
		assertEquals("fit", best(segment, media("big", "video/3gpp", 1280, 1920, 1000)
				+ media("small", "video/3gpp", 160, 240, 1000) + media("fit", "video/3gpp", 400, 600, 1000)));
		// a larger file costs largerPenalty per step, a smaller one smallerPenalty per step
		assertEquals("larger", best(segment, media("smaller", "video/3gpp", 200, 300, 1000)
				+ media("larger", "video/3gpp", 600, 900, 1000)));
		// Same size and bitrate: the 3gpp file, weighted 0.5, ranks above the mp4 file, weighted
		// 3.
		assertEquals("3gpp", best(segment, media("mp4", "video/mp4", 400, 600, 1000)
				+ media("3gpp", "video/3gpp", 400, 600, 1000)));
		// With size and type equal, 1000 wins over both 500 and 3000.
		assertEquals("br1000", best(segment, media("br3000", "video/3gpp", 400, 600, 3000)
				+ media("br500", "video/3gpp", 400, 600, 500) + media("br1000", "video/3gpp", 400, 600, 1000)));
	}

	/**
	 * Returns a DownloadTask for the first media file of a parsed inline ad; the tests below hand
	 * it as an AdCandidate to SkipHelper, ProgressTimer and VastImpressionHelper.
	 */
	private AdCandidate videoAd(HtmlImpression ad, String linear) throws Exception {
		org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new ByteArrayInputStream(inline(linear).getBytes(StandardCharsets.UTF_8)));
		VastAd vastAd = (VastAd) new VastAdsParser(doc.getDocumentElement()).getAdsByType(AdKind.INLINE).get(0);
		MediaFile file = (MediaFile) ((LinearCreative) vastAd.getCreativesByType(CreativeKind.LINEAR).get(0)).getMediaFiles().get(0);
		return new DownloadTask(ad, file, new URL(file.getUrl()));
	}

	private static String linearSkippableAt(String skipOffset) {
		return "<Linear" + (skipOffset == null ? "" : " skipoffset=\"" + skipOffset + "\"")
				+ "><Duration>00:00:20.000</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\""
				+ " width=\"400\" height=\"600\">http://127.0.0.1/v.mp4</MediaFile></MediaFiles></Linear>";
	}

	/**
	 * All offsets and percentages here are taken against the 20 s duration that linearSkippableAt
	 * writes.
	 */
	@Test
	public void skipTimeComesFromTheSkipOffsetOrTheAdsTimestamp() throws Exception {
		HtmlImpression ad = new HtmlImpression();
		AdCandidate clock = videoAd(ad, linearSkippableAt("00:00:05"));
		// With nothing played yet the skip time is the offset itself, 5000 ms.
		assertEquals(Long.valueOf(5000), SkipHelper.getSkipTime(ad, clock, null));
		// the time already played counts
		assertEquals(Long.valueOf(3000), SkipHelper.getSkipTime(ad, clock, 2000));
		// 25% of 20000 ms is 5000 ms.
		assertEquals(Long.valueOf(5000), SkipHelper.getSkipTime(ad, videoAd(ad, linearSkippableAt("25%")), 0));
		// "5s" is not an accepted offset format and "150%" lies past the end, so neither gives a
		// skip time; with an unreadable offset canSkip also stays false, even with the player at
		// 30000 ms.
		assertNull(SkipHelper.getSkipTime(ad, videoAd(ad, linearSkippableAt("5s")), 0));
		assertNull(SkipHelper.getSkipTime(ad, videoAd(ad, linearSkippableAt("150%")), 0));

		// an unreadable offset never allows a skip
		assertFalse(SkipHelper.canSkip(playingAt(new int[] { 30000 }), ad, videoAd(ad, linearSkippableAt("5s"))));

		// With no skipoffset in the creative, the ad's timestamp becomes the offset once it is
		// set.
		AdCandidate unskippable = videoAd(ad, linearSkippableAt(null));
		assertNull(SkipHelper.getSkipTime(ad, unskippable, 0));
		// With no skip time, no SkipHelper is created.
		assertNull(SkipHelper.create(ad, unskippable, new Control(), null));
		ad.timestamp = "00:00:08";
		// "00:00:08" gives 8000 ms.
		assertEquals(Long.valueOf(8000), SkipHelper.getSkipTime(ad, unskippable, 0));
		// an offset past the end is the end
		ad.timestamp = "00:01:00";
		// 60000 ms is cut to the 20000 ms duration.
		assertEquals(Long.valueOf(20000), SkipHelper.getSkipTime(ad, unskippable, 0));

		// restored past the skip time: skippable at once; before it: not yet
		assertTrue(SkipHelper.isSkippable(ad, clock, 6000, false));
		assertFalse(SkipHelper.isSkippable(ad, clock, 1000, false));
		// With the last argument true, even the unskippable video counts as skippable.
		assertTrue(SkipHelper.isSkippable(ad, unskippable, null, true));

		Control control = new Control();
		SkipHelper helper = SkipHelper.create(ad, clock, control, null);
		// The helper starts with the skip control disabled.
		assertFalse(control.enabled);
		helper.onTick(1200);
		// 1200 ms left shows as 2 s, so a partial second rounds up.
		assertEquals(Integer.valueOf(2), control.countdown);
		helper.onFinish();
		assertTrue(control.enabled);
		// On finish skipping is enabled and the countdown cleared to null.
		assertNull(control.countdown);
	}

	/** A player that plays, at position[0]. */
	private static MediaPlayer playingAt(int[] position) {
		// The position is read through an array so a test can move it after the player is handed
		// over; isPlaying always reports true.
		return new MediaPlayer() {
			@Override
			public boolean isPlaying() {
				return true;
			}

			@Override
			public int getCurrentPosition() {
				return position[0];
			}
		};
	}

	@Test
	public void aPlayingPlayerStuckLongerThanTheConfiguredDelayCanBeClosed() throws Exception {
		// ConfigManager.config is static; the test replaces it with a fresh AdConfig whose
		// startDelay is 1500 ms before building the detector.
		ConfigManager.config = new AdConfig();
		ConfigManager.config.startDelay = 1500; // "mcms"
		int[] position = { 5000 };
		Control control = new Control();
		StuckDetector detector = new StuckDetector(control, playingAt(position));
		// First tick at 5000 ms, second at 6000: the player moved, so nothing counts as stuck.
		detector.onTick(0);
		position[0] = 6000;
		detector.onTick(0);
		// frozen at 6000: 1000 ms behind, then 2000
		detector.onTick(0);
		// 1000 ms without progress is still under 1500 ms.
		assertFalse(control.enabled);
		detector.onTick(0);
		// After 2000 ms frozen the 1500 ms limit is passed and closing is enabled.
		assertTrue(control.enabled);
	}

	/**
	 * Playback resumes at 12000 ms of 20000. The first quartile (5000) and midpoint (10000) lie
	 * before it and must not be sent; the third quartile (15000) and the progress event at 15 s
	 * lie after it.
	 */
	@Test
	public void progressTimerSendsPassedEventsOnceAndNoneOfThoseBeforeARestoredPosition() throws Exception {
		HtmlImpression ad = new HtmlImpression();
		ad.markup = "impression";
		StringBuilder events = new StringBuilder();
		for (String event : new String[] { "firstQuartile", "midpoint", "thirdQuartile" }) {
			events.append("<Tracking event=\"").append(event).append("\">").append(server.url("/t/" + event)).append("</Tracking>");
		}
		// [CONTENTPLAYHEAD] is filled with the play position when the event is sent; the wait
		// below expects 00:00:20.000, the end of the video.
		events.append("<Tracking event=\"progress\" offset=\"00:00:15\">").append(server.url("/t/at/[CONTENTPLAYHEAD]")).append("</Tracking>");
		AdCandidate video = videoAd(ad, "<Linear><Duration>00:00:20.000</Duration><TrackingEvents>" + events
				+ "</TrackingEvents><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"400\""
				+ " height=\"600\">http://127.0.0.1/v.mp4</MediaFile></MediaFiles></Linear>");
		// The callback does nothing, so only tracking requests reach the server.
		VastImpressionHelper helper = new VastImpressionHelper(ad, video, "place", 12000, (impression, placement, shown) -> { });

		ProgressTimer timer = new ProgressTimer(video, new MediaPlayer(), 12000, helper);
		// the last tick, at the end of the video
		timer.onTick(0);
		// A second tick at the end must not send anything again.
		timer.onTick(0);

		await("third quartile and progress", () -> server.requests("/t/thirdQuartile").size() == 1
				&& server.requests("/t/at/00:00:20.000").size() == 1);
		// After a pause the server must have seen exactly two requests: no repeats and no events
		// before the restored position.
		Thread.sleep(300);
		assertEquals(2, server.requests().size());
	}

	@Test
	public void timeParserReadsDurationsAndRefusesMalformedOnes() throws Exception {
		// 1 h + 2 min + 3.5 s = 3600000 + 120000 + 3500 = 3723500 ms.
		assertEquals(3723500, TimeParser.parseDuration("01:02:03.500"));
		// 75% of 20000 ms is 15000 ms.
		assertEquals(15000, TimeParser.parseOffset("75%", 20000));
		// A single-digit hour, a single-digit fraction and a non-numeric percentage are each
		// rejected.
		for (String bad : new String[] { "1:02:03", "00:00:05.5", "abc%" }) {
			try {
				TimeParser.parseOffset(bad, 20000);
				fail(bad);
			} catch (VastException e) {
				// Each failure must be a VastException carrying PARSE_ERROR; fail(bad) names any
				// value that was accepted instead.
				assertEquals(VastErrorCode.PARSE_ERROR, e.error);
			}
		}
	}

	/**
	 * Records the latest calls from SkipHelper and StuckDetector so the tests can read them;
	 * countdown is null once cleared.
	 */
	private static final class Control implements SkipControl {
		Integer countdown;
		boolean enabled;

		@Override
		public void setSkipCountdown(Integer seconds) {
			countdown = seconds;
		}

		@Override
		public void setSkipEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}

/*
 * Sends an error code, an event type, or a name with its URLs, and each of these ends in the last
 * track method. That method trims each URL, fills in the macros, and queues one Ping per URL on
 * AsyncRunner. The playhead comes from the player and is null when there is no player or its state
 * refuses the read.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import android.media.MediaPlayer;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.util.AsyncRunner;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.TemplateUtils;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.EventType;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.TrackingEvent;
import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;
import com.purplebrain.adbuddiz.sdk.vast.util.VastAdUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Calls a VAST ad's tracking, click and error URLs, each in the background, with the VAST macros
 * [ERRORCODE] and [CONTENTPLAYHEAD] filled in.
 */
public final class VastTracker {

	/**
	 * The prefix is carried in the name so that the generic track can tell an error call apart and
	 * take the code back out: "Error-405" fills [ERRORCODE] with 405.
	 */
	private static final String ERROR_PREFIX = "Error-";

	/** Calls the media ad's Error URLs with the code. */
	public static void track(AdCandidate ad, MediaPlayer player, VastErrorCode error) {
		track(ERROR_PREFIX + error.code, VastAdUtils.getErrors(ad), ad, position(player));
	}

	/** Calls the media ad's tracking URLs of this event. */
	public static void track(AdCandidate ad, MediaPlayer player, EventType event) {
		List urls = new ArrayList();
		for (Iterator it = VastAdUtils.getTrackingEvents(ad).iterator(); it.hasNext();) {
			TrackingEvent trackingEvent = (TrackingEvent) it.next();
			// Only the stored events of exactly this type are called; an empty list calls nothing.
			if (trackingEvent.eventType == event) {
				urls.add(trackingEvent.url);
			}
		}
		track(event.value, urls, ad, position(player));
	}

	/**
	 * Calls each URL. A name "Error-<code>" fills [ERRORCODE] with the code; position (ms), when
	 * known, fills [CONTENTPLAYHEAD].
	 */
	public static void track(String name, List urls, AdCandidate ad, Integer position) {
		// A null list sends nothing, and blank or null URLs are skipped.
		if (urls == null) {
			return;
		}
		String errorCode = name.startsWith(ERROR_PREFIX) ? name.substring(ERROR_PREFIX.length()) : null;
		// For example, 3723004 ms becomes 01:02:03.004.
		String playhead = position == null ? null : formatPlayhead(position.intValue());
		for (Iterator it = urls.iterator(); it.hasNext();) {
			String url = (String) it.next();
			if (url == null || url.trim().length() == 0) {
				continue;
			}
			// A missing code or playhead replaces its macro with the empty string.
			url = TemplateUtils.replace(url.trim(), "[ERRORCODE]", errorCode);
			url = TemplateUtils.replace(url, "[CONTENTPLAYHEAD]", playhead);
			DebugLog.log("VAST " + name + ": " + url);
			AsyncRunner.execute(new Ping(url));
		}
	}

	/** HH:MM:SS.mmm */
	static String formatPlayhead(int millis) {
		// Hours are not wrapped, so 100 hours prints as 100.
		return String.format(Locale.US, "%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
	}

	private static Integer position(MediaPlayer player) {
		try {
			// getCurrentPosition throws IllegalStateException in some player states; the playhead
			// is then left out.
			return player == null ? null : Integer.valueOf(player.getCurrentPosition());
		} catch (IllegalStateException e) {
			return null;
		}
	}

	private static final class Ping implements Runnable {
		private final String url;

		Ping(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				// Reading the status code is what sends the request and waits for the reply; the
				// body is never read.
				connection.getResponseCode();
			} catch (Throwable t) {
				// A failed ping is logged only, never retried.
				DebugLog.log("VAST tracking failed: " + url, t);
			} finally {
				// The connection is disconnected in finally, so it is released after a failure as
				// well.
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}

package com.purplebrain.adbuddiz.sdk.vast.util;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.vast.TimeParser;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.LinearCreative;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.MediaFile;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.TrackingEvent;
import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VAST data a media candidate carries to the player: written from the chosen MediaFile when
 * the candidate is made, read back from the candidate (also after it was stored and reloaded).
 */
public final class VastAdUtils {

	static final String IMPRESSIONS = "i";
	static final String ERRORS = "er";
	static final String CLICK_TRACKERS = "ct";
	static final String CLICK_THROUGH = "c";
	static final String SKIP_OFFSET = "so";
	static final String DURATION = "d";
	public static final String WIDTH = "mw";
	public static final String HEIGHT = "mh";
	static final String TRACKING_EVENTS = "te";

	/** The VAST data of this media file, its creative and its ad. */
	public static JSONObject toJson(MediaFile mediaFile) throws JSONException {
		LinearCreative creative = (LinearCreative) mediaFile.creative;
		JSONObject json = new JSONObject();
		json.put(IMPRESSIONS, new JSONArray(creative.ad.getImpressions()));
		json.put(ERRORS, new JSONArray(creative.ad.getErrors()));
		json.put(CLICK_TRACKERS, new JSONArray(creative.getClickTrackers()));
		json.put(CLICK_THROUGH, creative.getClickThrough());
		json.put(SKIP_OFFSET, creative.getSkipOffset());
		json.put(DURATION, creative.getDuration());
		json.put(WIDTH, mediaFile.getWidth());
		json.put(HEIGHT, mediaFile.getHeight());
		JSONArray events = new JSONArray();
		for (Iterator it = creative.getTrackingEvents().iterator(); it.hasNext();) {
			events.put(((TrackingEvent) it.next()).toJson());
		}
		json.put(TRACKING_EVENTS, events);
		return json;
	}

	/** The linear creative's duration in ms; PARSE_ERROR when it has none or it is malformed. */
	public static long getDuration(AdCandidate ad) throws VastException {
		String duration = ad.getAttribute(DURATION);
		if (duration == null) {
			throw new VastException(VastErrorCode.PARSE_ERROR);
		}
		return TimeParser.parseDuration(duration);
	}

	public static boolean hasSkipOffset(AdCandidate ad) {
		return ad.getAttribute(SKIP_OFFSET) != null;
	}

	public static List getErrors(AdCandidate ad) {
		return ad.getTrackingUrl(ERRORS);
	}

	public static List getTrackingEvents(AdCandidate ad) {
		List events = new ArrayList();
		String json = ad.getAttribute(TRACKING_EVENTS);
		if (json != null) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					events.add(TrackingEvent.fromJson(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				DebugLog.log("VastAdUtils.getTrackingEvents()", e);
			}
		}
		return events;
	}

	/** The media file's width and height in pixels. */
	public static int getIntAttribute(AdCandidate ad, String key) {
		return Integer.parseInt(ad.getAttribute(key));
	}
}

/*
 * Decides when a VAST ad's impression is tracked, using the ad's markup as the trigger:
 * "impression", "skipoffset", a time offset, or an event name. isImpressionOnly's "impression"
 * check and isTimeReached are each computed once and cached in Boolean fields. onEvent sends
 * through the ImpressionTracker only for event-name triggers matching the incoming event. The
 * public timer field can hold an ImpressionTimer, which calls sendImpression on expiry.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.display.ImpressionTracker;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.EventType;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;
import com.purplebrain.adbuddiz.sdk.vast.util.VastAdUtils;

public final class VastImpressionHelper {

	private HtmlImpression ad;
	private AdCandidate vastEvent;
	private String url;
	private Integer offset;
	private ImpressionTracker tracker;

	public VastImpressionHelper(HtmlImpression ad, AdCandidate vastEvent, String url, Integer offset, ImpressionTracker tracker) {
		super();
		this.ad = ad;
		this.vastEvent = vastEvent;
		this.url = url;
		this.offset = offset;
		this.tracker = tracker;
		this.trigger = ad.markup;
	}

	private Boolean impressionFlag;
	private Boolean sentFlag;
	private String trigger;
	
	public ImpressionTimer timer = null;
	
	public final boolean isImpressionOnly() {
		if (impressionFlag == null) {
			impressionFlag = "impression".equals(trigger);
		}
		// Recomputed on each call rather than cached: impression-only when no skip time can be
		// derived.
		if ("skipoffset".equals(trigger)) {
			return SkipHelper.getSkipTime(ad, vastEvent, offset) == null;	
		}	
		return impressionFlag;
	}
	
	public final boolean isTimeReached() {
		if (sentFlag == null) {			
			try {
				if ("skipoffset".equals(trigger)) {
					// True only when a skip time can be derived.
					sentFlag = SkipHelper.getSkipTime(ad, vastEvent, offset) != null;
				}
				else {
					// The parsed value is discarded; only whether the trigger parses as an offset
					// matters.
					TimeParser.parseOffset(trigger, VastAdUtils.getDuration(vastEvent));
					sentFlag = true;
				}
			} catch (VastException e) {
				sentFlag = false;
			}
		}
		return sentFlag;
	}
	
	public final long getTimeBeforeSending() {
		long result = 0;
		if ("skipoffset".equals(trigger)) {
			// Requires a derivable skip time, since a null from getSkipTime cannot unbox into
			// long.
			result = SkipHelper.getSkipTime(ad, vastEvent, offset);
		}
		else {
			try {
				// For example, trigger "00:00:10" with offset 4000 gives 6000. A parse failure is
				// logged and leaves 0.
				result = TimeParser.parseOffset(trigger, VastAdUtils.getDuration(vastEvent)) - (offset != null ? offset.intValue() : 0);
			} catch (VastException e) {
				DebugLog.log("ABVASTImpressionHelper.getTimeBeforeSendingImpression()", e);
			}
		}
		return result;
	}
	
	public final void onEvent(EventType event) {
		// Listens only when the trigger is neither impression-only nor a parseable time, i.e. an
		// event name.
		boolean listen = !isImpressionOnly() && !isTimeReached();
		if (listen && event.value.equals(trigger)) {
			sendImpression();
		}
	}
	public final void sendImpression() {
		tracker.track(ad, url, true);
	}
}

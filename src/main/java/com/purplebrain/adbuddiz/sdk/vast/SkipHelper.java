/*
 * Computes when a linear VAST ad may be skipped and drives a SkipControl countdown until then.
 * getSkipTime derives the wait in ms from the ad's "so" attribute, or else the impression
 * timestamp, relative to the ad duration and minus a playback offset. create, canSkip and
 * isSkippable all build on it. Instances come only from create, which returns null when no wait
 * can be derived. The constructor disables the button and shows the starting seconds, and the
 * ticks count it down.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.player.SkipControl;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;
import com.purplebrain.adbuddiz.sdk.vast.util.VastAdUtils;

/**
 * Keep tracks of skip button visibility and updates labels every 250ms
 *
 */
public final class SkipHelper extends CountDownTimer {

	private AdCandidate playerAd;
	private HtmlImpression adInfo;
	private SkipControl view;
	private Integer skipOffset;

	private SkipHelper(HtmlImpression adInfo, AdCandidate playerAd, SkipControl view, Integer skipOffset) {
		super(getSkipTime(adInfo, playerAd, skipOffset), 250);

		this.adInfo = adInfo;
		this.playerAd = playerAd;
		this.view = view;
		this.skipOffset = skipOffset;
		
		// Rounded up, e.g. 4300 ms shows 5.
		view.setSkipCountdown((int) Math.ceil(getSkipTime(this.adInfo, this.playerAd, this.skipOffset) / 1000f));
		view.setSkipEnabled(false);
	}
	
	public static SkipHelper create(HtmlImpression adInfo, AdCandidate playerAd, SkipControl view, Integer skipOffset) {
		Long skipTime = getSkipTime(adInfo, playerAd, skipOffset);
		if(skipTime == null) {
			return null;
		}
		// Same condition that isSkippable reports as true: the remaining wait is already below the
		// offset, so no countdown is created.
		if(skipOffset != null && skipTime < skipOffset) {
			return null;
		}
		
		return new SkipHelper(adInfo, playerAd, view, skipOffset);
	}

	public static Long getSkipTime(HtmlImpression adInfo, AdCandidate playerAd, Integer skipOffset) {
		try {
			// The "so" attribute takes precedence over adInfo.timestamp. Plain times are capped at
			// the duration by TimeParser.parseOffset. For example, duration 30000, attribute
			// "00:00:05" and offset 2000 give 3000. The result goes negative when the offset
			// exceeds the parsed point.
			long duration = VastAdUtils.getDuration(playerAd);
			if (VastAdUtils.hasSkipOffset(playerAd)) {
				return TimeParser.parseOffset(playerAd.getAttribute("so"), duration) - (skipOffset != null ? skipOffset.intValue(): 0);
			}
			if (adInfo.timestamp != null) {
				return TimeParser.parseOffset(adInfo.timestamp, duration) - (skipOffset != null ? skipOffset.intValue(): 0);
			}
		} catch (VastException e) {
			DebugLog.log("ABVASTSkippableLinearHelper.getTimeBeforeSkipEnabled()", e);
		}
		// Null when neither source exists or parsing fails.
		return null;
	}
	
	/**
	 * True only while playing and past the full skip time, which uses an offset of 0; an
	 * unreadable skip time never allows it.
	 */
	public static boolean canSkip(MediaPlayer mp, HtmlImpression adInfo, AdCandidate playerAd) {
		boolean canSkip = VastAdUtils.hasSkipOffset(playerAd);
		if (canSkip) {
			if (mp.isPlaying()) {
				Long skipTime = getSkipTime(adInfo, playerAd, 0);
				canSkip = skipTime != null && mp.getCurrentPosition() > skipTime;
			} else {
				canSkip = false;
			}
		}
		return canSkip;
	}
	
	public static boolean isSkippable(HtmlImpression adInfo, AdCandidate playerAd, Integer skipOffset, boolean forceSkipOffset) {
		boolean result = false;
		// Forcing skips the skip-time computation entirely.
		if (forceSkipOffset) {
			result = true;
		}
		else {
			Long skipTime = getSkipTime(adInfo, playerAd, skipOffset);
			if (skipTime == null) {
				result = false;
			}
			else {
				result = skipOffset != null && skipTime < skipOffset;
			}
		}
		return result;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		try {
			// Shows whole seconds left, rounded up on each 250 ms tick.
			view.setSkipCountdown((int) Math.ceil(millisUntilFinished / 1000f));
		} catch (Throwable t) {
			DebugLog.log("ABVASTSkippableLinearHelper.onTick()", t);
		}
	}

	@Override
	public final void onFinish() {
		try {
			// Enables the button and clears the countdown label. Errors are ignored.
			view.setSkipEnabled(true);
			view.setSkipCountdown((Integer) null);
		} catch (Throwable t) { }
	}
}

/*
 * Turns a VAST media candidate's stored tracking events into quartile and progress offsets in ms,
 * then on each countdown tick compares the player's position with them. Each event whose offset
 * has been reached is sent through VastTracker and dropped. Each event type sent during a tick is
 * passed once to the helper. The pending and offsets lists are parallel, so index i of one always
 * matches index i of the other.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.EventType;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.TrackingEvent;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;
import com.purplebrain.adbuddiz.sdk.vast.util.VastAdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Every 250 ms, sends the quartile and progress tracking events whose offset the playback has
 * passed, each once. Events before the restored position count as sent. A tick with 0 remaining
 * stands for the end of the video.
 */
public final class ProgressTimer extends CountDownTimer {

	private final AdCandidate ad;
	private final MediaPlayer player;
	private final VastImpressionHelper helper;
	private final long duration;
	/**
	 * Events not yet sent, in the order VastAdUtils returned them; removed together with their
	 * offset.
	 */
	private final List pending = new ArrayList();
	private final List offsets = new ArrayList();

	/** Throws when the duration or an event's offset cannot be read. */
	public ProgressTimer(AdCandidate ad, MediaPlayer player, Integer savedPosition, VastImpressionHelper helper) throws VastException {
		// A total of Integer.MAX_VALUE ms (about 24.8 days) keeps the countdown ticking for the
		// whole playback; the ticks come every 250 ms.
		super(Integer.MAX_VALUE, 250);
		this.ad = ad;
		this.player = player;
		this.helper = helper;
		this.duration = VastAdUtils.getDuration(ad);
		long position = savedPosition == null ? 0 : savedPosition.longValue();
		for (Iterator it = VastAdUtils.getTrackingEvents(ad).iterator(); it.hasNext();) {
			TrackingEvent event = (TrackingEvent) it.next();
			Long offset = offsetOf(event);
			// Without a saved position, every event that has an offset is kept. When resuming,
			// only events strictly after the position are kept: resumed at 30000 ms of a 60000 ms
			// video, the midpoint (30000) is dropped and the third quartile (45000) is kept.
			if (offset != null && (offset.longValue() > position || savedPosition == null)) {
				pending.add(event);
				offsets.add(offset);
			}
		}
	}

	private Long offsetOf(TrackingEvent event) throws VastException {
		switch (event.eventType) {
			case FIRST_QUARTILE:
				// Integer division, so a 10001 ms video puts the first quartile at 2500.
				return Long.valueOf(duration / 4);
			case MIDPOINT:
				return Long.valueOf(duration / 2);
			case THIRD_QUARTILE:
				return Long.valueOf(duration * 3 / 4);
			case PROGRESS:
				String offset = (String) event.parameters.get("offset");
				// A progress event without an offset parameter gives null and is skipped by the
				// constructor.
				return offset == null ? null : Long.valueOf(TimeParser.parseOffset(offset, duration));
			default:
				return null;
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		try {
			// Ticks with time left read the player, so they need it in a state where its position
			// can be read.
			long position = millisUntilFinished == 0 ? duration : player.getCurrentPosition();
			List sentTypes = new ArrayList();
			for (int i = 0; i < pending.size(); i++) {
				TrackingEvent event = (TrackingEvent) pending.get(i);
				if (((Long) offsets.get(i)).longValue() <= position) {
					VastTracker.track(event.eventType.value, Collections.singletonList(event.url), ad, Integer.valueOf((int) position));
					// Several progress events can pass on one tick; the helper still hears each
					// type only once.
					if (!sentTypes.contains(event.eventType)) {
						sentTypes.add(event.eventType);
					}
					pending.remove(i);
					offsets.remove(i);
					// Stepping back keeps the element that moved down into slot i from being
					// skipped.
					i--;
				}
			}
			for (Iterator it = sentTypes.iterator(); it.hasNext();) {
				helper.onEvent((EventType) it.next());
			}
		} catch (Throwable t) {
			// A failing tick is only logged, and the timer keeps running.
			DebugLog.log("ProgressTimer.onTick()", t);
		}
	}

	@Override
	public final void onFinish() {
	}
}

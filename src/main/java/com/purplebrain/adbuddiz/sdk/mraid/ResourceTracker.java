package com.purplebrain.adbuddiz.sdk.mraid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.display.ImpressionTracker;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the impression of an MRAID ad once its resources have loaded: readyDelay ms after the last
 * requested one is available, or pendingDelay ms after the last request when some never arrive.
 * Each schedule replaces the one before; the impression is sent at most once.
 */
public final class ResourceTracker implements Runnable {
	public final Impression impression;
	public final String placement;
	public final ImpressionTracker tracker;
	public volatile boolean sendImpression;
	public final AtomicInteger requestedResources = new AtomicInteger();
	public final AtomicInteger availableResources = new AtomicInteger();
	public final long pendingDelay;
	public final long readyDelay;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready = false;

	public ResourceTracker(Impression impression, String placement, ImpressionTracker tracker, Bundle savedState) {
		this.impression = impression;
		this.placement = placement;
		this.tracker = tracker;
		// a recreated screen sends only what the one before had not sent
		this.sendImpression = savedState == null || savedState.getBoolean("MRAID_shouldSendImpression", true);
		AdConfig config = ConfigManager.getInstance().getConfig();
		this.pendingDelay = config.endDelay;
		this.readyDelay = config.reloadDelay;
	}

	public synchronized void schedule(boolean ready, long delay) {
		this.ready = ready;
		this.handler.removeCallbacks(this);
		this.handler.postDelayed(this, delay);
	}

	@Override
	public synchronized void run() {
		if (this.sendImpression) {
			this.sendImpression = false;
			this.tracker.track(this.impression, this.placement, this.ready);
		}
	}
}

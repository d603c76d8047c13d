package com.purplebrain.adbuddiz.sdk.mraid;

import android.os.Handler;
import android.os.Looper;

import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.player.SkipControl;

/**
 * Enables closing once the creative has been quiet for the configured time (config.lastShownAt
 * ms): each resource it loads starts the countdown again.
 */
public final class CloseTimer implements Runnable {
	private final SkipControl closeControl;
	private final long delay;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;
	private boolean finished = false;

	private CloseTimer(SkipControl closeControl, long delay) {
		this.closeControl = closeControl;
		this.delay = delay;
	}

	public static CloseTimer create(SkipControl closeControl) {
		return new CloseTimer(closeControl, ConfigManager.getInstance().getConfig().lastShownAt);
	}

	public synchronized void start() {
		if (!this.finished) {
			this.running = true;
			this.handler.removeCallbacks(this);
			this.handler.postDelayed(this, this.delay);
		}
	}

	/** Starts the countdown again if it is running. */
	public synchronized void reset() {
		if (this.running) {
			start();
		}
	}

	public synchronized void cancel() {
		this.running = false;
		this.handler.removeCallbacks(this);
	}

	public synchronized boolean isFinished() {
		return this.finished;
	}

	@Override
	public synchronized void run() {
		this.running = false;
		this.finished = true;
		this.closeControl.setSkipEnabled(true);
	}
}

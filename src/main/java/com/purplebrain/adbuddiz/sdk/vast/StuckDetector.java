package com.purplebrain.adbuddiz.sdk.vast;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.player.SkipControl;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

/**
 * Ticks once a second for about Integer.MAX_VALUE ms, and enables skipping when the time the
 * playing player has lagged passes config.startDelay.
 */
public final class StuckDetector extends CountDownTimer {

	private SkipControl listener;
	private MediaPlayer player;
	private Integer lastPosition;
	private AdConfig config;
	private Integer stuckDuration;

	public StuckDetector(SkipControl listener, MediaPlayer player) {
		super(Integer.MAX_VALUE, 1000);
		this.listener = listener;
		this.player = player;
		this.config = ConfigManager.getInstance().getConfig();
	}
	public final boolean isStuck() {
		// Needs a measurement, a live player that is playing, and a value above config.startDelay.
		return stuckDuration != null && player != null && player.isPlaying() && stuckDuration.intValue() > config.startDelay;
	}
	
	@Override
	public final void onFinish() {
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		try {
			if (lastPosition != null && player.isPlaying()) {
				// How far the player lags the 1000 ms expected per tick, added up while it lags, e.g.
				// positions 5000, 5000 and then 5200 give 1000 and then 1800; 7000 would catch up and give 0.
				stuckDuration = (stuckDuration != null && stuckDuration > 0 ? stuckDuration : 0) + lastPosition + 1000 - player.getCurrentPosition();
				if(isStuck()) {
					listener.setSkipEnabled(true);
				}
			}
			// Recorded on every tick, even when paused, so the first measurement comes on the
			// second tick.
			lastPosition = player.getCurrentPosition();
		} catch (Throwable t) {
			DebugLog.log("ABVASTStuckMediaPlayerDetector.onTick()", t);
		}
	}
}

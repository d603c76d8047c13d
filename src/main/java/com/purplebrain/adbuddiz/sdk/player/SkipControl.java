package com.purplebrain.adbuddiz.sdk.player;

/** The control that lets the user leave a video ad, and shows the seconds left before that. */
public interface SkipControl {

	/** Shows the seconds left before skipping is allowed; null clears it. */
	void setSkipCountdown(Integer seconds);

	void setSkipEnabled(boolean enabled);
}

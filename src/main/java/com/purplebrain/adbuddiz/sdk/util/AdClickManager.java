package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

/**
 * Follows the click-through URL of an ad: its worker opens the URL on a thread of its own, and the
 * tracker hears of the click just before.
 */
public final class AdClickManager {

	/** Told when the click is followed. */
	public interface ClickListener {
		void track();
	}

	final Context context;
	public ClickListener tracker;
	public ClickTracker worker;

	public AdClickManager(Context context) {
		this.context = context;
	}
}

package com.purplebrain.adbuddiz.sdk.cache;

import android.content.Context;

/**
 * What AsyncCleanTask trims the stored impressions to: at most maxImpressions timestamps and
 * maxMraid MRAID entries.
 */
public final class ImpressionCleanTask {
	final Context context;
	final int maxMraid;
	final int maxImpressions;

	public ImpressionCleanTask(Context context, int maxMraid, int maxImpressions) {
		this.context = context;
		this.maxMraid = maxMraid;
		this.maxImpressions = maxImpressions;
	}
}

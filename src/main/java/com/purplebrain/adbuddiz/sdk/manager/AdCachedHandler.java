package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

/**
 * Once the next ad is cached it can be shown; the fetch then counts as complete for the cache's
 * fetch listener.
 */
final class AdCachedHandler implements AdCachedListener {
	final AdManager manager;

	AdCachedHandler(AdManager that) {
		this.manager = that;
	}

	@Override
	public final void onAdCached() {
		Impression next = manager.nextAd;
		DebugLog.log("ABAdManager: ad cached, ready to show: " + (next == null ? null : next.getId()));
		manager.cache.errorListener.onFetchComplete();
	}
}

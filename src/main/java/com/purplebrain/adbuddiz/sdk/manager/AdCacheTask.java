package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

/**
 * Starts caching an ad's resources through its format's resource manager; a failure to start
 * goes to the cache's error listener.
 */
final class AdCacheTask implements Runnable {
	final AdCache cache;
	final Impression ad;

	AdCacheTask(AdCache cache, Impression ad) {
		this.cache = cache;
		this.ad = ad;
	}

	@Override
	public final void run() {
		try {
			ad.getFormat().resourceManager.onImpression(ad);
		} catch (Exception e) {
			DebugLog.error("ABAdCache.cacheAd()", e);
			cache.errorListener.onFetchError(e);
		}
	}
}

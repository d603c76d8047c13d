package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.manager.resource.ResourceListener;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

import org.json.JSONException;

/**
 * Hands the resource manager's outcome for the ad being cached on to the cache's listeners.
 */
final class AdDownloadHandler implements ResourceListener {
	final AdCache cache;

	AdDownloadHandler(AdCache that) {
		this.cache = that;
	}

	@Override
	public final void onResourcesReady() {
		cache.listener.onAdCached();
	}

	@Override
	public final void onResourceFailed(Exception e) {
		cache.errorListener.onFetchError(e);
	}

	/** The stored next ad keeps the resources added while caching it. */
	@Override
	public final void onImpression(Impression ad) {
		try {
			AdManager.saveNextAd(AdBuddiz.getContext(), ad);
		} catch (JSONException e) {
			DebugLog.logException("ABAdCache.onImpression()", e);
		}
	}
}

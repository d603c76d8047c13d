package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

/**
 * Once the next ad is cached, cleans the cached files up to the config's limit in the background,
 * keeping the next ad's.
 */
final class AdCachedHandler implements AdCachedListener {
	final AdManager manager;

	AdCachedHandler(AdManager that) {
		this.manager = that;
	}

	@Override
	public final void onAdCached() {
		Impression next = manager.nextAd;
		if (next != null) {
			new Thread(new CleanupTask(manager.cache, next, next)).start();
		}
	}
}

package com.purplebrain.adbuddiz.sdk.manager.resource;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

/**
 * Told when every resource an impression needs is cached, or that a download failed.
 */
public interface ResourceListener {
	void onResourcesReady();

	void onResourceFailed(Exception e);

	/** The impression gained a resource while caching (a VAST ad's picked media file). */
	void onImpression(Impression impression);
}

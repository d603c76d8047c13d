package com.purplebrain.adbuddiz.sdk.manager;

/**
 * Told when an ad's resources are all cached, or why caching them failed.
 */
interface FetchListener {
	void onFetchComplete();

	void onFetchError(Exception e);
}

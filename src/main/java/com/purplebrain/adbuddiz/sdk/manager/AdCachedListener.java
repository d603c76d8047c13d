/*
 * AdCachedHandler hears this when AdDownloadHandler finds the next ad's resources ready.
 */
package com.purplebrain.adbuddiz.sdk.manager;

interface AdCachedListener {
	void onAdCached();
}

/*
 * Told of a config update; ConfigReadyHandler listens for it only once.
 */
package com.purplebrain.adbuddiz.sdk.manager;

interface ConfigListener {
	void onConfigUpdated();
}

package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.util.AsyncRunner;

/**
 * Waits once for a usable config, then asks for the ad the manager could not request. The request
 * runs on its own thread, since the config's update holds the ConfigManager's monitor.
 */
final class ConfigReadyHandler implements ConfigListener {
	final AdManager manager;

	ConfigReadyHandler(AdManager that) {
		this.manager = that;
	}

	@Override
	public final void onConfigUpdated() {
		ConfigManager.getInstance().setListener(null);
		AsyncRunner.execute(new Runnable() {
			@Override
			public void run() {
				manager.requestNewAd();
			}
		});
	}
}

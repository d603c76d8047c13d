package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;

/**
 * Runs after an ad has been cached: fetches the config again if it has expired meanwhile.
 */
public final class PostFetchTask implements Runnable {

	@Override
	public final void run() {
		try {
			ConfigManager.getInstance().refreshConfigIfNeeded();
		} catch (Exception e) {
			DebugLog.error("ABPostFetchTask.run()", e);
		}
	}
}

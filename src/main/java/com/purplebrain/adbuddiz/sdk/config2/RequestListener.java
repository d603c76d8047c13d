/*
 * Callback that receives a failed background task and the exception that ended it.
 */
package com.purplebrain.adbuddiz.sdk.config2;

public interface RequestListener {
	void onRequestFailed(BackgroundTask task, Exception e);
}

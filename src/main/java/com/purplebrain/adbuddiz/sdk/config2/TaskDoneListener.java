/*
 * Callback that receives a background task once it is done.
 */
package com.purplebrain.adbuddiz.sdk.config2;

public interface TaskDoneListener {
	void onRequestDone(BackgroundTask task);
}

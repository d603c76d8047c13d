package com.purplebrain.adbuddiz.sdk.mraid;

/** Told how the creative's page and its resources load. */
public interface ResourceCallback {

	void onPageReady();

	void onResourceRequested(String resourceName);

	void onResourceAvailable(String resourceName);

	void onReadyToClose();
}

package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The next ad is missing, expired, or its resources are still loading.
 */
public class AdNotReadyException extends SdkException {

	public AdNotReadyException() {
		super("The next ad is missing, expired, or its resources are still loading.");
	}
}

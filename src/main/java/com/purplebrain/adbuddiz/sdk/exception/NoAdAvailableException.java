package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The last ad request got no ad.
 */
public class NoAdAvailableException extends SdkException {

	public NoAdAvailableException() {
		super("The last ad request got no ad.");
	}
}

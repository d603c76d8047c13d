package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The library is not started or has no config yet.
 */
public class NotInitializedException extends SdkException {

	public NotInitializedException() {
		super("The library is not started or has no config yet.");
	}
}

package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The app does not hold the INTERNET permission.
 */
public class MissingPermissionException extends SdkException {

	public MissingPermissionException() {
		super("The app does not hold the INTERNET permission.");
	}
}

package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The app does not hold the INTERNET permission.
 */
public class MissingPermissionException extends ServerErrorException {

	public MissingPermissionException() {
		super("The app does not hold the INTERNET permission.");
	}
}

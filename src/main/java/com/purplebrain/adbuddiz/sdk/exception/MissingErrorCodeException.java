package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The server refused the config update without an error code.
 */
public class MissingErrorCodeException extends ServerErrorException {

	public MissingErrorCodeException() {
		super("The server refused the config update without an error code.");
	}
}

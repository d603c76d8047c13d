package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The server refused the config update with an unknown error code.
 */
public class UnknownErrorCodeException extends ServerErrorException {

	public UnknownErrorCodeException() {
		super("The server refused the config update with an unknown error code.");
	}
}

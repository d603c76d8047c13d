package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The last config update could not reach the server.
 */
public class ConnectionFailedException extends ServerErrorException {

	public ConnectionFailedException() {
		super("The last config update could not reach the server.");
	}
}

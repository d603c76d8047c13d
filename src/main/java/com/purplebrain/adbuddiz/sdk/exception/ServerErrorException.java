package com.purplebrain.adbuddiz.sdk.exception;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;

/**
 * The server refused the request: with a known error code (error), or with a failure status.
 */
public class ServerErrorException extends SdkException {

	public final AdBuddizError error;

	public ServerErrorException(AdBuddizError error) {
		super("Server error: " + error);
		this.error = error;
	}

	public ServerErrorException(String message) {
		super(message);
		this.error = null;
	}
}

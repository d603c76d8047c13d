package com.purplebrain.adbuddiz.sdk.exception;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;

/**
 * Ads cannot be fetched from the server: it refused (with a known error code in error, or a
 * failure status), or it cannot be asked at all (the subclasses: unreachable, no permission, no
 * publisher key). Requests stop until that changes.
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

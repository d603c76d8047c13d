package com.purplebrain.adbuddiz.sdk.exception;

/**
 * Stored text that is not in the stored-file encoding.
 */
public class DecodeException extends SdkException {

	public DecodeException(String message) {
		super(message);
	}
}

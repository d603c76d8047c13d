package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The library's own failures: why an ad cannot be fetched or shown, or why stored data cannot be
 * read. Unchecked, so a reason raised deep in a request reaches the public entry points, which log
 * it.
 */
public class SdkException extends RuntimeException {

	public SdkException(String message) {
		super(message);
	}
}

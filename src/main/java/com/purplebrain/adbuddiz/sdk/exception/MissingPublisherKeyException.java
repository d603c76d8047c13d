package com.purplebrain.adbuddiz.sdk.exception;

/**
 * No publisher key is set, stored or declared in the manifest.
 */
public class MissingPublisherKeyException extends ServerErrorException {

	public MissingPublisherKeyException() {
		super("No publisher key is set, stored or declared in the manifest.");
	}
}

package com.purplebrain.adbuddiz.sdk.exception;

/**
 * The stored config is too old to request ads with.
 */
public class ConfigExpiredException extends SdkException {

	public ConfigExpiredException() {
		super("The stored config is too old to request ads with.");
	}
}

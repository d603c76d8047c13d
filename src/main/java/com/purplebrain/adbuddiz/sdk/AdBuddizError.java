package com.purplebrain.adbuddiz.sdk;

/**
 * The error names shared with the server: it answers a refused config update (403) with one of
 * them, lists in the config the ones it wants reported, and error reports carry one.
 */
public enum AdBuddizError {
	INVALID_AD,
	UNKNOWN_EXCEPTION_RAISED
}

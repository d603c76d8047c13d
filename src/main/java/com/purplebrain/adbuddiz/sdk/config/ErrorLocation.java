package com.purplebrain.adbuddiz.sdk.config;

/**
 * The library's entry points, named in the error reports of failures they catch.
 */
public enum ErrorLocation {
	CACHE_ADS,
	SHOW_AD
}

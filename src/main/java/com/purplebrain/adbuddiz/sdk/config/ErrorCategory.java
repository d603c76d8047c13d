package com.purplebrain.adbuddiz.sdk.config;

/**
 * What an error report is about.
 */
public enum ErrorCategory {
	AD_CONTENT
}

package com.purplebrain.adbuddiz.sdk.config;

/**
 * The device data the config allows the library to read, one bit each in the config's mask.
 */
public enum TrackingFlag {
	ANDROID_ID(1),
	MAC_ADDRESS(2),
	DEVICE_ID(4),
	LOCATION(8),
	INSTALLED_PACKAGES(16);

	public final int mask;

	TrackingFlag(int mask) {
		this.mask = mask;
	}
}

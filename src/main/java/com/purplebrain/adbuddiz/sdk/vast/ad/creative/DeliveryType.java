package com.purplebrain.adbuddiz.sdk.vast.ad.creative;

/** The delivery attribute of a VAST <MediaFile>. */
public enum DeliveryType {
	PROGRESSIVE("progressive"),
	STREAMING("streaming"),
	UNKNOWN(null);

	public final String value;

	DeliveryType(String value) {
		this.value = value;
	}

	/** Throws IllegalArgumentException for a value that is neither progressive nor streaming. */
	public static DeliveryType fromValue(String value) {
		for (DeliveryType type : values()) {
			if (type.value != null && type.value.equalsIgnoreCase(value.trim())) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown delivery: " + value);
	}
}

package com.purplebrain.adbuddiz.sdk.config;

/**
 * The screen orientation an ad or one of its resources is made for, or a VAST wrapper request,
 * which serves no orientation. code is its short form in stored ads, requests and ad URLs.
 */
public enum AdRequest {
	PORTRAIT("P"),
	LANDSCAPE("L"),
	BOTH("B"),
	VAST_WRAPPER("W");

	public final String code;

	AdRequest(String code) {
		this.code = code;
	}

	/**
	 * An unknown code throws IllegalArgumentException.
	 */
	public static AdRequest fromCode(String code) {
		for (AdRequest request : values()) {
			if (request.code.equals(code)) {
				return request;
			}
		}
		throw new IllegalArgumentException("Unknown orientation code: " + code);
	}

	/**
	 * PORTRAIT and LANDSCAPE swap; the others stay as they are.
	 */
	public static AdRequest opposite(AdRequest request) {
		if (request == PORTRAIT) {
			return LANDSCAPE;
		}
		if (request == LANDSCAPE) {
			return PORTRAIT;
		}
		return request;
	}

	/**
	 * Whether something made for this serves the requested orientation: BOTH serves any, the
	 * others only the same one.
	 */
	public final boolean matches(AdRequest request) {
		return this == BOTH || this == request;
	}
}

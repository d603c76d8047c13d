package com.purplebrain.adbuddiz.sdk.config.impression.candidate;

/**
 * What a resource of an ad is: the creative its displayer shows (DEFAULT: an HTML ad's markup, or
 * the media file picked from a VAST ad), a video ad's file, or a VAST document still to resolve.
 * code is its short form in stored ads ("t").
 */
public enum AdType {
	DEFAULT("d"),
	VIDEO("v"),
	VAST("x");

	public final String code;

	AdType(String code) {
		this.code = code;
	}

	/**
	 * An unknown code throws IllegalArgumentException.
	 */
	public static AdType fromCode(String code) {
		for (AdType type : values()) {
			if (type.code.equals(code)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown resource type: " + code);
	}
}

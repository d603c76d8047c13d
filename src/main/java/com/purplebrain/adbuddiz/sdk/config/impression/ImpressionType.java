package com.purplebrain.adbuddiz.sdk.config.impression;

/**
 * The kind of ad the server sends. code is its name in stored ads ("at") and in the names of the
 * files cached for its ads.
 */
public enum ImpressionType {
	VIDEO("v"),
	HTML("h");

	public final String code;

	ImpressionType(String code) {
		this.code = code;
	}

	/**
	 * An unknown code throws IllegalArgumentException.
	 */
	public static ImpressionType fromCode(String code) {
		for (ImpressionType type : values()) {
			if (type.code.equals(code)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown impression type: " + code);
	}
}

package com.purplebrain.adbuddiz.sdk.vast.error;

/** VAST error codes, sent to the ads' Error URLs in place of the [ERRORCODE] macro. */
public enum VastErrorCode {
	PARSE_ERROR(100),
	NO_LINEAR_CREATIVE(201),
	MALFORMED_WRAPPER_URL(300),
	IO_ERROR(301),
	WRAPPER_LIMIT_REACHED(302),
	NO_INLINE_AD(303),
	PLAYER_ERROR(400),
	NO_SUPPORTED_MEDIA_FILE(403),
	MEDIA_PLAYBACK_ERROR(405),
	GENERAL_ERROR(900);

	public final int code;

	VastErrorCode(int code) {
		this.code = code;
	}
}

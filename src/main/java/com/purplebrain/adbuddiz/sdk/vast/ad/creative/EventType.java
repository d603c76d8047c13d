package com.purplebrain.adbuddiz.sdk.vast.ad.creative;

/** VAST <Tracking> event names. */
public enum EventType {
	CREATIVE_VIEW("creativeView"),
	START("start"),
	FIRST_QUARTILE("firstQuartile"),
	MIDPOINT("midpoint"),
	THIRD_QUARTILE("thirdQuartile"),
	COMPLETE("complete"),
	PROGRESS("progress"),
	/** Closed by the user once skipping was allowed. */
	SKIP_ENABLED("skip"),
	/** Closed by the user before skipping was allowed. */
	SKIP_DISABLED("close");

	public final String value;

	EventType(String value) {
		this.value = value;
	}

	/** Returns the type of this event name, or null for an event this player does not track. */
	public static EventType fromValue(String value) {
		for (EventType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		return null;
	}
}

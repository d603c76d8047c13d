package com.purplebrain.adbuddiz.sdk.mraid;

/** The MRAID events fired to the creative's listeners. */
public enum JsEvent {
	READY("ready"),
	SIZE_CHANGE("sizeChange"),
	VISIBLE_CHANGE("viewableChange"),
	STATE_CHANGE("stateChange");

	public final String value;

	JsEvent(String value) {
		this.value = value;
	}
}

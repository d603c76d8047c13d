package com.purplebrain.adbuddiz.sdk.mraid;

/** The MRAID state of the creative's view, as the creative reads it through mraid.getState(). */
public enum ViewState {
	LOADING("loading"),
	DEFAULT("default"),
	HIDDEN("hidden");

	public final String value;

	ViewState(String value) {
		this.value = value;
	}
}

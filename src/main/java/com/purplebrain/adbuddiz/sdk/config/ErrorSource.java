package com.purplebrain.adbuddiz.sdk.config;

/**
 * Where a reported error was raised: a known place or a free tag naming the method, and an
 * optional detail.
 */
public final class ErrorSource {
	public final String tag;
	public final String detail;

	public ErrorSource(ErrorLocation location, String detail) {
		this(location.name(), detail);
	}

	public ErrorSource(String tag, String detail) {
		this.tag = tag;
		this.detail = detail;
	}

	/**
	 * The form sent in error reports, e.g. "ABAdManager.clean" or "ABAdManager.clean: detail".
	 */
	@Override
	public String toString() {
		return this.detail == null ? String.valueOf(this.tag) : this.tag + ": " + this.detail;
	}
}

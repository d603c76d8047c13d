package com.purplebrain.adbuddiz.sdk.config;

/**
 * The category of a reported error and an optional detail.
 */
public final class ErrorInfo {
	public final ErrorCategory category;
	public final String detail;

	public ErrorInfo(ErrorCategory category, String detail) {
		this.category = category;
		this.detail = detail;
	}

	/**
	 * The form sent in error reports, e.g. "AD_CONTENT" or "AD_CONTENT: detail".
	 */
	@Override
	public String toString() {
		return this.detail == null ? String.valueOf(this.category) : this.category + ": " + this.detail;
	}
}

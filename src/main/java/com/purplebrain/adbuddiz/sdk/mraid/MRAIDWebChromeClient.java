package com.purplebrain.adbuddiz.sdk.mraid;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the resource callback when the creative's page has fully loaded.
 */
public final class MRAIDWebChromeClient extends WebChromeClient {
	private final MRAIDController controller;

	public MRAIDWebChromeClient(MRAIDController controller) {
		this.controller = controller;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			this.controller.resourceCallback.onPageReady();
		}
	}
}

/*
 * Routes the creative's traffic: each navigation becomes a display-listener call, each resource is
 * served from the bridge script or the ad's cache when it can be, and page load end releases
 * queued script calls.
 */
package com.purplebrain.adbuddiz.sdk.mraid;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.manager.AdCache;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Passes the creative's requests ("mraid://open?url=...", "mraid://playVideo?url=...",
 * "mraid://close", and links it follows) to the display listener, serves the bridge script and the
 * ad's cached resources, and tells the resource callback how they load.
 */
public final class MRAIDWebViewClient extends WebViewClient {
	private final MRAIDController controller;

	public MRAIDWebViewClient(MRAIDController controller) {
		this.controller = controller;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		DisplayListener listener = this.controller.displayListener;
		if ("mraid".equals(uri.getScheme())) {
			String command = uri.getHost();
			String target = uri.getQueryParameter("url");
			// An open or playVideo with no url parameter is only logged, like an unknown command.
			if ("open".equals(command) && target != null) {
				listener.onOpen(Uri.parse(target));
			} else if ("playVideo".equals(command) && target != null) {
				listener.onPlayVideo(Uri.parse(target));
			} else if ("close".equals(command)) {
				listener.onClose();
			} else {
				DebugLog.log("Unknown MRAID request: " + url);
			}
		} else {
			listener.onOpen(uri);
		}
		// This is true in every case, so the WebView never navigates by itself.
		return true;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// The script is matched by suffix on any host, and this relies on MRAIDController.init()
		// having read it.
		if (url.endsWith("mraid.js")) {
			return new WebResourceResponse("text/javascript", "UTF-8",
					new ByteArrayInputStream(MRAIDController.bridgeScript.getBytes(StandardCharsets.UTF_8)));
		}
		ResourceCallback callback = this.controller.resourceCallback;
		// The URL is counted before the cache lookup, so an uncached URL is requested but never
		// reported available.
		callback.onResourceRequested(url);
		for (AdCandidate resource : (Iterable<AdCandidate>) this.controller.impression.resources) {
			if (url.equals(resource.getUrl())) {
				try {
					InputStream stream = AdCache.openAdStream(resource);
					callback.onResourceAvailable(url);
					// The MIME type is guessed from the path's file name; a stream that fails to
					// open is logged and the search goes on.
					return new WebResourceResponse(URLConnection.guessContentTypeFromName(Uri.parse(url).getPath()), null, stream);
				} catch (Exception e) {
					DebugLog.log("ABMRAIDWebViewClient.shouldInterceptRequest()", e);
				}
			}
		}
		// not cached: the WebView loads it itself
		return null;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.controller.jsExecutor.onPageLoaded();
		this.controller.resourceCallback.onReadyToClose();
	}
}

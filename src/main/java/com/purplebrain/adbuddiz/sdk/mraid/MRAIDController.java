package com.purplebrain.adbuddiz.sdk.mraid;

import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The state of an MRAID creative shown in a WebView, and the bridge script ("mraid.js") its page
 * loads.
 */
public final class MRAIDController {
	static String bridgeScript = null;

	public final HtmlImpression impression;
	public WebView webView;
	public ViewState viewState;
	public boolean ready;
	public boolean visible;
	public Point currentSize = new Point();
	public JsExecutor jsExecutor;
	public DisplayListener displayListener;
	public ResourceCallback resourceCallback;

	public MRAIDController(HtmlImpression impression) {
		this.impression = impression;
	}

	public DisplayMetrics getDisplayMetrics() {
		return this.webView.getResources().getDisplayMetrics();
	}

	/** Tells the creative its new state; the event fires only after READY. */
	public void setState(ViewState state) {
		this.viewState = state;
		this.jsExecutor.call("_setState", state.value);
		if (this.ready) {
			this.jsExecutor.fire(JsEvent.STATE_CHANGE, state.value);
		}
	}

	/** A full screen creative: no scroll bars, black behind it, media playing without a tap. */
	public static void prepare(WebView webView) {
		webView.setBackgroundColor(Color.BLACK);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
	}

	/** Reads the bridge script from the assets, once. */
	public static synchronized void init() {
		if (bridgeScript == null) {
			InputStream stream = null;
			try {
				stream = AdBuddiz.getContext().getAssets().open("abz/mraid.js");
				// read whole: the script's lines must stay apart
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = stream.read(buffer)) > 0;) {
					content.write(buffer, 0, n);
				}
				bridgeScript = content.toString("UTF-8");
			} catch (IOException e) {
				DebugLog.log("ABMRAIDController.init()", e);
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
}

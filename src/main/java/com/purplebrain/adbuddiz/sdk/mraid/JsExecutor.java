package com.purplebrain.adbuddiz.sdk.mraid;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the functions of the creative's mraid object. Calls made before the page has loaded are
 * kept and run, in order, once it has.
 */
public final class JsExecutor {
	private final WebView webView;
	private final List<String> pending = new ArrayList<String>();
	private boolean loaded = false;

	public JsExecutor(WebView webView) {
		this.webView = webView;
	}

	/** The executor needs the page's scripts to run. */
	public static void attach(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Runs mraid.function(args) in the page; strings are passed quoted, e.g. call("_setState",
	 * "default") runs mraid._setState("default").
	 */
	public void call(String function, Object... args) {
		StringBuilder script = new StringBuilder("mraid.").append(function).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				script.append(',');
			}
			script.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
		}
		script.append(')');
		run("window.mraid && " + script);
	}

	public void fire(JsEvent event, Object... args) {
		Object[] all = new Object[args.length + 1];
		all[0] = event.value;
		System.arraycopy(args, 0, all, 1, args.length);
		call("_fireEvent", all);
	}

	/** The page has loaded: the calls kept until now run. */
	public void onPageLoaded() {
		this.loaded = true;
		for (String script : this.pending) {
			this.webView.evaluateJavascript(script, null);
		}
		this.pending.clear();
	}

	private void run(String script) {
		if (this.loaded) {
			this.webView.evaluateJavascript(script, null);
		} else {
			this.pending.add(script);
		}
	}
}

/*
 * Runnable that follows an ad click: unless the URL is null or the owner's state is blocked, it
 * records the click and opens the URL with a view intent. Market links that no installed app
 * handles are retried as store web pages. Other failures are reported and logged, not thrown.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class ClickLauncher implements Runnable {
	final ClickTracker owner;
	final String url;

	public ClickLauncher(ClickTracker owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			if (url != null && !owner.state.blocked) {
				// Tracking runs before the launch, so the click is counted even if no activity
				// opens.
				owner.state.launcher.tracker.track();
				AdClickManager manager = owner.state.launcher;
				try {
					manager.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// No app handles market links: fall back to the Play Store web pages
					if (url.startsWith("market")) {
						String webUrl = url;
						// Only details and search links are rewritten. Other market links are
						// retried unchanged and dropped silently if still unhandled.
						if (webUrl.startsWith("market://details?")) {
							webUrl = webUrl.replace("market://details?",
									"https://play.google.com/store/apps/details?");
						} else if (webUrl.startsWith("market://search?")) {
							webUrl = webUrl.replace("market://search?",
									"https://play.google.com/store/search?");
						}
						try {
							manager.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl)));
						} catch (ActivityNotFoundException ignored) {
						}
					}
				} catch (Throwable t) {
					ErrorReporter.reportError(
							"ABAdClickManager.launchActivityForUrl", null, t);
					DebugLog.error("ABAdClickManager.launchActivityForUrl() Exception : ", t);
				}
			}
		} catch (Throwable t) {
			ErrorReporter.reportError(
					"ABTrackingLinkHelper#FollowTrackingLinkAsyncTask.execute",
					null, t);
		}
	}
}

package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.content.Context;

import com.purplebrain.adbuddiz.sdk.config.ErrorLocation;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.display2.AdIdSaver;
import com.purplebrain.adbuddiz.sdk.exception.SdkException;
import com.purplebrain.adbuddiz.sdk.manager.AdManager;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;
import com.purplebrain.adbuddiz.sdk.util.PublisherKey;

/**
 * The library's entry point: the app sets its publisher key, starts caching ads, and asks for an
 * ad to be shown. Failures are logged and reported, never passed to the app.
 */
public final class AdBuddiz {

	private static Context context;

	public static void setPublisherKey(String publisherKey) {
		PublisherKey.setPublisherKey(publisherKey);
	}

	/**
	 * The first call starts the library: the advertising id is saved in the background (the
	 * config update waits for it), the config is fetched when missing or expired, the ads saved
	 * by the last run come back, and the next ad is requested unless the saved one is still good.
	 * Later calls only refresh the config when needed.
	 */
	public static void cacheAds(Activity activity) {
		try {
			context = activity.getApplicationContext();
			new Thread(new AdIdSaver(context)).start();
			ConfigManager.getInstance().refreshConfigIfNeeded();
			AdManager manager = AdManager.getInstance();
			if (manager.isStarted) {
				return;
			}
			manager.isStarted = true;
			try {
				manager.lastDismissedAd = AdManager.loadLastDismissedAd(context);
				manager.nextAd = AdManager.loadNextAd(context);
			} catch (Exception e) {
				// a saved ad that no longer parses counts as missing
				DebugLog.log("AdBuddiz.cacheAds(): saved ad unreadable", e);
			}
			// a saved ad that is expired or made for the other orientation is retired by the request
			if (AdManager.isAdExpired(manager.nextAd) || !AdManager.isAdValid(manager.nextAd)) {
				manager.requestNewAd();
			} else {
				manager.cache.cacheAd(manager.nextAd);
			}
			if (ConfigManager.getInstance().getConfig() != null) {
				AdManager.trimImpressionCounts(context);
			}
		} catch (SdkException e) {
			DebugLog.log("AdBuddiz.cacheAds(): " + e.getMessage());
		} catch (Throwable t) {
			DebugLog.logException("AdBuddiz.cacheAds() Exception :", t);
			ErrorReporter.reportError(ErrorLocation.CACHE_ADS, t);
		}
	}

	/**
	 * Opens the ad screen with the next ad when one is ready; otherwise logs why and shows
	 * nothing.
	 */
	public static void showAd(Activity activity) {
		try {
			Impression ad = AdManager.getInstance().getNextAdToShow();
			AdBuddizActivity.show(activity, ad);
		} catch (SdkException e) {
			DebugLog.log("AdBuddiz.showAd(): no ad shown, " + e.getMessage());
		} catch (Throwable t) {
			DebugLog.logException("AdBuddiz.showAd() Exception :", t);
			ErrorReporter.reportError(ErrorLocation.SHOW_AD, t);
		}
	}

	/**
	 * The application context kept by cacheAds; null before it.
	 */
	public static Context getContext() {
		return context;
	}

	public static String getVersion() {
		return "3.0";
	}

	public static String getType() {
		return "ANDROID";
	}
}

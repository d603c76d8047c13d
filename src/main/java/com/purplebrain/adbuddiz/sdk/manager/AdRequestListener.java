/*
 * Handles ad responses for AdManager. A success clears the no-ad flag and the current request. It
 * then either rejects the impression and asks for another, or stores it as the next ad and starts
 * caching it. Rejected impressions are HTML ads over the configured limit and videos whose
 * placement package is already installed. A failure clears the next ad and sets the no-ad flag
 * that throttles later requests.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.ErrorCategory;
import com.purplebrain.adbuddiz.sdk.config.ErrorInfo;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.ImpressionType;
import com.purplebrain.adbuddiz.sdk.config.impression.VideoImpression;
import com.purplebrain.adbuddiz.sdk.config2.AdRequestTask;
import com.purplebrain.adbuddiz.sdk.config2.AdResponseListener;
import com.purplebrain.adbuddiz.sdk.config2.ErrorReportTask;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.cache.PrefsHelper;
import com.purplebrain.adbuddiz.sdk.display2.PackageHelper;

import org.json.JSONArray;
import org.json.JSONException;

final class AdRequestListener implements AdResponseListener {
		final AdManager manager;

		AdRequestListener(AdManager that) {
			this.manager = that;
		}

		@Override
		public final void onRequestSucceeded(AdRequestTask req, Impression resp) {

			manager.noAdAvailable = false;

			// Any other in-flight request is cancelled so that only this response is kept;
			// currentRequest is cleared under the same lock requestNewAd uses.
			synchronized (manager.lock) {
				if (manager.currentRequest != null && manager.currentRequest != req) {
					manager.currentRequest.cancel();
				}
				manager.currentRequest = null;
			}

			// check impression content size is not too big
			if (resp.getType() == ImpressionType.HTML) {
				HtmlImpression ftmp = (HtmlImpression) resp;
				AdConfig config = ConfigManager.getInstance().getConfig();
				// check impression content size
				if (ftmp.campaignId.length() > config.maxPerSession) {
					// The rejected ad is reported and never stored as nextAd; requestNewAd then
					// starts a replacement.
					ErrorReportTask report = new ErrorReportTask();
					report.impression = resp;
					report.error = AdBuddizError.INVALID_AD;
					report.errorInfo = new ErrorInfo(
							ErrorCategory.AD_CONTENT, null);
					report.message = String.format(
							"RTB ad content size is over the limit fixed in the configuration. %d > %d",
							ftmp.campaignId.length(),
							config.maxPerSession);
					report.start();

					manager.requestNewAd();
					return;
				}
			}

			// check whether the advertised app is already installed
			boolean alreadyInstalled = false;
			if (resp.getType() == ImpressionType.VIDEO) {
				alreadyInstalled = PackageHelper.isPackageInstalled(
						AdBuddiz.getContext(),
						((VideoImpression) resp).placement);
			}
			if (alreadyInstalled) {
				Context context = AdBuddiz.getContext();
				VideoImpression installedAd = (VideoImpression) resp;
				JSONArray installedApps = new JSONArray();
				// The impression id is appended to the JSON array kept in the "aia" preference; a
				// JSON error is only logged, and another ad is still requested.
				try {
					installedApps = PrefsHelper.getJsonArray(context, "aia");
					installedApps.put(installedAd.impressionId);
					PrefsHelper.putString(context, "aia", installedApps.toString());
				} catch (JSONException e1) {
					DebugLog.logException("ABAlreadyInstalledApps.appendAlreadyInstalledApp()", e1);
				}
				// get another impression
				manager.requestNewAd();
			} else {
				// The ad is saved as nextAd before caching starts; getNextAdToShow reports it not
				// ready until its resource manager says the resources are in place.
				manager.setNextAdToShow(resp);
				// cache resource
				manager.cache.cacheAd(resp);
			}
		}

		@Override
		public final void onRequestFailed(AdRequestTask req) {
			manager.setNextAdToShow(null);
			// This flag makes getNextAdToShow throw NoAdAvailableException and lets requestNewAd
			// skip calls made within the retry delay.
			manager.noAdAvailable = true;
			synchronized (manager.lock) {
				// Only this request is cleared, so a newer one started meanwhile is left alone.
				if (manager.currentRequest == req) {
					manager.currentRequest = null;
				}
			}
		}
	}

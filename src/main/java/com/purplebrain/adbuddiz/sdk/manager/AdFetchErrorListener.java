/*
 * Reacts to the end of an ad fetch for AdManager. Success schedules PostFetchTask asynchronously.
 * Failure may report an INVALID_AD error tied to the manager's nextAd, then always calls
 * refreshAds, which retires that ad and requests a new one.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.ErrorCategory;
import com.purplebrain.adbuddiz.sdk.config.ErrorInfo;
import com.purplebrain.adbuddiz.sdk.config2.ErrorReportTask;
import com.purplebrain.adbuddiz.sdk.util.AsyncRunner;
import com.purplebrain.adbuddiz.sdk.util.PostFetchTask;

final class AdFetchErrorListener implements FetchListener {
		final AdManager manager;

		AdFetchErrorListener(AdManager that) {
			this.manager = that;
		}

		@Override
		public final void onFetchComplete() {
			AsyncRunner.execute(new PostFetchTask());
		}

		@Override
		public final void onFetchError(Exception e) {
			// report the failure if the config lists this error
			AdConfig config = ConfigManager.getInstance().getConfig();

			// A report is sent only when a config is loaded and its pending set includes
			// INVALID_AD.
			if (config != null && config.pending.contains(AdBuddizError.INVALID_AD)) {
				ErrorInfo info = new ErrorInfo(ErrorCategory.AD_CONTENT, null);
				ErrorReportTask report = new ErrorReportTask();
				report.impression = manager.nextAd;
				report.error = AdBuddizError.INVALID_AD;
				report.errorInfo = info;
				report.setCause(e);
				report.start();
			}
			manager.refreshAds();
		}
	}

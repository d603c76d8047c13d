package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.impression.VideoImpression;
import com.purplebrain.adbuddiz.sdk.display2.DeviceIds;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.AdClickManager;
import com.purplebrain.adbuddiz.sdk.util.ClickLauncher;
import com.purplebrain.adbuddiz.sdk.util.ClickTracker;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;
import com.purplebrain.adbuddiz.sdk.util.Hasher;
import com.purplebrain.adbuddiz.sdk.util.TemplateUtils;
import com.purplebrain.adbuddiz.sdk.util.advertising.AdvertisingIdCache;

/**
 * Click handler for the image ad.
 */
final class ImageClickListener implements View.OnClickListener {
    final ImageAdDisplayer displayer;

    ImageClickListener(ImageAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Acts only after isActive() allows it, and only once. clickedAt marks the click and is
            // reset on failure so that a later click can retry.
            if(displayer.isActive() && displayer.clickedAt == null) {
                displayer.clickedAt = System.currentTimeMillis();
                displayer.progressStrip.setVisibility(View.VISIBLE);
                displayer.closeControl.setCloseEnabled(false);
                Activity activity = displayer.context;

                // Assumes the impression is a VideoImpression. Any other type throws, and the
                // catch below handles it.
                String landingUrl = ((VideoImpression) displayer.ad).landingUrl;

                // Fill device and publisher identifiers into the landing URL
                if(landingUrl.contains("{publisherId}")) {
                    landingUrl = TemplateUtils.replace(landingUrl, "{publisherId}", ConfigManager.getInstance().getConfig().publisherId);
                }
                if(landingUrl.contains("{androidId}")) {
                    String androidId = DeviceIds.getAndroidId(activity);
                    landingUrl = TemplateUtils.replace(landingUrl, "{androidId}", androidId);
                }
                // Each placeholder is replaced only when present, so identifiers are read and
                // hashed only if the URL asks for them.
                if(landingUrl.contains("{androidIdMD5}")) {
                    String androidId = Hasher.digest("MD5", DeviceIds.getAndroidId(activity));
                    landingUrl = TemplateUtils.replace(landingUrl, "{androidIdMD5}", androidId);
                }
                if(landingUrl.contains("{androidIdSHA1}")) {
                    String androidId = Hasher.digest("SHA-1", DeviceIds.getAndroidId(activity));
                    landingUrl = TemplateUtils.replace(landingUrl, "{androidIdSHA1}", androidId);
                }
                if(landingUrl.contains("{googleAid}")) {
                    String googleAid = AdvertisingIdCache.getAdvertisingId(activity);
                    landingUrl = TemplateUtils.replace(landingUrl, "{googleAid}", googleAid);
                }
                if(landingUrl.contains("{googleAidMD5}")) {
                    String googleAid = Hasher.digest("MD5", AdvertisingIdCache.getAdvertisingId(activity));
                    landingUrl = TemplateUtils.replace(landingUrl, "{googleAidMD5}", googleAid);
                }
                if(landingUrl.contains("{googleAidSHA1}")) {
                    String googleAid = Hasher.digest("SHA-1", AdvertisingIdCache.getAdvertisingId(activity));
                    landingUrl = TemplateUtils.replace(landingUrl, "{googleAidSHA1}", googleAid);
                }

                // The launcher is kept in displayer.clickManager so that notifyDismissed() can later
                // reach its worker. The URL is handled on a new thread, off the click thread.
                displayer.clickManager = new AdClickManager(displayer.context);
                displayer.clickManager.tracker = new LandingClickTracker(this);

                AdClickManager launcher = displayer.clickManager;
                launcher.worker = new ClickTracker(launcher);
                ClickTracker worker = launcher.worker;
                worker.thread = new Thread(new ClickLauncher(worker, landingUrl));
                worker.thread.start();

                AdConfig config = ConfigManager.getInstance().getConfig();

                // The Handler binds to the current thread's looper, and CloseAfterClickRunnable runs
                // after config.clickCloseDelay ms.
                new Handler().postDelayed(new CloseAfterClickRunnable(this), config.clickCloseDelay);
            }
        }
        catch (Throwable ex) {
            // Clearing clickedAt lets a later click retry and keeps finish() callable.
            displayer.clickedAt = null;
            ErrorReporter.reportError("ABAdBuddizAdDisplayer.createAdView.onClick", displayer.ad, ex);
            DebugLog.log("ABAdDisplayer.createAdView().onClick() Ad Exception : ", ex);
        }
    }
}

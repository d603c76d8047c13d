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
final class b implements View.OnClickListener {
    final a a;

    b(a displayer) {
        this.a = displayer;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Acts only after isActive() allows it, and only once. n marks the click and is reset on
            // failure so that a later click can retry.
            if(a.isActive() && a.n == null) {
                a.n = System.currentTimeMillis();
                a.g.setVisibility(View.VISIBLE);
                a.closeControl.setCloseEnabled(false);
                Activity activity = a.context;

                // Assumes the impression is a VideoImpression. Any other type throws, and the
                // catch below handles it.
                String landingUrl = ((VideoImpression) a.ad).landingUrl;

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

                // The launcher is kept in a.a so that a.a() can later reach its worker. The URL is
                // handled on a new thread, off the click thread.
                a.a = new AdClickManager(a.context);
                a.a.tracker = new c(this);

                AdClickManager launcher = a.a;
                launcher.worker = new ClickTracker(launcher);
                ClickTracker worker = launcher.worker;
                worker.thread = new Thread(new ClickLauncher(worker, landingUrl));
                worker.thread.start();

                AdConfig config = ConfigManager.getInstance().getConfig();

                // The Handler binds to the current thread's looper, and d runs after
                // config.sessionLength ms.
                new Handler().postDelayed(new d(this), config.sessionLength);
            }
        }
        catch (Throwable ex) {
            // Clearing n lets a later click retry and keeps finish() callable.
            a.n = null;
            ErrorReporter.reportError("ABAdBuddizAdDisplayer.createAdView.onClick", a.ad, ex);
            DebugLog.log("ABAdDisplayer.createAdView().onClick() Ad Exception : ", ex);
        }
    }
}

package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.purplebrain.adbuddiz.sdk.util.aa;
import com.purplebrain.adbuddiz.sdk.util.w;
import com.purplebrain.adbuddiz.sdk.util.y;
import com.purplebrain.adbuddiz.sdk.util.z;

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
            // Acts only after f() allows it, and only once. n marks the click and is reset on
            // failure so that a later click can retry.
            if(a.f() && a.n == null) {
                a.n = System.currentTimeMillis();
                a.g.setVisibility(View.VISIBLE);
                a.h_3.a(false);
                Activity activity = a.b_3;

                // Assumes the impression is an e.a.a.c. Any other type throws, and the catch below
                // handles it.
                String landingUrl = ((com.purplebrain.adbuddiz.sdk.e.a.c) a.c_3).g;

                // Fill device and publisher identifiers into the landing URL
                if(landingUrl.contains("{publisherId}")) {
                    landingUrl = w.a(landingUrl, "{publisherId}", Long.toString(com.purplebrain.adbuddiz.sdk.d.h.a().b().f));
                }
                if(landingUrl.contains("{androidId}")) {
                    String androidId = com.purplebrain.adbuddiz.sdk.h.a.e.a(activity);
                    landingUrl = w.a(landingUrl, "{androidId}", androidId);
                }
                // Each placeholder is replaced only when present, so identifiers are read and
                // hashed only if the URL asks for them.
                if(landingUrl.contains("{androidIdMD5}")) {
                    String androidId = com.purplebrain.adbuddiz.sdk.h.r.a("MD5", com.purplebrain.adbuddiz.sdk.h.a.e.a(activity));
                    landingUrl = w.a(landingUrl, "{androidIdMD5}", androidId);
                }
                if(landingUrl.contains("{androidIdSHA1}")) {
                    String androidId = com.purplebrain.adbuddiz.sdk.h.r.a("SHA-1", com.purplebrain.adbuddiz.sdk.h.a.e.a(activity));
                    landingUrl = w.a(landingUrl, "{androidIdSHA1}", androidId);
                }
                if(landingUrl.contains("{googleAid}")) {
                    String googleAid = com.purplebrain.adbuddiz.sdk.h.b.b.a(activity);
                    landingUrl = w.a(landingUrl, "{googleAid}", googleAid);
                }
                if(landingUrl.contains("{googleAidMD5}")) {
                    String googleAid = com.purplebrain.adbuddiz.sdk.h.r.a("MD5", com.purplebrain.adbuddiz.sdk.h.b.b.a(activity));
                    landingUrl = w.a(landingUrl, "{googleAidMD5}", googleAid);
                }
                if(landingUrl.contains("{googleAidSHA1}")) {
                    String googleAid = com.purplebrain.adbuddiz.sdk.h.r.a("SHA-1", com.purplebrain.adbuddiz.sdk.h.b.b.a(activity));
                    landingUrl = w.a(landingUrl, "{googleAidSHA1}", googleAid);
                }

                // The launcher is kept in a.a so that a.a() can later reach its worker. The URL is
                // handled on a new thread, off the click thread.
                a.a = new y(a.b_3);
                a.a.b = new c(this);

                y launcher = a.a;
                launcher.c = new z(launcher, (byte) 0);
                z worker = launcher.c;
                worker.a = new Thread(new aa(worker, landingUrl));
                worker.a.start();

                com.purplebrain.adbuddiz.sdk.e.b config = com.purplebrain.adbuddiz.sdk.d.h.a().b();

                // The Handler binds to the current thread's looper, and d runs after config.s ms.
                new Handler().postDelayed(new d(this), config.s);
            }
        }
        catch (Throwable ex) {
            // Clearing n lets a later click retry and keeps g() callable.
            a.n = null;
            com.purplebrain.adbuddiz.sdk.h.p.a("ABAdBuddizAdDisplayer.createAdView.onClick", a.c_3, ex);
            com.purplebrain.adbuddiz.sdk.h.s.a("ABAdDisplayer.createAdView().onClick() Ad Exception : ", ex);
        }
    }
}

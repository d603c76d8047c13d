package com.purplebrain.adbuddiz.sdk.display;

import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

/**
 * Runs the configured delay after a click on the image ad: the progress strip has shown long
 * enough, so the ad closes at once. A launch still pending then is cancelled by the close.
 */
final class CloseAfterClickRunnable implements Runnable {
    final ImageClickListener handler;

    CloseAfterClickRunnable(ImageClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            this.handler.displayer.close(false);
        } catch (Throwable ex) {
            ErrorReporter.reportError("ABAdBuddizAdDisplayer.createAdView.onClick.run", this.handler.displayer.ad, ex);
            DebugLog.log("ABAdDisplayer.createAdView().onClick().run() Exception : ", ex);
        }
    }
}

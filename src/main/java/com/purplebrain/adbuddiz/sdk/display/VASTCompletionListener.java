package com.purplebrain.adbuddiz.sdk.display;

import android.media.MediaPlayer;

import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.vast.VastTracker;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.EventType;

/**
 * Handles the end of playback: marks completion once, reports final progress and COMPLETE, then
 * closes unless a click-through URL exists.
 */
final class VASTCompletionListener implements MediaPlayer.OnCompletionListener {
    final VASTAdDisplayer displayer;

    VASTCompletionListener(VASTAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // The monitor is cancelled on every completion callback, including repeated ones.
            this.displayer.playbackMonitor.cancel();

            // Guarded so COMPLETE is reported at most once and never after an interruption.
            if (!this.displayer.completed && !this.displayer.interrupted) {
                this.displayer.completed = true;

                // Make close button visible
                this.displayer.closeControl.setCloseEnabled(true);

                // Stop the skip timer
                if (this.displayer.eventTimer != null) {
                    this.displayer.eventTimer.cancel();
                }

                // The video is complete, so report the final progress, if its events could be read.
                if (this.displayer.progressTimer != null) {
                    this.displayer.progressTimer.cancel();
                    // After cancelling, one tick with 0 remaining reports the final progress.
                    this.displayer.progressTimer.onTick(0);
                }

                VastTracker.track(this.displayer.getVastAd(), this.displayer.mediaPlayer, EventType.COMPLETE);
                this.displayer.eventTracker.onEvent(EventType.COMPLETE);
            }

            // Lets the screen sleep again once playback has ended.
            this.displayer.surfaceHolder.setKeepScreenOn(false);

            // If there is no clickthrough URL then it should be closed automatically.
            // Otherwise we must leave the user click on the creative in order
            // to close the interstitial.
            if (this.displayer.getVastAd().getAttribute("c") == null) {
                this.displayer.close();
            }
        } catch (Throwable t) {
            // Any failure is logged rather than propagated to MediaPlayer's callback thread.
            DebugLog.log("ABVASTAdDisplayer#OnCompletionListener.onCompletion()", t);
        }
    }
}

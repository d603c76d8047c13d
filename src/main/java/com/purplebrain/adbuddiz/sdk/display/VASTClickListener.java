/*
 * Handles taps on the video surface. It always plays the click sound. While the displayer is
 * active, it sends the Click tracking event with the current playback position, opens the
 * candidate's c attribute as a URL in an external activity, and finishes the ad.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.content.Intent;
import android.net.Uri;
import android.view.SoundEffectConstants;
import android.view.View;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.vast.VastTracker;

final class VASTClickListener implements View.OnClickListener {
    final VASTAdDisplayer displayer;

    VASTClickListener(VASTAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public void onClick(View v) {
        try {
            v.playSoundEffect(SoundEffectConstants.CLICK);

            if (this.displayer.isActive()) {
                AdCandidate vastAd = this.displayer.vastAd;

                // Position stays null when there is no player, so the Click event is sent without
                // one.
                Integer position = null;
                if (this.displayer.mediaPlayer != null) {
                    position = this.displayer.mediaPlayer.getCurrentPosition();
                }
                VastTracker.track("Click", vastAd.getTrackingUrl("ct"), vastAd, position);

                // Open the URL in a native browser
                try {
                    // A missing or unparsable URL or no handling activity is ignored, and the ad
                    // is still finished.
                    Uri clickUrl = Uri.parse(this.displayer.getVastAd().getAttribute("c"));
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, clickUrl);
                    this.displayer.context.startActivity(browserIntent);
                } catch (Exception e) {
                    // ignored
                }

                this.displayer.finish();
            }
        } catch (Throwable t) {
            // Any other failure is only logged, so a tap never throws into the host activity.
            DebugLog.log("ABVASTAdDisplayer#OnClickListener.onClick", t);
        }
    }
}

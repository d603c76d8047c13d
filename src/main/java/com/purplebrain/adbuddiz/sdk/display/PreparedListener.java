package com.purplebrain.adbuddiz.sdk.display;

import android.media.MediaPlayer;

import com.purplebrain.adbuddiz.sdk.util.DebugLog;

/**
 * Starts the video once the player is prepared: the timers first, then playback from the saved
 * position. A screen already leaving does not start it.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VASTAdDisplayer displayer;

    PreparedListener(VASTAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (!this.displayer.context.isFinishing()) {
                this.displayer.prepareTimers();
                this.displayer.startPlayback(false);
            }
        } catch (Throwable t) {
            DebugLog.log("ABVASTAdDisplayer#OnPreparedListener.onPrepared()", t);
            this.displayer.logger.log(t);
        }
    }
}

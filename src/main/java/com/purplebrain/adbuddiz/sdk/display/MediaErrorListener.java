/*
 * Handles a playback error for a VAST video ad: it marks the displayer as interrupted and logs the
 * what/extra codes, then reports a playback-error code and an exception unless the displayer's
 * context is finishing.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.media.MediaPlayer;

import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.vast.VastTracker;
import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;

import java.util.Locale;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    final VASTAdDisplayer displayer;

    MediaErrorListener(final VASTAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        try {
            // Set before any logging, so the interruption is recorded even if a later step throws.
            displayer.interrupted = true;
            final String message = String.format(Locale.US, "Error while playing the media. What: %d. Extra: %d", what, extra);
            DebugLog.log(message);

            // While the context is finishing, the error is only logged locally.
            if (!displayer.context.isFinishing()) {
                VastTracker.track(displayer.vastAd, displayer.mediaPlayer, VastErrorCode.MEDIA_PLAYBACK_ERROR);
                displayer.logger.log(new Exception(message));
            }
        } catch (final Throwable e) {
            // Any throwable is caught here, so nothing escapes into the MediaPlayer callback.
            DebugLog.logError("ABVASTAdDisplayer#OnErrorListener.onError()", e);
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls its
        // completion listener, if one is set.
        return false;
    }
}

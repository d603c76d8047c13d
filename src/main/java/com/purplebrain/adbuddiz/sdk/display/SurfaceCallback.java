/*
 * Ties the VAST displayer's media player to the video surface's lifetime. Size and format changes
 * are ignored. Each callback skips a null player and only logs failures.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.view.SurfaceHolder;

import com.purplebrain.adbuddiz.sdk.util.DebugLog;

/**
 * Gives the video player the surface once it exists, and takes it away when it goes.
 */
final class SurfaceCallback implements SurfaceHolder.Callback {
    final VASTAdDisplayer displayer;

    SurfaceCallback(VASTAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The player may not exist yet when the surface appears. In that case the holder is
            // not attached here.
            if (this.displayer.mediaPlayer != null) {
                this.displayer.mediaPlayer.setDisplay(holder);
            }
        } catch (Throwable t) {
            DebugLog.log("ABVASTAdDisplayer#SurfaceHolder.Callback.surfaceCreated()", t);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (this.displayer.mediaPlayer != null) {
                // A null display leaves a running player playing audio only, without the destroyed
                // holder.
                this.displayer.mediaPlayer.setDisplay(null);
            }
        } catch (Throwable t) {
            DebugLog.log("ABVASTAdDisplayer#SurfaceHolder.Callback.surfaceDestroyed()", t);
        }
    }
}

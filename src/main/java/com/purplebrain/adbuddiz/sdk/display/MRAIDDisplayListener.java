/*
 * Relays three creative requests, opening a URI, playing a video and closing, to the matching
 * MRAIDAdDisplayer methods.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.net.Uri;

import com.purplebrain.adbuddiz.sdk.mraid.DisplayListener;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

/**
 * Carries out the creative's requests on its displayer. Failures are logged, not thrown into the
 * WebView.
 */
final class MRAIDDisplayListener implements DisplayListener {
    /**
     * Displayer that every callback acts on. It is set once, in the constructor.
     */
    final MRAIDAdDisplayer owner;

    MRAIDDisplayListener(MRAIDAdDisplayer owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen(Uri uri) {
        try {
            this.owner.openUri(uri);
        } catch (Throwable t) {
            DebugLog.log("ABMRAIDAdDisplayer#DisplayListener.open()", t);
        }
    }

    @Override
    public void onPlayVideo(Uri uri) {
        try {
            this.owner.playVideo(uri);
        } catch (Throwable t) {
            DebugLog.log("ABMRAIDAdDisplayer#DisplayListener.playVideo()", t);
        }
    }

    @Override
    public void onClose() {
        try {
            // The boolean result of requestClose is ignored, so a refused close is only silent.
            this.owner.requestClose();
        } catch (Throwable t) {
            DebugLog.log("ABMRAIDAdDisplayer#DisplayListener.close()", t);
        }
    }
}

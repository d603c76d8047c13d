package com.purplebrain.adbuddiz.sdk.display;

import com.purplebrain.adbuddiz.sdk.util.AdClickManager;

/**
 * Told by the image ad's click launcher when it follows the landing URL: the click counts, so the
 * displayer's click listener hears of it.
 */
final class LandingClickTracker implements AdClickManager.ClickListener {
    final ImageClickListener handler;

    LandingClickTracker(ImageClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void track() {
        this.handler.displayer.clickListener.onAdClicked(this.handler.displayer.ad);
    }
}

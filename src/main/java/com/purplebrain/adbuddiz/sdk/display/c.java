package com.purplebrain.adbuddiz.sdk.display;

import com.purplebrain.adbuddiz.sdk.util.AdClickManager;

/**
 * Told by the image ad's click launcher when it follows the landing URL: the click counts, so the
 * displayer's click listener hears of it.
 */
final class c implements AdClickManager.ClickListener {
    final b handler;

    c(b handler) {
        this.handler = handler;
    }

    @Override
    public final void track() {
        this.handler.a.j_2.a(this.handler.a.ad);
    }
}

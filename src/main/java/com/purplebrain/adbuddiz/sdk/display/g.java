package com.purplebrain.adbuddiz.sdk.display;

/**
 * Run by the close control when its close button is pressed.
 */
final class g implements Runnable {
    final BaseAdDisplayer displayer;

    g(BaseAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public final void run() {
        this.displayer.h();
    }
}

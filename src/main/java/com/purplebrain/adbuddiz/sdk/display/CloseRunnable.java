package com.purplebrain.adbuddiz.sdk.display;

/**
 * Run by the close control when its close button is pressed.
 */
final class CloseRunnable implements Runnable {
    final BaseAdDisplayer displayer;

    CloseRunnable(BaseAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public final void run() {
        this.displayer.requestClose();
    }
}

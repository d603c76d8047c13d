package com.purplebrain.adbuddiz.sdk.display;

import android.view.animation.Animation;

/**
 * Ends the fade-out: once the ad has faded away, the dismissal is told and the screen finishes.
 */
final class FadeOutListener implements Animation.AnimationListener {
    final BaseAdDisplayer displayer;

    FadeOutListener(BaseAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.displayer.notifyDismissed();
        this.displayer.finishActivity();
    }
}

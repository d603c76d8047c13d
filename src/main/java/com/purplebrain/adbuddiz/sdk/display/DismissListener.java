package com.purplebrain.adbuddiz.sdk.display;

/** Told when the shown ad has been dismissed. */
public interface DismissListener {

    void onDismissed();
}

package com.purplebrain.adbuddiz.sdk.display;

/** Told of a failure while the ad is shown. */
public interface j {

    void log(Throwable error);
}

package com.purplebrain.adbuddiz.sdk.display;

/** Told of a failure while the ad is shown. */
public interface ErrorLogger {

    void log(Throwable error);
}

package com.purplebrain.adbuddiz.sdk.display;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

/** Told by a displayer when its ad's impression is to be counted. */
public interface ImpressionTracker {

	void track(Impression ad, String placement, boolean shown);
}

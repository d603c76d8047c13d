package com.purplebrain.adbuddiz.sdk.display;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

/** Told when the user clicks through the shown ad. */
public interface AdClickListener {

    void onAdClicked(Impression ad);
}

/*
 * Receives an ad request's outcome: a parsed impression, or a failure.
 */
package com.purplebrain.adbuddiz.sdk.config2;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;

public interface AdResponseListener {
	void onRequestSucceeded(AdRequestTask request, Impression impression);

	void onRequestFailed(AdRequestTask request);
}

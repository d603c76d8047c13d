/*
 * Fills an SdkInfo with the publisher key read through the context and with the version and type
 * reported by AdBuddiz.
 */
package com.purplebrain.adbuddiz.sdk.info;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.util.PublisherKey;

public final class SdkInfoProvider {
	
	public static SdkInfo getSdkInfo(Context context) {
		SdkInfo si = new SdkInfo();
		si.publisherKey = PublisherKey.getPublisherKey(context);
		si.sdkVersion = AdBuddiz.getVersion();
		si.sdkType = AdBuddiz.getType();
		return si;
	}
}

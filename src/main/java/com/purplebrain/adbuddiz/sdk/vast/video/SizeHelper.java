package com.purplebrain.adbuddiz.sdk.vast.video;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.vast.util.VastAdUtils;

/** The size in pixels of a VAST ad's chosen media file. */
public final class SizeHelper {

	public static int getWidth(AdCandidate ad) {
		return VastAdUtils.getIntAttribute(ad, VastAdUtils.WIDTH);
	}

	public static int getHeight(AdCandidate ad) {
		return VastAdUtils.getIntAttribute(ad, VastAdUtils.HEIGHT);
	}
}

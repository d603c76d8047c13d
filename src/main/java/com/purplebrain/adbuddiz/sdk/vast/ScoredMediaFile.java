package com.purplebrain.adbuddiz.sdk.vast;

import com.purplebrain.adbuddiz.sdk.vast.ad.creative.MediaFile;

/** A media file and its penalty from ImpressionPositioner's passes: the lower, the better it fits. */
public final class ScoredMediaFile {
	public MediaFile mediaFile;
	public double score;
}

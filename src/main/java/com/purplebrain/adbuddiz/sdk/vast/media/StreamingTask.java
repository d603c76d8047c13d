package com.purplebrain.adbuddiz.sdk.vast.media;

import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.MediaFile;

import java.net.URL;

/**
 * The media file picked from a VAST ad, delivered by streaming: played from its URL, so nothing is
 * downloaded. It carries the same VAST data as a DownloadTask.
 */
public final class StreamingTask extends DownloadTask {

	public StreamingTask(HtmlImpression impression, MediaFile mediaFile, URL url) {
		super(impression, mediaFile, url);
	}

	@Override
	public final boolean needsCaching() {
		return false;
	}
}

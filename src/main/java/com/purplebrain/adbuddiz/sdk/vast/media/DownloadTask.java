package com.purplebrain.adbuddiz.sdk.vast.media;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.ResourceRequest;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.MediaFile;
import com.purplebrain.adbuddiz.sdk.vast.util.VastAdUtils;

import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media file picked from a VAST ad, delivered progressively: downloaded to a file before the
 * ad is shown. It carries the VAST data the player needs (VastAdUtils).
 */
public class DownloadTask extends ResourceRequest {

	public DownloadTask(HtmlImpression impression, MediaFile mediaFile, URL url) {
		super(impression, AdType.DEFAULT, true, AdRequest.BOTH, url);
		try {
			JSONObject vast = VastAdUtils.toJson(mediaFile);
			for (Iterator it = vast.keys(); it.hasNext();) {
				String key = (String) it.next();
				put(key, vast.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

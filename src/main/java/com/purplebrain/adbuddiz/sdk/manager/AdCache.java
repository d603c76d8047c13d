/*
 * Gives access to ad content and starts caching of ad resources. openAdStream reads a candidate
 * either from its cached file or from its inline content string. deleteCachedAds removes the
 * stored files for every impression type. cacheAd checks an impression, hooks the format's
 * resource manager to the download handler, then runs AdCacheTask on a new thread. Both listeners
 * are assigned by the owning AdManager after construction.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.ImpressionType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.manager.resource.ResourceListener;
import com.purplebrain.adbuddiz.sdk.util.FileStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

final public class AdCache {
	AdCachedListener listener = null;
	FetchListener errorListener = null;

	private ResourceListener downloadListener = new AdDownloadHandler(this);

	public static InputStream openAdStream(AdCandidate cand) throws FileNotFoundException {
		InputStream is = null;
		// Candidates that need caching are read from app-private storage under the name
		// FileStore.fileName builds; a missing file raises FileNotFoundException to the caller.
		if (cand.needsCaching()) {
			Context context = AdBuddiz.getContext();

			String filename = FileStore.fileName(cand);
			is = context.openFileInput(filename);
		} else {
			// Inline content needs no file and is served from memory as its UTF-8 bytes.
			try {
				is = new ByteArrayInputStream(cand.getContent().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// the stream stays null
			}
		}
		return is;
	}

	public static void deleteCachedAds() {
		for (ImpressionType format : ImpressionType.values()) {
			for (File file : (List<File>) FileStore.listFiles(AdBuddiz.getContext(),
					format, true)) {
				file.delete();
			}
		}
	}

	/**
	 * Caches the resources of the given ad on a background thread.
	 * 
	 * @param ad
	 *            The ad you want to cache
	 */
	@SuppressLint("NewApi")
	public final void cacheAd(Impression ad) {
		// A null ad is ignored silently; each failed check below reports through errorListener and
		// starts no thread.
		if (ad != null) {
			ConfigManager configManager = ConfigManager.getInstance();
			AdConfig config = configManager.getConfig();

			if (config == null) {
				errorListener.onFetchError(new Exception(
						"Cannot cache an ad without config."));
				return;
			}

			if (ad.getFetchables().isEmpty()) {
				errorListener.onFetchError(new Exception(
						"Cannot cache an ad without resource."));
				return;
			}

			// The listener is set on the format's shared resource manager before the thread
			// starts, so download events from AdCacheTask reach AdDownloadHandler.
			ad.getFormat().resourceManager.setListener(downloadListener);

			AdCacheTask task = new AdCacheTask(this, ad);
			new Thread(task).start();

		}
	}
}

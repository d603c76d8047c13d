/*
 * Keeps video ad resources cached as files and decides when an impression's resources are ready.
 * onCandidate and onImpression both go through handleImpression. It checks the first eligible
 * candidate for the impression's orientation, or both orientations when the origin is BOTH. If
 * every checked candidate is cached, it notifies the listener. Otherwise it starts one download
 * through the inherited fetch. cleanUp groups cached video files by ad id and deletes the least
 * recently modified groups until no more than config.maxPerDay groups remain. isReady requires
 * every eligible candidate to be cached.
 */
package com.purplebrain.adbuddiz.sdk.manager.resource;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.ImpressionType;
import com.purplebrain.adbuddiz.sdk.config.impression.VideoImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FileResourceManager extends ResourceManager {

	/**
	 * Groups files by the numeric prefix before the first '_' once the video prefix is stripped.
	 * For example, a stripped name "123_a" goes under key 123. Names with no '_' or with a
	 * non-numeric prefix fall into the catch and are skipped.
	 */
	private static Map<Long, List<File>> groupByAdId() {
		List<File> impressionFiles = FileStore.listFiles(AdBuddiz.getContext(), ImpressionType.VIDEO, false);
		Map<Long, List<File>> filesByAdId = new HashMap<Long, List<File>>();

		for (File file : impressionFiles) {
			try {
				String fileName = FileStore.stripPrefix(file, ImpressionType.VIDEO);
				int separatorPos;
				if ((separatorPos = fileName.indexOf('_')) == -1) {
					// Throwing here sends names without '_' down the same skip path as prefixes
					// that parseLong rejects.
					throw new Exception();
				}
				long adId;
				adId = Long.parseLong(fileName.substring(0, separatorPos));
				List<File> files = filesByAdId.get(adId);
				if (files == null) {
					files = new ArrayList<File>();
					filesByAdId.put(adId, files);
				}
				files.add(file);
			} catch (Exception e) {
				// The file name holds no ad id: it may not be a cached resource.
			}
		}
		return filesByAdId;
	}

	/**
	 * Only the first eligible candidate is checked, and it is touched when cached. None counts as
	 * not cached.
	 */
	private static boolean touchIfCached(Impression impression, AdRequest request) {
		AdCandidate candidate = AdSelector.findFirstEligible(impression, request);
		if (candidate != null && isCached(candidate)) {
			FileStore.touchFile(AdBuddiz.getContext(), candidate);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For BOTH, the opposite orientation is checked only when the current one is cached, so each
	 * call starts at most one fetch, for the first orientation found missing. onResourcesReady
	 * fires only when every checked orientation is cached.
	 */
	private void handleImpression(Impression impression) {
		if (impression.getOrigin() == AdRequest.BOTH) {
			AdRequest portrait = OrientationHelper.getOrientation();
			if (touchIfCached(impression, portrait)) {
				AdRequest landscape = AdRequest.opposite(portrait);
				if (touchIfCached(impression, landscape)) {
					if (this.listener != null) {
						this.listener.onResourcesReady();
					}
				} else {
				    fetchFirstEligible(impression, landscape);
				}
			} else {
			    fetchFirstEligible(impression, portrait);
            }
		} else {
		    AdRequest request = impression.getOrigin();
		    if (touchIfCached(impression, request)) {
		        if (this.listener!=null) {
		            this.listener.onResourcesReady();
		        }
		    } else {
		        fetchFirstEligible(impression, request);
		    }
		}
	}

	/**
	 * Returns false when no candidate exists, after reporting the failure to the listener.
	 * Otherwise it returns fetch's result, which is true only if a download was started.
	 */
	private boolean fetchFirstEligible(Impression impression, AdRequest request) {
	    AdCandidate candidate = AdSelector.findFirstEligible(impression, request);
	    if (candidate == null) {
	        // as AdCache refuses an ad without resource, one without any for this orientation fails
	        if (this.listener != null) {
	            this.listener.onResourceFailed(new Exception("Cannot cache an ad without resource for " + request + "."));
	        }
	        return false;
	    }
	    return fetch(candidate);
	}

	@Override
	public final void onCandidate(AdCandidate candidate) {
		handleImpression(candidate.impression);
	}

	@Override
	public final void onImpression(Impression impression) {
		handleImpression(impression);
	}

	@Override
	public final void cleanUp(Impression current, Impression next) {
		AdConfig config = ConfigManager.getInstance().getConfig();
		if (config != null) {
			Map<Long, List<File>> filesByAdId = groupByAdId();
			// Each pass evicts at most one group. With 7 groups and maxPerDay 5, two passes each
			// delete the oldest group. size drops even when nothing is evicted, so the loop always
			// ends.
			for (int size = filesByAdId.size(); size > config.maxPerDay; size--) {
				Map.Entry<Long, List<File>> adCandidate = null;
				// Starting at Long.MAX_VALUE lets any real timestamp replace it on the first
				// comparison.
				long lru = Long.MAX_VALUE;
				for (Map.Entry<Long, List<File>> entry : filesByAdId.entrySet()) {
				    // Never evict the ad of the next impression
					if (next == null || 
					    !(next instanceof VideoImpression) ||
					    entry.getKey() != ((VideoImpression)next).impressionId) {
    					// A group is dated by its first file in list order only, not by its newest
    					// or oldest file.
    					long fileLastModified = entry.getValue().get(0).lastModified();
    					if (fileLastModified < lru) {
    						lru = fileLastModified;
    						adCandidate = entry;
    					}
					}
				}
				if (adCandidate != null) {
					for (File f : adCandidate.getValue()) {
						f.delete();
					}
					// Removing the evicted group keeps it from being picked again on the next
					// pass.
					filesByAdId.remove(adCandidate.getKey());
				}
			}
		}
	}

	@Override
	public final boolean isReady(Impression impression, AdRequest request) {
		// Starts true, so an impression with no eligible candidates counts as ready. The loop
		// stops at the first uncached candidate.
		boolean cached = true;
		Iterator<AdCandidate> iterator = AdSelector.getEligibleAds(impression, request).iterator();
		while (cached && iterator.hasNext()) {
			cached &= isCached(iterator.next());
		}
		return cached;
	}
}

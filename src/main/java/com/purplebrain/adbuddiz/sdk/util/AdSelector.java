/*
 * Filters an impression's fetchable ad candidates down to those that are enabled and whose
 * targeting matches the request, optionally also by ad type. The list methods keep the
 * impression's iteration order. The find methods return the first entry, or null when nothing
 * qualifies.
 */
package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AdSelector {

	public static AdCandidate findFirstEligible(Impression impression,
			AdRequest request) {
		List<AdCandidate> l = getEligibleAds(impression, request);
		return l.isEmpty() ? null : l.get(0);
	}

	public static List<AdCandidate> getEligibleAds(Impression impression,
			AdRequest request) {
		List<AdCandidate> l = new ArrayList<AdCandidate>();
		for (AdCandidate ac : (Collection<AdCandidate>) impression.getFetchables()) {
			// The enabled flag is checked first, so targeting is evaluated only for enabled
			// candidates.
			if (ac.enabled && ac.targeting.matches(request)) {
				l.add(ac);
			}
		}
		return l;
	}

	public static AdCandidate findFirstOfType(Impression impressions,
			AdType type, AdRequest request) {
		List<AdCandidate> l = getEligibleAdsOfType(impressions, type, request);
		return l.isEmpty() ? null : l.get(0);
	}

	public static List<AdCandidate> getEligibleAdsOfType(Impression impression,
			AdType type, AdRequest request) {
		List<AdCandidate> l = new ArrayList<AdCandidate>();
		for (AdCandidate ac : (Collection<AdCandidate>) impression.getFetchables()) {
			// The same filter as getEligibleAds with an extra type check placed first, so
			// candidates of other types skip the enabled and targeting checks.
			if (ac.type == type && ac.enabled
					&& ac.targeting.matches(request)) {
				l.add(ac);
			}
		}
		return l;
	}
}

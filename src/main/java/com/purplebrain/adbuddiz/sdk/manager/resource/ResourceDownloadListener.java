package com.purplebrain.adbuddiz.sdk.manager.resource;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config2.DownloadListener;

/**
 * After each download the manager looks at the candidate's impression again: it fetches the next
 * missing resource, or reports all of them ready.
 */
final class ResourceDownloadListener implements DownloadListener {
	final ResourceManager manager;

	ResourceDownloadListener(ResourceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onDownloaded(AdCandidate resource) {
		manager.onCandidate(resource);
	}
}

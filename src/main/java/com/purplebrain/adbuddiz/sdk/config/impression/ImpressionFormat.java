package com.purplebrain.adbuddiz.sdk.config.impression;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.manager.cache.MediaCacheHandler;
import com.purplebrain.adbuddiz.sdk.manager.resource.FileResourceManager;
import com.purplebrain.adbuddiz.sdk.manager.resource.ResourceManager;

/**
 * How an ad is shown, with the type of its main resource and the manager that caches its
 * resources: video ads cache their files, HTML ads (MRAID markup or VAST) go through the media
 * handler, which resolves VAST and picks its media file.
 */
public enum ImpressionFormat {
	HTML(AdType.DEFAULT, new MediaCacheHandler()),
	VAST(AdType.VAST, new MediaCacheHandler()),
	VIDEO(AdType.VIDEO, new FileResourceManager());

	public final AdType resourceType;
	public final ResourceManager resourceManager;

	ImpressionFormat(AdType resourceType, ResourceManager resourceManager) {
		this.resourceType = resourceType;
		this.resourceManager = resourceManager;
	}
}

/*
 * A single callback that is handed one ad resource.
 */
package com.purplebrain.adbuddiz.sdk.config2;

import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;

public interface DownloadListener {
	void onDownloaded(AdCandidate resource);
}

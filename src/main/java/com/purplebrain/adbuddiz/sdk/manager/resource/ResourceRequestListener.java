/*
 * Passes a failed resource request on to the manager's resource listener; the failing task is not
 * used.
 */
package com.purplebrain.adbuddiz.sdk.manager.resource;

import com.purplebrain.adbuddiz.sdk.config2.BackgroundTask;
import com.purplebrain.adbuddiz.sdk.config2.RequestListener;

final class ResourceRequestListener implements RequestListener {
	final ResourceManager manager;

	ResourceRequestListener(ResourceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onRequestFailed(BackgroundTask task, Exception e) {
		// With no listener set, the failure is dropped.
		if (manager.listener != null) {
			manager.listener.onResourceFailed(e);
		}
	}
}

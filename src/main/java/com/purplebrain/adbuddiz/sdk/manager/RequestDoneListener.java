/*
 * Clears AdManager's current request when that same task reports done, under the manager's lock,
 * leaving any newer request untouched.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.config2.BackgroundTask;
import com.purplebrain.adbuddiz.sdk.config2.TaskDoneListener;

final class RequestDoneListener implements TaskDoneListener {
		final AdManager manager;

		RequestDoneListener(AdManager that) {
			this.manager = that;
		}

		@Override
		public final void onRequestDone(BackgroundTask task) {
			synchronized (manager.lock) {
				if (manager.currentRequest == task) {
					manager.currentRequest = null;
				}
			}
		}
	}

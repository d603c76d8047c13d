/*
 * Wraps one resource cleanup as a Runnable: run asks the impression's format's resource manager to
 * clean up, passing the impression and the other impression, and reports and logs any failure.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;

final class CleanupTask implements Runnable {

    final AdCache cache;
    final Impression impression, other;

    CleanupTask(AdCache cache, Impression impression, Impression other) {
        this.cache = cache;
        this.impression = impression;
        this.other = other;
    }

    @Override public final void run() {
            try {
                this.impression.getFormat().resourceManager.cleanUp(this.impression, this.other);
            } catch(Throwable e) {
            	// Catching Throwable stops a failing cleanup from propagating out of run to
            	// whatever executes this task.
            	ErrorReporter.reportError("ABResourceManager.clean", null, e);
                DebugLog.error("ABResourceManager.clean()", e);
            }
    }
}

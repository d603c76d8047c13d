/*
 * Relays page events from the MRAID bridge to the owning displayer's ResourceTracker and
 * CloseTimer. Each requested or available resource reschedules the tracker and resets the close
 * countdown; when the available count catches up with the requested count, the tracker is
 * scheduled as ready with readyDelay. onPageReady sends the impression at most once by clearing
 * sendImpression first. onReadyToClose enables closing only when the config has no lastShownAt.
 */
package com.purplebrain.adbuddiz.sdk.display;

import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.mraid.ResourceCallback;
import com.purplebrain.adbuddiz.sdk.mraid.ResourceTracker;

final class MRAIDResourceListener implements ResourceCallback {
    final MRAIDAdDisplayer owner;

    MRAIDResourceListener(MRAIDAdDisplayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPageReady() {
        if (this.owner.resourceTracker != null) {
            ResourceTracker resourceTracker = this.owner.resourceTracker;
            // Send the impression only once
            if (resourceTracker.sendImpression) {
                // Clearing the flag before tracking stops later calls, and both resource handlers
                // below, from acting on the tracker again.
                resourceTracker.sendImpression = false;
                resourceTracker.tracker.track(resourceTracker.impression, resourceTracker.placement, false);
            }
        }
    }

    @Override
    public void onResourceRequested(String resourceName) {
        if (this.owner.resourceTracker != null) {
            ResourceTracker resourceTracker = this.owner.resourceTracker;
            if (resourceTracker.sendImpression) {
                // Counted only while the impression is pending; each new request pushes the
                // tracker back to the pending delay.
                int requested = resourceTracker.requestedResources.incrementAndGet();
                resourceTracker.schedule(false, resourceTracker.pendingDelay);
            }
        }
        if (this.owner.closeTimer != null) {
            this.owner.closeTimer.reset();
        }
    }

    @Override
    public void onResourceAvailable(String resourceName) {
        if (this.owner.resourceTracker != null) {
            ResourceTracker resourceTracker = this.owner.resourceTracker;
            if (resourceTracker.sendImpression) {
                int requested = resourceTracker.requestedResources.get();
                int available = resourceTracker.availableResources.incrementAndGet();
                // All requested resources are loaded
                if (requested == available) {
                    resourceTracker.schedule(true, resourceTracker.readyDelay);
                } else {
                    resourceTracker.schedule(false, resourceTracker.pendingDelay);
                }
            }
        }
        // Any resource activity resets the close countdown, whether or not the tracker is still
        // pending.
        if (this.owner.closeTimer != null) {
            this.owner.closeTimer.reset();
        }
    }

    @Override
    public void onReadyToClose() {
        ConfigManager cfg = ConfigManager.getInstance();
        if (cfg.getConfig().lastShownAt == null) {
            this.owner.closeControl.setCloseEnabled(true);
        }
    }
}

/*
 * Base class for resource managers. It holds the optional listener that subclasses notify and the
 * shared fetch that downloads a candidate's resource. fetch does nothing if the resource needs no
 * caching or is already on disk. Otherwise it builds a ResourceDownloadRequest with the two
 * listeners created in the constructor, both bound to this manager.
 */
package com.purplebrain.adbuddiz.sdk.manager.resource;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.util.FileStore;

public abstract class ResourceManager 
{
    protected ResourceListener listener;
  
    /**
     * The listener starts null until setListener is called, so subclasses check for null before
     * each notification.
     */
    public ResourceManager() {
        this.listener = null;
        this.fetchListener = new ResourceDownloadListener(this);
        this.failureListener = new ResourceRequestListener(this);
    }

    // Resources that need no caching always count as cached
    public static boolean isCached(AdCandidate candidate)  {
        // Cached means a file named by FileStore.fileName exists in the app's private files
        // directory.
        return candidate.needsCaching() ? AdBuddiz.getContext().getFileStreamPath(FileStore.fileName(candidate)).exists() : true;
    }

    public final void setListener(ResourceListener listener) {
        this.listener = listener;
    }

    public abstract void onCandidate(AdCandidate adcandidate);

    public abstract void onImpression(Impression impression);

    public abstract void cleanUp(Impression impression, Impression impression2);

    public abstract boolean isReady(Impression impression, AdRequest adrequest);
    
    /**
     * Returns true only when a download was started. A candidate that needs no caching returns
     * false. An already cached candidate has its file touched and also returns false.
     */
    public final boolean fetch(AdCandidate adCandidate) {
        if ( !adCandidate.needsCaching())
        {
            return false;
        } else if (ResourceManager.isCached(adCandidate)) {
            FileStore.touchFile(AdBuddiz.getContext(), adCandidate);
            return false;
        } else {
            com.purplebrain.adbuddiz.sdk.config2.ResourceDownloadRequest loader;
            (loader = new com.purplebrain.adbuddiz.sdk.config2.ResourceDownloadRequest()).resource = adCandidate;
            loader.callback = fetchListener;
            // fetchListener is set as the callback, while failureListener is added as a request
            // listener.
            loader.addListener(failureListener);
            loader.start();
            return true;
        }
    }
    
    private com.purplebrain.adbuddiz.sdk.config2.DownloadListener fetchListener;
    private com.purplebrain.adbuddiz.sdk.config2.RequestListener failureListener;
}

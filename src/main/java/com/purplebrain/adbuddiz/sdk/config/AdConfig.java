/*
 * Holds the SDK's ad settings as public fields and restores them from local storage. load reads
 * the stored file through FileStore, decodes it with StringCodec and passes the resulting JSON to
 * AdConfigParser. isExpired and matchesFlags are read-only checks over the loaded values, using
 * loadedAt with maxAge and the trackingFlags bit mask.
 */
package com.purplebrain.adbuddiz.sdk.config;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.exception.SdkException;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.util.StringCodec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {
    public int trackingFlags = 0;
    public long cooldown;
    public boolean useAltType;
    public long endDelay;
    public String adUrl;
    public List impressions = new ArrayList();
    public Long lastShownAt;
    public long lastUpdated;
    public long loadedAt;
    public int maxImpressions;
    public long maxAge;
    public long maxPerDay;
    public int maxPerSession;
    public int maxMraidImpressions;
    public int maxFailures;
    public String placementId;
    public List pending = new ArrayList();
    public long reloadDelay;
    public List queued = new ArrayList();
    public long clickCloseDelay;
    public long noAdRetryDelay;
    public Segment segment;
    public long startDelay;
    public long ttlMillis;
    public String publisherId;
    public long firstSeen;
    public long lastSeen;

    /**
     * Returns null both when no file is stored and when decoding or parsing throws, so callers
     * must handle null as "no usable config".
     */
    public static AdConfig load() {
        try {
            String content = FileStore.readFile(AdBuddiz.getContext(), "ABZ_cfg.abz");
            if (content != null) {
                return AdConfigParser.parse(new JSONObject(StringCodec.decode(content)));
            }
        } catch (JSONException | SdkException e) {
            // an unreadable stored config is treated as missing
        }
        return null;
    }

    // expired once its age is exceeded, or when the load time lies in the future
    public final boolean isExpired() {
        // The clock is read twice. For example, with loadedAt 1000 and maxAge 500, the config
        // stays valid only while the current time is between 1000 and 1500.
        if (this.loadedAt + this.maxAge < System.currentTimeMillis() || this.loadedAt > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    // the feature's bit must be set in the configured mask
    public final boolean matchesFlags(TrackingFlag feature) {
        // A mask with several bits matches if any one of them is set. trackingFlags starts at 0,
        // so no feature matches until a value is assigned.
        return (feature.mask & this.trackingFlags) != 0;
    }
}

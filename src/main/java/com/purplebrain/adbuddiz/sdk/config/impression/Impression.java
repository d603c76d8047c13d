/*
 * Serves as the base type for stored ad impressions. It writes the common keys at, ct and ce, then
 * delegates the remaining keys to each subclass's readFields and writeFields. parse uses the "at"
 * code to choose the VideoImpression or HtmlImpression subclass. Equality and hashing rely only on
 * getId, so set and map lookups treat impressions with the same id string as the same entry.
 */
package com.purplebrain.adbuddiz.sdk.config.impression;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.util.Clock;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Impression {
    protected long createdAt;
    protected int ttlSeconds = 0;

    protected abstract void readFields(JSONObject jSONObject) throws JSONException;

    protected abstract void writeFields(JSONObject jSONObject) throws JSONException;

    public abstract Collection getFetchables();

    public abstract AdRequest getOrigin();

    public abstract ImpressionFormat getFormat();

    public abstract String getId();

    public abstract ImpressionType getType();

    public final long getCreatedAt() {
        return this.createdAt;
    }

    /**
     * For example, a ttlSeconds of 30 gives 30000. The product is computed as an int, so a value
     * above 2147483 seconds exceeds the int range.
     */
    public final int getTtlMillis() {
        return this.ttlSeconds * 1000;
    }

    public void addJsonFields(Context context, JSONObject dataObj) throws JSONException {
        dataObj.put("at", getType().code);
    }

    /**
     * Subclass keys share this object with the common keys, so subclasses must not reuse at, ct or
     * ce.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject dataObj = new JSONObject();
        dataObj.put("at", getType().code);
        dataObj.put("ct", this.createdAt);
        dataObj.put("ce", this.ttlSeconds);
        writeFields(dataObj);
        return dataObj;
    }

    /**
     * createdAt and ttlSeconds are assigned before readFields runs. The "ce" key is required,
     * while "ct" is optional.
     */
    public static Impression parse(JSONObject dataObj) throws JSONException {
        Impression impression = null;
        ImpressionType type = ImpressionType.fromCode(dataObj.getString("at"));
        switch (type) {
            case VIDEO:
                impression = new VideoImpression();
                break;
            case HTML:
                impression = new HtmlImpression();
                break;
            default:
                break;
        }
        // without a stored creation time the impression counts as created now
        if (dataObj.has("ct")) {
            impression.createdAt = dataObj.getLong("ct");
        } else {
            impression.createdAt = Clock.now().getTime();
        }
        impression.ttlSeconds = dataObj.getInt("ce");
        impression.readFields(dataObj);
        return impression;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Impression) {
            return getId().equals(((Impression) o).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}

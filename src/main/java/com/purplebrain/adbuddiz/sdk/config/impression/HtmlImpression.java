/*
 * Represents an HTML or VAST ad impression that is serialized with short JSON keys and lists what
 * must be fetched before it can be shown. readFields and writeFields mirror each other for the
 * subclass keys, while Impression handles the common keys. getFormat picks VAST or HTML from the
 * campaignId text. getFetchables combines a VAST request built from that text with the parsed
 * resource entries.
 */
package com.purplebrain.adbuddiz.sdk.config.impression;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.ResourceEntry;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.VastRequest;
import com.purplebrain.adbuddiz.sdk.cache.ImpressionPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HtmlImpression extends Impression {
    public String afterSkipUrl;
    public String campaignId;
    public Integer height;
    public String impressionId;
    public String markup;
    public Set resources = new HashSet();
    public String timestamp;
    public Integer width;

    @Override
    public final ImpressionType getType() {
        return ImpressionType.HTML;
    }

    @Override
    public final String getId() {
        return this.impressionId;
    }

    @Override
    public final AdRequest getOrigin() {
        return AdRequest.BOTH;
    }

    @Override
    public final ImpressionFormat getFormat() {
        // The format depends on the content of campaignId. A value containing "<VAST" is treated
        // as VAST markup, and anything else is treated as HTML.
        if (this.campaignId.contains("<VAST")) {
            return ImpressionFormat.VAST;
        }
        return ImpressionFormat.HTML;
    }

    @Override
    public final void readFields(JSONObject dataObj) throws JSONException {
        // The keys i, c and w are required and throw when absent. The keys afs, ts and r are
        // optional and leave the field unchanged when missing.
        this.impressionId = dataObj.getString("i");
        this.campaignId = dataObj.getString("c");
        if (dataObj.has("afs")) {
            this.afterSkipUrl = dataObj.getString("afs");
        }
        // The size is read only when both dimensions are present, so a lone "ow" or "oh" leaves
        // width and height null.
        if (dataObj.has("ow") && dataObj.has("oh")) {
            this.height = Integer.valueOf(dataObj.getInt("oh"));
            this.width = Integer.valueOf(dataObj.getInt("ow"));
        }
        this.markup = dataObj.getString("w");
        if (dataObj.has("ts")) {
            this.timestamp = dataObj.getString("ts");
        }
        if (dataObj.has("r")) {
            JSONArray jsonArray = dataObj.getJSONArray("r");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element of "r" must supply a type code "t", a boolean "p" and an origin
                // code "o". The whole element is also passed to the entry.
                this.resources.add(new ResourceEntry(this, AdType.fromCode(jsonObject.getString("t")), jsonObject.getBoolean("p"), AdRequest.fromCode(jsonObject.getString("o")), jsonObject));
            }
        }
    }

    @Override
    public final void writeFields(JSONObject dataObj) throws JSONException {
        dataObj.put("i", this.impressionId);
        dataObj.put("c", this.campaignId);
        dataObj.put("w", this.markup);
        if (this.afterSkipUrl != null) {
            dataObj.put("afs", this.afterSkipUrl);
        }
        // The size is written only when both dimensions are set, which matches the rule readFields
        // uses.
        if (!(this.height == null || this.width == null)) {
            dataObj.put("ow", this.width);
            dataObj.put("oh", this.height);
        }
        if (this.timestamp != null) {
            dataObj.put("ts", this.timestamp);
        }
        JSONArray jsonResources;
        // When the set is empty, "r" is left out entirely. readFields then keeps an empty set, so
        // an empty set survives a round trip.
        if (!this.resources.isEmpty()) {
            jsonResources = new JSONArray();
            for (AdCandidate adCandidate : (Set<AdCandidate>) this.resources) {
                jsonResources.put(adCandidate.toJson());
                dataObj.put("r", jsonResources);
            }
        }
    }

    @Override
    public final Collection getFetchables() {
        List requests = new ArrayList();
        // A non-empty campaignId adds one VastRequest ahead of the resource entries. Its resource
        // type comes from getFormat, so the VAST or HTML decision also applies here.
        if (this.campaignId != null && this.campaignId.length() > 0) {
            requests.add(new VastRequest(this, getFormat().resourceType, AdRequest.BOTH, this.campaignId));
        }
        requests.addAll(this.resources);
        return requests;
    }

    @Override
    public final void addJsonFields(Context context, JSONObject dataObj) throws JSONException {
        super.addJsonFields(context, dataObj);
        // These fields are written after the "at" type code that the superclass adds.
        dataObj.put("ir", this.impressionId);
        dataObj.put("ri", ImpressionPrefs.getMraidArray(context));
    }
}

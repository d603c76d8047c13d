/*
 * Represents a video ad impression that is serialized with short JSON keys and turns its origin
 * into the video downloads needed before playback. readFields and writeFields use the same six
 * keys: i, c, t, p, l and o. getFetchables builds one download per orientation, with URLs built by
 * AdUrlBuilder.
 */
package com.purplebrain.adbuddiz.sdk.config.impression;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.ResourceRequest;
import com.purplebrain.adbuddiz.sdk.util.AdUrlBuilder;
import com.purplebrain.adbuddiz.sdk.cache.ImpressionPrefs;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoImpression extends Impression {
    public long expiresAt;
    public long impressionId;
    public String landingUrl;
    public String placement;
    public boolean skippable;
    public AdRequest origin;

    @Override
    public final ImpressionType getType() {
        return ImpressionType.VIDEO;
    }

    @Override
    public final void readFields(JSONObject dataObj) throws JSONException {
        // All six keys are required, so a missing one throws JSONException.
        this.impressionId = dataObj.getLong("i");
        this.expiresAt = dataObj.getLong("c");
        this.skippable = dataObj.getBoolean("t");
        this.placement = dataObj.getString("p");
        this.landingUrl = dataObj.getString("l");
        this.origin = AdRequest.fromCode(dataObj.getString("o"));
    }

    @Override
    public final ImpressionFormat getFormat() {
        return ImpressionFormat.VIDEO;
    }

    @Override
    public final String getId() {
        // The id is the decimal text of the numeric id. For example, 42 becomes "42", and
        // Impression.equals compares this text.
        return Long.toString(this.impressionId);
    }

    @Override
    public final AdRequest getOrigin() {
        return this.origin;
    }

    @Override
    public final void writeFields(JSONObject dataObj) throws JSONException {
        dataObj.put("i", this.impressionId);
        dataObj.put("c", this.expiresAt);
        dataObj.put("t", this.skippable);
        dataObj.put("p", this.placement);
        dataObj.put("l", this.landingUrl);
        // origin must already be set, for example by readFields, because its code is read here.
        dataObj.put("o", this.origin.code);
    }

    @Override
    public final Collection getFetchables() {
        List requests;
        try {
            // BOTH needs one resource for each of the two single variants
            if (this.origin == AdRequest.BOTH) {
                requests = Arrays.asList(new ResourceRequest[]{new ResourceRequest(this, AdType.VIDEO, true, AdRequest.PORTRAIT, AdUrlBuilder.buildAdUrl(this, AdRequest.PORTRAIT)), new ResourceRequest(this, AdType.VIDEO, true, AdRequest.LANDSCAPE, AdUrlBuilder.buildAdUrl(this, AdRequest.LANDSCAPE))});
            } else {
                requests = Arrays.asList(new ResourceRequest[]{new ResourceRequest(this, AdType.VIDEO, true, this.origin, AdUrlBuilder.buildAdUrl(this, this.origin))});
            }
        } catch (MalformedURLException e) {
            requests = Collections.emptyList();
        }
        return requests;
    }

    @Override
    public final void addJsonFields(Context context, JSONObject dataObj) throws JSONException {
        super.addJsonFields(context, dataObj);
        dataObj.put("ia", this.impressionId);
        // The array is read from the "ABZ-impr" preferences under a key built from the id. For
        // example, id 42 is looked up as "A-42". Mode 0 is Context.MODE_PRIVATE.
        dataObj.put("ai", ImpressionPrefs.getJsonArray(context.getSharedPreferences("ABZ-impr", 0), "A-" + getId()));
    }
}

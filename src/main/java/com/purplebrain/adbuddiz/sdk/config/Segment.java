/*
 * Converts a Segment's tuning values to and from a compact JSON object with short keys. fromJson
 * reads back exactly the keys toJson writes: t, s, d, u, f, b, bs and bps. The per-type penalties
 * are nested as a JSON object under "f", keyed by name.
 */
package com.purplebrain.adbuddiz.sdk.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class Segment {
    public double bitratePenalty;
    public double bitrateStep;
    public int targetBitrate;
    public Map typePenalties = new HashMap();
    public double smallerPenalty;
    public double largerPenalty;
    public String mimeTypePattern;
    public double sizeStep;

    public final JSONObject toJson() throws JSONException {
        JSONObject sjo = new JSONObject();
        sjo.put("t", this.mimeTypePattern);
        sjo.put("s", this.sizeStep);
        sjo.put("d", this.largerPenalty);
        sjo.put("u", this.smallerPenalty);
        JSONObject fjo = new JSONObject();
        // Keys and values of the raw map are put into "f" as they are, so the map must hold String
        // keys for the cast to succeed.
        for (Map.Entry e : (Set<Map.Entry>) this.typePenalties.entrySet()) {
            fjo.put((String) e.getKey(), e.getValue());
        }
        sjo.put("f", fjo);
        sjo.put("b", this.targetBitrate);
        sjo.put("bs", this.bitrateStep);
        sjo.put("bps", this.bitratePenalty);
        return sjo;
    }

    /**
     * Every key is read with a required getter, so a missing or non-numeric entry throws
     * JSONException and no Segment is returned.
     */
    public static Segment fromJson(JSONObject sjo) throws JSONException {
        Segment segment = new Segment();
        segment.mimeTypePattern = sjo.getString("t");
        segment.sizeStep = sjo.getDouble("s");
        segment.largerPenalty = sjo.getDouble("d");
        segment.smallerPenalty = sjo.getDouble("u");
        JSONObject fjo = sjo.getJSONObject("f");
        Iterator keys = fjo.keys();
        while (keys.hasNext()) {
            String name = (String) keys.next();
            // Penalties are stored as Double, matching the values toJson writes back under "f".
            segment.typePenalties.put(name, Double.valueOf(fjo.getDouble(name)));
        }
        segment.targetBitrate = sjo.getInt("b");
        segment.bitrateStep = sjo.getDouble("bs");
        segment.bitratePenalty = sjo.getDouble("bps");
        return segment;
    }
}

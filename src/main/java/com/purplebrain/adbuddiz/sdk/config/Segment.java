package com.purplebrain.adbuddiz.sdk.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class Segment {
    public double bidPerSecond;
    public double bidSize;
    public int count;
    public Map bucketWeights = new HashMap();
    public double maxValue;
    public double minValue;
    public String name;
    public double weight;

    /**
     * Short keys must match those read in fromJson; changing one breaks reading configs already
     * saved.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject sjo = new JSONObject();
        sjo.put("t", this.name);
        sjo.put("s", this.weight);
        sjo.put("d", this.minValue);
        sjo.put("u", this.maxValue);
        JSONObject fjo = new JSONObject();
        for (Map.Entry e : (Set<Map.Entry>) this.bucketWeights.entrySet()) {
            fjo.put((String) e.getKey(), e.getValue());
        }
        sjo.put("f", fjo);
        sjo.put("b", this.count);
        sjo.put("bs", this.bidSize);
        sjo.put("bps", this.bidPerSecond);
        return sjo;
    }

    /**
     * Every key is required. A missing or mistyped one throws JSONException rather than leaving a
     * default.
     */
    public static Segment fromJson(JSONObject sjo) throws JSONException {
        Segment segment = new Segment();
        segment.name = sjo.getString("t");
        segment.weight = sjo.getDouble("s");
        segment.minValue = sjo.getDouble("d");
        segment.maxValue = sjo.getDouble("u");
        JSONObject fjo = sjo.getJSONObject("f");
        Iterator keys = fjo.keys();
        while (keys.hasNext()) {
            String name = (String) keys.next();
            // Weights are stored as Double, matching the values toJson writes back under "f".
            segment.bucketWeights.put(name, Double.valueOf(fjo.getDouble(name)));
        }
        segment.count = sjo.getInt("b");
        segment.bidSize = sjo.getDouble("bs");
        segment.bidPerSecond = sjo.getDouble("bps");
        return segment;
    }
}

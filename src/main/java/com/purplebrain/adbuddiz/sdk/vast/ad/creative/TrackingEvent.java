/*
 * Holds one VAST Tracking element as an event type, a URL and an attribute map, built either from
 * a DOM node or from a compact JSON object. toJson writes the keys e, u and a, where a is a list
 * of k/v pairs. fromJson reads the same keys, so an event can be stored and restored.
 */
package com.purplebrain.adbuddiz.sdk.vast.ad.creative;

import android.annotation.SuppressLint;

import com.purplebrain.adbuddiz.sdk.util.XmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

/** VAST <Tracking> element. */
@SuppressLint("NewApi")
public final class TrackingEvent {
	
	/** Tracker event type. */
	public EventType eventType = null;
	/** Tracking URL. */
	public String url;
	/** Attributes of the tracking element. */
	public Map parameters = new HashMap();

	public TrackingEvent(Node node) {
		super();
		this.eventType = EventType.fromValue(XmlUtils.getAttribute(node, "event"));
		// The URL is the element's text with its whitespace stripped.
		this.url = XmlUtils.stripWhitespace(node.getTextContent());
		// Replaces the empty HashMap from the field initializer with the element's attributes.
		this.parameters = XmlUtils.getAttributeMap(node);
	}
	
	/**
	 * Used by fromJson, which sets every field after construction.
	 */
	private TrackingEvent() {	}
	
	public final static TrackingEvent fromJson(JSONObject json) throws JSONException {
		TrackingEvent trackingEvent = new TrackingEvent();
		// getString and getJSONArray throw JSONException when e, u or a is missing, so all three
		// keys are required.
		trackingEvent.eventType = EventType.fromValue(json.getString("e"));
		trackingEvent.url = json.getString("u");
		JSONArray attributes = json.getJSONArray("a");
		for (int i = 0; i < attributes.length(); i++) {
			JSONObject attr = attributes.getJSONObject(i);
			String key = attr.getString("k");
			String value = attr.getString("v");
			trackingEvent.parameters.put(key, value);
		}
		return trackingEvent;
	}
	
	public final JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("e", eventType.value);
		json.put("u", url);
		JSONArray attributes = new JSONArray();
		for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
			Map.Entry pairs = (Map.Entry) it.next();
			JSONObject attr = new JSONObject();
			attr.put("k", pairs.getKey());
			attr.put("v", pairs.getValue());
			attributes.put(attr);
		}
		json.put("a", attributes);
		return json;
	}

}

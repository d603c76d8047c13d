/*
 * Collects what is sent about the device: identifiers and their digests, connection and network,
 * screen, locale and hardware. The fields are package-private and have no setters here, so they
 * are filled from this package, and toJson turns them into one JSON object.
 */
package com.purplebrain.adbuddiz.sdk.info;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

	String androidId;
	String advertisingId;
	boolean limitAdTracking;
	String connection;
	String osVersion;
	String hashedDeviceId;
	String deviceId2Digest;
	String hashedMacAddress;
	String macAddressDigest;
	/**
	 * The int and float fields have no null form, so when unset they are sent as 0, while unset
	 * Integer network fields are left out.
	 */
	int screenWidth;
	int screenHeight;
	int dpi;
	float density;
	Integer networkType;
	Integer networkSubtype;
	String networkOperator;
	String networkOperatorName;
	String countryCode;
	String language;
	String manufacturer;
	String model;
	String product;
	String cpuAbi;

	/**
	 * Serialises with short keys, like AppInfo and SdkInfo; null fields are left out.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("ai", androidId);
		jo.put("ga", advertisingId);
		jo.put("lat", limitAdTracking);
		jo.put("c", connection);
		jo.put("os", osVersion);
		jo.put("di", hashedDeviceId);
		jo.put("di2", deviceId2Digest);
		jo.put("m", hashedMacAddress);
		jo.put("m2", macAddressDigest);
		jo.put("sw", screenWidth);
		jo.put("sh", screenHeight);
		jo.put("dpi", dpi);
		// A NaN or infinite density makes put throw JSONException, which toJson passes on.
		jo.put("de", density);
		jo.put("nt", networkType);
		jo.put("ns", networkSubtype);
		jo.put("no", networkOperator);
		jo.put("non", networkOperatorName);
		jo.put("cc", countryCode);
		jo.put("la", language);
		jo.put("ma", manufacturer);
		jo.put("mo", model);
		jo.put("pr", product);
		jo.put("abi", cpuAbi);
		return jo;
	}
}

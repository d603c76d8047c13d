/*
 * Sends the app, device and SDK info, the current orientation, the stored impression arrays and
 * the time as one JSON PUT, then parses the answer into an impression. Any exception thrown here
 * makes HttpTask try again after a pause.
 */
package com.purplebrain.adbuddiz.sdk.config2;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.cache.ImpressionPrefs;
import com.purplebrain.adbuddiz.sdk.cache.PrefsHelper;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;
import com.purplebrain.adbuddiz.sdk.exception.ServerErrorException;
import com.purplebrain.adbuddiz.sdk.info.AppInfoProvider;
import com.purplebrain.adbuddiz.sdk.info.DeviceInfoProvider;
import com.purplebrain.adbuddiz.sdk.info.SdkInfoProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for an ad. A 200 with an impression goes to onRequestSucceeded; an empty or
 * refused answer, an unreadable impression, or the last failed attempt to onRequestFailed. A 5xx
 * or a network failure is tried again.
 */
public final class AdRequestTask extends HttpTask {

	/**
	 * Gets this request's outcome; it must be set before start.
	 */
	public AdResponseListener listener;

	@Override
	protected final void sendUpdate() throws ServerErrorException, IOException, JSONException {
		Context context = AdBuddiz.getContext();
		JSONObject json = new JSONObject();
		json.put("a", new AppInfoProvider().getAppInfo(context).toJson());
		json.put("d", new DeviceInfoProvider().getDeviceInfo(context).toJson());
		json.put("s", new SdkInfoProvider().getSdkInfo(context).toJson());
		json.put("or", OrientationHelper.getOrientation().code);
		json.put("ai", ImpressionPrefs.getAllImpressions(context));
		json.put("ri", ImpressionPrefs.getMraidArray(context));
		json.put("aia", PrefsHelper.getJsonArray(context, "aia"));
		json.put("t", System.currentTimeMillis());

		HttpURLConnection urlConnection = null;
		String responseBody;
		try {
			urlConnection = openConnection(new URL(serverUrl("/sdk/android/v3/getAd")), "PUT");
			sendBody(urlConnection, json.toString());
			int responseCode = urlConnection.getResponseCode();
			responseBody = readBody(urlConnection);
			// The body has already been read, and throwing here is what makes a server error
			// retryable.
			if (responseCode >= 500) {
				throw new ServerErrorException("Server Error : " + responseCode);
			}
			// A non-200 below 500, e.g. 204 or 404, is a plain failure that is not retried.
			if (responseCode != 200) {
				responseBody = null;
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// Checked after the connection is closed, so a task canceled during the exchange hands on
		// no result.
		if (canceled) {
			return;
		}
		Impression impression = null;
		if (responseBody != null && responseBody.length() > 0) {
			try {
				// An answer that does not parse counts as an empty one and goes to
				// onRequestFailed.
				impression = Impression.parse(new JSONObject(responseBody));
			} catch (JSONException e) {
				impression = null;
			}
		}
		if (impression != null) {
			listener.onRequestSucceeded(this, impression);
		} else {
			listener.onRequestFailed(this);
		}
	}

	@Override
	protected final void onFailed(Exception e) {
		// When the last attempt fails, the listener is told the same way as for an empty answer.
		listener.onRequestFailed(this);
	}

	@Override
	protected final boolean isRetryable() {
		return true;
	}

	@Override
	protected final String getTaskName() {
		return "AdRequest";
	}
}

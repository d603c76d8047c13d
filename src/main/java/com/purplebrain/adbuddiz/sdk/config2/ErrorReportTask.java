/*
 * Builds one report holding the app, device and SDK info, the error name and message, the optional
 * category, source, stack trace and ad fields, and the time, then PUTs it once. The caller fills
 * the public fields before start, and they are read on the task's thread.
 */
package com.purplebrain.adbuddiz.sdk.config2;

import android.content.Context;
import android.util.Log;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.ErrorInfo;
import com.purplebrain.adbuddiz.sdk.config.ErrorSource;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.info.AppInfoProvider;
import com.purplebrain.adbuddiz.sdk.info.DeviceInfoProvider;
import com.purplebrain.adbuddiz.sdk.info.SdkInfoProvider;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one error report to the server, only when the loaded config lists its error among those
 * to report.
 */
public final class ErrorReportTask extends HttpTask {

	/**
	 * When set, the ad's fields are added to the report under "i".
	 */
	public Impression impression;
	/**
	 * A null error sends nothing: the config's list holds only parsed enum values, so
	 * contains(null) is false.
	 */
	public AdBuddizError error;
	public ErrorInfo errorInfo;
	public ErrorSource source;
	public String message;
	private Throwable cause;

	public final void setCause(Throwable cause) {
		this.cause = cause;
	}

	@Override
	protected final void sendUpdate() throws IOException, JSONException {
		AdConfig config = ConfigManager.getInstance().getConfig();
		// Returning counts as success, so an error that is not listed ends the task quietly, with
		// no retry.
		if (config == null || !config.pending.contains(error)) {
			return;
		}
		Context context = AdBuddiz.getContext();
		JSONObject json = new JSONObject();
		json.put("a", new AppInfoProvider().getAppInfo(context).toJson());
		json.put("d", new DeviceInfoProvider().getDeviceInfo(context).toJson());
		json.put("s", new SdkInfoProvider().getSdkInfo(context).toJson());
		json.put("e", error.name());
		json.put("m", message);
		if (errorInfo != null) {
			// String.valueOf gives the category with its detail, e.g. "AD_CONTENT: detail".
			json.put("ei", String.valueOf(errorInfo));
		}
		if (source != null) {
			json.put("es", String.valueOf(source));
		}
		if (cause != null) {
			json.put("x", Log.getStackTraceString(cause));
		}
		if (impression != null) {
			JSONObject ad = new JSONObject();
			impression.addJsonFields(context, ad);
			json.put("i", ad);
		}
		json.put("t", System.currentTimeMillis());

		HttpURLConnection urlConnection = openConnection(new URL(serverUrl("/sdk/android/v3/reportError")), "PUT");
		try {
			sendBody(urlConnection, json.toString());
			int responseCode = urlConnection.getResponseCode();
			// Because the task is not retryable, this exception ends it after the first attempt
			// and HttpTask logs it.
			if (responseCode != 200) {
				throw new IOException("Error report refused : " + responseCode);
			}
		} finally {
			urlConnection.disconnect();
		}
	}

	@Override
	protected final boolean isRetryable() {
		// A report is sent at most once.
		return false;
	}

	@Override
	protected final String getTaskName() {
		return "ErrorReport";
	}
}

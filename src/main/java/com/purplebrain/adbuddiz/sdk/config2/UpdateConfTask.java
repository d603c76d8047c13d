/*
 * Builds one JSON object of app, device, SDK, time and orientation data plus the current time,
 * sends it by PUT, and passes the reply to a ConfUpdateHandler. Before the request it polls shared
 * preferences for up to one second. The response code and body, or -1 and null on a connection
 * failure, always go to onUpdateFailed; only a 200 with a non-empty body also reaches
 * onConfigReceived.
 */
package com.purplebrain.adbuddiz.sdk.config2;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.exception.ServerErrorException;
import com.purplebrain.adbuddiz.sdk.info.AppInfoProvider;
import com.purplebrain.adbuddiz.sdk.info.DeviceInfoProvider;
import com.purplebrain.adbuddiz.sdk.info.SdkInfoProvider;
import com.purplebrain.adbuddiz.sdk.util.TimeInfoHelper;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateConfTask extends HttpTask {
	
	/**
	 * Must be set before sendUpdate runs, since every answered request and every caught connection
	 * failure calls it.
	 */
	public ConfUpdateHandler handler;
	
	@Override
	protected final void sendUpdate() throws ServerErrorException, IOException, JSONException {
		
		Context context = AdBuddiz.getContext();
		// Counts slept milliseconds in steps of 10, so about 100 checks at most; the request goes
		// ahead even if the key is still unset. An interrupted sleep adds nothing, so that check
		// is repeated.
		long timeout = 0;
		
		// Wait up to one second for the "aif" preference to be set.
		while(context.getSharedPreferences("ABZ-prefs", 0).getLong("aif", -1L) == -1l && timeout < 1000) {
			try { Thread.sleep(10); timeout += 10; } 
			catch (InterruptedException e) {}
		}
		
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(serverUrl("/sdk/android/v3/updateConf"));
			Context ctx = AdBuddiz.getContext();
			JSONObject json = new JSONObject();
			
			json.put("a", new AppInfoProvider().getAppInfo(ctx).toJson());
			json.put("d", new DeviceInfoProvider().getDeviceInfo(ctx).toJson());
			json.put("s", new SdkInfoProvider().getSdkInfo(ctx).toJson());
			json.put("tm", TimeInfoHelper.getTimeInfo(ctx));
			json.put("or", OrientationHelper.getOrientation().code);
			// Current time in milliseconds since the epoch.
			json.put("t",System.currentTimeMillis());
			
			String body = json.toString();
						
			urlConnection = openConnection(url, "PUT");
			sendBody(urlConnection, body);				 		
						
			int responseCode = urlConnection.getResponseCode();
			String responseBody = readBody(urlConnection);
						
			// Every answered request reaches onUpdateFailed before any status check, so a 5xx is
			// reported first and then thrown.
			handler.onUpdateFailed(responseCode, responseBody);
						
			// A 200 with an empty body gives no onConfigReceived call. Codes from 201 to 499 return
			// without error.
			if (responseCode == 200) {
				if ( responseBody != null && responseBody.length() > 0 ) {
					handler.onConfigReceived(responseBody);					
				}
			} else if (responseCode >= 500) {
				throw new ServerErrorException("Server Error : " + responseCode);
			}
			
		} catch (UnknownHostException e) {
			handler.onUpdateFailed(-1, null);
			throw e;		
		} catch (ConnectException e) {
			handler.onUpdateFailed(-1, null);
			throw e;		
		} catch (SocketTimeoutException e) {
			handler.onUpdateFailed(-1, null);
			throw e;		
		} finally {
			// Runs on every exit, including the thrown 5xx.
			if(urlConnection != null) { urlConnection.disconnect(); }
		}
		
	}

	@Override
	protected final boolean isRetryable() {
		return false;
	}

	@Override
	protected final String getTaskName() {
		return "UpdateConf";
	}

}

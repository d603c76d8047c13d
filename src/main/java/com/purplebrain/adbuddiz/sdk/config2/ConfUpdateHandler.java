package com.purplebrain.adbuddiz.sdk.config2;

import org.json.JSONException;

/**
 * Receives what UpdateConfTask got: every answer's status and body (-1 and null when the server
 * could not be reached), then the config body of a 200.
 */
public interface ConfUpdateHandler {
	void onUpdateFailed(int status, String body);

	void onConfigReceived(String body) throws JSONException;
}

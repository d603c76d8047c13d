package com.purplebrain.adbuddiz.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the error code from the body of a refused (403) server answer, a JSON object whose "e"
 * holds the name of an AdBuddizError, e.g. {"e":"INVALID_AD"}.
 */
public final class ErrorCodeParser
{
  /**
   * Null when the body is null, not a JSON object or has no "e".
   */
  public static String parse(String body)
  {
    if (body == null) return null;
    try {
      return new JSONObject(body).optString("e", null);
    } catch (JSONException e) {
      return null;
    }
  }
}

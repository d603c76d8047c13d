package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimeInfoHelper
{
  /**
   * The device's time zone for the config request: "z" its id, "o" its current offset from UTC
   * in minutes (daylight saving included).
   */
  public static JSONObject getTimeInfo(Context ctx) throws JSONException
  {
    TimeZone tz = TimeZone.getDefault();
    JSONObject jo = new JSONObject();
    jo.put("z", tz.getID());
    jo.put("o", tz.getOffset(Clock.now().getTime()) / 60000);
    return jo;
  }
}

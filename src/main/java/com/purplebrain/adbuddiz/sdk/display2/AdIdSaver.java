/*
 * Fetches the advertising ID and limit-ad-tracking flag on whatever thread runs it, then saves
 * them in the "ABZ-prefs" preferences under "ai" and "lat" only when either differs from the
 * stored pair. It always stamps the time of the check under "aif". A failed fetch counts as a null
 * ID with tracking not limited.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.Date;

public final class AdIdSaver
  implements Runnable
{
  final Context context;

  public AdIdSaver(Context ctx)
  {
    this.context = ctx;
  }

  @Override
  public final void run()
  {
    String advId = null;
    boolean lat = false;
    try {
      AdvertisingInfo val = AdvertisingIdFetcher.fetchAdvertisingInfo(context);
      advId = val.id;
      lat = val.limitAdTracking;
    } catch (Throwable ignored) {
    }
    try {
      SharedPreferences prefs = AdBuddiz.getContext().getSharedPreferences("ABZ-prefs", 0);
      String adId = prefs.getString("ai", null);
      boolean latSt = prefs.getBoolean("lat", false);
      SharedPreferences.Editor editor = prefs.edit();
      // A stored null and a fetched null leave "ai" as it is, but a stored "x" and a fetched null
      // count as a change, and null is written.
      if (((adId == null) && (advId != null)) || ((adId != null) && (!adId.equals(advId))) || (latSt != lat))
      {
        editor.putString("ai", advId);
        editor.putBoolean("lat", lat);
      }
      editor.putLong("aif", new Date().getTime());
      editor.commit();
    } catch (Throwable ignored) {
    }
  }
}

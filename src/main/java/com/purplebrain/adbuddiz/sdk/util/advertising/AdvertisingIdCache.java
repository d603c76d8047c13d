package com.purplebrain.adbuddiz.sdk.util.advertising;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.cache.PrefsHelper;

public final class AdvertisingIdCache
{
  /**
   * The advertising id last saved by AdIdSaver ("ai"), or null when none was found.
   */
  public static String getAdvertisingId(Context ctx)
  {
    return PrefsHelper.getString(ctx, "ai");
  }
}

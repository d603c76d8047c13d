package com.purplebrain.adbuddiz.sdk.display2;

/**
 * The advertising id and the user's limit-ad-tracking choice, as read from Google Play services.
 */
public final class AdvertisingInfo
{
  public final String id;
  public final boolean limitAdTracking;

  AdvertisingInfo(String id, boolean limitAdTracking)
  {
    this.id = id;
    this.limitAdTracking = limitAdTracking;
  }
}

package com.purplebrain.adbuddiz.sdk.display2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public final class ConnectionInfo
{
  /**
   * "wifi" or "mobile" for the connected network (others by their type name), null when there is
   * none or it cannot be known.
   */
  public static String getConnectionType()
  {
    NetworkInfo ni = NetworkHelper.getConnectedNetworkInfo(AdBuddiz.getContext());
    if (ni == null) return null;
    if (ni.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
    if (ni.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile";
    return ni.getTypeName();
  }
}

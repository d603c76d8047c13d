/*
 * Returns the active network only when the app declares ACCESS_NETWORK_STATE and that network
 * reports itself connected. A missing permission, no active network or one still connecting all
 * give null.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.purplebrain.adbuddiz.sdk.util.display2.ManifestHelper;

public final class NetworkHelper
{
  public static NetworkInfo getConnectedNetworkInfo(Context ctx)
  {
    if (!ManifestHelper.hasPermission(ctx, "android.permission.ACCESS_NETWORK_STATE"))
    {
      return null;
    }
    ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService("connectivity");
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    if ((activeNetwork == null) || (!activeNetwork.isConnected())) {
      return null;
    }
    return activeNetwork;
  }
}

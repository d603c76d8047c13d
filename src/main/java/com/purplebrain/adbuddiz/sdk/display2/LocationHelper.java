/*
 * Returns the most recent last-known fix across all location providers. It does so only when the
 * LOCATION tracking flag is on and at least one location permission is declared, and otherwise
 * returns null.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.TrackingFlag;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.display2.ManifestHelper;

import java.util.List;

public final class LocationHelper
{
  public static Location getLastKnownLocation(Context ctx)
  {
    AdConfig cfg = ConfigManager.getInstance().getConfig();
    if ((cfg != null) && (cfg.matchesFlags(TrackingFlag.LOCATION)))
    {
      boolean hasCoarseLocation = ManifestHelper.hasPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION");
      boolean hasFineLocation = ManifestHelper.hasPermission(ctx, "android.permission.ACCESS_FINE_LOCATION");
      if ((!hasCoarseLocation) && (!hasFineLocation)) return null;
      Location bestLocation = null;
      LocationManager lm = (LocationManager)ctx.getSystemService("location");
      List<String> matchingProviders = lm.getAllProviders();
      // Keeps the fix with the largest getTime(). An empty provider list, or providers with no
      // cached fix, leave the result null.
      for (String provider : matchingProviders) {
        try
        {
          // A provider can refuse with SecurityException when only one of the two permissions is
          // held. That provider is skipped and the scan goes on.
          Location l = lm.getLastKnownLocation(provider);
          if ((l != null) && (
            (bestLocation == null) || (l.getTime() > bestLocation.getTime())))
            bestLocation = l;
        }
        catch (SecurityException ignored)
        {
        }
      }
      return bestLocation;
    }
    return null;
  }
}

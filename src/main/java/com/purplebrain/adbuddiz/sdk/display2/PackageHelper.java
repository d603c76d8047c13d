/*
 * Reports whether a given package is installed. When the INSTALLED_PACKAGES tracking flag is on,
 * it also lists the package names of installed non-system apps.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.TrackingFlag;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public final class PackageHelper
{
  public static boolean isPackageInstalled(Context ctx, String packageID)
  {
    boolean isPackage = false;
    // A null ID is reported as not installed. Any other unknown name raises NameNotFoundException,
    // which also gives false.
    if (packageID == null) return false;
    try
    {
      ctx.getPackageManager().getApplicationInfo(packageID, 0);
      isPackage = true;
    } catch (PackageManager.NameNotFoundException e) {
      isPackage = false;
    }
    return isPackage;
  }

  public static List getUserPackageNames(Context ctx)
  {
    List pkgAppsList = new ArrayList();
    AdConfig cfg = ConfigManager.getInstance().getConfig();
    // With no config or the flag off, the result is an empty list, not null. The 0x1 tested below
    // is ApplicationInfo.FLAG_SYSTEM.
    if ((cfg != null) && (cfg.matchesFlags(TrackingFlag.INSTALLED_PACKAGES)))
    {
      PackageManager pm = ctx.getPackageManager();
      List<PackageInfo> packs = pm.getInstalledPackages(0);
      // skip system applications
      for (PackageInfo pi : packs)
        if ((pi.applicationInfo.flags & 0x1) == 0)
          pkgAppsList.add(pi.packageName);
    }
    return pkgAppsList;
  }
}

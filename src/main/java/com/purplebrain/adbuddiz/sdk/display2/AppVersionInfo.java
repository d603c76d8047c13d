package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersionInfo
{
  /**
   * The app's versionCode, 0 when its package info cannot be read.
   */
  public static int getVersionCode(Context ctx)
  {
    PackageInfo pi = getPackageInfo(ctx);
    return pi == null ? 0 : pi.versionCode;
  }

  /**
   * The app's versionName, null when its package info cannot be read.
   */
  public static String getVersionName(Context ctx)
  {
    PackageInfo pi = getPackageInfo(ctx);
    return pi == null ? null : pi.versionName;
  }

  private static PackageInfo getPackageInfo(Context ctx)
  {
    try {
      return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}

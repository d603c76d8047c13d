package com.purplebrain.adbuddiz.sdk.util.display2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads what the app declares in its AndroidManifest.xml.
 */
public final class ManifestHelper
{
  /**
   * The application meta-data that holds the publisher key when the app does not set one in code.
   */
  public static final String PUBLISHER_KEY_META_DATA = "com.purplebrain.adbuddiz.sdk.PUBLISHER_KEY";

  /**
   * Null when the manifest has no such meta-data.
   */
  public static String readPublisherKey(Context ctx)
  {
    try {
      ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
      return ai.metaData == null ? null : ai.metaData.getString(PUBLISHER_KEY_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /**
   * True when the manifest requests the permission. Whether the user granted it at run time is not
   * checked, so callers still expect a SecurityException.
   */
  public static boolean hasPermission(Context ctx, String permission)
  {
    try {
      PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
      if (pi.requestedPermissions != null) {
        for (String p : pi.requestedPermissions) {
          if (p.equals(permission)) return true;
        }
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return false;
  }
}

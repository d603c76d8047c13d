/*
 * Reads device identifiers: Android ID, Wi-Fi MAC address and telephony device ID. Each is read
 * only when the loaded AdConfig enables the matching TrackingFlag, and the MAC address and device
 * ID also need the matching manifest permission. Any unmet condition, including no config yet,
 * yields null. The hashed variants turn the raw value into an MD5 hex string through Hasher and
 * keep null as null.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.TrackingFlag;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.Hasher;
import com.purplebrain.adbuddiz.sdk.util.display2.ManifestHelper;

public final class DeviceIds
{
  @SuppressLint({"NewApi"})
  public static String getAndroidId(Context ctx)
  {
    String android_id;
    AdConfig cfg = ConfigManager.getInstance().getConfig();
    // This identifier needs only the ANDROID_ID flag and no permission check.
    if ((cfg != null) && (cfg.matchesFlags(TrackingFlag.ANDROID_ID))) android_id = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
    else
      android_id = null;
    return android_id;
  }

  public  static String getHashedMacAddress(Context ctx) {
    String mac = getMacAddress(ctx);
    if (mac == null) return null;
    return Hasher.digest("MD5", mac);
  }

  public static String getMacAddress(Context ctx)
  {
    String mac = null;
    AdConfig cfg = ConfigManager.getInstance().getConfig();
    if ((cfg != null) && (cfg.matchesFlags(TrackingFlag.MAC_ADDRESS)) && (ManifestHelper.hasPermission(ctx, "android.permission.ACCESS_WIFI_STATE")))
    {
      WifiManager wifiMan = (WifiManager)ctx.getSystemService("wifi");
      WifiInfo wifiInf = wifiMan.getConnectionInfo();
      // A null connection info leaves mac null.
      if (wifiInf != null)
        mac = wifiInf.getMacAddress();
    }
    return mac;
  }

  public static String getHashedDeviceId(Context ctx) {
    String deviceId = getDeviceId(ctx);
    if (deviceId == null) return null;
    return Hasher.digest("MD5", deviceId);
  }

  public static String getDeviceId(Context ctx)
  {
    AdConfig cfg = ConfigManager.getInstance().getConfig();
    // Both the DEVICE_ID flag and READ_PHONE_STATE are required. The telephony value itself can
    // still be null, and getHashedDeviceId then returns null too.
    if ((cfg != null) && (cfg.matchesFlags(TrackingFlag.DEVICE_ID)) && (ManifestHelper.hasPermission(ctx, "android.permission.READ_PHONE_STATE")))
    {
      TelephonyManager tm = (TelephonyManager)ctx.getSystemService("phone");
      return tm.getDeviceId();
    }
    return null;
  }
}

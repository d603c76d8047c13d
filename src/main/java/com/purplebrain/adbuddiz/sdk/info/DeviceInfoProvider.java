/*
 * Gathers a snapshot of the device into a new DeviceInfo on each call: identifiers, the stored
 * tracking-limit flag, connection and network details, screen metrics, carrier, country, language
 * and build fields. Each identifier goes through StringCodec.encode before it is stored. An
 * identifier whose lookup returns null leaves its field at the default.
 */
package com.purplebrain.adbuddiz.sdk.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.purplebrain.adbuddiz.sdk.util.Hasher;
import com.purplebrain.adbuddiz.sdk.util.StringCodec;
import com.purplebrain.adbuddiz.sdk.util.advertising.AdvertisingIdCache;
import com.purplebrain.adbuddiz.sdk.display2.ConnectionInfo;
import com.purplebrain.adbuddiz.sdk.display2.DeviceIds;
import com.purplebrain.adbuddiz.sdk.display2.DisplayUtils;
import com.purplebrain.adbuddiz.sdk.display2.NetworkHelper;

import java.util.Locale;

public final class DeviceInfoProvider {

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		
		String androidId = DeviceIds.getAndroidId(context);
		if (androidId != null) {
			info.androidId = StringCodec.encode(androidId);
		}
		
		String advertisingId = AdvertisingIdCache.getAdvertisingId(context);
		if (advertisingId != null) {
			info.advertisingId = StringCodec.encode(advertisingId);
		}
		// The tracking-limit flag comes from the SDK's private preferences file and is false when
		// the key was never written.
		final SharedPreferences settings = context.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE); // android.content.Context.MODE_PRIVATE
		info.limitAdTracking = settings.getBoolean("lat", false);
		
		info.connection = ConnectionInfo.getConnectionType();
		info.osVersion = Build.VERSION.RELEASE;

		// The hashed ID acts as the gate: only when it is non-null are both the hashed value and a
		// SHA-1 digest of the raw device ID stored. A null raw ID passes null to the encoder.
		String deviceId = DeviceIds.getHashedDeviceId(context);
		if (deviceId != null) {
			info.hashedDeviceId = StringCodec.encode(DeviceIds.getHashedDeviceId(context));
			deviceId = DeviceIds.getDeviceId(context);
			info.deviceId2Digest = StringCodec.encode(deviceId == null ? null : Hasher.digest("SHA-1", deviceId));
		}
		
		// Same pattern for the MAC address: the hashed lookup decides whether the hashed value and
		// a SHA-1 digest of the raw address are stored.
		String macAddress = DeviceIds.getHashedMacAddress(context);
		if (macAddress != null) {
			info.hashedMacAddress = StringCodec.encode(DeviceIds.getHashedMacAddress(context));
			macAddress = DeviceIds.getMacAddress(context);
			info.macAddressDigest = StringCodec.encode(macAddress == null ? null : Hasher.digest("SHA-1", macAddress));
		}
		
		info.screenWidth = DisplayUtils.getDisplayMetrics(context).widthPixels;
		info.screenHeight = DisplayUtils.getDisplayMetrics(context).heightPixels;
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
		// Uses the larger of the horizontal and vertical physical densities, truncated; for
		// example, xdpi 320.7 and ydpi 318.0 give 320.
		info.dpi = (int) Math.max(metrics.xdpi, metrics.ydpi);
		info.density = DisplayUtils.getDisplayMetrics(context).density;

		// Type and subtype stay null when no network is connected.
		NetworkInfo connectedNetworkInfo = NetworkHelper.getConnectedNetworkInfo(context);
		info.networkType = connectedNetworkInfo == null ? null : connectedNetworkInfo.getType();
		connectedNetworkInfo = NetworkHelper.getConnectedNetworkInfo(context);
		info.networkSubtype = connectedNetworkInfo == null ? null
				: connectedNetworkInfo.getSubtype();

		
		
		info.networkOperator = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		info.networkOperatorName = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The country falls back from the SIM country, to the network country (skipped on CDMA
		// phones), to the configured locale's country. Each step is taken only when the previous
		// value is null or empty.
		String countryCode = telephonyManager.getSimCountryIso();
        if ((countryCode == null || countryCode.length() == 0)
                && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = telephonyManager.getNetworkCountryIso();
        }
        if (countryCode == null || countryCode.length() == 0) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        // The value is upper-cased in a fixed locale and cut to two letters, so "usa" becomes
        // "USA" and then "US".
        if (countryCode != null) {
            countryCode = countryCode.toUpperCase(Locale.US);
        }
        if (countryCode != null && countryCode.length() > 2) {
            countryCode = countryCode.substring(0, 2);
        }
        info.countryCode = countryCode;
        
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Falls back to the default locale's language if the configured locale returns null.
        info.language = language == null ? Locale.getDefault().getLanguage() : language;
        
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.product = Build.PRODUCT;

        info.cpuAbi = Build.CPU_ABI;
        
		return info;
	}
}

/*
 * Fills an AppInfo from the given context, taking the package name from the context and the
 * version code and name from AppVersionInfo lookups.
 */
package com.purplebrain.adbuddiz.sdk.info;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.display2.AppVersionInfo;

public final class AppInfoProvider {
	
	public static AppInfo getAppInfo(Context context) {
		AppInfo ai = new AppInfo();
		ai.packageName = context.getPackageName();
		ai.versionCode = AppVersionInfo.getVersionCode(context);
		ai.versionName = AppVersionInfo.getVersionName(context);
		return ai;
	}
}

/*
 * Device-admin receiver whose enable and disable callbacks only call the base class and add
 * nothing of their own.
 */
package com.ralrefen.DarkLauncherFree;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class mDeviceAdminReceiver extends DeviceAdminReceiver {


    @Override
    public void onEnabled(Context context, Intent i) {
        super.onEnabled(context, i);
    }

    @Override
    public void onDisabled(Context context, Intent i) {
        super.onDisabled(context, i);
    }
}

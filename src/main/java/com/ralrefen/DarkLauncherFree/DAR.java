/*
 * Reacts to the system's device-admin broadcasts with a long toast: on enable it says that a
 * double tap locks, and on disable it says that the lock screen function will not work.
 */
package com.ralrefen.DarkLauncherFree;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DAR extends DeviceAdminReceiver {
    /*
    * Called when device admin rights are granted
    */
    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Toast.makeText(context, "Double tap to lock", Toast.LENGTH_LONG)
                .show();
    }

    /*
    * Called when device admin rights are revoked
    */
    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        // Without admin rights the screen cannot be locked, so the user is warned here.
        Toast.makeText(context, "The lock screen function will not be able to work", Toast.LENGTH_LONG)
                .show();
    }
}

/*
 * Checks the device admin receivers. One test calls DAR.onReceive directly with the enabled and
 * disabled admin actions and reads the toast each one shows. The other queries the manifest for
 * this package's receivers that answer the enabled action, and requires each to need
 * BIND_DEVICE_ADMIN and carry device admin meta-data. It also requires the found set to include
 * both DAR and mDeviceAdminReceiver.
 */
package com.ralrefen.DarkLauncherFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DARTest {

    @Test
    public void toastsWhenAdminRightsAreGrantedAndRevoked() {
        Application app = RuntimeEnvironment.getApplication();
        DAR dar = new DAR();
        dar.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals("Double tap to lock", ShadowToast.getTextOfLatestToast());
        dar.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals("The lock screen function will not be able to work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothReceiversAreDeclaredAsDeviceAdmins() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own receivers.
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
        List<String> names = new ArrayList<>();
        // GET_META_DATA is needed for metaData to be filled in.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA)) {
            assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, info.activityInfo.permission);
            assertTrue(info.activityInfo.metaData.containsKey(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));
            names.add(info.activityInfo.name);
        }
        // The list of found names is the failure message.
        assertTrue(names.toString(), names.contains(DAR.class.getName()));
        assertTrue(names.toString(), names.contains(mDeviceAdminReceiver.class.getName()));
    }
}

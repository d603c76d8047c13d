package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.graphics.RectF;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.info.*;
import com.purplebrain.adbuddiz.sdk.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchCorebTest {
    @Test
    public void dump() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field f = AdBuddiz.class.getDeclaredField("context");
        f.setAccessible(true);
        f.set(null, ctx);
        System.out.println("APP " + AppInfoProvider.getAppInfo(ctx).toJson());
        System.out.println("DEV " + DeviceInfoProvider.getDeviceInfo(ctx).toJson());
        System.out.println("SDK " + SdkInfoProvider.getSdkInfo(ctx).toJson());
        System.out.println("TM " + TimeInfoHelper.getTimeInfo(ctx));
        System.out.println("OR " + OrientationHelper.getOrientation());
        System.out.println("SCR " + ScreenUtils.getScreenSize(ctx));
        System.out.println("RECT " + ScreenRects.toScreenRect(ctx, new RectF(1, 1, 1, 1)));
        Thread t = new Thread(new AdIdSaver(ctx));
        t.start(); t.join();
        System.out.println("PREFS " + ctx.getSharedPreferences("ABZ-prefs", 0).getAll());
    }
}

/*
 * Reports screen density from resources and the default display's metrics, picking the source by
 * platform level.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public final class DisplayUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @SuppressLint("NewApi")
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics;
        // Below API 17 the resource metrics are used. From API 17, getRealMetrics gives the full
        // physical size, including system decoration areas.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            metrics = context.getResources().getDisplayMetrics();
        } else {
            android.view.Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
            } else {
                // Null when the default display is unavailable, so callers must check the result.
                metrics = null;
            }
        }
        return metrics;
    }
}

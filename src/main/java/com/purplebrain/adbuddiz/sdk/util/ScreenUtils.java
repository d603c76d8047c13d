package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils
{
  /**
   * Size in pixels of the default display's app area, in its current orientation.
   */
  public static Point getScreenSize(Context ctx)
  {
    Point size = new Point();
    ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
    return size;
  }
}

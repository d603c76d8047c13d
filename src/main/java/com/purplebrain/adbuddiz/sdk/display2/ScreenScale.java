package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * How a layout drawn for a reference screen of 320 x 480 dp (480 x 320 in landscape) fits the
 * screen: scaled by the same factor in both directions so that it fits whole, and centred
 * vertically, offsetY dp from the top.
 */
public final class ScreenScale
{
  public double scaleX;
  public double scaleY;
  public int offsetY;

  public static ScreenScale get(Context ctx)
  {
    DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
    double width = dm.widthPixels / dm.density;
    double height = dm.heightPixels / dm.density;
    double refWidth = width < height ? 320 : 480;
    double refHeight = width < height ? 480 : 320;
    ScreenScale s = new ScreenScale();
    s.scaleX = s.scaleY = Math.min(width / refWidth, height / refHeight);
    s.offsetY = (int)((height - refHeight * s.scaleY) / 2);
    return s;
  }
}

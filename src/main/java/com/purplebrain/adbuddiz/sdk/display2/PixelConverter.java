package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;

public final class PixelConverter
{
  /**
   * Density-independent pixels to pixels, rounded, e.g. 10 dp at density 1.5 give 15 px.
   */
  public static int toPixels(Context ctx, int dp)
  {
    return Math.round(dp * DisplayUtils.getDensity(ctx));
  }
}

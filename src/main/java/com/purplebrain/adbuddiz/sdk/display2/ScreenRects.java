/*
 * Converts a RectF in layout units into a pixel Rect. Each edge is multiplied by its axis's
 * ScreenScale factor and by 26, truncated to int, then passed through PixelConverter.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ScreenRects
{
  public static Rect toScreenRect(Context ctx, RectF rectF)
  {
    Rect rect = new Rect();
    ScreenScale scale = ScreenScale.get(ctx);
    rect.left = PixelConverter.toPixels(ctx, (int)(scale.scaleX * 26.0D * rectF.left));
    // Only the top edge adds scale.offsetY, and it does so before pixel conversion.
    rect.top = (PixelConverter.toPixels(ctx, (int)(scale.scaleY * 26.0D * rectF.top) + scale.offsetY));
    rect.right = PixelConverter.toPixels(ctx, (int)(scale.scaleX * 26.0D * rectF.right));
    rect.bottom = PixelConverter.toPixels(ctx, (int)(scale.scaleY * 26.0D * rectF.bottom));
    return rect;
  }
}

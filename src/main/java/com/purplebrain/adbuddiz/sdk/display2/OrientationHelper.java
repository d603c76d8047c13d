/*
 * Classifies the default display as PORTRAIT or LANDSCAPE by comparing its width and height. Only
 * for a square display does it consult the resource configuration's orientation.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;

public final class OrientationHelper
{
  public static AdRequest getOrientation()
  {
    AdRequest orientation;
    Context context = AdBuddiz.getContext();
    Display d = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
    // For example, 720 x 1280 gives PORTRAIT and 1280 x 720 gives LANDSCAPE. These sizes follow
    // the current rotation, so turning the device flips the result.
    if (d.getWidth() < d.getHeight())
      orientation = AdRequest.PORTRAIT;
    else if (d.getWidth() > d.getHeight())
      orientation = AdRequest.LANDSCAPE;
    else
    {
      // square display: fall back to the configured orientation
      int rotation = context.getResources().getConfiguration().orientation;
      // Anything else defaults to portrait.
      if (rotation == Configuration.ORIENTATION_PORTRAIT)
        orientation = AdRequest.PORTRAIT;
      else if (rotation == Configuration.ORIENTATION_LANDSCAPE)
        orientation = AdRequest.LANDSCAPE;
      else
        orientation = AdRequest.PORTRAIT;
    }
    return orientation;
  }
}

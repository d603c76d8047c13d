package com.purplebrain.adbuddiz.sdk.util;

import java.util.Date;

public final class Clock
{
  public static Date now()
  {
    return new Date();
  }

  /**
   * True while less than windowMillis have passed since time, e.g. a time 4999 ms ago is recent
   * for a 5000 ms window and one 5000 ms ago is not.
   */
  public static boolean isRecent(long time, long windowMillis)
  {
    return now().getTime() - time < windowMillis;
  }
}

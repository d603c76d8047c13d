package com.purplebrain.adbuddiz.sdk.util;

import android.util.Log;

/**
 * The library's logcat output, all under one tag. Plain messages are informational; the forms
 * taking a Throwable log it with its stack trace.
 */
public final class DebugLog
{
  private static final String TAG = "AdBuddiz";

  public static void log(String message)
  {
    Log.i(TAG, message);
  }

  public static void log(String message, Throwable t)
  {
    Log.w(TAG, message, t);
  }

  public static void error(String message, Throwable t)
  {
    Log.e(TAG, message, t);
  }

  public static void logError(String message, Throwable t)
  {
    Log.e(TAG, message, t);
  }

  public static void logException(String message, Throwable t)
  {
    Log.e(TAG, message, t);
  }
}

/*
 * Reports a caught Throwable by building an ErrorReportTask marked UNKNOWN_EXCEPTION_RAISED and
 * starting it. The two public overloads differ only in how the ErrorSource is built: one uses an
 * ErrorLocation, the other a tag plus the Impression involved.
 */
package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.config.ErrorLocation;
import com.purplebrain.adbuddiz.sdk.config.ErrorSource;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config2.ErrorReportTask;

public final class ErrorReporter
{
  private static void sendError(final ErrorSource source, Impression impression, final Throwable throwable)
  {
    final ErrorReportTask report = new ErrorReportTask();
    report.impression = impression;
    report.error = AdBuddizError.UNKNOWN_EXCEPTION_RAISED;
    report.source = source;
    report.setCause(throwable);
    report.start();
  }

  public static void reportError(ErrorLocation location, Throwable th)
  {
    // Reports made by location carry no impression.
    sendError(new ErrorSource(location, null) , null, th);
  }

  public static void reportError(String tag, Impression impresion, Throwable th)
  {
    sendError(new ErrorSource(tag, null), impresion, th);
  }
}

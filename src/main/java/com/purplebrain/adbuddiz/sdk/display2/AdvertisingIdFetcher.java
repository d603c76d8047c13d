/*
 * Binds to the Google Play services advertising-ID service and blocks until the connection hands
 * over its binder. It then reads the ID and the limit-ad-tracking flag and unbinds on every path
 * once the bind has succeeded. Any failure, checked or not, reaches the caller unchanged through
 * sneakyThrow.
 */
package com.purplebrain.adbuddiz.sdk.display2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

public final class AdvertisingIdFetcher
{
  @SuppressLint({"NewApi"})
  public static AdvertisingInfo fetchAdvertisingInfo(Context context)
  {
    try {
      // queue.take() blocks until the service connects, so a call from the main thread is refused
      // before anything is bound.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        throw new IllegalStateException("Cannot be called from the main thread");
      }
      try {
        // When the Play Store package is absent, this throws NameNotFoundException, which ends the
        // fetch.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
      }
      catch (Exception e) {
        throw e;
      }
      AdvertisingConnection conn = new AdvertisingConnection((byte) 0);
      Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
      intent.setPackage("com.google.android.gms");
      // Flag 1 is BIND_AUTO_CREATE. A false result means nothing was bound, so there is nothing to
      // unbind.
      if (!context.bindService(intent, conn, 1)) {
        throw new IOException("Google Play connection failed");
      }
      try {
        if (conn.retrieved) {
          throw new IllegalStateException();
        }
        conn.retrieved = true;
        IBinder binder = (IBinder)conn.queue.take();
        AdvertisingInterface advertisingInterface = new AdvertisingInterface(binder);
        String advertisingId = advertisingInterface.getId();
        boolean limitAdTracking = advertisingInterface.isLimitAdTrackingEnabled();
        return new AdvertisingInfo(advertisingId, limitAdTracking);
      } catch (Exception e) {
        throw e;
      } finally {
        context.unbindService(conn);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

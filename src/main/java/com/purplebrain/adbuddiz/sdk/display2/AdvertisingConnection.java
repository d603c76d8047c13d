package com.purplebrain.adbuddiz.sdk.display2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the binder of the advertising id service to the thread waiting on queue. It is used once.
 */
final class AdvertisingConnection
  implements ServiceConnection
{
  boolean retrieved = false;
  final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

  AdvertisingConnection(byte unused)
  {
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    try {
      queue.put(service);
    } catch (InterruptedException ignored) {
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
  }
}

package com.purplebrain.adbuddiz.sdk.display2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Google Play services' advertising id service, spoken over its binder: call 1
 * returns the id, call 2 (with the "ask" flag set) whether ad tracking is limited.
 */
final class AdvertisingInterface
{
  private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
  private final IBinder binder;

  AdvertisingInterface(IBinder binder)
  {
    this.binder = binder;
  }

  final String getId() throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      binder.transact(1, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  final boolean isLimitAdTrackingEnabled() throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(1);
      binder.transact(2, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}

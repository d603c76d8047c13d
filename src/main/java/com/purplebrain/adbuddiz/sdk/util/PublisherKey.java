/*
 * Resolves the publisher key from three sources in order: a key set in code, the copy stored under
 * preference "PK", then the manifest. cachedKey mirrors the stored preference. initialized records
 * that setPublisherKey was called, so the next getPublisherKey syncs storage to that key.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.cache.PrefsHelper;
import com.purplebrain.adbuddiz.sdk.util.display2.ManifestHelper;

public class PublisherKey
{
  private static boolean initialized = false;
  private static String publisherKey = null;
  private static String cachedKey = null;

  /**
   * Drops the in-memory copies and the stored "PK" preference. Without setPublisherKey,
   * publisherKey can only hold the stored key promoted by getPublisherKey.
   */
  public static void clearStoredKey(Context ctx) {
    cachedKey = null;
    if (!initialized) publisherKey = null;
    PrefsHelper.removeString(ctx, "PK");
  }

  public static void setPublisherKey(String pk) {
    publisherKey = pk;
    initialized = true;
    cachedKey = null;
  }

  public static String getPublisherKey(Context ctx) {
    String str;
    // Runs once after each setPublisherKey. Setting "abc" over a stored "old" writes "abc" to
    // "PK", while setting null removes "PK" instead.
    if ((cachedKey == null) && (initialized))
    {
      cachedKey = PrefsHelper.getString(ctx, "PK");
      if ((cachedKey == null) || (!cachedKey.equals(publisherKey))) {
        if (publisherKey != null)
        {
          PrefsHelper.putString(ctx, "PK", publisherKey);
          cachedKey = publisherKey;
        } else {
          PrefsHelper.removeString(ctx, "PK");
          cachedKey = null;
        }
      }
    }
    if (publisherKey != null)
    {
      str = publisherKey;
    }
    else {
      if (cachedKey == null) {
        cachedKey = PrefsHelper.getString(ctx, "PK");
      }
      if (cachedKey != null) {
        str = publisherKey = cachedKey;
      }
      else
      {
        // The manifest value is not cached, so it is read again on every call while nothing is
        // stored.
        str = ManifestHelper.readPublisherKey(ctx);
      }
    }
    return str;
  }
}

/*
 * Holds request-timing values: a lazily created singleton with nullable Long fields, plus static
 * getters that read delay settings from the current AdConfig.
 */
package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;

public class Timings
{
  private static Timings instance = null;

  public Long minDelay = null;
  public Long maxDelay = null;
  public Long minInterval = null;
  public Long lastRequestTime = null;

  public static Timings getInstance()
  {
    // Double-checked creation takes the lock only while instance is still null.
    if (instance == null) {
      synchronized (Timings.class) {
        if (instance == null) {
          instance = new Timings();
        }
      }
    }
    return instance;
  }

  /**
   * Reads the config with no fallback, so a config must already be loaded. getRetryDelay below
   * does the same.
   */
  public static long getFirstDelay() {
    return ConfigManager.getInstance().getConfig().firstSeen;
  }

  public static long getMinDelay() {
    AdConfig config = ConfigManager.getInstance().getConfig();
    // Without a config, the minimum falls back to 500 and the maximum below falls back to 60000.
    return config != null ? config.firstSeen : 500L;
  }

  public static long getMaxDelay() {
    AdConfig config = ConfigManager.getInstance().getConfig();
    return config != null ? config.lastSeen : 60000L;
  }

  /**
   * How long requests pause after an answer with no ad.
   */
  public static long getRetryDelay() {
    return ConfigManager.getInstance().getConfig().noAdRetryDelay;
  }
}

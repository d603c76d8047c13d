package com.purplebrain.adbuddiz.sdk.util;

public final class AsyncRunner
{
  /**
   * Runs the task on a new background thread and returns at once.
   */
  public static void execute(Runnable task)
  {
    new Thread(task).start();
  }
}

/*
 * Runs on the UI thread after ClearDataThread finishes and passes that thread's settings activity
 * to DesktopSettings.finishReset.
 */
package com.zenlanor.cma.clauncher;

final class ClearDataCallback
  implements Runnable
{
  final ClearDataThread thread;

  ClearDataCallback(ClearDataThread paramClearDataThread)
  {
    this.thread = paramClearDataThread;
  }

  @Override
  public final void run()
  {
    DesktopSettings.finishReset(this.thread.settings);
  }
}

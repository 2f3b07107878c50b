/*
 * Wraps a task so that RunnableQueue runs it only once the looper is idle.
 */
package com.zenlanor.cma.clauncher;

final class QueuedRunnable
  implements Runnable
{
  Runnable task;

  @Override
  public final void run()
  {
    this.task.run();
  }
}

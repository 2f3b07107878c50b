/*
 * Runs RunnableQueue entries one at a time, either as a handler message or as a looper idle
 * callback. Each call takes the head entry under the queue's lock, runs it outside the lock, then
 * asks the queue to schedule the next entry.
 */
package com.zenlanor.cma.clauncher;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

final class QueueIdleHandler extends Handler
  implements MessageQueue.IdleHandler
{
  final RunnableQueue queue;

  private QueueIdleHandler(RunnableQueue paramRunnableQueue)
  {
    this.queue = paramRunnableQueue;
  }

  QueueIdleHandler(RunnableQueue paramRunnableQueue, byte paramByte)
  {
    this(paramRunnableQueue);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    Runnable localRunnable;
    synchronized (this.queue.pendingRunnables)
    {
      if (this.queue.pendingRunnables.size() == 0)
        return;
      localRunnable = (Runnable)this.queue.pendingRunnables.removeFirst();
    }
    localRunnable.run();
    synchronized (this.queue.pendingRunnables)
    {
      this.queue.runNext();
    }
  }

  @Override
  public final boolean queueIdle()
  {
    handleMessage(null);
    // Returning false removes this idle handler after one run, and runNext adds it again whenever
    // the next head is a QueuedRunnable.
    return false;
  }
}

/*
 * A serial task queue tied to the looper of the thread that constructs it; tasks run one after
 * another, in the order they were posted, on that thread.
 */
package com.zenlanor.cma.clauncher;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public final class RunnableQueue
{
  LinkedList<Runnable> pendingRunnables = new LinkedList();
  private MessageQueue looperQueue = Looper.myQueue();
  private QueueIdleHandler idleHandler = new QueueIdleHandler(this, (byte)0);

  public final void post(Runnable paramRunnable)
  {
    synchronized (this.pendingRunnables)
    {
      this.pendingRunnables.add(paramRunnable);
      int i = this.pendingRunnables.size();
      // Only a post into an empty queue starts the chain; later entries wait until
      // QueueIdleHandler calls runNext after each task finishes.
      if (i == 1)
        runNext();
    }
  }

  // QueuedRunnable entries wait until the looper is idle; others run on the next message.
  final void runNext()
  {
    if (this.pendingRunnables.size() > 0)
    {
      Runnable localRunnable = (Runnable)this.pendingRunnables.getFirst();
      if ((localRunnable instanceof QueuedRunnable))
        this.looperQueue.addIdleHandler(this.idleHandler);
      else
        this.idleHandler.sendEmptyMessage(1);
    }
  }
}

/*
 * Clears the SelectAppLayout's clickLocked flag, reached through the listener's owner, when
 * SelectAppLayoutListener's delayed post runs.
 */
package com.zenlanor.cma.clauncher;

final class ResetFlagRunnable
  implements Runnable
{
  final SelectAppLayoutListener owner;

  ResetFlagRunnable(SelectAppLayoutListener paramSelectAppLayoutListener)
  {
    owner = paramSelectAppLayoutListener;
  }

  public final void run()
  {
    owner.owner.clickLocked = false;
  }
}

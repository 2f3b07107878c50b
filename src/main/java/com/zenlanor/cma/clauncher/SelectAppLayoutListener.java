/*
 * On an action, resets the layout's name input and locks clicks for 400 ms, after which a posted
 * ResetFlagRunnable unlocks them again.
 */
package com.zenlanor.cma.clauncher;

final class SelectAppLayoutListener
  implements ActionListener
{
  final SelectAppLayout owner;

  SelectAppLayoutListener(SelectAppLayout paramSelectAppLayout)
  {
    owner = paramSelectAppLayout;
  }

  @Override
  public final void onAction()
  {
    owner.resetNameInput();
    owner.clickLocked = true;
    owner.postDelayed(new ResetFlagRunnable(this), 400L);
  }
}

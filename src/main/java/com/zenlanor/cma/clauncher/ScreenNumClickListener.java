package com.zenlanor.cma.clauncher;

import android.view.View;

final class ScreenNumClickListener implements View.OnClickListener
{
  final ScreenNumView owner;
  private final int index;

  ScreenNumClickListener(ScreenNumView paramScreenNumView, int paramInt)
  {
    owner = paramScreenNumView;
    index = paramInt;
  }

  /**
   * Reports this button's fixed index; nothing happens when no screenClickListener is set.
   */
  public final void onClick(View paramView)
  {
    if (owner.screenClickListener != null)
      owner.screenClickListener.onScreenClick(index);
  }
}

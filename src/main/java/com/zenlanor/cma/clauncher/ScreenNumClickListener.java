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
   * Moves the paged view to this button's fixed index; nothing happens without a paged view.
   */
  public final void onClick(View paramView)
  {
    if (owner.pagedView != null)
      owner.pagedView.snapToPage(index);
  }
}

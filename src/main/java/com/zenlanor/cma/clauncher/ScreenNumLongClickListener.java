package com.zenlanor.cma.clauncher;

import android.view.View;

final class ScreenNumLongClickListener implements View.OnLongClickListener
{
  final ScreenNumView owner;

  ScreenNumLongClickListener(ScreenNumView paramScreenNumView)
  {
    owner = paramScreenNumView;
  }

  /**
   * The index comes from dotViews at click time and is -1 if the view is absent; returning true
   * consumes the long press.
   */
  public final boolean onLongClick(View paramView)
  {
    owner.showDragView(owner.dotViews.indexOf(paramView));
    return true;
  }
}

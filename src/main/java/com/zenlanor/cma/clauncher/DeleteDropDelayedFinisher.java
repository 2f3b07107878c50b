/*
 * Runs 250 ms after a cancelled delete drop, when DeleteDropFinisher posts it. For a workspace
 * drag it either shows the view again and re-lays the hotseat, or hides the view and parks it on
 * the delete target. For a folder shortcut that is not being uninstalled, it flags the shortcut
 * for pending deletion. In every case it marks the hotseat drag finished.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class DeleteDropDelayedFinisher
  implements Runnable
{
  final DeleteDropFinisher finisher;
  private final DragObject dragObject;
  private final View dragView;

  DeleteDropDelayedFinisher(DeleteDropFinisher paramDeleteDropFinisher, DragObject paramDragObject, View paramView)
  {
    this.finisher = paramDeleteDropFinisher;
    this.dragObject = paramDragObject;
    this.dragView = paramView;
  }

  @Override
  public final void run()
  {
    if ((this.dragObject.dragSource instanceof Workspace))
    {
      if (this.dragObject.dragInfo != null)
      {
        // Container -101 is the hotseat, so the dragged view is made visible again and the hotseat
        // recomputes its child positions.
        if (((ItemInfo)this.dragObject.dragInfo).container == -101L)
        {
          this.dragView.setVisibility(View.VISIBLE);
          Hotseat localHotseat = this.finisher.deleteTarget.launcher.getHotseat();
          DragObject localDragObject = this.dragObject;
          localHotseat.updateChildPositions();
        }
        else
        {
          this.dragView.setVisibility(View.INVISIBLE);
          this.finisher.deleteTarget.hiddenView = this.dragView;
        }
      }
    }
    else if ((this.dragObject.dragSource instanceof Folder) && (this.dragObject.dragInfo instanceof ShortcutInfo) && (!this.finisher.deleteTarget.isUninstall))
    {
      ((ShortcutInfo)this.dragObject.dragInfo).pendingDelete = true;
    }
    // This runs whichever branch was taken, including when dragInfo is null.
    this.finisher.deleteTarget.launcher.getHotseat().dragFinished = true;
  }
}

/*
 * Completes a drop on the delete target. It clears the drag layer's animated view and ends the
 * drag. For a drop that was not cancelled and happened while the apps view is hidden, it either
 * reveals the drag view over an open folder or animates it into the dragged view's place.
 * Cancelled drops hand the rest to DeleteDropDelayedFinisher. The label colour and the transition
 * are reset on every path.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class DeleteDropFinisher
  implements Runnable
{
  private final DragObject dragObject;
  final DeleteDropTarget deleteTarget;
  private final View dragView;

  DeleteDropFinisher(DeleteDropTarget paramDeleteDropTarget, DragObject paramDragObject, View paramView)
  {
    this.deleteTarget = paramDeleteDropTarget;
    this.dragObject = paramDragObject;
    this.dragView = paramView;
  }

  @Override
  public final void run()
  {
    this.deleteTarget.dragLayer.clearAnimatedView();
    this.deleteTarget.onDragExit(this.dragObject);
    if ((!this.dragObject.cancelled) && (!this.deleteTarget.launcher.isAppsCustomizeVisible()))
    {
      if (this.deleteTarget.launcher.getWorkspace().getOpenFolder() != null)
      {
        this.dragObject.dragView.setVisibility(View.VISIBLE);
      }
      else if ((this.dragObject.dragSource instanceof Workspace) && (this.dragObject.dragInfo != null))
      {
        // -101 is the hotseat container
        if (((ItemInfo)this.dragObject.dragInfo).container == -101L)
        {
          Hotseat localHotseat = this.deleteTarget.launcher.getHotseat();
          DragObject localDragObject = this.dragObject;
          localHotseat.updateChildPositions();
        }
        // When there is no view to animate toward, the drag view is left where it is.
        if (this.dragView != null)
          this.deleteTarget.launcher.getDragLayer().animateViewIntoPosition(this.dragObject.dragView, this.dragView, null);
      }
    }
    // Only a cancelled drop waits 250 ms; otherwise dragFinished is set at once.
    if (this.dragObject.cancelled)
      this.deleteTarget.postDelayed(new DeleteDropDelayedFinisher(this, this.dragObject, this.dragView), 250L);
    else
      this.deleteTarget.launcher.getHotseat().dragFinished = true;
    this.deleteTarget.label.setTextColor(this.deleteTarget.normalColor);
    this.deleteTarget.transitionView.resetTransition();
  }
}

/*
 * Handles a drag that is still pending on the home shortcut drop target. It closes any open
 * folder. If the workspace is unlocked and the home page has room, it puts the dragged view back
 * there and saves its new cell. Unless the target is in mode 1002, the target then shows the
 * delete label and icon and starts its delete transition.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.cma.skylauncher.lite.R;

final class DeleteTargetTransitionTask implements Runnable {
	final HomeShortcutDropTarget target;

	DeleteTargetTransitionTask(final HomeShortcutDropTarget target) {
		super();
		this.target = target;
	}

	@Override
	public final void run() {
		if (this.target.pendingDrag != null) {
			if (this.target.launcher.getWorkspace().getOpenFolder() != null) {
				this.target.launcher.closeFolder();
			}
			// Unless the workspace is locked, a view dragged from the workspace goes to a free cell
			// of the home page; the drag is ended and marked deferred.
			Workspace workspace = this.target.launcher.getWorkspace();
			Cell cell = workspace.getDragInfo();
			int screen = workspace.getDefaultScreenIndex();
			int[] xy = new int[2];
			if (!this.target.launcher.isWorkspaceLocked() && cell != null
					&& ((CellLayout) workspace.getChildAt(screen)).findVacantCell(xy, cell.spanX, cell.spanY)) {
				this.target.pendingDrag.dropped = true;
				this.target.pendingDrag.dragSource.onDropCompleted(this.target,
						this.target.pendingDrag, true);
				this.target.pendingDrag.deferred = true;
				cell.view.setVisibility(View.VISIBLE);
				// The same container id, -100L, is given to the layout and to the database so the
				// view and the stored item agree.
				workspace.addItemToLayout(cell.view, -100L, screen, xy[0], xy[1], cell.spanX, cell.spanY);
				AppComparators.moveItemInDatabase(this.target.launcher, (ItemInfo) cell.view.getTag(),
						-100L, screen, xy[0], xy[1]);
				if (this.target.mode != 1002) {
					this.target.label.setText(R.string.delete_target_label);
					this.target.currentDrawable = this.target.deleteDrawable;
					this.target.icon
							.setImageDrawable(this.target.currentDrawable);
					this.target.currentDrawable.startTransition(0);
					this.target.startDeleteTransition();
				}
			}
		}
	}
}

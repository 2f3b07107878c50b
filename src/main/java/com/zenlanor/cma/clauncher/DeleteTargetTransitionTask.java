package com.zenlanor.cma.clauncher;

import com.cma.skylauncher.lite.R;

final class DeleteTargetTransitionTask implements Runnable {
	final HomeShortcutDropTarget target;

	DeleteTargetTransitionTask(final HomeShortcutDropTarget target) {
		super();
		this.target = target;
	}

	@Override
	public final void run() {
		// Does nothing unless a drag is pending. An open folder is closed first.
		if (this.target.pendingDrag != null) {
			if (this.target.launcher.getWorkspace().getOpenFolder() != null) {
				this.target.launcher.closeFolder();
			}
			// The drag is ended and marked deferred only while the workspace is locked.
			if (this.target.launcher.isWorkspaceLocked()) {
				this.target.pendingDrag.dropped = true;
				this.target.pendingDrag.dragSource.onDropCompleted(this.target,
						this.target.pendingDrag, true);
				this.target.pendingDrag.deferred = true;
				this.target.launcher.setWorkspaceLocked(true);
				// In mode 1002 the label and drawable are left unchanged.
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

/*
 * Reacts to a SelectAppLayout animation: at start it notifies the layout's callback and locks the
 * workspace, and at end it tears the layout down.
 */
package com.zenlanor.cma.clauncher;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	final SelectAppLayout layout;
	/**
	 * Passed unchanged to the callback's onDismiss; the teardown at animation end is the same for
	 * both values.
	 */
	private final boolean show;
	AnimationEndListener(final SelectAppLayout layout, final boolean show) {
		this.layout = layout;
		this.show = show;
	}
	@Override
	public final void onAnimationEnd(final Animation paramAnimation) {
		layout.isAnimating = false;
		layout.cleanUp();
		layout.removeAllViews();
		layout.launcher.getDragLayer().removeView(layout);
	}
	@Override
	public final void onAnimationRepeat(final Animation paramAnimation) {
	}
	@Override
	public final void onAnimationStart(final Animation paramAnimation) {
		if (layout.callback != null)
			layout.callback.onDismiss(show);
		layout.launcher.setWorkspaceLocked(true);
	}
}

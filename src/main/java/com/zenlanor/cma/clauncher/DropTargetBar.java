/*
 * Drop target bar holding delete and home-shortcut targets; it is set gone after inflation. As a
 * drag listener it runs the show animator on drag start, except for all-apps entries and
 * ScreenCell items, and the hide animator when the drag finishes, unless skipNextHideOnce was
 * called for that drag. attach must run after inflation, since it registers deleteTarget found in
 * onFinishInflate.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.FadeAnimator;
import com.zenlanor.cma.dbconfig.ConfigStore;

public class DropTargetBar extends FrameLayout implements DragListener {

	private Launcher launcher;
	View dragTargetBar;
	DeleteDropTarget deleteTarget;
	HomeShortcutDropTarget homeTarget;
	int barHeight;
	boolean ignoreDrop;
	private FadeAnimator showAnimator;
	private FadeAnimator hideAnimator;
	private boolean skipNextHide = false;

	public DropTargetBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DropTargetBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public final void attach(Launcher launcher, DragController dragController) {
		dragController.addDragListener(this);
		dragController.addDragListener(deleteTarget);
		deleteTarget.setLauncher(launcher);
		this.launcher = launcher;
	}

	public final void resetTargets() {
		if (deleteTarget != null) {
			deleteTarget.reset();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		dragTargetBar = findViewById(R.id.drag_target_bar);
		deleteTarget = (DeleteDropTarget) dragTargetBar.findViewById(R.id.delete_target_text);
		homeTarget = (HomeShortcutDropTarget) dragTargetBar.findViewById(R.id.to_home_drop_target);
		barHeight = getResources().getDimensionPixelSize(R.dimen.qsb_bar_height);

		deleteTarget.setDropTargetBar(this);
		homeTarget.setDropTargetBar(this);

		final int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);

		DecelerateInterpolator slowDecelerateQuad = new DecelerateInterpolator();
		dragTargetBar.setVisibility(View.GONE);

		// Show runs 0 to 1 over 400 ms with deceleration; hide runs 1 to 0 over 200 ms with
		// acceleration.
		showAnimator = FadeAnimator.create(0.0f, 1.0f);
		showAnimator.setInterpolator(slowDecelerateQuad);
		showAnimator.setDuration(getShowDuration());
		showAnimator.addUpdateListener(new DropTargetBarSlideListener(this));
		showAnimator.addListener(new DropTargetBarShowListener(this, statusBarHeight));

		AccelerateInterpolator quadAccelerate = new AccelerateInterpolator();
		hideAnimator = FadeAnimator.create(1.0f, 0.0f);
		hideAnimator.setInterpolator(quadAccelerate);
		hideAnimator.setDuration(getHideDuration());
		hideAnimator.addUpdateListener(new DropTargetBarSlideUpdateListener(this));
		hideAnimator.addListener(new DropTargetBarHideListener(this));
	}

	public static int getShowDuration() {
		return 400;
	}

	public static int getHideDuration() {
		return 200;
	}

	@Override
	public final void onDragStart(DragSourceView dragSourceView, Object dragInfo) {
		// Reset at the start of every drag, including ones that leave the bar hidden.
		ignoreDrop = false;
		if (!ConfigStore.isAllAppEntry(dragInfo)) {
			if (dragInfo instanceof ScreenCell) {
				return;
			}

			// Cancelling the hide first keeps both animators from driving the bar at once.
			hideAnimator.cancel();
			showAnimator.start();
		}
	}

	public final void skipNextHideOnce() {
		skipNextHide = true;
	}

	@Override
	public final void onDragFinished() {
		// The skip flag is consumed here either way, also when the bar isn't shown, so it affects
		// at most one drag end.
		if (skipNextHide || !dragTargetBar.isShown()) {
			skipNextHide = false;
		} else {
			showAnimator.cancel();
			hideAnimator.start();
		}
	}

	public final void showHomeTarget(DragObject dragObject) {
		// A null drag object leaves the home target's mode as it is.
		if (dragObject != null) {
			homeTarget.resetMode();
		}
	}

	public final void setFullscreen(boolean flag) {
		// Uses the launcher set by attach, so it must not run before attach.
		Window window = launcher.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		if (flag) {
			// 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; -1025 is its bitwise complement,
			// so the line below clears just that bit.
			layoutParams.flags |= 1024;
		} else {
			layoutParams.flags &= -1025;
		}
		window.setAttributes(layoutParams);
	}
}

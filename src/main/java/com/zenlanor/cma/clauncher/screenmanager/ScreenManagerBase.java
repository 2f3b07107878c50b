/*
 * Abstract FrameLayout shell for the screen manager. It takes the hosting Launcher from its
 * context, and after inflation it finds its ScreenManagerCellLayout child and fixes it to a 3x3
 * grid. Drag start and finish are accepted as no-ops, and its position is reported through the
 * launcher's drag layer.
 */
package com.zenlanor.cma.clauncher.screenmanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.DragController;
import com.zenlanor.cma.clauncher.DragListener;
import com.zenlanor.cma.clauncher.DragSourceView;
import com.zenlanor.cma.clauncher.DropTarget;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.util.AnimationSupport;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ScreenManagerBase extends FrameLayout implements
		View.OnClickListener, View.OnLongClickListener, DragListener, DragSourceView,
		DropTarget {

	protected Launcher launcher; 
	protected ScreenManagerCellLayout cellLayout;
	protected DragController callback;

	public ScreenManagerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view must be inflated with a Launcher as its context, or this cast throws
		// ClassCastException.
		this.launcher = (Launcher) context;
	}
 
	public final void setCallback(DragController callback) {
		this.callback = callback;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.cellLayout = ((ScreenManagerCellLayout) findViewById(R.id.sm_content));
		// The fixed 3x3 grid matches the thirds used for cell sizing in ScreenManagerCellLayout.
		this.cellLayout.setGridSize(3, 3);

		if (AnimationSupport.isHoneycombOrLater()) {
			final ViewGroup container = this.cellLayout.getShortcutContainer();
			// Turning off motion event splitting stops one multi-finger gesture from being sent to
			// several shortcut views at once.
			container.setMotionEventSplittingEnabled(false);
		}
	}

 
	@Override
	public final void onDragStart(DragSourceView source, Object info) {
	}

 
	@Override
	public final void onDragFinished() {
	}

	protected final boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public final void getLocationInDragLayer(int[] pos) {
		// Positions are reported in drag layer coordinates so drag and drop geometry share one
		// frame.
		this.launcher.getDragLayer().getLocationInDragLayer(this, pos);
	}

	 
}

/*
 * Scroll view for an open folder's contents that passes touches to the folder's gesture detector,
 * reports each scroll change to the folder, and during a drag over an overflowing folder posts a
 * delayed auto-scroll when the drag point nears the top or bottom edge. scrollState keeps the task
 * from being posted twice until stopAutoScroll clears it.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.OverScrollView;

public class DragScrollView extends OverScrollView implements DropTargetListener {

	private final int[] locationOnScreen = new int[2];
	private Launcher launcher;
	private Folder openFolder;
	private int folderCellHeight;
	private int scrollState = 0;
	Handler handler;
	AutoScrollTask autoScrollTask = new AutoScrollTask(this);
	private Rect hitRect = new Rect();
	private int edgeThreshold;
	int scrollSpeed;
	private boolean dragEnabled;

	public DragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		launcher = (Launcher) context;
		folderCellHeight = getResources().getDimensionPixelSize(R.dimen.folder_cell_height);
		handler = new Handler();
		edgeThreshold = (int) (getResources().getDisplayMetrics().density * 35);
		// Compound assignment casts back to int: 6 * 1.5 gives 9 on screens wider than 320.
		scrollSpeed = 6;
		if (LauncherApplication.getScreenWidth() > 320) {
			scrollSpeed *= 1.5;
		}

	}

	public final void setOpenFolder(Folder openFolder) {
		this.openFolder = openFolder;
	}

	public final void enableDrag() {
		dragEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (openFolder != null && openFolder.gestureDetector != null) {
			boolean handled = openFolder.gestureDetector.onTouchEvent(ev);
			if (!handled) {
				return super.onTouchEvent(ev);
			}
		}
		// The folder's detector sees each event first, and super receives it whatever that
		// returns.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (openFolder != null) {
			openFolder.onGeometryChanged(l, t, oldl, oldt, scrollOffset);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public final void scrollToOffset(int offset) {
		scrollOffset = offset;
		// Negative y shifts content down by offset; if mScrollY sits at -40 after an offset of 40,
		// it equals -scrollOffset and the top-zone check below starts no upward scroll.
		scrollTo(0, -offset);
	}

	@Override
	public final void onDropTargetChanged(int y, DropTarget newDropTarget) {
		if (openFolder != null && openFolder == newDropTarget && openFolder.isOverflowing()) {
			int[] locationOnScreen = this.locationOnScreen;

			launcher.getDragLayer().getLocationInDragLayer(this, locationOnScreen);

			int top = getHeight();

			// Converts the drag point into this view's coordinates; the top zone is one cell high
			// for small icons and two otherwise, and the bottom zone is the last cell.
			y -= locationOnScreen[1];

			if (y > 0 && y < (FolderIcon.isSmallIcon() ? folderCellHeight : folderCellHeight * 2)) {
				if (scrollState == 0 && mScrollY > -scrollOffset) {
					if (dragEnabled) {
						scrollState = 1;
						autoScrollTask.setDirection(0);
						handler.postDelayed(autoScrollTask, 500);
					}
				}
			} else if (y > top - folderCellHeight) {
				if (scrollState == 0) {
					// Down scrolling needs hidden content below: height 400, child 600 and
					// mScrollY 100 give 500 < 600.
					if (mScrollY + getHeight() < getChildHeight()) {
						if (dragEnabled) {
							scrollState = 1;
							autoScrollTask.setDirection(1);
							handler.postDelayed(autoScrollTask, 500);
						}
					}
				}
			} else {
				if (scrollState == 1) {
					stopAutoScroll();
				}
				// Leaving both edge zones stops a pending scroll and allows later ones.
				dragEnabled = true;
			}
		}
	}

	public final void stopAutoScroll() {
		this.scrollState = 0;
		handler.removeCallbacks(autoScrollTask);
	}

	final int getChildHeight() {
		// Requires the scroll view's single child to exist.
		return getChildAt(0).getHeight();
	}
}

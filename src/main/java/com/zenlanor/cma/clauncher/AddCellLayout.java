/*
 * Workspace page used as the add-a-page slot in edit mode. In privacy mode it draws a centered add
 * bitmap over the normal cell layout and remembers where each touch went down; isInAddIcon tests a
 * point against that bitmap's box. Clicks go to AddCellLayoutClickListener, installed through
 * setupClickListener. The static addBitmap rebuilds the edit-mode page strip after a page is
 * added.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cma.skylauncher.lite.R;

public class AddCellLayout extends CellLayout {
	/**
	 * Set only on ACTION_DOWN in privacy mode; otherwise both keep the previous touch position.
	 */
	float touchDownX;
	float touchDownY;
	Bitmap addBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.privacy_add_normal);

	public AddCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddCellLayout(Context context) {
		super(context);
	}

	public AddCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor swaps in the add-page background and removes the highlight
		// drawable.
		backgroundDrawable = context.getResources().getDrawable(
				R.drawable.zoom_add_background);
		backgroundDrawable.setFilterBitmap(true);
		highlightDrawable = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (Launcher.privacyMode && ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = ev.getX();
			touchDownY = ev.getY();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (Launcher.privacyMode) {
			int bitmapWidth = addBitmap.getWidth();
			paint.setAntiAlias(true);
			canvas.drawBitmap(addBitmap, (getWidth() - bitmapWidth) / 2,
					(getHeight() - bitmapWidth) / 2, paint);
		}
	}

	// Whether the point lies within the add icon drawn in the center.
	static boolean isInAddIcon(AddCellLayout layout, float x, float y) {
		// Uses integer halves: with a width of 720 and a 96 px bitmap, x passes from 312 to 408
		// inclusive.
		return x >= layout.getWidth() / 2 - layout.addBitmap.getWidth() / 2
				&& x <= layout.getWidth() / 2 + layout.addBitmap.getWidth() / 2
				&& y >= layout.getHeight() / 2 - layout.addBitmap.getHeight() / 2
				&& y <= layout.getHeight() / 2 + layout.addBitmap.getHeight() / 2;
	}

	/**
	 * After a page was added in edit mode: the new pages take the shrunk edit-mode look and the
	 * "+" page goes back to the end while fewer than 9 pages exist.
	 */
	static void addBitmap(Workspace workspace) {
		// Walks from the last child down, so removing a page does not shift the children still to
		// be visited.
		for (int i = workspace.getChildCount() - 1; i >= 0; i--) {
			View page = workspace.getChildAt(i);
			if (page instanceof AddCellLayout) {
				workspace.removeView(page);
			} else if (page.getScaleX() == 1.0f) {
				page.setScaleX(Workspace.shrinkScale);
				page.setScaleY(Workspace.shrinkScale);
				page.setTranslationY(workspace.getResources().getDimensionPixelSize(
						R.dimen.edit_screen_tranlate_y));
				((CellLayout) page).setBackgroundAlpha(0.9f);
				((CellLayout) page).setCellsEnabled(true);
				((CellLayout) page).finishLayout();
			}
		}
		// The count no longer includes the add page removed in the loop.
		if (workspace.getChildCount() < 9) {
			workspace.addAddScreenEditMode();
		}
	}

	@Override
	public final void setupClickListener() {
		setOnClickListener(new AddCellLayoutClickListener(this));
	}
}

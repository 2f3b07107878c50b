/*
 * Lays out the screen manager's items on a grid whose cells split the screen into thirds, after
 * taking off the manage paddings, the view paddings and two gaps. onMeasure recomputes the gaps
 * from the measured space unless preset gaps exist, and in AT_MOST mode it sizes the view to fit
 * the cells. cellToPoint and spanToPoint turn grid positions into pixels from the same cell size,
 * gap and padding values.
 */
package com.zenlanor.cma.clauncher.screenmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.AppComparators;
import com.zenlanor.cma.clauncher.CellLayout;

/**
 * CellLayout for the screen manager; cells are sized so that a 3x3 grid
 * fills the screen minus the screen manager paddings.
 */
public class ScreenManagerCellLayout extends CellLayout {

	private int manageBottomPadding = 0;
	private int manageTopPadding = 0;
	private int manageLeftPadding = 0;
	private int manageRightPadding = 0;

	private int cellCountX = AppComparators.getDefaultCellCountX();
	private int cellCountY = AppComparators.getDefaultCellCountY();

	public ScreenManagerCellLayout(Context context) {
		this(context, null);
	}

	public ScreenManagerCellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScreenManagerCellLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		String msg = "left, top, right, bottom : " + mPaddingLeft + ", "
				+ mPaddingTop + ", " + mPaddingRight + ", " + mPaddingBottom;
		String gapMsg = "gapX : " + gapX + " , gapY : " + gapY;

		manageBottomPadding = getResources().getDimensionPixelSize(
				R.dimen.screen_manage_padding_bottom);
		manageTopPadding = getResources().getDimensionPixelSize(
				R.dimen.screen_manage_padding_top);
		manageLeftPadding = getResources().getDimensionPixelSize(
				R.dimen.screen_manage_padding_left);
		manageRightPadding = getResources().getDimensionPixelSize(
				R.dimen.screen_manage_padding_right);

		// Cell width is a third of the screen that is left over. For example, a 1080 px screen
		// with 40 px manage padding on each side, no view padding and gapX 20 gives (1080 - 80 -
		// 40) / 3 = 320. Integer division drops any remainder, and gapX and gapY hold their values
		// from construction, before onMeasure recomputes them.
		this.cellWidth = this.scaledCellWidth = (DeviceUtils.getScreenWidth(context)
				- manageLeftPadding - manageRightPadding - mPaddingLeft
				- mPaddingRight - this.gapX * 2) / 3;
		this.cellHeight = this.scaledCellHeight = (DeviceUtils.getScreenHeight(context)
				- manageBottomPadding - manageTopPadding - mPaddingTop
				- mPaddingBottom - this.gapY * 2) / 3;

		msg = "width : " + scaledCellWidth + " , height : " + scaledCellHeight;

		// Initialize cell dimensions
		this.shortcutsContainer.setCellDimensions(this.scaledCellWidth,
				this.scaledCellHeight, this.gapX, this.gapY);
	}

	@Override
	public final void setGridSize(int x, int y) {
		// The counts are kept here because onMeasure uses them to share out space and to size the
		// view.
		this.cellCountX = x;
		this.cellCountY = y;

		super.setGridSize(x, y);
	}

	@Override
	public final View getChildAtCell(int x, int y) {
		for (int i = 0, count = this.shortcutsContainer.getChildCount(); i < count; i++) {
			final View v = this.shortcutsContainer.getChildAt(i);
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			// Only the child's anchor cell is compared, so an item that spans cells is found only
			// at its top-left cell; hidden children are skipped, and null comes back when nothing
			// matches.
			if (lp.cellX == x && lp.cellY == y) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int contentWidth = this.cellCountX - 1;
		int contentHeight = this.cellCountY - 1;
		if (this.presetGapX < 0 || this.presetGapY < 0) {
			int wSize = widthSize - mPaddingLeft - mPaddingRight;
			int hSize = heightSize - mPaddingTop - mPaddingBottom;
			int wSpace = wSize - this.cellCountX * this.cellWidth;
			int hSpace = hSize - this.cellCountY * this.cellHeight;

			// Leftover space is shared among the gaps between cells and capped at maxGap. For
			// example, 1000 px wide with three 300 px cells leaves 100 px, which gives 50 per gap.
			// A single column has no gaps, so 0 is used instead of dividing by zero, and a
			// negative result from cells wider than the space becomes 0.
			this.gapX = Math.min(this.maxGap, contentWidth > 0 ? (wSpace / contentWidth)
					: 0);
			if (this.gapX < 0) {
				this.gapX = 0;
			}
			this.gapY = Math.min(this.maxGap, contentHeight > 0 ? (hSpace / contentHeight)
					: 0);
			if (this.gapY < 0) {
				this.gapY = 0;
			}

			// Initialize cell dimensions
			this.shortcutsContainer.setCellDimensions(this.scaledCellWidth, this.scaledCellHeight,
					this.gapX, this.gapY);
		} else {
			this.gapX = this.presetGapX;
			this.gapY = this.presetGapY;
		}

		if (widthMode == MeasureSpec.AT_MOST) {
			// In AT_MOST mode the view shrinks to fit the cells, the gaps between them and both
			// sets of paddings.
			int newWidth = mPaddingLeft + mPaddingRight + this.cellCountX
					* this.scaledCellWidth + manageLeftPadding + manageRightPadding;
			widthSize = newWidth + (this.cellCountX - 1) * this.gapX;
			int newHeight = mPaddingTop + mPaddingBottom + this.cellCountY
					* this.scaledCellHeight + manageBottomPadding + manageTopPadding + (this.cellCountY - 1)
					* this.gapY;
			heightSize = newHeight;
			setMeasuredDimension(widthSize, heightSize);
		}

		int childCount = getChildCount();
		for (int j = 0; j < childCount; j++) {
			View child = getChildAt(j);
			// Each child gets the full inner size exactly; in other modes that size comes straight
			// from the specs.
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - mPaddingLeft
					- mPaddingRight, MeasureSpec.EXACTLY);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - mPaddingTop
					- mPaddingBottom, MeasureSpec.EXACTLY);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * lp must be a ScreenManagerLayoutParams; it receives the left and top manage padding before
	 * the superclass places the view.
	 */
	@Override
	public final boolean addItemView(View child, int index, int id,
			LayoutParams lp, boolean markCells) {
		((ScreenManagerLayoutParams)lp).setManagePadding(manageLeftPadding, manageTopPadding);
		
		return super.addItemView(child, index, id, lp, markCells);
	}
	
	public final void cellToPoint(int cellX, int cellY, int[] result) {
		final int hStartPadding = manageLeftPadding;
		final int vStartPadding = manageTopPadding;
		// When gapX or the cell width is 0, the method returns without writing to result.
		if (this.gapX == 0 || this.scaledCellWidth == 0) {
			return;
		}

		// A visible child must occupy the cell, because its margins are added to the cell's
		// top-left corner.
		ScreenManagerLayoutParams lp = (ScreenManagerLayoutParams) this
				.getChildAtCell(cellX, cellY).getLayoutParams();
		result[0] = hStartPadding + cellX * (this.scaledCellWidth + this.gapX) +
				lp.leftMargin;
		result[1] = vStartPadding + cellY * (this.scaledCellHeight + this.gapY) +
				lp.topMargin;
	}

	@Override
	public final void spanToPoint(int cellX, int cellY, int spanX, int spanY,
			int[] result) {
		final int hStartPadding = getPaddingLeft() + manageLeftPadding;
		final int vStartPadding = getPaddingTop() + manageTopPadding;
		// Returns the center of the span. For example, with start padding 50, cellX 1, 300 px
		// cells, gapX 20 and spanX 2, x = 50 + 320 + (600 + 20) / 2 = 680. A 1x1 item uses
		// singleCellOffset plus half of singleCellHeight for y instead, and verticalOffset is then
		// subtracted.
		result[0] = hStartPadding + cellX * (this.scaledCellWidth + this.gapX) +
				(spanX * this.scaledCellWidth + (spanX - 1) * this.gapX) / 2;
		result[1] = vStartPadding + cellY * (this.scaledCellHeight + this.gapY) + (spanX == 1 && spanY == 1 ?
				(this.singleCellOffset + this.singleCellHeight / 2) :
				(spanY * this.scaledCellHeight + (spanY - 1) * this.gapY) / 2) - this.verticalOffset;
	}

	public final int getCellWidth() {
		return scaledCellWidth;
	}
	public final int getCellHeight() {
		return scaledCellHeight;
	}
	/**
	 * Returns only the manage top padding, not the view's own top padding.
	 */
	public final int getTopPadding() {
		return manageTopPadding;
	}
}

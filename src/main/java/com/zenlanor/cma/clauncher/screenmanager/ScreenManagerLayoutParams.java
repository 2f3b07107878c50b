package com.zenlanor.cma.clauncher.screenmanager;

import com.zenlanor.cma.clauncher.CellLayout;

/**
 * Layout params of a screen manager cell: a CellLayout cell shifted by the screen manager's own
 * left and top paddings.
 */
public class ScreenManagerLayoutParams extends CellLayout.LayoutParams {
    private int managePaddingLeft;
    private int managePaddingTop;

    public ScreenManagerLayoutParams(int cellX, int cellY) {
        super(cellX, cellY, 1, 1);
    }

    final void setManagePadding(int left, int top) {
        managePaddingLeft = left;
        managePaddingTop = top;
    }

    @Override
    public void setupLayout(int cellWidth, int cellHeight, int gapWidth, int gapHeight) {
        super.setupLayout(cellWidth, cellHeight, gapWidth, gapHeight);
        if (isAssigned) {
            x += managePaddingLeft;
            y += managePaddingTop;
        }
    }
}

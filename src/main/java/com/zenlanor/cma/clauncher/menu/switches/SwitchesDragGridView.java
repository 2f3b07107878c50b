/*
 * Grid of switch tiles that decides which taps and long presses reach DragGridView. In NORMAL
 * mode, a long press on a draggable tile that is not a quick setting calls its onLongPress. In
 * EDIT mode, a long press starts a drag, after each tile's screen position has been captured into
 * itemLocations. Long presses do nothing until enableEdit() is called. deactivateAll() lets the
 * owner unregister every tile's receivers.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.cma.DragGridView;
import com.zenlanor.cma.clauncher.menu.SettingsShortcutMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwitchesDragGridView extends DragGridView {

    private SwitchMode mode = SwitchMode.NORMAL;

    private boolean editEnabled;

    public SwitchesDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final SwitchMode getMode() {
        return mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SwitchItem item = (SwitchItem) adapter.getItem(position);

        // Non-draggable items always get the click; draggable ones get it only in NORMAL mode, or
        // in EDIT mode when they are quick settings.
        if (!item.isDraggable()) {
            super.onItemClick(parent, view, position, id);
        } else {
            if (mode == SwitchMode.NORMAL
                    || (mode == SwitchMode.EDIT && item.getType() == SwitchStyle.QUICK_SETTING)) {
                super.onItemClick(parent, view, position, id);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        boolean handled = false;

        // 开启编辑后才允许编辑操作
        if (editEnabled) {
            if (mode == SwitchMode.EDIT && itemLocations == null) {
                List<int[]> idsAndRectRanges = new ArrayList<int[]>();

                // Extra children are not tiles. If the count does not match the adapter,
                // itemLocations stays null and the next long press tries again.
                int size = getChildCount() - SettingsShortcutMenu.extraChildCount;

                if (size == adapter.getCount()) {
                    for (int i = 0; i < size; i++) {
                        int[] rectRange = new int[2];
                        getChildAt(i).getLocationOnScreen(rectRange);
                        idsAndRectRanges.add(rectRange);
                    }
                    int[] rectRange0 = idsAndRectRanges.get(0);
                    // A first tile at (0,0) has no real position yet: x comes from index
                    // getNumColumns() (same column, next row) and y from index 1 (same row), so
                    // with 4 columns x is read from tile 4.
                    if (rectRange0[0] == 0 && rectRange0[1] == 0) {
                        rectRange0[0] = idsAndRectRanges.get(getNumColumns())[0];
                        rectRange0[1] = idsAndRectRanges.get(1)[1];
                    }
                } else {
                    idsAndRectRanges = null;
                }
                itemLocations = idsAndRectRanges;
            }

            SwitchItem item = (SwitchItem) adapter.getItem(position);
            // 设置可拖动项
            if (item.isDraggable()) {
                // A quick-setting tile in NORMAL mode is skipped entirely and the long press is
                // not consumed.
                if (item.getType() != SwitchStyle.QUICK_SETTING
                        || mode != SwitchMode.NORMAL) {
                    if (mode == SwitchMode.NORMAL) {
                        // 第一次拖动设置
                        item.onLongPress();
                    } else {
                        // 处理拖动
                        startDrag(view);
                    }
                    handled = true;
                }
            }

        }
        return handled;
    }

    public final void enableEdit() {
        editEnabled = true;
    }

    /**
     * Null entries are skipped; each tile's deactivate() acts only if that tile was active.
     */
    public final void deactivateAll() {
        Iterator<com.zenlanor.cma.DragGridItem> iterator = adapter.getItems().iterator();
        while (iterator.hasNext()) {
            com.zenlanor.cma.DragGridItem item = iterator.next();
            if (item != null) {
                ((SwitchItem) item).deactivate();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // override to force all item height in view
        int expandHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit; AT_MOST with this very large size lets every row be measured.
        super.onMeasure(widthMeasureSpec, expandHeightSpec);
    }
}

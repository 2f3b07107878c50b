package com.zenlanor.cma.clauncher.screenmanager;

import android.content.Context;
import android.view.LayoutInflater;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.ScreenCell;

import java.util.ArrayList;

/**
 * The screen manager's fixed 3x3 grid: position i (0 to 8) is cell (i % 3, i / 3).
 */
final class ScreenLayouts {
    static final int COLUMNS = 3;
    static final int MAX_SCREENS = 9;
    /** The cell of each position. */
    static final ArrayList<ScreenCell> cells = new ArrayList<ScreenCell>();

    static {
        for (int i = 0; i < MAX_SCREENS; i++) {
            cells.add(new ScreenCell(i % COLUMNS, i / COLUMNS));
        }
    }

    private ScreenLayouts() {
    }

    /** A new cell for position (-1, -1 past the grid). */
    static ScreenCell createCell(int position) {
        if (position >= 0 && position < cells.size()) {
            ScreenCell cell = cells.get(position);
            return new ScreenCell(cell.cellX, cell.cellY);
        }
        return new ScreenCell(-1, -1);
    }

    static ScreenManagerWorkspaceItem createItem(Context context) {
        return (ScreenManagerWorkspaceItem) LayoutInflater.from(context).inflate(
                R.layout.screen_manager_item, null);
    }

    static ScreenManagerLayoutParams createLayoutParams(int position) {
        ScreenCell cell = createCell(position);
        return new ScreenManagerLayoutParams(cell.cellX, cell.cellY);
    }

    static String formatPosition(int cellX, int cellY) {
        return "(" + cellX + ", " + cellY + ")";
    }
}

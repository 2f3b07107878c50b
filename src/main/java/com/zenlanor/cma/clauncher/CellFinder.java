package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Checks the occupancy of a workspace screen straight in the favorites table, for items added
 * while the database is being built or upgraded.
 */
final class CellFinder {
    private CellFinder() {
    }

    /**
     * True when the cell (x, y) of the screen is free. Otherwise the first free cell of the screen,
     * row by row, is written to outCell, or outCell keeps -1 when the screen is full.
     */
    static boolean isCellVacant(Context context, SQLiteDatabase db, int screen, int x, int y,
            int rows, int[] outCell) {
        // The number of columns comes from the default cell count; rows is given by the caller.
        int columns = AppComparators.getDefaultCellCountX();
        boolean[][] occupied = new boolean[columns][rows];
        // Only rows with container -100 on this screen mark cells as taken.
        Cursor cursor = db.query("favorites", new String[] { "cellX", "cellY", "spanX", "spanY" },
                "container=? AND screen=?", new String[] { "-100", String.valueOf(screen) },
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int cellX = cursor.getInt(0);
                    int cellY = cursor.getInt(1);
                    // A span below 1 counts as 1, so every item takes at least its own cell.
                    int spanX = Math.max(1, cursor.getInt(2));
                    int spanY = Math.max(1, cursor.getInt(3));
                    // Parts of an item outside the grid, including negative coordinates, are
                    // skipped rather than indexed out of range.
                    for (int i = cellX; i < cellX + spanX && i < columns; i++) {
                        for (int j = cellY; j < cellY + spanY && j < rows; j++) {
                            if (i >= 0 && j >= 0) {
                                occupied[i][j] = true;
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // An (x, y) outside the grid counts as not vacant and falls through to the search.
        if (x >= 0 && x < columns && y >= 0 && y < rows && !occupied[x][y]) {
            return true;
        }
        // The search goes row by row, left to right. For example, with (0,0) taken and (1,0) free,
        // outCell becomes {1, 0}. outCell needs at least two slots.
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                if (!occupied[i][j]) {
                    outCell[0] = i;
                    outCell[1] = j;
                    return false;
                }
            }
        }
        // On a full screen, outCell is left as the caller filled it.
        return false;
    }
}

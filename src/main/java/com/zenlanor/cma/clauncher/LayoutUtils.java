package com.zenlanor.cma.clauncher;

/**
 * The workspace grid chosen in the settings.
 */
final class LayoutUtils {

    private LayoutUtils() {
    }

    /** Columns and rows of a workspace page: the default columns, the rows set in the settings. */
    static int[] getCellCounts(Launcher launcher) {
        int countX = AppComparators.getDefaultCellCountX();
        int countY = AppComparators.getDefaultCellCountY();
        try {
            // Only the rows come from the settings; the columns are always the default. A null
            // value also throws NumberFormatException, so it keeps the default rows.
            countY = Integer.parseInt(StatsTracker.getWorkspaceRow(launcher));
        } catch (NumberFormatException e) {
            // A value that is no number keeps the default rows.
        }
        return new int[] {countX, countY};
    }
}

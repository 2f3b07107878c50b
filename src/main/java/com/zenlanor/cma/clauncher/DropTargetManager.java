package com.zenlanor.cma.clauncher;

/**
 * Highlights the layout a drag may drop on while the workspace is spring-loaded.
 */
final class DropTargetManager {
    final Launcher launcher;
    /** The highlighted layout. */
    final Highlight hotseatHighlight = new Highlight();

    DropTargetManager(Launcher launcher) {
        this.launcher = launcher;
    }

    /** Highlights layout instead of the one highlighted before. */
    final void showHighlight(CellLayout layout) {
        // The old highlight is cleared first, so at most one layout is highlighted at a time. A
        // null layout only clears.
        hotseatHighlight.clear();
        if (layout != null) {
            layout.setHighlight(true);
            hotseatHighlight.layout = layout;
        }
    }

    /** The one highlighted layout. */
    static final class Highlight {
        CellLayout layout;

        /** Removes the highlight. */
        final void clear() {
            // Calling this twice does nothing more, since the layout is forgotten once its
            // highlight is off.
            if (layout != null) {
                layout.setHighlight(false);
                layout = null;
            }
        }
    }
}

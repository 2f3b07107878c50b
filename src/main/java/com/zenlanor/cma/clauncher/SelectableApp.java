package com.zenlanor.cma.clauncher;

/**
 * One app offered by a SelectAppLayout, with whether it is chosen.
 */
final class SelectableApp {
    final AppInfo app;
    /**
     * Not final: the grid's click listener toggles it in place.
     */
    boolean selected;

    SelectableApp(AppInfo app, boolean selected) {
        this.app = app;
        this.selected = selected;
    }
}

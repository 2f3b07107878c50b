/*
 * Holds one view's grid position and span, plus the page it left when dragged; its debug string
 * names the view's class and coordinates.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class Cell {
    int spanX;
    int spanY;
    View view;
    int x;
    int y;
    /** The page the view was on when its drag began. */
    int originalScreen;

    /**
     * Position starts at -1, outside any valid grid index.
     */
    Cell() {
        super();
        this.x = -1;
        this.y = -1;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Cell[view=");
        Class clazz;
        // A null view prints as null instead of throwing.
        if(this.view == null) {
            clazz = null;
        }
        else {
            clazz = this.view.getClass();
        }
        sb.append(clazz);
        sb.append(", x=").append(this.x).append(", y=").append(this.y).append("]");
        return sb.toString();
    }
}

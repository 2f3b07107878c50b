/*
 * Callback handed a drop target together with an int value.
 */
package com.zenlanor.cma.clauncher;

public interface DropTargetListener {

    void onDropTargetChanged(int accessible,
                             DropTarget dropTarget);
}

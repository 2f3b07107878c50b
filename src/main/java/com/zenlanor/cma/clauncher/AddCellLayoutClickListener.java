/*
 * Handles a click on the add-screen page of the Workspace, but only when
 * `Launcher.sAllowAddScreen` is set and the recorded touch-down point lies inside the add icon.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class AddCellLayoutClickListener implements View.OnClickListener {
    final AddCellLayout addCellLayout;

    AddCellLayoutClickListener(AddCellLayout cellLayout) {
        addCellLayout = cellLayout;
    }

    @Override
    public final void onClick(View view) {
        CellLayout.sAddCellClicked = true;
        Workspace workspace = (Workspace) addCellLayout.getParent();
        if (Launcher.sAllowAddScreen) {
            // Below nine children a new screen is added. At exactly nine, the add page is removed
            // and a normal screen is added instead, so the count is not pushed past nine.
            if (AddCellLayout.isInAddIcon(addCellLayout, addCellLayout.touchDownX, addCellLayout.touchDownY) && workspace
                    .getChildCount() < 9) {
                workspace.addNewScreen();
                AddCellLayout.addBitmap(workspace);
            } else if (AddCellLayout.isInAddIcon(addCellLayout, addCellLayout.touchDownX, addCellLayout.touchDownY) && workspace
                    .getChildCount() == 9) {
                workspace.removeAddScreenIfPresent();
                workspace.addNormalScreen();
                AddCellLayout.addBitmap(workspace);
            }
        }
    }

}

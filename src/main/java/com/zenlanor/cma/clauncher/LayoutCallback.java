package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * What a SelectAppLayout reports to its client: attach and dismiss of the panel, changes of the
 * selection, and the confirmed or cancelled choice.
 */
interface LayoutCallback {

    void onSelectionChanged(int selectedCount, int offset);

    /**
     * True when the OK button needs at least one chosen app (and getTarget() is null).
     */
    boolean needsSelection();

    /**
     * The folder being edited, or null when the choice makes a new one.
     */
    FolderInfoBase getTarget();

    void onAttached();

    /**
     * Receives the whole confirmed choice rather than a list of changes, with the title entered in
     * the layout.
     */
    void onConfirm(ArrayList<AppInfo> apps, CharSequence title);

    void onCancel();

    void onDismiss(boolean animate);
}

package com.zenlanor.cma;

import android.content.Context;

/**
 * The app's alert dialog: the platform AlertDialog as AlertDialogBuilder.create() builds it.
 */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Only AlertDialogBuilder.create() in this package makes these; callers go through the
     * builder.
     */
    protected AlertDialog(Context context) {
        super(context);
    }
}

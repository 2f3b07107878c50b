package com.zenlanor.cma;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A wait dialog: a spinning progress indicator beside a message.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        // Indeterminate: it spins without showing an amount of progress.
        setIndeterminate(true);
    }

    public void setMessage(int resId) {
        // A missing resource id throws Resources.NotFoundException.
        setMessage(getContext().getText(resId));
    }
}

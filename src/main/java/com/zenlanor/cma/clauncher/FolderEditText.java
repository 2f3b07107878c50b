package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The name field of a folder and of the app picker: the back key, while the field has the input,
 * ends the edit through its callback instead of only closing the keyboard.
 */
public class FolderEditText extends EditText {

    private ActionListener keyImeCallback;

    public FolderEditText(Context context) {
        super(context);
    }

    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void setKeyImeCallback(ActionListener callback) {
        this.keyImeCallback = callback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is taken. The press still goes to the default handling, so the callback
        // runs once for each back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyImeCallback != null) {
            keyImeCallback.onAction();
            // True keeps the back key from reaching the keyboard; without a callback, back behaves
            // as usual.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

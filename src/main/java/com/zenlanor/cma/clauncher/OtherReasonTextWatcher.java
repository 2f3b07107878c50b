/*
 * Keeps UserFeedBack's other-reason counter and clear icon in step with the field: after each edit
 * the counter reads "length/" plus ContentTextWatcher.MAX_LENGTH, and the clear icon shows only
 * while the field holds text.
 */
package com.zenlanor.cma.clauncher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the "other reason" text's counter and its clear button in step with the text.
 */
final class OtherReasonTextWatcher implements TextWatcher {
    final UserFeedBack activity;

    OtherReasonTextWatcher(UserFeedBack activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count is the raw text length, so 37 typed characters show 37 before the slash.
        activity.otherReasonTextLimit.setText(s.length() + "/" + ContentTextWatcher.MAX_LENGTH);
        // GONE rather than INVISIBLE, so an empty field gives up the icon's space.
        activity.deleteOtherReasonIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}

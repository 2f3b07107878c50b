/*
 * Updates the feedback screen's counter and clear button after each edit: only afterTextChanged
 * acts, writing the length over 500 into the activity's textLimit and showing deleteContentIcon
 * while text remains.
 */
package com.zenlanor.cma.clauncher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the feedback text's counter ("12/500") and its clear button in step with the text.
 */
final class ContentTextWatcher implements TextWatcher {
    /**
     * Shown only in the counter; the watcher never shortens text.
     */
    static final int MAX_LENGTH = 500;
    final UserFeedBack activity;

    ContentTextWatcher(UserFeedBack activity) {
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
        activity.textLimit.setText(s.length() + "/" + MAX_LENGTH);
        // An empty text, e.g. after clearing, gives "0/500" and hides the icon.
        activity.deleteContentIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}

package com.zenlanor.cma;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A settings row that can be redrawn on demand, so it shows state changed on another screen.
 */
public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebinds the row's view from the preference's current title, summary and state.
     */
    public void refresh() {
        // notifyChanged makes the attached list rebind this row's view.
        notifyChanged();
    }
}

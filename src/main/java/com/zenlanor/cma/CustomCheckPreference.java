package com.zenlanor.cma;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * The settings switch rows of the preference XMLs: a check-box preference.
 */
public class CustomCheckPreference extends CheckBoxPreference {

    /**
     * Inflation from preference XML calls this two-argument constructor.
     */
    public CustomCheckPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * List row that implements Checkable, so a choice-mode list can mark it; the checked flag is
 * mirrored onto the inner CheckedTextView.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cma.skylauncher.lite.R;

public class EffectItemView extends LinearLayout implements Checkable {
    /**
     * Holds the state even before inflation, since setChecked can run before textView exists.
     */
    private boolean checked = false;
    private CheckedTextView textView;
    public EffectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (CheckedTextView) findViewById(R.id.effect_text);
        // Applies any state set before inflation finished.
        textView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * The state changes only through this method; toggle leaves it as it is.
     */
    @Override
    public void setChecked(boolean value) {
        checked = value;
        if (textView != null) {
            textView.setChecked(checked);
        }
    }

    @Override
    public void toggle() {

    }
}

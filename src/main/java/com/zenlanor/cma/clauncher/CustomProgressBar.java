/*
 * Builds a centred vertical panel in code: an indeterminate spinner above two white text lines,
 * the message first and the progress text second. The progress fields are package-visible, and
 * this class never reads them, so the code that fills progressText decides what they mean.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress panel over the drawer (custom_progressbar_layout): a spinner, a message and a
 * progress text (progressFormat filled with progress out of maxProgress by ProgressTextHandler).
 */
public class CustomProgressBar extends LinearLayout {

    int progress;
    /**
     * Default upper bound; progress is not clamped to it here.
     */
    int maxProgress = 100;
    String progressFormat;
    TextView progressText;
    private final ProgressBar spinner;
    private final TextView messageText;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageText = newText(context);
        // Swapping these two calls swaps the lines on screen, because newText adds each view as it
        // creates it.
        progressText = newText(context);
    }

    /**
     * Makes a centred 15sp white label and appends it to this layout at once.
     */
    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public final void setMessage(int resId) {
        messageText.setText(resId);
    }

    /**
     * GONE rather than INVISIBLE, so the texts move up into the spinner's space when it is hidden.
     */
    public final void setProgressVisible(boolean visible) {
        spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

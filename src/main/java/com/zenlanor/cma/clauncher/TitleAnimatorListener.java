/*
 * Keeps an icon's caption out of the way while it animates. At the start the title text is saved
 * and cleared, a BubbleTextView may wrap, and launcher.iconAnimating is set; end and cancel undo
 * all of this and make the view fully visible again.
 */
package com.zenlanor.cma.clauncher;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

final class TitleAnimatorListener extends AnimatorCallbackAdapter {
    final Launcher launcher;
    private final View view;
    private final View titleView;
    /**
     * Holds the title text between onStart and the first end or cancel. It is reset to null after
     * restoring, so a later end or cancel leaves the title alone.
     */
    CharSequence savedTitle;

    TitleAnimatorListener(Launcher launcher, View view, View titleView) {
        super();
        this.launcher = launcher;
        this.view = view;
        this.titleView = titleView;
    }

    @Override
    public final void onCancel(AnimationWrapper animation) {
        // Cancel clears iconAnimating before the view is restored, whereas onEnd clears it only
        // afterwards; otherwise both paths restore the same state.
        launcher.iconAnimating = false;
        if ((view instanceof BubbleTextView)) {
            ((BubbleTextView) view).setSingleLine(true);
        }

        if ((titleView instanceof TextView)) {
            if (!TextUtils.isEmpty(savedTitle)) {
                ((TextView)titleView).setText(savedTitle);
                savedTitle = null;
            }
        }

        view.setVisibility(View.VISIBLE);
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 1.0F);
        view.clearAnimation();
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        if ((view instanceof BubbleTextView)) {
            ((BubbleTextView) view).setSingleLine(true);
        }

        if ((titleView instanceof TextView)) {
            if (!TextUtils.isEmpty(savedTitle)) {
                ((TextView)titleView).setText(savedTitle);
                savedTitle = null;
            }
        }

        view.setVisibility(View.VISIBLE);
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 1.0F);
        view.clearAnimation();

        launcher.iconAnimating = false;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        // Allowing several lines lets a BubbleTextView wrap during the animation; both end paths
        // set it back to a single line.
        if ((view instanceof BubbleTextView)) {
            ((BubbleTextView) view).setSingleLine(false);
        }

        // The title is cleared while the animation runs and restored afterwards.
        if ((titleView instanceof TextView)) {
            savedTitle = ((TextView)titleView).getText();
            ((TextView)titleView).setText("");
        }

        launcher.iconAnimating = true;
    }
}

/*
 * Shows a guide overlay above the apps page indicator, anchored at the bottom so that it ends at
 * the indicator's top edge, and makes its cling row bounce with a repeating animator. The
 * constructor places the inflated layout using the indicator's location in the drag layer.
 * getContentView starts the bounce and onClosing cancels it, while onOpening and onClosing fade
 * the indicator background in and out.
 */
package com.zenlanor.cma.clauncher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.util.AnimationSupport;

/**
 * 页面指示器上方的引导浮层
 */
public final class OverlayState extends FrameLayout implements OverlayCallbacks {

    private Launcher launcher;

    private View clingRow;
    private Rect bounds;
    private Rect hitBounds;

    public OverlayState(Context context) {
        super(context);
        // The context must be the Launcher activity; any other context throws ClassCastException
        // here.
        launcher = (Launcher) context;
        View indicatorCling = LayoutInflater.from(launcher).inflate(
                R.layout.indicator_cling, this);
        clingRow = indicatorCling.findViewById(R.id.cling_row);
        LayoutParams clingLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int[] indicatorLoac = new int[2];
        ScreenNumView indicatorView = launcher.mAppsCustomizeHost.screenNumView;
        launcher.getDragLayer().getLocationInDragLayer(indicatorView, indicatorLoac);
        // Example: a drag layer 1280 px tall with the indicator's top at 1100 gives bottomMargin
        // 180, so the cling's bottom edge sits on the indicator's top edge.
        int distance = indicatorLoac[1];

        clingLayoutParams.bottomMargin = launcher.getDragLayer().getHeight()
                - distance;
        clingLayoutParams.gravity = Gravity.BOTTOM;
        indicatorCling.setLayoutParams(clingLayoutParams);

        launcher.getDragLayer().getWidth();
        launcher.getDragLayer().getHeight();
    }

    @Override
    public void onOpening() {

        View indicatorView = launcher.mAppsCustomizeHost.indicatorBackground;
        indicatorView.setVisibility(View.VISIBLE);
        DeviceUtils.fadeView(launcher, indicatorView,
                true);
    }

    @Override
    public void onClosing() {
        final View indicatorView = launcher.mAppsCustomizeHost.indicatorBackground;
        indicatorView.setVisibility(View.GONE);
        // The fade delay is 0 when animateDelayed is set, otherwise 250 ms. The running bounce is
        // cancelled and dropped so that a later getContentView can start a fresh one.
        DeviceUtils.fadeView(launcher, indicatorView,
                false, animateDelayed ? 0 : 250);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public Rect getTouchBounds() {
        return bounds;
    }

    @Override
    public View getContentView() {
        // Each call starts a new bounce animator and stores it in animator, which onClosing
        // cancels.
        if (clingRow != null) {
            animateCling(clingRow);
        }
        return this;
    }

    @Override
    public Rect getPanelBounds() {
        return hitBounds;
    }

    /**
     * Current bounce animator. It is null before the first start, always null before Honeycomb,
     * and null again after onClosing.
     */
    ValueAnimator animator;
    /**
     * When true, onClosing fades the indicator out without delay.
     */
    boolean animateDelayed;

    /**
     * Runs 0 to 2 over 1000 ms linearly after a 300 ms delay, repeating with reversal, which makes
     * a down-and-back bounce of 14dp. Before Honeycomb nothing runs and animator stays
     * null.
     */
    void animateCling(View v) {
        if (!AnimationSupport.isHoneycombOrLater()) {
            return;
        }

        final View child = v;
        final int bounce = DeviceUtils.dipToPx(14);
        // Values from 0 to 2 feed ClingAnimatorListener: the first half moves the row down 14dp
        // and the second half brings it back. REVERSE repetition plays the same shape backwards,
        // so the motion has no jumps.
        final ValueAnimator va = ValueAnimator.ofFloat(0, 2);
        animator = va;
        final float duration = 1000;
        va.setDuration((long) duration);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ClingAnimatorListener(this, child, bounce));
        va.setStartDelay(300);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setRepeatMode(ValueAnimator.REVERSE);
        va.start();
    }

}

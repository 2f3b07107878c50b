/*
 * A layer added to the launcher's drag layer that hosts a content view from its callbacks and
 * fades in and out over 250 ms. Certain touches outside the content close it. showing is true
 * while the show fade or an animated hide is running. removed turns true once release drops the
 * animations and callbacks, and after that show and hide do nothing. The context passed in must be
 * the Launcher.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

public final class OverlayView extends FrameLayout {
    OverlayCallbacks callbacks;
    Launcher launcher;
    boolean removed;
    boolean showing;
    private Animation hideAnimation;
    private Animation showAnimation;

    public final OverlayCallbacks getCallbacks() {
        return callbacks;
    }

    public OverlayView(Context context, OverlayCallbacks overlayCallbacks) {
        super(context);
        launcher = (Launcher) context;
        callbacks = overlayCallbacks;

        showAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        showAnimation.setDuration(250);
        hideAnimation.setDuration(250);
    }

    public final void show() {
        if (!showing && !removed) {
            DragLayer dragLayer = launcher.getDragLayer();
            DragLayer dragLayer2 = dragLayer;
            // The content view is added before the overlay joins the drag layer, so it is in place
            // when the fade-in starts.
            if (callbacks != null) {
                View view = callbacks.getContentView();
                if (view != null) {
                    View view2 = view;
                    addView(view2);
                }
            }
            dragLayer2.addView(this);
            showing = true;

            showAnimation.setAnimationListener(new OverlayShowListener(this));
            startAnimation(showAnimation);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        MotionEvent motionEvent2 = motionEvent;
        boolean flag = false;
        int action = motionEvent2.getAction();
        int x = (int) motionEvent2.getX();
        int y = (int) motionEvent2.getY();
        // Only ACTION_DOWN, value 0, is handled, and only while callbacks remain; every other
        // event returns false and passes on.
        if (action == 0 && callbacks != null) {
            Rect rect2;
            Rect rect = rect2 = callbacks.getTouchBounds();
            Rect rect4;
            Rect rect3 = rect4 = callbacks.getPanelBounds();
            // A touch inside the touch bounds is never consumed, so the content beneath handles
            // it.
            if (rect == null || !rect.contains(x, y)) {
                // With no panel bounds, any touch outside the touch bounds closes the overlay.
                if (rect3 == null && rect != null && !rect.contains(x, y)) {
                    launcher.dismissOverlay();
                    flag = true;
                } else if (rect3 != null && rect3.contains(x, y)) {
                    launcher.dismissOverlay();
                    flag = true;
                } else if (rect3 != null && rect != null && !rect.contains(x, y)
                        && !rect3.contains(x, y)) {
                    // Touches outside both rectangles are consumed without closing the overlay.
                    flag = true;
                }

            }
        }
        return flag;
    }

    public final void hide(boolean animate) {
        // Does nothing while the show fade is running or after release.
        if (!showing && !removed) {
            if(animate) {
                // showing is set so that another hide call is ignored until the fade-out ends and
                // the listener releases the view.
                showing = true;
                hideAnimation.setAnimationListener(new OverlayHideListener(this));
                startAnimation(hideAnimation);
            } else {
                // Without animation, onClosing runs and removal and release happen at once, on the
                // calling thread.
                if(callbacks != null) {
                    callbacks.onClosing();
                }
                
                removeAllViews();
                DragLayer dragLayer = launcher.getDragLayer();
                DragLayer dragLayer2 = dragLayer;
                View view = this;
                dragLayer2.removeView(view);
                release();
            }
        }
    }

    /**
     * After release the overlay cannot be shown again; a new OverlayView is needed.
     */
    final void release() {
        hideAnimation = null;
        showAnimation = null;
        callbacks = null;
        removed = true;
    }
}

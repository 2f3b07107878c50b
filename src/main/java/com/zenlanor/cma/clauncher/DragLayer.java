/*
 * Root layout of the launcher: it routes touches to the drag controller first, maps any
 * descendant's position and drawn size into its own coordinates, and flies a drag view to a target
 * with one shared ValueAnimator. The fields dropAnim and dropView hold the single running drop
 * animation and the view it moves, so each new animation or clearAnimatedView first cancels the
 * previous one and takes its view out. animateViewIntoPosition waits for an unplaced child to be
 * laid out, works out where the drag view must end, and hides the child until the flight ends. It
 * also draws a border hint over the children while indicatorWidth is above zero.
 */
package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The launcher's root layout. It hands touches to the DragController while a drag runs, hosts the
 * DragView, maps views into its own coordinates, animates dropped views into place and draws the
 * folder border hint.
 */
public class DragLayer extends FrameLayout {
    /**
     * Eases the motion of drops into a cell; the scale and alpha of those drops still change
     * linearly.
     */
    private final DecelerateInterpolator cubicEaseOut = new DecelerateInterpolator(1.5f);
    private final Paint indicatorPaint = new Paint();
    /**
     * At most one drop animation runs at a time; this and dropView are replaced together and
     * cleared together.
     */
    private ValueAnimator dropAnim = null;
    private DragView dropView = null;
    /**
     * Border width in pixels; 0 means hidden.
     */
    private int indicatorWidth = 0;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layer draws the border hint over its children.
        setWillNotDraw(false);
        // ARGB colour, a partly transparent white, so the children still show through the border.
        indicatorPaint.setColor(0x66FFFFFF);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    private DragController getDragController() {
        // The cast needs a Launcher as this view's context; any other context throws
        // ClassCastException.
        return ((Launcher) getContext()).getDragController();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        DragController dragController = getDragController();
        // Once the controller claims the gesture, the children get a cancel and the rest of it
        // comes to onTouchEvent here.
        if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        DragController dragController = getDragController();
        // Touches the controller does not use fall through to the normal FrameLayout handling.
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Maps a point of descendant into this layer's coordinates, through the scale, rotation and
     * translation of every view on the way, and returns the descendant's total scale.
     */
    public final float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        float scale = 1.0f;
        float[] pt = { coord[0], coord[1] };
        View view = descendant;
        while (view != null && view != this) {
            // getMatrix covers this view's own scale, rotation and translation about its pivot,
            // relative to its left and top, so it is applied before those offsets are added.
            view.getMatrix().mapPoints(pt);
            // Only the horizontal scale enters the returned factor, multiplied over every level.
            scale *= view.getScaleX();
            pt[0] += view.getLeft();
            pt[1] += view.getTop();
            ViewParent parent = view.getParent();
            // Stops at this layer, or at the top of the hierarchy if descendant lies outside it.
            view = parent instanceof View ? (View) parent : null;
            if (view != null) {
                // The parent's scroll moves all of its children.
                pt[0] -= view.getScrollX();
                // Example: point (0,0) in a child at left 10 inside a parent at left 100 scrolled
                // by 20 gives 10, then -10, then 90.
                pt[1] -= view.getScrollY();
            }
        }
        // Rounding happens once at the end, so the fractions from each level are not lost step by
        // step.
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * The top left corner of child in this layer's coordinates; returns the child's scale.
     */
    public final float getLocationInDragLayer(View child, int[] loc) {
        loc[0] = 0;
        loc[1] = 0;
        return getDescendantCoordRelativeToSelf(child, loc);
    }

    /**
     * The bounds of descendant, as drawn, in this layer's coordinates; returns its scale.
     */
    public final float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        int[] coord = new int[2];
        float scale = getDescendantCoordRelativeToSelf(descendant, coord);
        // Width and height are scaled by the product of the scales, giving the rect as it is drawn
        // rather than as it is laid out.
        r.set(coord[0], coord[1], coord[0] + Math.round(descendant.getWidth() * scale),
                coord[1] + Math.round(descendant.getHeight() * scale));
        return scale;
    }

    /**
     * Flies the drag view to pos (its new top left corner) while scaling it, then runs
     * onComplete and removes the drag view.
     */
    public final void animateView(DragView view, int[] pos, float scale, Runnable onComplete) {
        Rect from = new Rect();
        getDescendantRectRelativeToSelf(view, from);
        // The end rect keeps the measured size; the scale is applied about the centre while the
        // view flies.
        Rect to = new Rect(pos[0], pos[1], pos[0] + view.getMeasuredWidth(), pos[1] + view.getMeasuredHeight());
        // Alpha stays at 1, the motion is linear, the duration is chosen by distance, and the drag
        // view is removed at the end.
        animateView(view, from, to, 1.0f, scale, -1, null, null, onComplete, false);
    }

    /**
     * Drops the drag view onto child (already placed in its cell): the child is hidden while the
     * drag view flies to it and shown when it lands.
     */
    public final void animateViewIntoPosition(DragView dragView, View child, Runnable onFinish) {
        animateViewIntoPosition(dragView, child, -1, onFinish);
    }

    /**
     * As animateViewIntoPosition(DragView, View, Runnable), with a duration in ms (-1 = by distance).
     */
    public final void animateViewIntoPosition(final DragView dragView, final View child,
            final int duration, final Runnable onFinish) {
        // A width of 0 or a pending layout means the child's position can't be read yet.
        if (child.isLayoutRequested() || child.getWidth() == 0) {
            // A child that was just added has no place yet: start once it has been laid out. The
            // drag view counts as animated already, so the end of the drag leaves it in place.
            if (dropAnim != null) {
                dropAnim.cancel();
            }
            if (dropView != null && dropView != dragView) {
                dropView.remove();
            }
            dropView = dragView;
            // Hidden at once so the child does not appear in its cell before the drag view
            // arrives.
            child.setVisibility(INVISIBLE);
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the start happens only once, on the first frame after
                    // layout.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    startIntoPosition(dragView, child, duration, onFinish);
                    // Returning true lets that frame draw.
                    return true;
                }
            });
            // Forces a layout pass so the pre-draw callback surely comes.
            requestLayout();
        } else {
            startIntoPosition(dragView, child, duration, onFinish);
        }
    }

    private void startIntoPosition(DragView dragView, final View child, int duration,
            final Runnable onFinish) {
        Rect from = new Rect();
        getDescendantRectRelativeToSelf(dragView, from);

        int[] coord = new int[2];
        float scale = getDescendantCoordRelativeToSelf(child, coord);
        // Centres the drag view over the scaled child: a drag view 120 wide over a child 100 wide
        // at scale 1 gives toX = coord[0] - 10.
        int toX = coord[0] - (dragView.getMeasuredWidth() - Math.round(scale * child.getMeasuredWidth())) / 2;
        int toY;
        if (child instanceof TextView) {
            // The drag picture of an icon starts at the icon, below the view's top padding.
            toY = coord[1] + Math.round(scale * child.getPaddingTop())
                    - Math.round(dragView.getMeasuredHeight() * (1 - scale) / 2);
        } else {
            // Shifts by the height the view loses or gains when scaled about its centre, so its
            // scaled top meets the child's top.
            toY = coord[1] - Math.round(dragView.getMeasuredHeight() * (1 - scale)) / 2;
        }
        Rect to = new Rect(toX, toY, toX + dragView.getMeasuredWidth(), toY + dragView.getMeasuredHeight());

        // Hidden here too for the direct path; onComplete shows it again even when a later
        // animation cancels this one.
        child.setVisibility(INVISIBLE);
        Runnable onComplete = new Runnable() {
            @Override
            public void run() {
                child.setVisibility(VISIBLE);
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        };
        animateView(dragView, from, to, 1.0f, scale, duration, cubicEaseOut, null, onComplete, false);
    }

    /**
     * Moves the drag view from one rect (as drawn) to another (where its unscaled top left corner
     * ends; it scales about its centre) while fading it to finalAlpha and scaling it to
     * finalScale. duration -1 picks a duration by
     * distance. At the end onComplete runs; the drag view stays only if remainVisible.
     */
    public final void animateView(final DragView view, final Rect from, final Rect to,
            final float finalAlpha, final float finalScale, int duration,
            final Interpolator motionInterpolator, final Interpolator alphaInterpolator,
            final Runnable onComplete, final boolean remainVisible) {
        if (duration < 0) {
            // Distance between the top left corners, in pixels.
            float dist = (float) Math.hypot(to.left - from.left, to.top - from.top);
            float maxDist = 500 * getResources().getDisplayMetrics().density;
            // The result is 150 to 400 ms; example: at density 2, maxDist is 1000 px, so 500 px
            // gives 150 + 125 = 275 ms.
            duration = 150 + Math.round(250 * Math.min(1.0f, dist / maxDist));
        }

        // A drop animation still running is ended before the next one starts.
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        // A different view left by the previous animation is taken out; the same view is kept and
        // moved on from where it is.
        if (dropView != null && dropView != view) {
            dropView.remove();
        }
        dropView = view;
        // A view that remove() took out earlier is added back with its measured size; without
        // gravity or margins it sits at the layer's origin, so its translation is its position.
        if (view.getParent() == null) {
            // A drag view taken out by an earlier animation comes back for this one.
            addView(view, new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight()));
        }

        final float initialAlpha = view.getAlpha();
        final float initialScale = view.getScaleX();
        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();
        // from is the drawn rect; the view's own top left is where it would be unscaled.
        final float fromLeft = from.left + (initialScale - 1.0f) * width / 2;
        // Example: width 100, scale 1.2 and from.left 40 give an unscaled left of 40 + 10 = 50.
        final float fromTop = from.top + (initialScale - 1.0f) * height / 2;

        dropAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        dropAnim.setDuration(duration);
        dropAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                float motionPercent = motionInterpolator == null ? percent
                        : motionInterpolator.getInterpolation(percent);
                float alphaPercent = alphaInterpolator == null ? percent
                        : alphaInterpolator.getInterpolation(percent);
                // Scale always follows the raw fraction; only motion and alpha use the
                // interpolators.
                float scale = finalScale * percent + initialScale * (1 - percent);
                float alpha = finalAlpha * alphaPercent + initialAlpha * (1 - alphaPercent);
                // to is where the view's unscaled top left corner ends; it scales about its centre.
                view.setTranslationX(fromLeft + (to.left - fromLeft) * motionPercent);
                view.setTranslationY(fromTop + (to.top - fromTop) * motionPercent);
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setAlpha(alpha);
            }
        });
        dropAnim.addListener(new AnimatorListenerAdapter() {
            // cancel() calls onAnimationCancel and then onAnimationEnd, so onComplete runs either
            // way, but a cancelled run leaves the view to whoever cancelled it.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onComplete != null) {
                    onComplete.run();
                }
                if (!remainVisible && !cancelled) {
                    // clearAnimatedView also nulls dropAnim and dropView, so getAnimatedView
                    // returns null after a normal end.
                    clearAnimatedView();
                }
            }
        });
        dropAnim.start();
    }

    /**
     * Ends the drop animation where it is and takes its drag view out of the layer.
     */
    public final void clearAnimatedView() {
        if (dropAnim != null) {
            // The cancel runs the end listener, so a pending onComplete, such as showing a hidden
            // child, still happens.
            dropAnim.cancel();
            dropAnim = null;
        }
        if (dropView != null) {
            dropView.remove();
            dropView = null;
        }
        // Redraws so no frame of the removed view is left on screen.
        invalidate();
    }

    /**
     * The drag view a drop animation is moving, or null.
     */
    final DragView getAnimatedView() {
        return dropView;
    }

    /**
     * Lays the children out again, without the folder border hint.
     */
    public final void resetLayout() {
        hideIndicator();
        requestLayout();
    }

    /**
     * Shows the folder border hint: a light frame of the given width (dp) around the layer.
     */
    public final void showIndicator(int widthDp) {
        // At least 1 px, so even 0 dp shows a border; example: 2 dp at density 1.5 is 3 px.
        indicatorWidth = Math.max(1, Math.round(widthDp * getResources().getDisplayMetrics().density));
        invalidate();
    }

    public final void hideIndicator() {
        indicatorWidth = 0;
        invalidate();
    }

    public final boolean isIndicatorShown() {
        return indicatorWidth > 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the border lies over them.
        super.dispatchDraw(canvas);
        if (indicatorWidth > 0) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, indicatorWidth, indicatorPaint);
            canvas.drawRect(0, h - indicatorWidth, w, h, indicatorPaint);
            // The side strips run only between the top and bottom strips, so the corners are not
            // painted twice and do not look darker.
            canvas.drawRect(0, indicatorWidth, indicatorWidth, h - indicatorWidth, indicatorPaint);
            canvas.drawRect(w - indicatorWidth, indicatorWidth, w, h - indicatorWidth, indicatorPaint);
        }
    }
}

package com.zenlanor.cma.clauncher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A drop target of the DropTargetBar laid out as an icon and a label. While a drag hovers over it,
 * it shows its backdrop (the background drawable, tinted by the subclass); it is a drop target
 * only while it is shown.
 */
public abstract class LayoutDropTarget extends FrameLayout implements DropTarget, DragListener {
    protected Launcher launcher;
    protected DropTargetBar dropTargetBar;
    protected TextView label;
    protected ImageView icon;
    protected Drawable background;
    protected boolean shown = false;
    /**
     * Length of the fade in startDeleteTransition, in ms.
     */
    protected int transitionDuration = 150;

    public LayoutDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        label = (TextView) findChild(this, TextView.class);
        icon = (ImageView) findChild(this, ImageView.class);
        // The background is the hover backdrop: it is shown only while a drag is over the target.
        background = getBackground();
        if (background == null) {
            // If the layout sets no background, the backdrop is plain white.
            background = new ColorDrawable(Color.WHITE);
        }
        // The backdrop is removed right away, so the target starts without one.
        setBackgroundDrawable(null);
    }

    /**
     * Depth-first search in child order, so the first match wins. Returns null when no descendant
     * has the given type.
     */
    private static View findChild(ViewGroup group, Class<? extends View> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findChild((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final void setDropTargetBar(DropTargetBar bar) {
        dropTargetBar = bar;
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        // launcher must be set before any drag reaches this target.
        launcher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    @Override
    public boolean isDropEnabled() {
        // A hidden target refuses drops even while the drag passes over it.
        return shown;
    }

    @Override
    public void onDragEnter(DragObject d) {
        // The alpha is set back to full, because startDeleteTransition animates the same drawable.
        background.setAlpha(255);
        setBackgroundDrawable(background);
    }

    @Override
    public void onDragOver(DragObject d) {
        // The hover look set on entering stays until the drag leaves.
    }

    @Override
    public void onDragExit(DragObject d) {
        setBackgroundDrawable(null);
    }

    /**
     * Back to the normal look once the bar has been hidden: no backdrop, the icon in its normal
     * frame.
     */
    public void reset(boolean animate) {
        setBackgroundDrawable(null);
        // Only an icon drawn with a TransitionDrawable has a frame to reset.
        if (icon != null && icon.getDrawable() instanceof TransitionDrawable) {
            ((TransitionDrawable) icon.getDrawable()).resetTransition();
        }
    }

    /**
     * Fades the backdrop in, to show that the held item is taken by this target.
     */
    public final void startDeleteTransition() {
        setBackgroundDrawable(background);
        // Animates the alpha of the shared background drawable from 0 to 255 over
        // transitionDuration.
        ObjectAnimator fade = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        fade.setDuration(transitionDuration);
        fade.start();
    }
}

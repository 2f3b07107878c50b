package com.zenlanor.cma.cmawidget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

/**
 * The frame of one CMA widget on the home screen, like AppWidgetHostView for app widgets. Its
 * child 0 is the widget: a built-in item's view inflated by the launcher, the views of a widget
 * of the CMA widget app, or the error view while that widget has no views.
 */
public class CmaWidgetHostView extends FrameLayout {

    /**
     * Keeps the widgets of the home screen told which of them is on the current page.
     */
    public interface Callback {
        void addWidget(CmaWidgetHostView widget);

        void removeWidget(CmaWidgetHostView widget);
    }

    public boolean hasPerformedLongPress;
    private View errorView = null;
    private Callback callback;

    public CmaWidgetHostView(Context context) {
        super(context);
    }

    /**
     * Public, so that a long-press check can tell whether the view was re-attached.
     */
    @Override
    public int getWindowAttachCount() {
        return super.getWindowAttachCount();
    }

    /**
     * A long press on the widget has been handled.
     */
    public static void onLongPressPerformed(CmaWidgetHostView view) {
        view.hasPerformedLongPress = true;
    }

    /**
     * Hosts the widget's own view as child 0.
     */
    final void setContentView(View content) {
        removeAllViews();
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the widget's views from its service, or the error view when there are none.
     */
    final void updateCmaWidget(RemoteViews remoteViews) {
        View content = null;
        if (remoteViews != null) {
            try {
                content = remoteViews.apply(getContext(), this);
            } catch (RuntimeException e) {
                content = null;
            }
        }
        if (content != null) {
            setContentView(content);
        } else if (!isInitialized()) {
            removeAllViews();
            errorView = getErrorView();
            addView(errorView);
        }
    }

    /**
     * The view shown while the widget has no views of its own.
     */
    protected View getErrorView() {
        TextView error = new TextView(getContext());
        error.setText(R.string.appwidget_error_text);
        error.setGravity(Gravity.CENTER);
        return error;
    }

    /**
     * Whether the widget's own view is hosted.
     */
    public final boolean isInitialized() {
        return getChildCount() > 0 && getChildAt(0) != errorView;
    }

    /**
     * The home screen page the widget is on: the index, among the pages, of the cell layout that
     * holds it (the widget sits in the cell layout's item container).
     */
    public final int getScreenIndex() {
        ViewParent container = getParent();
        if (container != null) {
            ViewParent page = container.getParent();
            if (page instanceof View && page.getParent() instanceof ViewGroup) {
                return ((ViewGroup) page.getParent()).indexOfChild((View) page);
            }
        }
        return -1;
    }

    /**
     * The widget is on the current page: its view is marked activated.
     */
    public final void enterEditMode() {
        setEditMode(true);
    }

    /**
     * The widget is on another page: its view is no longer activated.
     */
    public final void exitEditMode() {
        setEditMode(false);
    }

    private void setEditMode(boolean editMode) {
        View widget = getChildAt(0);
        if (widget != null) {
            widget.setActivated(editMode);
        }
    }

    /**
     * Registers the widget with callback (null: with none), leaving the one it had.
     */
    public final void setCallback(Callback callback) {
        if (this.callback != null) {
            this.callback.removeWidget(this);
        }
        this.callback = callback;
        if (callback != null) {
            callback.addWidget(this);
        }
    }

    /**
     * A short press pulse of the widget after delay ms, as the icons around a dropped item play.
     */
    public final void playPressFeedback(long delay) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.0f));
        pulse.setStartDelay(delay);
        pulse.setDuration(200);
        pulse.start();
    }
}

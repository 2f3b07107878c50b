/*
 * A cell layout for the hotseat bar that hides the labels of the items placed in it and gives them
 * back when they leave. addItemView stores each label's text in savedTexts, keyed by its TextView,
 * and then blanks it. removeView takes the stored text out of the map and puts it back on the
 * view. updateSavedText replaces the stored text while a view sits here, so a later removal shows
 * the new label. Shortcuts are held in an AppReflectionLayout, which refreshAdapter clears of
 * reflections.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.cma.cmawidget.CmaWidgetHostView;

import java.util.HashMap;

/**
 * @Desc: Hotseat -- BottomView
 */
public class HotseatCellLayout extends CellLayout {

    /**
     * Adds anti-aliasing and bitmap filtering to drawing, and clears no paint flags (the 0).
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    Launcher launcher;

    /**
     * Label text keyed by the view whose text was blanked; an entry lives from addItemView until
     * removeView takes it out.
     */
    HashMap<TextView, CharSequence> savedTexts = new HashMap<TextView, CharSequence>();

    public HotseatCellLayout(Context context) {
        this(context, null);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be built with a Launcher activity as its context, or this cast throws
        // ClassCastException.
        this.launcher = (Launcher) context;
    }

    @Override
    protected final ShortcutContainer createAdapter(Context context) {
        // refreshAdapter casts the shortcut container back to this type, so the two must stay in
        // step.
        return new AppReflectionLayout(context);
    }

    /**
     * Clears the reflection effect
     */
    public final void refreshAdapter() {
        ((AppReflectionLayout) shortcutsContainer).clearReflections();
    }

    @Override
    public boolean addItemView(View child, int index, int count, LayoutParams layoutParams,
            boolean flag1) {
        // Folder icons hide their label through setTextVisible rather than through the saved-text
        // map.
        if (child instanceof FolderIcon) {
            ((FolderIcon) child).setTextVisible(false);
        }
        if (child instanceof TextView) {
            TextView textView = (TextView) child;
            CharSequence hiddenText = textView.getText();
            savedTexts.put(textView, hiddenText);
            textView.setText(null);
        } else if (child instanceof CmaWidgetHostView) {
            // Only the host's first child is inspected; it must be a TextView or a LauncherItem,
            // since anything else fails the cast below.
            View subView = ((CmaWidgetHostView) child).getChildAt(0);
            if (subView instanceof TextView) {
                TextView textView = (TextView) subView;
                CharSequence savedText = textView.getText();
                savedTexts.put(textView, savedText);
                textView.setText(null);
            } else {
                TextView textView = ((LauncherItem) subView).getTitleView();
                if (textView != null) {
                    CharSequence savedText = textView.getText();
                    savedTexts.put(textView, savedText);
                    textView.setText(null);
                }
            }
        }
        // The label is blanked before the superclass places the view, so it never shows inside the
        // hotseat.
        return super.addItemView(child, index, count, layoutParams, flag1);
    }

    @Override
    public void removeView(View view) {
        if (view instanceof FolderIcon) {
            ((FolderIcon) view).setTextVisible(true);
        }
        // If the view was never saved, remove returns null and the label stays empty after
        // leaving.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(savedTexts.remove(textView));
        } else if (view instanceof CmaWidgetHostView) {
            View child = ((CmaWidgetHostView) view).getChildAt(0);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setText(savedTexts.remove(textView));
            } else {
                TextView textView = ((LauncherItem) child).getTitleView();
                if (textView != null) {
                    textView.setText(savedTexts.remove(textView));
                }
            }
        }
        super.removeView(view);
    }

    /**
     * Views not in the map are ignored. For example, a shortcut renamed from "Mail" to "Inbox"
     * while docked shows "Inbox" once it is removed.
     */
    public final void updateSavedText(TextView textView, CharSequence text) {
        if (savedTexts.containsKey(textView)) {
            savedTexts.put(textView, text);
        }
    }
}

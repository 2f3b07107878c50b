package com.zenlanor.cma.clauncher.screenmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The screen manager's "add a page" cell, after the last page thumbnail. Its tag is its
 * ScreenCell.
 */
public class AddButton extends FrameLayout {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public AddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

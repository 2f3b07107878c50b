package com.zenlanor.cma.clauncher.screenmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the cells of the screen manager's grid (page thumbnails).
 */
public class ScreenManagerItemBase extends FrameLayout {

    public ScreenManagerItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Linear layout that rebuilds its wallpaper background when its height changes from one positive
 * value to another and the new height exceeds the screen height from DeviceUtils, for example a
 * change from 1200 to 1320 px on a 1280 px screen. Outside a Launcher context, every measure pass
 * first calls LauncherApplication.onResumeLargeScreen.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenlanor.cma.DeviceUtils;

public class AutoAdapterLinearLayout extends LinearLayout {
    public AutoAdapterLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && oldh > 0 && h != oldh) {
            int os = DeviceUtils.getScreenHeight(getContext());
            if (os > 0 && os != h && os < h) {
                setBackgroundDrawable(WallpaperUtils.getScaledWallpaperBackground(
                		mContext, w, h));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int hightMeasureSpec) {
        if (!(mContext instanceof Launcher)) {
        	LauncherApplication.onResumeLargeScreen();
        }
        super.onMeasure(widthMeasureSpec, hightMeasureSpec);
    }
}

/*
 * Plain view with the same background rule as AutoAdapterLinearLayout: once its height changes
 * between two positive values and becomes larger than the reported screen height, the background
 * is replaced by the wallpaper scaled to the new size.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.cma.DeviceUtils;

public class AutoAdapterView extends View {
    public AutoAdapterView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h <= 0 || oldh <= 0 || h == oldh)
            return;
        int i = DeviceUtils.getScreenHeight(getContext());
        if (i <= 0)
            return;
        if ((i == h) || (i >= h)) {
            return;
        }
        setBackgroundDrawable(WallpaperUtils.getScaledWallpaperBackground(mContext, w,
				h));
    }
}

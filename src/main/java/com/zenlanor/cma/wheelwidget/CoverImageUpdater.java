/*
 * Switches the widget's face according to the icon-style setting. Either the wheel strip shows
 * under its cover drawable, or the strip is hidden and the supplied bitmap becomes the cover
 * image.
 */
package com.zenlanor.cma.wheelwidget;

import android.graphics.Bitmap;
import android.view.View;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.IconStyleSettings;

/**
 * 更新封面图片
 */
final class CoverImageUpdater implements Runnable {
    final wheelWidgetLayout owner;
  private final Bitmap bitmap;

    CoverImageUpdater(wheelWidgetLayout param,  final Bitmap bitmap) {
		this.owner = param;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (!IconStyleSettings.getInstance(owner.getContext()).useStaticIcon()) {
            owner.wheelLayout.setVisibility(View.VISIBLE);
            owner.coverView.setImageResource(R.drawable.tiger_top_cover);
        } else {
            owner.wheelLayout.setVisibility(View.INVISIBLE);
            owner.coverView.setImageBitmap(bitmap);
            // Clears the cover background so that no leftover background resource shows behind the
            // static bitmap.
            owner.coverView.setBackgroundResource(0);//must set this.
        }
    }
}

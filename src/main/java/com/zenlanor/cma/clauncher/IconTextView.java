/*
 * Draws only a PagedViewIcon's bitmap, centered between the compound paddings. onDraw does not
 * call the TextView drawing, so it paints no text. A null bitmap draws nothing.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView that draws the bitmap of a PagedViewIcon, centered horizontally.
 */
public final class IconTextView extends TextView {
    PagedViewIcon icon;
    Paint paint;

    public IconTextView(final Context context, final PagedViewIcon whichIcon) {
        super(context);
        this.icon = whichIcon;
        this.paint = new Paint();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        final Bitmap iconImage = icon.getIconBitmap();
        if (iconImage != null) {
            final int scrollX = getScrollX();
            final int paddingLeft = getCompoundPaddingLeft();
            final int paddingRight = getCompoundPaddingRight();
            final int bitmapWidth = iconImage.getWidth();
            final int tWidth = getWidth();
            final int paddingTop = icon.getPaddingTop();
            // For example, a width of 100, paddings of 10 and 10 and a bitmap 48 wide give x =
            // scrollX + 10 + 16. The y position is the icon's own top padding.
            canvas.drawBitmap(iconImage, scrollX + paddingLeft
                    + (tWidth - paddingRight - paddingLeft - bitmapWidth) / 2,
                    paddingTop, paint);
        }
    }
}

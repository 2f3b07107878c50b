package com.zenlanor.cma.clauncher;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.cma.skylauncher.lite.R;

import java.lang.reflect.Method;

/**
 * Makes launcher icons: square bitmaps of app_icon_size with the picture fitted in the middle,
 * its proportions kept and never enlarged. Also holds the platform calls that older releases
 * lack, looked up by reflection.
 */
public final class IconUtils {

    private static Bitmap tempBitmap;

    private IconUtils() {
    }

    /**
     * style is the kind of icon: 0 a theme's icon, 1 an app's own icon, 2 one of the launcher's
     * built-in icons. All three are fitted the same way.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, int style) {
        Resources resources = context.getResources();
        int iconSize = resources.getDimensionPixelSize(R.dimen.app_icon_size);
        int width = iconSize;
        int height = iconSize;
        if (icon instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(resources.getDisplayMetrics());
            }
        }
        int sourceWidth = icon.getIntrinsicWidth();
        int sourceHeight = icon.getIntrinsicHeight();
        // A picture with no intrinsic size (0, or -1 as a ColorDrawable gives) fills the whole
        // square.
        if (sourceWidth > 0 && sourceHeight > 0) {
            // Larger than the square: the longer side fits iconSize and the other follows the
            // ratio. With iconSize 48, a 96 x 64 source has ratio 1.5 and becomes 48 x 32. A
            // larger square source stays 48 x 48.
            if (width < sourceWidth || height < sourceHeight) {
                float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
            } else if (sourceWidth < width && sourceHeight < height) {
                width = sourceWidth;
                height = sourceHeight;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centred: 48 x 32 in 48 gives top = (48 - 32) / 2 = 8.
        int left = (iconSize - width) / 2;
        int top = (iconSize - height) / 2;
        // The drawable's own bounds are put back afterwards, because it may be drawn elsewhere
        // with them.
        Rect oldBounds = new Rect(icon.getBounds());
        icon.setBounds(left, top, left + width, top + height);
        icon.draw(canvas);
        icon.setBounds(oldBounds);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * An app's own icon.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        return createIconBitmap(icon, context, 1);
    }

    /**
     * The bitmap itself when it already has the icon size, otherwise a fitted copy.
     */
    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // The very bitmap passed in is returned here, so the caller may get back its own object.
        if (icon.getWidth() == iconSize && icon.getHeight() == iconSize) {
            return icon;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), icon), context);
    }

    /**
     * A 1x1 bitmap for Canvas.setBitmap where null is not accepted (before Honeycomb), to let go
     * of the bitmap just drawn.
     */
    public static synchronized Bitmap getTempBitmap() {
        // Made once and shared; synchronized so two threads do not each make one.
        if (tempBitmap == null) {
            tempBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return tempBitmap;
    }

    /**
     * Whether the view draws hardware accelerated, where a drawing cache is not built; false
     * where viewClass has no isHardwareAccelerated (before Honeycomb).
     */
    public static boolean skipsDrawingCache(View view, Class<?> viewClass) {
        try {
            // Looked up by name at run time, so this class still loads where the method does not
            // exist.
            Method method = viewClass.getMethod("isHardwareAccelerated");
            return (Boolean) method.invoke(view);
        } catch (Exception e) {
            // Any failure, a missing method included, counts as not accelerated.
            return false;
        }
    }

    /**
     * The system's global search activity, through managerClass's getGlobalSearchActivity; null
     * where there is none or the method is missing.
     */
    public static ComponentName getGlobalSearchActivity(SearchManager searchManager, Class<?> managerClass) {
        try {
            Method method = managerClass.getMethod("getGlobalSearchActivity");
            // The method is looked up by name, as for isHardwareAccelerated; a missing method or a
            // failed call is logged and gives null.
            return (ComponentName) method.invoke(searchManager);
        } catch (Exception e) {
            Log.w("IconUtils", "no global search activity", e);
            return null;
        }
    }
}

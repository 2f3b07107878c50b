/*
 * Supplies the four symbol images shown by a slot wheel, scaled to a small square. The bitmaps are
 * held through soft references, so memory pressure can reclaim them, and a reclaimed bitmap is
 * decoded again on the next request. getView reuses a recycled ImageView when it is given one.
 */
package com.zenlanor.cma.wheelwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.wheel.widget.adapter.AbstractObserverAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wheel image adapter.
 */
final class ImageWheelAdapter extends AbstractObserverAdapter {
    final wheelWidgetLayout owner;
	private Context context;
    int itemWidth;
    int itemHeight;
    private final int[] imageIds = {R.drawable.tiger_heart,
    	R.drawable.tiger_heart_desc,
    	R.drawable.tiger_moon,
    	R.drawable.tiger_star};
    private List<SoftReference<Bitmap>> bitmapCache;
    final LinearLayout.LayoutParams layoutParams;

    public ImageWheelAdapter(wheelWidgetLayout param, Context context) {
		this.owner = param;
        this.context = context;

        // Items are square: 8 dp converted to pixels for both sides. One LayoutParams instance is
        // shared by every view this adapter returns.
        this.itemWidth = DeviceUtils.dipToPx(8);
        this.itemHeight = this.itemWidth;
        this.layoutParams = new LinearLayout.LayoutParams(this.itemWidth, this.itemHeight);
                
        // Cache slot i always pairs with imageIds[i]. getView relies on that pairing when it
        // refills a cleared slot.
        this.bitmapCache = new ArrayList<SoftReference<Bitmap>>(imageIds.length);
        for (final int imageId : imageIds) {
            this.bitmapCache.add(new SoftReference<Bitmap>(decodeBitmap(imageId)));
        }
    }

    private Bitmap decodeBitmap(final int imageID) {
        Bitmap bitmap = null;
        // A thrown Error, such as OutOfMemoryError, is printed and null is returned, so a cache
        // slot can hold a null bitmap.
        try {
        	bitmap = BitmapFactory.decodeResource(this.context.getResources(), imageID);
        	bitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, true);
        } catch (Error e) {
			e.printStackTrace();
		}
        return bitmap;
    }

    @Override
    public final int getCount() {
        return this.imageIds.length;
    }

    @Override
    public final View getView(final int position, final View convertView) {
        ImageView imageView = null;

        // A position outside the four images returns null instead of a view.
        if (position >= 0 && position < this.bitmapCache.size()) {
            if (convertView != null) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(this.context);
            }

            imageView.setLayoutParams(this.layoutParams);

            // A reference cleared by the garbage collector yields null here. That triggers a fresh
            // decode and a new reference in the same slot.
            Bitmap bitmap = this.bitmapCache.get(position).get();
            if (bitmap == null) {
                bitmap = decodeBitmap(imageIds[position]);
                bitmapCache.set(position, new SoftReference<Bitmap>(bitmap));
            }
            imageView.setImageBitmap(bitmap);
        }

        return imageView;
    }
}

/*
 * Shows a bitmap after passing it through IconUtils.createIconBitmap and wrapping it in a
 * ShadowBitmapDrawable, and recycles the bitmap it replaced. Drawing is skipped once the shown
 * bitmap is recycled, since drawing a recycled bitmap throws.
 */
package com.zenlanor.cma.cleanmemory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.ImageView;

import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

public class CmImageView extends ImageView {
    public CmImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the bitmap in a processed icon drawable and recycles the previously shown bitmap.
     */
    @Override
    @RemotableViewMethod
    public void setImageBitmap(Bitmap bitmap) {
        Bitmap old = null;
        // The current drawable is cast to ShadowBitmapDrawable, so this view must only hold
        // drawables set through this method.
        if (getDrawable() != null) {
            old = ((ShadowBitmapDrawable)getDrawable()).getBitmap();
        }

        Context context = getContext();
        Bitmap icon = IconUtils.createIconBitmap(new BitmapDrawable(getResources(), bitmap), context, 2);
        super.setImageDrawable(new ShadowBitmapDrawable(icon));
        // The old bitmap is recycled only after the new drawable is installed, so the view never
        // shows a recycled bitmap in between.
        if (old != null && !old.isRecycled()) {
        	old.recycle();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	if (this.getDrawable() != null) {
	    	final Bitmap bitmap = ((ShadowBitmapDrawable)this.getDrawable()).getBitmap();
	    	if (bitmap != null && !bitmap.isRecycled()) {
	    		super.onDraw(canvas);
	    	}
    	}
    }
}

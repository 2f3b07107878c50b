/*
 * Draws the memory bar: the image is clipped from the top, so the visible part grows with
 * progress, and it switches at 80 between a low and a mid image. With the default theme these are
 * drawable resources. Otherwise loadIcons builds them once by masking stock circle images with the
 * theme's icon mask. padding, sweepHeight, the bitmaps and iconsLoaded are static and shared by
 * every instance, and CleanMemoryLayer.applyFilter resets iconsLoaded to force a rebuild.
 */
package com.zenlanor.cma.cleanmemory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.theme.ThemeManager;

public class ProgressImageView extends ImageView {
    
    private static float padding;

    private static float sweepHeight;

    private int progress;
    
    private static Bitmap lowBitmap;
    private static Bitmap midBitmap;
    
    public static boolean iconsLoaded=false;
    
    private static final Paint maskPaint=new Paint();
    static {
    	// DST_IN keeps the circle already on the canvas only where the mask drawn over it is
    	// opaque, scaling its alpha by the mask's alpha.
    	maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        // 10 dp in pixels; on a density-2 screen that is 20.
        padding = context.getResources().getDisplayMetrics().density * 0x0a;
        LauncherApplication.onResumeLargeScreen();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The height left between top and bottom padding; because it is static, the last instance
        // laid out sets it for all.
        sweepHeight = getHeight() - 2 * padding;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
    
    public final void loadIcons() {
    	// iconsLoaded is set even when the theme gives no mask, so nothing is retried until it is
    	// reset.
    	if(!iconsLoaded) {
    		ThemeManager.getInstance();
    		Bitmap circleX = ThemeManager.getCurrentTheme().getIconMask();
    		ThemeManager.getInstance();
    		Bitmap status = ThemeManager.getCurrentTheme().getIconMask();
    		
    		if (circleX != null && status != null) {
    			int size=(int) mContext.getResources().getDimension(R.dimen.app_icon_size);
    			
    			circleX = DeviceUtils.scaleBitmap(circleX, size, size);
    			status = DeviceUtils.scaleBitmap(status, size, size);
    			
    			Bitmap circleMin=BitmapFactory.decodeResource(getResources(), R.drawable.taskmanager_circle_min);
    			lowBitmap=Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888);
    			Canvas canvas=new Canvas(lowBitmap);
    			canvas.drawBitmap(circleMin, 0,0,null);
    			canvas.drawBitmap(circleX, 0,0, maskPaint);
    			
    			Bitmap circleMid=BitmapFactory.decodeResource(getResources(), R.drawable.taskmanager_circle_mid);
                midBitmap=Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888);
                Canvas canvas2=new Canvas(midBitmap);
                canvas2.drawBitmap(circleMid, 0,0,null);
                canvas2.drawBitmap(status, 0,0, maskPaint);
                
                // Recycled only after both composites are drawn, since each draw reads them.
                circleX.recycle();
                status.recycle();
    		}
    		iconsLoaded=true;
    	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Integer (100 - progress), then float division. With padding 20, height 100 (sweepHeight
        // 60) and progress 75, clipY = 20 + 0.25 · 60 = 35, so rows 35 to 100 stay visible.
        float clipY = padding + (100 - progress) / 100F * sweepHeight;
        // The switch at 80 matches the band where CleanMemoryLayer shows the number instead of an
        // icon.
        if (progress < 80) {
        	ThemeManager.getInstance();
        	if(ThemeManager.getCurrentTheme().isDefaultTheme()) {
        		setImageResource(R.drawable.onekey_clean_status_bar_min);
        	}else {
        		setImageBitmap(lowBitmap);
        	}
        } else {
        	ThemeManager.getInstance();
        	if(ThemeManager.getCurrentTheme().isDefaultTheme()) {

        		setImageResource(R.drawable.onekey_clean_status_bar_mid);
        	}else {
        		setImageBitmap(midBitmap);
        	}
        }
        canvas.clipRect(0, clipY, getWidth(), getHeight());
        super.onDraw(canvas);
    }

}

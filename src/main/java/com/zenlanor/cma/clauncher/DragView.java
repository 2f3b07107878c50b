package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.cma.skylauncher.lite.R;

/**
 * The picture of the dragged item that follows the finger in the DragLayer. It holds its own copy
 * of the drag bitmap, so the caller may recycle the original as soon as the drag has started.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final DragLayer dragLayer;
    private final int registrationX;
    private final int registrationY;
    private final int offsetX;
    private final int offsetY;
    private Point dragVisualizeOffset = null;
    private Rect dragRegion = null;
    private boolean drawn = false;

    /**
     * @param registrationX where the touch grabbed the bitmap, from its left edge
     * @param registrationY where the touch grabbed the bitmap, from its top edge
     */
    public DragView(Launcher launcher, Bitmap source, int registrationX, int registrationY) {
        super(launcher);
        dragLayer = launcher.getDragLayer();
        // An immutable ARGB_8888 copy, so the view no longer depends on source.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, false);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        // Extra shift of the picture from the finger, added on every move.
        offsetX = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetX);
        offsetY = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);
        // Until a caller narrows it, the whole bitmap counts as the item.
        setDragRegion(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the bitmap's size, whatever the parent offers.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set only by a real draw pass, which hasDrawn reports.
        drawn = true;
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    /**
     * True once the view has been drawn: only then can a drop animate it into place.
     */
    public final boolean hasDrawn() {
        return drawn;
    }

    public final void setDragVisualizeOffset(Point p) {
        dragVisualizeOffset = p;
    }

    public final Point getDragVisualizeOffset() {
        return dragVisualizeOffset;
    }

    public final void setDragRegion(Rect r) {
        dragRegion = r;
    }

    /**
     * The part of the bitmap that shows the item itself (for an icon, the icon without its label).
     */
    public final Rect getDragRegion() {
        return dragRegion;
    }

    /**
     * Adds the view to the drag layer with its grab point under the touch point.
     */
    public final void show(int touchX, int touchY) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        dragLayer.addView(this, lp);
        move(touchX, touchY);
    }

    /**
     * Moves the view so its grab point is under the touch point.
     */
    final void move(int touchX, int touchY) {
        // Touch x 300, registrationX 40 and offsetX 0 give translationX 260, which puts the grab
        // point under the finger. This relies on the view being laid out at the layer's top left.
        setTranslationX(touchX - registrationX + offsetX);
        setTranslationY(touchY - registrationY + offsetY);
    }

    /**
     * Draws the view again on top of the drag layer, after the views under it were rearranged.
     */
    public final void refresh() {
        if (getParent() == dragLayer) {
            // Brought to front only when the drag layer is the parent; otherwise only redrawn.
            bringToFront();
        }
        invalidate();
    }

    /**
     * Takes the view out of the drag layer.
     */
    final void remove() {
        // Does nothing once the view has no parent, so a second call is harmless.
        if (getParent() != null) {
            dragLayer.removeView(this);
        }
    }
}

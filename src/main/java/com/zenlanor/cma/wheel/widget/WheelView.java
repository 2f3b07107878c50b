/*
 * Draws an adapter's item views as an endless vertical column and spins it on the view's main
 * thread. spin starts a chain of spinFrame runs, each posted FRAME_DELAY ms after the last, that
 * move offset and currentItem through advance by the time actually elapsed, until spinEndTime
 * passes or stopSpinning is called. onDraw reads currentItem and offset to place rows around the
 * centre, so a change to either followed by invalidate shows on the next draw. The adapter's
 * observer rebuilds itemViews through refreshWheel, and scroll listeners hear onScrollStart once
 * per spin and onScrollStop when stopSpinning ends it.
 */
package com.zenlanor.cma.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.wheel.widget.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Slot-machine wheel: shows the adapter's item views in a vertical, endless column with the
 * current item in the middle, and spins them for a given time or until stopped.
 */
public class WheelView extends View {

    /**
     * Time of one spin frame, in ms.
     */
    private static final int FRAME_DELAY = 16;
    /**
     * Items passed per second at full speed.
     */
    private static final float ITEMS_PER_SECOND = 20f;

    /**
     * May be null; getItemCount then reports zero items, and every path that draws or moves the
     * wheel stops there.
     */
    private WheelAdapter adapter;
    /**
     * Index-aligned with adapter positions; a null entry is skipped by both measuring and drawing.
     */
    private final List<View> itemViews = new ArrayList<View>();
    private final List<WheelEventListener> eventListeners = new LinkedList<WheelEventListener>();
    private final List<WheelScrollListener> scrollListeners = new LinkedList<WheelScrollListener>();

    private int currentItem = 0;
    /**
     * How far the column has moved past the current item, 0 to 1 item.
     */
    private float offset = 0;
    /**
     * True from spin until stopSpinning or detach; spinFrame checks it first, so a frame already
     * posted does nothing once it is false.
     */
    private boolean spinning = false;
    private long spinEndTime;
    /**
     * Uptime of the previous frame, used to size each step by the real elapsed time.
     */
    private long lastFrameTime;

    /**
     * Both a change and an invalidation rebuild the views, so the wheel follows the adapter's
     * current count.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshWheel();
        }

        @Override
        public void onInvalidated() {
            refreshWheel();
        }
    };

    private final Runnable spinFrame = new Runnable() {
        @Override
        public void run() {
            if (!spinning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (now >= spinEndTime) {
                stopSpinning();
                return;
            }
            // Example: a 16 ms frame moves 16 × 20 / 1000 = 0.32 item, and a late 50 ms frame
            // moves 1.0 item, so the speed holds even when frames arrive late.
            advance((now - lastFrameTime) * ITEMS_PER_SECOND / 1000f);
            lastFrameTime = now;
            invalidate();
            // The frame reposts itself; the chain ends only through the two returns above.
            postDelayed(this, FRAME_DELAY);
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(WheelAdapter wheelAdapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this wheel.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = wheelAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        refreshWheel();
    }

    /**
     * Puts the wheel at rest on a random item.
     */
    public void initWheel() {
        int count = getItemCount();
        // nextInt needs a positive bound, so an empty wheel rests on item 0 instead.
        currentItem = count > 0 ? new Random().nextInt(count) : 0;
        offset = 0;
        invalidate();
    }

    public void addEventListener(WheelEventListener listener) {
        eventListeners.add(listener);
    }

    public void addScrollListener(WheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Takes the item views from the adapter again, reusing the ones it has.
     */
    public void refreshWheel() {
        int count = getItemCount();
        List<View> views = new ArrayList<View>(count);
        for (int i = 0; i < count; i++) {
            View cached = i < itemViews.size() ? itemViews.get(i) : null;
            // The view held at the same index is handed back so the adapter can reuse it.
            views.add(adapter.getView(i, cached));
        }
        itemViews.clear();
        itemViews.addAll(views);
        // Keeps currentItem in range when the adapter shrank, e.g. item 7 with 5 items left goes
        // back to 0.
        if (currentItem >= count) {
            currentItem = 0;
        }
        invalidate();
    }

    /**
     * Spins the wheel for the given time; stopSpinning ends it earlier.
     */
    public void spin(int time) {
        if (getItemCount() == 0) {
            return;
        }
        // A call during a spin only moves its end time; listeners are not told of a second start.
        spinEndTime = SystemClock.uptimeMillis() + time;
        if (spinning) {
            return;
        }
        spinning = true;
        lastFrameTime = SystemClock.uptimeMillis();
        for (WheelScrollListener listener : scrollListeners) {
            listener.onScrollStart();
        }
        postDelayed(spinFrame, FRAME_DELAY);
    }

    /**
     * Stops a spin on the nearest item.
     */
    public void stopSpinning() {
        if (!spinning) {
            return;
        }
        spinning = false;
        removeCallbacks(spinFrame);
        // Snaps to the nearer item: at offset 0.7 the remaining 0.3 carries the column on to the
        // next item; at 0.3 the wheel stays on the current one and offset is just cleared.
        if (offset >= 0.5f) {
            advance(1f - offset);
        }
        offset = 0;
        invalidate();
        for (WheelScrollListener listener : scrollListeners) {
            listener.onScrollStop();
        }
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void advance(float items) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        offset += items;
        // A step larger than one item is handled by looping: offset 0.9 plus 1.32 moves on two
        // items and leaves 0.22; the modulo wraps the last item back to the first.
        while (offset >= 1f) {
            offset -= 1f;
            currentItem = (currentItem + 1) % count;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frame chain so no spin frames run for a view that is no longer attached.
        removeCallbacks(spinFrame);
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemViews.size();
        if (count == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int itemHeight = 0;
        // Items are measured on every draw, and the row height is the tallest measured item, so
        // items of different heights never overlap.
        for (View view : itemViews) {
            if (view != null) {
                measureItem(view);
                itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
            }
        }
        if (itemHeight == 0) {
            return;
        }
        // The current item sits in the middle; the column moves down as offset grows, so the
        // next item comes in from above.
        int centerTop = (getHeight() - itemHeight) / 2;
        int shift = (int) (offset * itemHeight);
        // Enough rows to fill half the height on each side plus two spare for the shift; e.g.
        // height 300 and items 100 high give 300 / 100 / 2 + 2 = 3, drawing rows -3 to 3.
        int rows = getHeight() / itemHeight / 2 + 2;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        for (int row = -rows; row <= rows; row++) {
            // Rows above the centre (negative) show later items; with 5 items, current 0 and row 1
            // the index is ((0 - 1) % 5 + 5) % 5 = 4, as Java's % can be negative.
            int index = ((currentItem - row) % count + count) % count;
            View view = itemViews.get(index);
            if (view == null) {
                continue;
            }
            // Example: height 300, item 100, offset 0.25 gives centreTop 100 and shift 25, so row
            // 0 is drawn at 125 and row -1 at 25.
            int top = centerTop + row * itemHeight + shift;
            int left = (getWidth() - view.getMeasuredWidth()) / 2;
            canvas.save();
            canvas.translate(left, top);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private void measureItem(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : getWidth();
        int height = params != null && params.height > 0 ? params.height : getWidth();
        // EXACTLY specs force the chosen size; the view is laid out at 0,0 because onDraw places
        // it with a canvas translation.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}

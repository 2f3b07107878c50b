/*
 * A ViewPager for the shortcut menu that takes every touch from its children and turns taps into
 * clicks itself. Each event updates upPoint, and a down event also records downPoint and asks the
 * parent not to intercept. An up event with under 20 pixels of horizontal travel finds the item
 * under the finger on the current page, presses and clicks it, and schedules PressResetHandler to
 * unpress it 200 ms later. Any other event goes to the normal paging code.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShortcutViewPager extends ViewPager {
    private Rect hitRect = new Rect();
    PointF downPoint = new PointF();
    PointF upPoint = new PointF();
    private Handler pressHandler;

    public ShortcutViewPager(Context context) {
        super(context);
        pressHandler = new PressResetHandler(this);
    }

    public ShortcutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors create the handler that clears the pressed look after a tap.
        pressHandler = new PressResetHandler(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends every gesture to onTouchEvent, so item views never receive touches
        // directly.
        return true;
    }

    /**
     * The item hit by the last tap; null when the tap landed on no item.
     */
    TextView pressedItem;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        upPoint.x = event.getX();
        upPoint.y = event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE){
        	getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A short horizontal movement is treated as a tap on the item under the finger
        if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(downPoint.x - upPoint.x) < 20f) {
            View cur = null;
            LinearLayout page = (LinearLayout) getChildAt(getChildCount() - 1 - getCurrentItem());
            pressedItem = null;
            for (int i = 0 ; i < page.getChildCount(); i++) {
                cur = page.getChildAt(i);
                cur.getHitRect(hitRect);
                if (hitRect.contains((int)upPoint.x,(int)upPoint.y)) {
                    pressedItem = ((TextView)cur);
                    break;
                }
            }
            if (pressedItem != null) {
                pressedItem.setPressed(true);
                pressedItem.performClick();
                // The delay keeps the pressed state visible briefly before PressResetHandler
                // clears it.
                pressHandler.sendEmptyMessageDelayed(1, 200);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

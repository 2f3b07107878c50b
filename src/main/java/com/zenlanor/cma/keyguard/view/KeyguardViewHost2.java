/*
 * Hosts the keyguard's swipe surface (a notification list, a camera button and a horizontally
 * sliding layer) and turns drags on it into scroll animations. Each animation either settles back
 * or hands off to the root to unlock. onInterceptTouchEvent picks a mode on ACTION_DOWN from where
 * the finger landed. onTouchEvent then tracks the drag and, on release, calls settle, which starts
 * one of three Scrollers. computeScroll advances that Scroller frame by frame until it ends, then
 * reports to the root or to the parent host view. The mode, opening, animating and touching flags
 * are shared across these methods, and resetState returns all of them to idle.
 */
package com.zenlanor.cma.keyguard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.SwipeListView;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;
import com.zenlanor.cma.keyguard.password.KeyguardHelper;
import com.zenlanor.cma.keyguard.password.PasswordManager;

public class KeyguardViewHost2 extends FrameLayout {
    private ImageView cameraButton;
    private SwipeListView listView;
    com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.NotificationListAdapter swipeAdapter;
    private RelativeLayout slideUpLayer;
    /**
     * Last event seen by onInterceptTouchEvent; cancelSwipe copies it to build the ACTION_CANCEL
     * it sends to the list, then clears it.
     */
    private MotionEvent lastEvent;
    
    private KeyguardViewWallpaper wallpaper;
    private VelocityTracker velocityTracker;

    private float navBarHeight = 0;
    private float density = 1f;
    private float downX;
    private float downY;
    /**
     * Extra touch slop, in pixels, added only to the camera button's left and top edges; the
     * constructor sets it from 8dp and 48dp.
     */
    private int hitMarginX = 0;
    private int hitMarginY = 0;
    /**
     * Upward drag distance in pixels plus swipeOffset; drives the wallpaper slide and the
     * open/close decision in mode 2.
     */
    float scrollDistance;
    /**
     * Added to the vertical drag distance; reset to 0 on each ACTION_DOWN and in resetState, and
     * compared with swipeThreshold when a mode 2 close is requested.
     */
    float swipeOffset;
    /**
     * Set when a camera press posts message 1 and cleared when the finger moves or a close starts;
     * while it is set, mode 2 closing frames in computeScroll are not applied.
     */
    boolean delayPending = false;
    private float horizontalDistance;
    
    /**
     * 50dp in pixels, e.g. 150 at density 3; swipeStep is a tenth of it, 15 in that case.
     */
    int swipeThreshold = (int) (50 * getResources().getDisplayMetrics().density);
    int swipeStep = swipeThreshold / 10;
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new HostHandler(this);
    
    private RectF hitRect = new RectF();
    /**
     * Gesture mode: -1 idle or touch left to children, 1 and 2 vertical scroll of this view (2 is
     * chosen by a camera button press), 3 horizontal slide of slideUpLayer.
     */
    private int mode = -1;
    /**
     * Direction chosen by the last settle call; computeScroll uses it to pick between the opening
     * and closing Scrollers.
     */
    private boolean opening = false;
    /**
     * Set by settle and animateClose until the Scroller finishes; while set, every touch is
     * intercepted and onTouchEvent ignores it.
     */
    private boolean animating = false;
    /**
     * computeScroll does nothing while this is set, so the finger keeps control of the scroll
     * position.
     */
    boolean touching = false;
    boolean cancelled = false;
    /**
     * Read once at construction; when a password is set, a background touch starts no slide, and a
     * finished mode 2 opening returns to the start page instead of unlocking.
     */
    boolean simpleMode = PasswordManager.isPasswordSet();

    KeyguardViewRoot root;
    String settingOne = KeyguardHelper.getPhonePackage();
    String settingTwo = KeyguardHelper.getMmsPackage();
    
    /**
     * accelScroller runs every opening animation, interpolatedScroller runs vertical closes and
     * decelScroller runs horizontal closes.
     */
    private Scroller accelScroller = new Scroller(getContext(), 
            new AccelerateInterpolator());
    private Scroller interpolatedScroller = new Scroller(getContext(), 
            new ScrollBackInterpolator());
    private Scroller decelScroller = new Scroller(getContext(), 
            new DecelerateInterpolator());
    private boolean listEnabled;
    private boolean showCountdown;
    
    KeyguardViewCallback callback;
    /**
     * The list is enabled when notifications are on or the countdown must show, so the countdown
     * alone is enough to turn the list on.
     */
    public KeyguardViewHost2(Context context, AttributeSet attrs) {
        super(context, attrs);
        navBarHeight = getResources().getDimension(R.dimen.navigation_bar_height);
        density = getResources().getDisplayMetrics().density;
        hitMarginX = (int) (8 * density);
        hitMarginY = (int) (48 * density);
        listEnabled = KeyguardHelper.isNotifyEnabled();
        showCountdown = KeyguardHelper.isKeyguardActive();
        listEnabled |= showCountdown;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slideUpLayer = (RelativeLayout) findViewById(R.id.layer_slide_up);
        cameraButton = (ImageView) findViewById(R.id.slide_bottom_bar_camera);
        listView = (SwipeListView) findViewById(R.id.listview);
        if(listEnabled) {
            swipeAdapter = new com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.NotificationListAdapter(getContext(), showCountdown);
            listView.setAdapter(swipeAdapter);
            listView.setChoiceMode(SwipeListView.CHOICE_MODE_NONE);
            listView.setSwipeListViewListener(new SwipeActionHandler(this));
            refreshEmptyState();
        } else {
            listView.setVisibility(GONE);
            dispatchVisible(false);
        }
    }

    final void setCallback(KeyguardViewCallback callback) {
        this.callback = callback;
        refreshEmptyState();
    }

    public final void setRoot(KeyguardViewRoot root) {
        this.root = root;
    }

    private void dispatchVisible(boolean visible) {
        if(callback != null) {
            callback.onVisibilityChanged(visible);
        }
    }
    
    /**
     * Reports the list as visible exactly when the adapter holds at least one entry; with the list
     * disabled there is no adapter and nothing is reported.
     */
    final void refreshEmptyState() {
        if(swipeAdapter != null) {
            boolean shouldShow = swipeAdapter.getCount()>0;
            dispatchVisible(shouldShow);
        }
    }
    
    /**
     * Type 1 adds the entry, type 2 removes it and any other type only refreshes; the adapter is
     * notified and visibility recomputed in each case. Synchronized together with resetList so
     * list changes do not interleave.
     */
    final synchronized void onNotificationChanged(NotificationEntry entry) {
        String message = "Host onNotificationChanged " + entry.toString();
        if(listEnabled && entry != null) {
            switch(entry.type) {
            case 1:
                swipeAdapter.addEntry(entry);
                break;
            case 2:
                swipeAdapter.removeEntry(entry);
                break;
            }
            swipeAdapter.notifyDataSetChanged();
            refreshEmptyState();
        }
    }
    
    final synchronized void resetList() {
        if(listEnabled) {
            swipeAdapter.clearEntries();
            swipeAdapter.notifyDataSetChanged();
            listView.invalidate();
        }
    }

    /**
     * Returns the parent only when it is a KeyguardViewDefault2, otherwise null.
     */
    final KeyguardViewDefault2 getHostView() {
        if(getParent() != null && getParent() instanceof KeyguardViewDefault2) {
            return (KeyguardViewDefault2) getParent();
        }
        return null;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box from getLocationOnScreen and
     * its measured size, reusing hitRect so no RectF is allocated per touch. The camera box grows
     * left and up by the margins: a 100x100 button at (500, 1800) at density 2 gives left 484, top
     * 1704, right 600, bottom 1900.
     */
    private boolean isTouchInside(float x, float y, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        RectF rect = hitRect;

        if(v == cameraButton) {
            rect.left = location[0] - hitMarginX;
            rect.top = location[1] - hitMarginY;
            rect.right = location[0] + v.getMeasuredWidth();
            rect.bottom = location[1] + v.getMeasuredHeight();
        } else {
            rect.left = location[0];
            rect.top = location[1];
            rect.right = location[0] + v.getMeasuredWidth();
            rect.bottom = location[1] + v.getMeasuredHeight();
        }
        return !rect.contains(x, y) ? false : true;
    }
    
    final boolean isAnimating() {
        return animating;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(animating) return true;
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        lastEvent = ev;

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            float xInBg = ev.getRawX();
            float yInBg = ev.getRawY();
            
            if(isTouchInside(xInBg, yInBg, cameraButton)) {
                mode = 2;
                cameraButton.setBackgroundResource(R.drawable.keyguard_button_pressed_bg);
            } else if(listEnabled && isTouchInside(xInBg, yInBg, listView)) {
                mode = -1;
            } else if(simpleMode) {
                mode = -1;
            } else {
                mode = 3;
            }

            touching = true;
            break;
        }
        return super.onInterceptTouchEvent(ev) || mode != -1;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(animating) return false;
        
        // The tracker is created lazily and recycled at the end of each gesture by recycleTracker.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            downY = ev.getY();
            downX = ev.getX();
            scrollDistance = 0;
            swipeOffset = 0;
            // A camera press posts message 1 after 20 ms; pending copies are removed first, so
            // only one is queued.
            if (mode == 2 && handler != null) {
                delayPending = true;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 20);
            } 
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            
            float y = ev.getY();
            float down = downY;
            // Y grows downward, so an upward drag gives a positive moveY (down at 1500, now at
            // 1200 gives 300) and a downward drag is clamped to 0.
            int moveY = (int) (down - y);
            if(moveY < 0) moveY = 0;
            float curX = ev.getX();
            // Only rightward drags count: down at x=100 and now at 400 gives moveX -300, and
            // scrollTo(-300, 0) shifts the layer content 300 pixels right.
            int moveX = (int)(downX - curX);
            if(moveX > 0) moveX = 0;
            scrollDistance = Math.abs(moveY) + swipeOffset;
            horizontalDistance = Math.abs(moveX);
            
            if(mode == 1) {
                this.scrollTo(0, (int)moveY);
            } else if(mode == 2) {
                if(moveY > 1 && handler != null) {
                    handler.removeMessages(1);// the finger moved, drop the pending message
                    delayPending = false;
                }
                this.scrollTo(0, (int)scrollDistance);
            } else if(mode == 3) {
                this.slideUpLayer.scrollTo(moveX, 0);
            }
            updateWallpaperOffset();
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // Up and cancel repeat the move math so the final position is applied before deciding
            // how to settle.
            cameraButton.setBackgroundDrawable(null);
            touching = false;
            float y2 = ev.getY();
            float down2 = downY;
            int moveY2 = (int) (down2 - y2);
            if(moveY2 < 0) moveY2 = 0;
            float curX2 = ev.getX();
            int moveX2 = (int)(downX - curX2);
            if(moveX2 > 0) moveX2 = 0;
            scrollDistance = Math.abs(moveY2) + swipeOffset;
            updateWallpaperOffset();
            
            horizontalDistance = Math.abs(moveX2);
            if(mode == 1) {
                this.scrollTo(0, (int)moveY2);
            } else if(mode == 2) {
                this.scrollTo(0, (int)scrollDistance);
            } else if(mode == 3){
                this.slideUpLayer.scrollTo(moveX2, 0);
            }
            

            // Velocity is in pixels per second. A fast downward fling (above 1800) closes;
            // otherwise a drag past 60% of the height or a fast upward fling (below -1800) opens,
            // and anything else closes. On a 2000px view, a slow release at 1300px opens because
            // 1300 > 1200.
            if(mode == 2) {
                velocityTracker.computeCurrentVelocity(1000);
                float speed = velocityTracker.getYVelocity();
                if (speed > 1800) {
                    settle(false);
                } else if(scrollDistance> getHeight() *0.6f || speed < -1800) {
                    settle(true);
                } else {
                    settle(false);
                }
            } else if(mode == 3){
                velocityTracker.computeCurrentVelocity(1000);
                float xSpeed = velocityTracker.getXVelocity();
                if(xSpeed < -1800) {
                    settle(false);
                } else if(horizontalDistance > getWidth() *0.6f ||
                        xSpeed > 1800) {
                    settle(true);
                } else {
                    settle(false);
                }
            }
            recycleTracker();
            break;
        }
        }
        // Invalidating triggers a redraw, which lets computeScroll run for the new position.
        if (mode != -1) {
            this.invalidate();
        }
        return mode == -1 ? false : true;
    }

    /**
     * Works when no tracker exists and nulls the field, so the next gesture obtains a fresh
     * tracker.
     */
    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }
    
    /**
     * Only starts a Scroller and sets animating; computeScroll applies the positions later.
     * Vertical opening runs from the current scrollY to the full height in 350 ms. Mode 1 closing
     * runs back to 0 in 850 ms, or in 10 ms when nothing was dragged.
     */
    private void settle(boolean open) {
        opening = open;
        if(mode == 1){
            if (open) {
                int sy = this.getScrollY();
                accelScroller.startScroll(0, sy, 0, (int)(getHeight() - sy), 350);
            } else {
                int sy = this.getScrollY();
                int duration = scrollDistance == 0 ? 10 : 850;
                interpolatedScroller.startScroll(0, sy, 0, -sy, duration);
            }
        } else if(mode == 2) {
            if (open) {
                int sy = this.getScrollY();
                accelScroller.startScroll(0, sy, 0, (int)(getHeight() - sy), 350);
            } else {
                // Opening mode 2 and closing mode 2 differ: the close is skipped while message 1
                // is still pending and swipeOffset is below swipeThreshold, and animating is still
                // set below in that case.
                if(!delayPending || !(swipeOffset < swipeThreshold)) {
                    animateClose();
                    delayPending = false;
                }
            }
        } else if(mode == 3) {
            if (open) {
                int sx = this.slideUpLayer.getScrollX();
                // Moves the layer a further two widths in the negative x direction from its
                // current scroll, which pushes the content right past the screen edge.
                accelScroller.startScroll(sx, 0, (int)(-getWidth()*2), 0, 350);
            } else {
                int sy = this.slideUpLayer.getScrollX();
                int duration = horizontalDistance ==  0 ? 10 : 350;
                decelScroller.startScroll(sy, 0, -sy, 0, duration);
            }
        }
        animating = true;
    }
    
    /**
     * Scrolls vertically back to 0 with interpolatedScroller, in 850 ms or in 10 ms when nothing
     * was dragged, and invalidates so computeScroll starts at once.
     */
    final void animateClose() {
        int sy = this.getScrollY();
        int duration = scrollDistance ==  0 ? 10 : 850;
        interpolatedScroller.startScroll(0, sy, 0, -sy, duration);
        animating = true;
        this.invalidate();
    }
    
    @Override
    public void computeScroll() {
        if(touching || mode == -1) return;
        if(opening) {
            if(mode == 1) {
                if (accelScroller.computeScrollOffset()) {
                    int y = accelScroller.getCurrY();
                    this.scrollTo(0, y);
                    scrollDistance = Math.abs(y);
                    updateWallpaperOffset();
                    this.invalidate();
                } else {
                    animating = false;
                    accelScroller.abortAnimation();
                    accelScroller.forceFinished(true);
                    mode = -1;
                    // A finished vertical open in mode 1 and a finished horizontal open ask the
                    // root to unlock with 0; mode 2 uses 1, or in simpleMode posts
                    // ReturnToStartTask after 100 ms instead.
                    if(opening && root != null) {
                        root.goToUnlock(0);
                    }
                }
            } else if(mode == 2) {
                if (accelScroller.computeScrollOffset()) {
                    int y = accelScroller.getCurrY();
                    this.scrollTo(0, y);
                    scrollDistance = Math.abs(y);
                    updateWallpaperOffset();
                    this.invalidate();
                } else {
                    animating = false;
                    accelScroller.abortAnimation();
                    accelScroller.forceFinished(true);
                    mode = -1;
                    if(opening) {
                        if(simpleMode) {
                            this.postDelayed(new ReturnToStartTask(this), 100l);
                        } else if(root != null){
                            root.goToUnlock(1);
                        }
                    }
                }
            } else if(mode == 3) {
                if (accelScroller.computeScrollOffset()) {
                    int x = accelScroller.getCurrX();
                    this.slideUpLayer.scrollTo(x, 0);
                    horizontalDistance = Math.abs(x);
                    this.invalidate();
                } else {
                    horizontalDistance = 0;
                    animating = false;
                    accelScroller.abortAnimation();
                    accelScroller.forceFinished(true);
                    mode = -1;
                    if(opening && root != null) {
                        root.goToUnlock(0);
                    }
                }
            }  
        } else {
            if(mode == 1) {
                if (interpolatedScroller.computeScrollOffset()) {
                    int y = interpolatedScroller.getCurrY();
                    this.scrollTo(0, y);
                    scrollDistance = Math.abs(y);
                    updateWallpaperOffset();
                    this.invalidate();
                } else {
                    scrollDistance = 0;
                    updateWallpaperOffset();
                    animating = false;
                    interpolatedScroller.abortAnimation();
                    interpolatedScroller.forceFinished(true);
                    mode = -1;
                    if(opening && root != null) {
                        root.goToUnlock(0);
                    }
                }
            } else if(mode == 2) {
                // Closing frames in mode 2 are held back while delayPending is set; a finished
                // close also resets swipeOffset and the flag.
                if(!delayPending) {
                    if (interpolatedScroller.computeScrollOffset()) {
                        int y = interpolatedScroller.getCurrY();
                        this.scrollTo(0, y);
                        scrollDistance = Math.abs(y);
                        updateWallpaperOffset();
                        this.invalidate();
                    } else {
                        scrollDistance = 0;
                        swipeOffset = 0;
                        delayPending = false;
                        updateWallpaperOffset();
                        animating = false;
                        interpolatedScroller.abortAnimation();
                        interpolatedScroller.forceFinished(true);
                        mode = -1;
                        if(opening && getHostView() != null) {
                            getHostView().onSettled(1);
                        }
                    }
                }
            } else if(mode == 3) {
                if (decelScroller.computeScrollOffset()) {
                    int x = decelScroller.getCurrX();
                    this.slideUpLayer.scrollTo(x, 0);
                    horizontalDistance = Math.abs(x);
                    this.invalidate();
                } else {
                    horizontalDistance = 0;
                    animating = false;
                    decelScroller.abortAnimation();
                    decelScroller.forceFinished(true);
                    mode = -1;
                    if(opening && getHostView() != null) {
                        getHostView().onSettled(0);
                    }
                }
            }
        }
    }

    // Moves the root pager back to its first page when a password is set.
    final boolean scrollToFirstPage() {
        boolean handled;
        // The callback is cast to KeyguardViewRoot here; the method returns true only when the
        // page change was requested.
        if(simpleMode && callback != null) {
            ((KeyguardViewRoot) callback).viewPager.setCurrentItem(0, true);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    public final void onShown() {
    }

    /**
     * Sends the list a copy of the last intercepted event turned into ACTION_CANCEL so its own
     * swipe tracking stops, recycles the copy, closes any opened rows and then resets this host.
     * Nulling lastEvent keeps a second call from resending the cancel.
     */
    public final void cancelSwipe() {
        if(listEnabled && lastEvent != null) {
            MotionEvent cancelEvent = MotionEvent.obtain(lastEvent);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            listView.dispatchTouchEvent(cancelEvent);
            lastEvent = null;
            cancelEvent.recycle();
            
            listView.closeOpenedItems();
            swipeAdapter.notifyDataSetChanged();
            listView.invalidate();
        } 
        resetState();
    }
    
    public final void reset() {
        resetState();
    }
    
    /**
     * Returns the gesture fields, two of the Scrollers and both scroll positions to idle and drops
     * any pending message 1, then restores the wallpaper background.
     */
    private void resetState() {
        if(handler != null) {
            handler.removeMessages(1);
        }
        swipeOffset = 0;
        delayPending = false;
        accelScroller.abortAnimation();
        accelScroller.forceFinished(true);
        interpolatedScroller.abortAnimation();
        interpolatedScroller.forceFinished(true);
        recycleTracker();
        slideUpLayer.scrollTo(0, 0);
        scrollTo(0, 0);
        mode = -1;
        cancelled = false;
        opening = false;
        animating = false;
        touching = false;
        downY = 0;
        scrollDistance = 0;
        if(wallpaper != null) {
            wallpaper.restoreDefaultBackground();
        }
    }
    
    /**
     * With handler null, every later handler use in this class is skipped by its null check, so
     * message 1 is never posted again.
     */
    public final void releaseHandler() {
        if(handler != null) {
            handler.removeMessages(1);
        }
        handler = null;
    }

    final void setWallpaper(KeyguardViewWallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }
    
    /**
     * Only mode 2 moves the wallpaper, passing the current scrollY and scrollDistance.
     */
    final void updateWallpaperOffset() {
        if(mode == 2 && wallpaper != null) {
            wallpaper.startSlide(getScrollY(), scrollDistance);
        }
    };
}

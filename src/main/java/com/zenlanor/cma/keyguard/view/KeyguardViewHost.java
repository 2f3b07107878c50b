/*
 * Hosts the lock screen's content layer: it shows a wallpaper background, an optional notification
 * list, a camera button and a slide layer, and turns drags into unlock or camera gestures.
 * onInterceptTouchEvent picks a swipeMode on ACTION_DOWN, and onTouchEvent then moves the content
 * with each drag. On release, startBackAnimation starts a Scroller toward either the unlocked
 * position or the resting position. computeScroll advances that Scroller frame by frame, and when
 * it ends it calls goToUnlock on the parent KeyguardViewDefault or restores the backgrounds.
 * swipeMode, isAnimating, isTouching and isReturning are shared state that tie these callbacks
 * together, and resetState puts all of them back to idle.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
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
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.clauncher.WallpaperLoader;
import com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.NotificationListAdapter;
import com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.SwipeListView;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;
import com.zenlanor.cma.keyguard.password.KeyguardHelper;

@Deprecated
public class KeyguardViewHost extends FrameLayout {
    private FrameLayout msgCoverLayer;
    private RelativeLayout slideUpLayer;
    private ImageView cameraButton;
    private SwipeListView listView;

    /**
     * Full-size background view that receives the wallpaper drawable; it is hidden while the
     * camera gesture runs so the parent's camera background can show through.
     */
    private ImageView hostBackground;

    /**
     * The latest event seen by onInterceptTouchEvent; resetState copies it to build a synthetic
     * ACTION_UP for the list.
     */
    private MotionEvent lastEvent;

    private float density = 1.0f;

    /**
     * Extra hit area for the camera button in pixels, added only to its left and top edges by
     * isPointInView.
     */
    private int cameraTouchPaddingX = 0;
    private int cameraTouchPaddingY = 0;

    private RectF touchRect = new RectF();

    /**
     * Gesture state: -1 idle or list touch, 1 vertical slide with alpha fade, 2 camera drag, 3
     * horizontal slide of slideUpLayer; computeScroll and onTouchEvent branch on it.
     */
    private int swipeMode = -1;

    /**
     * Set once a background bitmap has been obtained; together with the null and recycle checks it
     * decides whether onDetachedFromWindow recycles the bitmap.
     */
    private boolean hasBackgroundBitmap = false;

    private Drawable backgroundDrawable;
    private Bitmap backgroundBitmap;

    private Rect drawDestRect = new Rect();
    private final Rect clipRect = new Rect();

    private float downY, downX;
    /**
     * Absolute drag distances of the current gesture or animation; a value of zero shortens the
     * return animation to 10 ms.
     */
    private float mDeltaY, mDeltaX;

    private VelocityTracker velocityTracker;

    /**
     * True when the running animation ends in an unlock, false when it returns the content to
     * rest.
     */
    private boolean isReturning = false;
    /**
     * While true, both touch callbacks return at once, so no new gesture can start during an
     * animation.
     */
    private boolean isAnimating = false;
    /**
     * Blocks computeScroll while a finger is down, so Scroller positions cannot overwrite the drag
     * position.
     */
    private boolean isTouching = false;

    boolean unlockRequested = false;

    String skinName = KeyguardHelper.getPhonePackage();
    String skinPath = KeyguardHelper.getMmsPackage();

    NotificationListAdapter adapter;

    /**
     * Drives the unlock motion for every mode; backScroller returns vertical modes and
     * normalBackScroller returns the horizontal slide.
     */
    private Scroller slideUpScroller;
    private Scroller backScroller;
    private Scroller normalBackScroller;

    private boolean listEnabled;
    private boolean cameraModeEnabled;

    public KeyguardViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each Scroller gets its own interpolator, which sets the feel of each animation: the
        // unlock speeds up, the horizontal return slows down, and the vertical return uses
        // ScrollBackInterpolator.
        slideUpScroller = new Scroller(getContext(), new AccelerateInterpolator());
        backScroller = new Scroller(getContext(), new ScrollBackInterpolator());
        normalBackScroller = new Scroller(getContext(), new DecelerateInterpolator());
        density = getResources().getDisplayMetrics().density;
        // Paddings are defined in dp; at density 2.0 this gives 16 px horizontally and 96 px
        // vertically.
        cameraTouchPaddingX = (int) (8 * density);
        cameraTouchPaddingY = (int) (48 * density);
        getContext();
        listEnabled = KeyguardHelper.isNotifyEnabled();
        getContext();
        cameraModeEnabled = KeyguardHelper.isKeyguardActive();
        // The list is built when either notifications or the keyguard setting is on;
        // cameraModeEnabled is also passed on to the adapter.
        listEnabled |= cameraModeEnabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Falls back to a bundled resource when the wallpaper loader returns null.
        backgroundDrawable = WallpaperLoader.loadWallpaper(mContext);
        if (backgroundDrawable != null) {
            // The loader's drawable is cast to ShadowBitmapDrawable, so loadWallpaper must return
            // that type or this throws ClassCastException.
            backgroundBitmap = ((ShadowBitmapDrawable) backgroundDrawable).getBitmap();
            hasBackgroundBitmap = true;
        } else {
            try {
                // Decoding a full-screen bitmap can run out of memory; the catch then leaves
                // backgroundDrawable null, the host background is set to null, and
                // hasBackgroundBitmap stays false.
                backgroundBitmap =
                        BitmapFactory.decodeResource(getResources(), R.drawable.keyguard_host_bg);
                backgroundDrawable = WallpaperUtils.createWallpaperDrawable(mContext, backgroundBitmap, false);
                hasBackgroundBitmap = true;
            } catch (OutOfMemoryError e) {
            }
        }

        hostBackground = (ImageView) findViewById(R.id.layer_host_bg);

        msgCoverLayer = (FrameLayout) findViewById(R.id.layer_host_msg_cover_bg);

        slideUpLayer = (RelativeLayout) findViewById(R.id.layer_slide_up);

        cameraButton = (ImageView) findViewById(R.id.slide_bottom_bar_camera);

        // The lookups above need the inflated children, which is why this setup runs in
        // onFinishInflate and not in the constructor.
        hostBackground.setBackgroundDrawable(backgroundDrawable);

        listView = (SwipeListView) findViewById(R.id.listview);

        // With the list disabled, adapter stays null; refreshListVisibility and the hit test in
        // onInterceptTouchEvent both rely on that.
        if (listEnabled) {
            adapter = new NotificationListAdapter(getContext(), cameraModeEnabled);
            listView.setAdapter(adapter);
            listView.setChoiceMode(SwipeListView.CHOICE_MODE_NONE);

            listView.setSwipeListViewListener(new HostSwipeListener(this));
            refreshListVisibility();
        } else {
            listView.setVisibility(View.GONE);
            // With no list there is nothing to cover, so the message cover layer is hidden for
            // good.
            setMsgCoverVisible(false);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hostBackground != null) {
            // Detaching the drawable from the view before recycling keeps the view from drawing a
            // recycled bitmap.
            hostBackground.setBackgroundDrawable(null);
        }

        backgroundDrawable = null;
        // Recycles only a bitmap this class obtained that is still live, then drops the reference
        // so dispatchDraw skips drawing it.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled() && hasBackgroundBitmap) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
    }

    /**
     * Quietly does nothing if the cover layer was not found in the layout.
     */
    private void setMsgCoverVisible(boolean visible) {
        if (msgCoverLayer != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            msgCoverLayer.setVisibility(visibility);
        }
    }

    /**
     * The cover layer is shown only while the adapter holds at least one entry; with adapter null
     * nothing changes.
     */
    final void refreshListVisibility() {
        if (adapter != null) {
            boolean hasData = adapter.getCount() > 0;
            setMsgCoverVisible(hasData);
        }
    }

    /**
     * Synchronized on this view together with clearNotifications, so adapter changes from both
     * methods never overlap.
     */
    final synchronized void onNotificationChanged(NotificationEntry entry) {
        String info = "Host onNotificationChanged " + entry.toString();

        if (listEnabled && entry != null) {
            // Type 1 adds the entry and type 2 removes it; any other type only refreshes the list.
            if (entry.type == 1) {
                adapter.addEntry(entry);
            } else if (entry.type == 2) {
                adapter.removeEntry(entry);
            }
            adapter.notifyDataSetChanged();

            refreshListVisibility();
        }
    }

    final synchronized void clearNotifications() {
        if (listEnabled) {
            adapter.clearEntries();

            adapter.notifyDataSetChanged();
            // Forces a redraw so swiped or stale rows disappear at once.
            listView.invalidate();
        }
    }

    /**
     * Returns the parent only when it is a KeyguardViewDefault, so callers must handle null when
     * this view sits in any other parent.
     */
    final KeyguardViewDefault getKeyguardViewDefault() {
        return getParent() != null && getParent() instanceof KeyguardViewDefault ?
                (KeyguardViewDefault) getParent() : null;
    }

    /**
     * Alpha falls linearly from 1 at rest to 0 at half the height: with height 1000 and scrollY
     * 250, alpha = 1 - 250/1000*2 = 0.5, and past 500 it goes negative.
     */
    private void updateBackAlpha(float scrollY) {
        float currentAlpha = 1F - Math.abs(scrollY) / getHeight() * 2;

        if (getKeyguardViewDefault() != null) {
            getKeyguardViewDefault().setTransBgAlpha(currentAlpha);
        }
    }

    /**
     * Hit-tests raw screen coordinates against the view's on-screen bounds; it uses the measured
     * size, so the view must already be laid out.
     */
    private boolean isPointInView(float x, float y, View view) {
        boolean pointInView = false;
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        // Reuses one RectF field for each call, so the result must not be kept across calls.
        RectF rect = touchRect;

        if (view == cameraButton) {
            // For the camera button the rectangle grows only left and up: at density 2, a button
            // at screen (600, 1800) sized 100x100 accepts x from 584 to 700 and y from 1704 to
            // 1900.
            rect.left = location[0] - cameraTouchPaddingX;
            rect.top = location[1] - cameraTouchPaddingY;
            rect.right = location[0] + view.getMeasuredWidth();
            rect.bottom = location[1] + view.getMeasuredHeight();
        } else {
            rect.left = location[0];
            rect.top = location[1];
            rect.right = location[0] + view.getMeasuredWidth();
            rect.bottom = location[1] + view.getMeasuredHeight();
        }

        String touchLog = "pointInView x = " + x + " y = " + y;
        String info = "pointInView " + rect.toString();

        if (rect.contains(x, y)) {
            pointInView = true;
        }

        return pointInView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs, every event is intercepted and ignored, so children get no
        // touches until computeScroll clears isAnimating.
        boolean result = true;

        if (isAnimating) {
            return result;
        }

        int action = ev.getAction();
        int realAction = action & MotionEvent.ACTION_MASK;

        // Stores the event reference for resetState, which copies it with MotionEvent.obtain
        // before use.
        lastEvent = ev;

        switch (realAction) {
            case MotionEvent.ACTION_DOWN:

                downY = ev.getY();
                float eventRawX = ev.getRawX();
                float eventRawY = ev.getRawY();

                // Raw coordinates are used because isPointInView compares against
                // getLocationOnScreen values.
                if (isPointInView(eventRawX, eventRawY, cameraButton)) {
                    swipeMode = 2;
                    if (getKeyguardViewDefault() != null) {
                        getKeyguardViewDefault().setCameraBgVisible(true);
                        getKeyguardViewDefault().hideTransBg();
                        // The pressed background is set only when the parent is a
                        // KeyguardViewDefault; onTouchEvent clears it on release in any case.
                        cameraButton.setBackgroundResource(R.drawable.keyguard_button_pressed_bg);
                    }
                    // Hiding the host background lets the parent's camera layer show while
                    // dispatchDraw paints the wallpaper bitmap.
                    hostBackground.setVisibility(View.GONE);
                } else {
                    if (getKeyguardViewDefault() != null) {
                        getKeyguardViewDefault().setCameraBgVisible(false);
                    }

                    // A touch on the list gets mode -1, so the list handles its own swipes; any
                    // other touch outside the camera becomes a horizontal slide.
                    if (listEnabled && isPointInView(eventRawX, eventRawY, listView)) {
                        swipeMode = -1;
                    } else {
                        swipeMode = 3;
                    }
                }

                // From here until ACTION_UP or ACTION_CANCEL, computeScroll does nothing.
                isTouching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        String mode = "onintercept mode = " + swipeMode;
        String info = "onintercept " + (swipeMode != -1);

        // Intercepts when the base class does; otherwise intercepts whenever a swipe mode was
        // picked, which sends the rest of the gesture to onTouchEvent.
        result = (result = super.onInterceptTouchEvent(ev)) ? result : swipeMode != -1;

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (isAnimating) {
            return intercept;
        }
        // save velocity speed
        if (velocityTracker == null) {
            // The tracker is created lazily per gesture and released by recycleVelocityTracker on
            // release, so each gesture measures only its own velocity.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        if (swipeMode != 1 && swipeMode != 2) {
            int mode = swipeMode;
        }

        int action = ev.getAction();
        int realAction = action & MotionEvent.ACTION_MASK;

        switch (realAction) {
            case MotionEvent.ACTION_DOWN:
                // Because ACTION_DOWN is intercepted, the same event arrives here, and downX is
                // recorded only at this point.
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                // Vertical modes follow only upward drags: moving from y=900 up to y=600 gives
                // deltaY 300, and any drag below the start point is clamped to 0.
                int deltaY = (int) (downY - nowY);
                if (deltaY < 0) {
                    deltaY = 0;
                }
                float x = ev.getX();
                // The horizontal mode follows only rightward drags: moving from x=100 to x=400
                // gives deltaX -300, and scrolling slideUpLayer to -300 shifts its content 300 px
                // to the right.
                int deltaX = (int) (downX - x);
                if (deltaX > 0) {
                    deltaX = 0;
                }
                mDeltaY = Math.abs(deltaY);
                mDeltaX = Math.abs(deltaX);
                if (swipeMode == 1) {
                    scrollTo(0, deltaY);

                    updateBackAlpha(getScrollY());
                } else if (swipeMode == 2) {
                    scrollTo(0, deltaY);
                } else if (swipeMode == 3) {
                    slideUpLayer.scrollTo(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the pressed look that ACTION_DOWN set on the camera button.
                cameraButton.setBackgroundDrawable(null);

                isTouching = false;
                float upY = ev.getY();
                // Repeats the MOVE clamping with the release position, so the final offset matches
                // where the finger lifted.
                int currentDeltaY = (int) (downY - upY);
                if (currentDeltaY < 0) {
                    currentDeltaY = 0;
                }
                float upX = ev.getX();
                int currentDeltaX = (int) (downX - upX);
                if (currentDeltaX > 0) {
                    currentDeltaX = 0;
                }
                mDeltaY = Math.abs(currentDeltaY);
                mDeltaX = Math.abs(currentDeltaX);

                if (swipeMode == 1) {
                    scrollTo(0, currentDeltaY);
                    updateBackAlpha(getScrollY());
                } else if (swipeMode == 2) {
                    scrollTo(0, currentDeltaY);
                } else if (swipeMode == 3) {
                    slideUpLayer.scrollTo(currentDeltaX, 0);
                }

                if (swipeMode == 2) {
                    // Units of 1000 give velocity in pixels per second; positive y means downward.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float yVelocity = velocityTracker.getYVelocity();
                    String touch = "velocity y = " + yVelocity;
                    // A downward fling over 1800 px/s always returns; otherwise a drag past 60% of
                    // the height (650 of 1000, say) or an upward fling over 1800 px/s opens the
                    // camera.
                    if (yVelocity > 1800) {
                        startBackAnimation(false);
                    } else if (mDeltaY > getHeight() * 0.6f || yVelocity < -1800) {
                        startBackAnimation(true);
                    } else {
                        startBackAnimation(false);
                    }
                } else if (swipeMode == 3) {
                    velocityTracker.computeCurrentVelocity(1000);
                    final float xVelocity = velocityTracker.getXVelocity();
                    String touch = "velocity y = " + xVelocity;
                    // Mirrors the camera rule on the x axis: a leftward fling returns, while
                    // passing 60% of the width or flinging right unlocks.
                    if (xVelocity < -1800) {
                        startBackAnimation(false);
                    } else if (mDeltaX > getWidth() * 0.6f || xVelocity > 1800) {
                        startBackAnimation(true);
                    } else {
                        startBackAnimation(false);
                    }
                }
                recycleVelocityTracker();
                break;
        }

        if (swipeMode != -1) {
            invalidate();
        }

        // Consumes the event only while a swipe mode is active.
        return swipeMode != -1;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Clears the tracker before handing it back to the pool, and nulls the field so the
            // next gesture obtains a fresh one.
            velocityTracker.clear();
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    /**
     * The argument becomes isReturning, which tells computeScroll which Scroller to read and what
     * to do when the motion ends.
     */
    private void startBackAnimation(boolean isUnlock) {
        isReturning = isUnlock;

        if (swipeMode == 1) {
            if (isUnlock) {
                int finalY = getScrollY();
                // The unlock scroll runs from the current offset up to a full view height in 350
                // ms, pushing the content completely off the top.
                int deltaY = getHeight() - finalY;
                slideUpScroller.startScroll(0, finalY, 0, deltaY, 350);
            } else {
                int curY = getScrollY();

                String info = "do animation slide up back curY = " + curY;
                String info2 = "do animation slide up back curY over = " + (-curY);
                int duration = 850;
                // When the finger never moved, the return takes 10 ms instead of 850 ms, so the
                // view reaches rest almost at once.
                if (mDeltaY == 0) {
                    duration = 10;
                }
                backScroller.startScroll(0, curY, 0, -curY, duration);
            }
        } else if (swipeMode == 2) {
            if (isUnlock) {
                int finalY = getScrollY();
                int deltaY = getHeight() - finalY;
                slideUpScroller.startScroll(0, finalY, 0, deltaY, 350);
            } else {
                int curY = getScrollY();

                String info = "do animation camera back curY = " + curY;
                String info2 = "do animation camera back curY over = " + (-curY);
                int duration = 850;
                if (mDeltaY == 0) {
                    duration = 10;
                }
                backScroller.startScroll(0, curY, 0, -curY, duration);
            }

        } else if (swipeMode == 3) {
            if (isUnlock) {
                int curX = slideUpLayer.getScrollX();
                String info = "do animation normal unlock " + curX + " " + (getWidth() - curX);

                // Scrolls by minus twice the width from the current offset: with width 720 and
                // curX -500 the layer ends at -1940, well past the right edge.
                int scrollX = -getWidth() * 2;
                slideUpScroller.startScroll(curX, 0, scrollX, 0, 350);
            } else {
                int curX = slideUpLayer.getScrollX();
                String info = "do animation normal back curX = " + curX;
                String info2 = "do animation normal back curX over = " + (-curX);
                int duration = 350;
                if (mDeltaX == 0) {
                    duration = 10;
                }
                normalBackScroller.startScroll(curX, 0, -curX, 0, duration);
            }
        }
        // Set last so every branch blocks touch input; it stays set until computeScroll sees the
        // Scroller finish.
        isAnimating = true;
    }

    @Override
    public void computeScroll() {
        // Scroll offsets come from the finger while touching and there is nothing to animate while
        // idle, so computeScroll skips both cases.
        if (isTouching || swipeMode == -1) {
            return;
        }

        if (isReturning) {
            if (swipeMode == 1) {
                // computeScrollOffset advances the Scroller; each call applies the new offset and
                // invalidates, which schedules another computeScroll on the next frame.
                if (slideUpScroller.computeScrollOffset()) {
                    int currentY = slideUpScroller.getCurrY();

                    String info = "11 curY = " + currentY;
                    scrollTo(0, currentY);
                    updateBackAlpha(getScrollY());
                    mDeltaY = Math.abs(currentY);
                    invalidate();
                } else {
                    isAnimating = false;
                    slideUpScroller.abortAnimation();
                    slideUpScroller.forceFinished(true);

                    // Resetting the mode first makes later computeScroll calls return early.
                    swipeMode = -1;

                    if (isReturning) {
                        if (getKeyguardViewDefault() != null) {
                            // Mode 1 and mode 3 unlock with argument 0, while the camera mode
                            // below uses 1.
                            getKeyguardViewDefault().goToUnlock(0);
                        }
                    } else {
                        getKeyguardViewDefault().hideTransBg();
                    }
                }

            } else if (swipeMode == 2) {
                if (slideUpScroller.computeScrollOffset()) {
                    int currentY = slideUpScroller.getCurrY();

                    String info = "22 curY = " + currentY;
                    scrollTo(0, currentY);
                    mDeltaY = Math.abs(currentY);
                    invalidate();
                } else {
                    isAnimating = false;
                    slideUpScroller.abortAnimation();
                    slideUpScroller.forceFinished(true);

                    swipeMode = -1;

                    if (isReturning) {
                        if (getKeyguardViewDefault() != null) {
                            getKeyguardViewDefault().goToUnlock(1);
                        }
                    } else {
                        getKeyguardViewDefault().setCameraBgVisible(false);
                    }
                }
            } else if (swipeMode == 3) {
                if (slideUpScroller.computeScrollOffset()) {
                    int currentX = slideUpScroller.getCurrX();

                    String info = "22 curY = " + currentX;
                    slideUpLayer.scrollTo(currentX, 0);
                    mDeltaX = Math.abs(currentX);
                    invalidate();
                } else {
                    // Brings the host background back, since a slide that began on the camera
                    // button had hidden it.
                    hostBackground.setVisibility(View.VISIBLE);
                    mDeltaX = 0;

                    isAnimating = false;
                    slideUpScroller.abortAnimation();
                    slideUpScroller.forceFinished(true);

                    swipeMode = -1;

                    if (isReturning) {
                        if (getKeyguardViewDefault() != null) {
                            getKeyguardViewDefault().goToUnlock(0);
                        }
                    } else {
                        getKeyguardViewDefault().setCameraBgVisible(false);
                    }
                }
            }

        } else {
            if (swipeMode == 1) {
                if (backScroller.computeScrollOffset()) {
                    int currentY = backScroller.getCurrY();

                    String info = "11 curY = " + currentY;
                    scrollTo(0, currentY);

                    updateBackAlpha(getScrollY());
                    mDeltaY = Math.abs(currentY);
                    String infox = "back mDeltaY = " + mDeltaY;

                    invalidate();

                } else {
                    mDeltaY = 0;
                    isAnimating = false;
                    backScroller.abortAnimation();
                    backScroller.forceFinished(true);

                    swipeMode = -1;

                    if (isReturning) {
                        if (getKeyguardViewDefault() != null) {
                            getKeyguardViewDefault().goToUnlock(0);
                        }
                    } else {
                        getKeyguardViewDefault().hideTransBg();
                    }
                }
            } else if (swipeMode == 2) {
                // The camera return animation moves the whole host back down to scrollY 0.
                if (backScroller.computeScrollOffset()) {
                    int currentY = backScroller.getCurrY();

                    String info = "22 curY = " + currentY;
                    scrollTo(0, currentY);

                    mDeltaY = Math.abs(currentY);
                    invalidate();
                } else {
                    // The camera drag hid the host background at ACTION_DOWN, so it is shown again
                    // once the return ends.
                    hostBackground.setVisibility(View.VISIBLE);

                    mDeltaY = 0;
                    isAnimating = false;
                    backScroller.abortAnimation();
                    backScroller.forceFinished(true);

                    swipeMode = -1;

                    if (isReturning) {
                        if (getKeyguardViewDefault() != null) {
                            getKeyguardViewDefault().goToUnlock(1);
                        }
                    } else {
                        getKeyguardViewDefault().setCameraBgVisible(false);
                    }
                }
            } else if (swipeMode == 3) {
                // Only normalBackScroller animates the horizontal return, and it moves
                // slideUpLayer, not this view.
                if (normalBackScroller.computeScrollOffset()) {
                    int currentX = normalBackScroller.getCurrX();

                    String info = "22 curY = " + currentX;
                    slideUpLayer.scrollTo(currentX, 0);

                    mDeltaX = Math.abs(currentX);
                    invalidate();
                } else {
                    hostBackground.setVisibility(View.VISIBLE);
                    mDeltaX = 0;

                    isAnimating = false;
                    normalBackScroller.abortAnimation();
                    normalBackScroller.forceFinished(true);

                    swipeMode = -1;

                    if (isReturning) {
                        if (getKeyguardViewDefault() != null) {
                            getKeyguardViewDefault().goToUnlock(0);
                        }
                    } else {
                        getKeyguardViewDefault().setCameraBgVisible(false);
                    }
                }
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // During the camera drag, the wallpaper bitmap is drawn under the children before
        // super.dispatchDraw.
        if (swipeMode == 2) {
            String info = "drag bg which pressed " + swipeMode;
            if (swipeMode == 2) {

                String info2 = "draw back camera deltaY = " + mDeltaY;
                if (backgroundDrawable != null && backgroundBitmap != null
                        && !backgroundBitmap.isRecycled()) {

                    // The canvas is already shifted by the scroll, so a destination that starts at
                    // getScrollY keeps the bitmap fixed on screen while the children move up.
                    drawDestRect.top = getScrollY();
                    drawDestRect.left = 0;
                    drawDestRect.right = getWidth();
                    drawDestRect.bottom = drawDestRect.top + getHeight();

                    // The clip is the view's unscrolled bounds in content coordinates, so the
                    // bitmap covers only the part of the screen that overlaps them.
                    clipRect.top = 0;
                    clipRect.left = 0;
                    clipRect.right = getWidth();
                    clipRect.bottom = getHeight();
                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        canvas.save();
                        canvas.clipRect(clipRect);
                        canvas.drawBitmap(backgroundBitmap, null, drawDestRect, null);
                        canvas.restore();
                    }
                }
            }
        }

        super.dispatchDraw(canvas);

    }

    public final void resetState() {
        if (listEnabled && lastEvent != null) {
            // A copy of the last intercepted event, turned into ACTION_UP, ends any swipe the list
            // is still tracking; the copy is recycled right after dispatch.
            MotionEvent resetEvent = MotionEvent.obtain(lastEvent);
            resetEvent.setAction(MotionEvent.ACTION_UP);

            listView.dispatchTouchEvent(resetEvent);
            lastEvent = null;
            resetEvent.recycle();
        }

        slideUpScroller.abortAnimation();
        slideUpScroller.forceFinished(true);
        backScroller.abortAnimation();
        backScroller.forceFinished(true);
        recycleVelocityTracker();
        slideUpLayer.scrollTo(0, 0);
        // slideUpLayer was just scrolled to 0, so this restores the parent's background alpha to
        // 1.
        updateBackAlpha(slideUpLayer.getScrollY());

        scrollTo(0, 0);
        hostBackground.setVisibility(View.VISIBLE);
        // Clearing every flag returns to the idle state that onInterceptTouchEvent expects before
        // the next gesture.
        swipeMode = -1;
        unlockRequested = false;
        isReturning = false;
        isAnimating = false;
        isTouching = false;

        downY = 0;
        mDeltaY = 0;
    }

    public final void onHostShown() {
    }

    public final void onHostHidden() {
    }

}

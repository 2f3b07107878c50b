/*
 * Pages are children laid out left to right, each centred by getRelativeChildOffset, so page i
 * rests at scroll x getChildOffset(i) - getRelativeChildOffset(i). onInterceptTouchEvent takes
 * over a gesture once handleTouchMove sees motion past the slop (touchState 1); onTouchEvent then
 * drags with scrollBy and, on release, chooses a fling, a step to the neighbour page or a snap to
 * the nearest page. Every snap sets nextPage and starts the Scroller; computeScrollHelper advances
 * it each frame and, when it ends, makes nextPage the current page, calls onPageChanged and fills
 * the neighbouring pages. scrollTo clamps the real scroll to [0, maxScrollX] and hands any excess
 * to updateScrollFraction as overscroll. Subclasses build pages through syncPages and
 * syncPageItems, which invalidatePageData drives with one fill flag per page in mPageIsWidget.
 */
package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.cma.skylauncher.lite.R;

import java.util.ArrayList;

/**
 * Horizontally paged container: lays its pages side by side, scrolls them with a Scroller, follows
 * the finger and snaps to the nearest page or flings to the next one. Base of the workspace and of
 * the app drawer.
 */
public abstract class PagedView extends ViewGroup {
    static final int INVALID_PAGE = -1;
    private static final int INVALID_POINTER = -1;
    /**
     * Duration in ms of a snap that a fling velocity does not time.
     */
    private static final int PAGE_SNAP_ANIMATION_DURATION = 550;
    /**
     * Lower bound, in dp per second, on the speed used to time a fling snap, so a slow fling still
     * finishes in bounded time; scrollToPage scales it by density.
     */
    private static final int MIN_SNAP_VELOCITY = 1500;
    /**
     * Fling velocities below this, times density, get the fixed snap duration instead of one timed
     * by the velocity.
     */
    private static final int MIN_FLING_VELOCITY = 250;
    /**
     * A release is a fling only if the finger's summed absolute horizontal travel over the gesture
     * exceeds this many pixels.
     */
    private static final int MIN_LENGTH_FOR_FLING = 25;
    /**
     * Fraction of a page width the finger must move from down to up for a slow release to go to
     * the neighbour page.
     */
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;
    /**
     * At most this fraction of the view width is shown as overscroll, reached once the finger goes
     * a full width or more past an end.
     */
    private static final float OVERSCROLL_DAMP_FACTOR = 0.14f;
    /**
     * Turns System.nanoTime into seconds for smoothingTime.
     */
    private static final float NANOTIME_DIV = 1000000000.0f;

    /** Page shown at rest. */
    int mCurrentPage;
    /** Page being scrolled to, or -1 when none. */
    int nextPage = INVALID_PAGE;
    /**
     * Runs in unclamped scroll space: a snap starts at unboundedScrollX, so during an overscroll
     * its x lies outside [0, maxScrollX] and scrollTo clamps it.
     */
    Scroller scroller;
    /** 0 at rest, 1 while the finger scrolls the pages. */
    int touchState = 0;
    /**
     * touchX and smoothingTime hold the last scroll target and the time in seconds it was set;
     * scrollTo and the drag code refresh both.
     */
    float touchX;
    float smoothingTime;
    /**
     * The x last passed to scrollTo before clamping; snaps measure their delta from it, so a snap
     * started during an overscroll also pulls the overscroll back.
     */
    int unboundedScrollX;
    /**
     * Scroll x at which the last page is centred; 0 with no pages. Set in onMeasure and syncPages.
     */
    int maxScrollX;
    /**
     * Pixels of motion before a move counts, and the distance from a running snap's end within
     * which a touch down stops the snap instead of grabbing it.
     */
    int touchSlop;
    int activePointerId = INVALID_POINTER;
    /**
     * Minimum release speed for a fling, in pixels per second: 500 dp/s scaled by density.
     */
    int flingThreshold;
    int pageLeftPadding;
    /**
     * Display density, used to scale the dp constants into pixels.
     */
    float cameraDensity;
    /**
     * When true, a horizontal drag starts only past the system paging slop, not touchSlop.
     */
    boolean usePagingTouchSlop = true;
    /**
     * When true, drag moves only invalidate instead of scrolling, and snaps fill the target's
     * neighbour pages as they start rather than when they end.
     */
    boolean deferScrollUpdate = false;
    boolean useNativeScroll = true;
    /** Whether invalidatePageData rebuilds the pages through syncPages/syncPageItems. */
    boolean allowsPaging = true;
    /**
     * When true, onScreenScrolled fades each page by its distance from the centre.
     */
    boolean fadeAdjacentScreens = false;
    /** True until the first layout has placed the pages. */
    boolean isLayoutPending = true;
    /** True while a page is moving (touch scroll or snap). */
    boolean stateTransitionInProgress = false;
    View.OnLongClickListener longPressListener;
    /** Page-switch effects of this view. */
    PageTransformer pageTransformer;

    int mCellCountX;
    int mCellCountY;
    /** Gaps between the cells of the pages; negative: spread over the free space. */
    int mGapX = -1;
    int mGapY = -1;
    /**
     * Set by initPaging and read by isDataReady; nothing in this class clears it.
     */
    boolean mIsReady;
    boolean mNeedsRelayout;
    /** Per page: true while the page's items have not been synced yet. */
    ArrayList<Boolean> mPageIsWidget = new ArrayList<Boolean>();

    /**
     * Obtained at the first touch event and recycled on up, cancel or the interceptor's pointer
     * up, so it covers one gesture.
     */
    private VelocityTracker velocityTracker;
    private int pagingTouchSlop;
    private int pageSpacing;
    /**
     * Finger x at touch down, or the remaining pointer's x after a pointer up; a release measures
     * whether the move was significant from it.
     */
    private float downMotionX;
    private float lastMotionX;
    /**
     * Fractional pixels left from the last scrollBy, which takes ints. Example: a move of 0.6 px
     * does not scroll; when the total reaches 1.2 px it scrolls 1 and keeps 0.2, so a further 0.9
     * px gives 1.1 and scrolls 1 again.
     */
    private float lastMotionXRemainder;
    private float lastMotionY;
    /**
     * Summed absolute horizontal moves in the gesture, compared with MIN_LENGTH_FOR_FLING on
     * release.
     */
    private float totalMotionX;
    /**
     * Viewport x used for centre calculations: the scroll x within bounds, otherwise the damped
     * overscroll position that applyOverScroll sets.
     */
    private int overScrollX;
    /**
     * Last centre passed to onScreenScrolled, so unforced calls with an unchanged centre are
     * skipped.
     */
    private int lastScreenCenter = -1;
    /**
     * Set at each touch down; cancelPageLongPress acts only while it is true, so at most once per
     * gesture.
     */
    private boolean allowLongPress = true;
    /**
     * Set when a snap starts without deferScrollUpdate; computeScrollHelper then fills the new
     * page's neighbours once the snap ends.
     */
    private boolean deferLoadAssociatedPages;
    /**
     * Set by hideRange; from then on dispatchDraw draws every child instead of only those
     * overlapping the viewport.
     */
    private boolean drawAllPages;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHapticFeedbackEnabled(false);
        // init runs inside the constructor, before any subclass field initialisers, so overrides
        // of init or initScroller see those fields unset.
        init();
    }

    /** Sets up the scroller and the touch constants. */
    protected void init() {
        initScroller();
        mCurrentPage = 0;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        pagingTouchSlop = configuration.getScaledPagingTouchSlop();
        cameraDensity = getResources().getDisplayMetrics().density;
        // Example: at density 2.0 a release must exceed 1000 px/s to count as a fling.
        flingThreshold = (int) (500 * cameraDensity);
        pageTransformer = PageTransformer.create(this);
    }

    /** Creates the scroller that animates page snaps. */
    protected void initScroller() {
        // Every snap eases with the quintic curve of ScrollInterpolator.
        scroller = new Scroller(getContext(), new ScrollInterpolator());
    }

    /** Marks the page data as ready, so the pages may be built and measured. */
    protected void initPaging() {
        mIsReady = true;
    }

    final boolean isDataReady() {
        return mIsReady;
    }

    View getPageAt(int index) {
        return getChildAt(index);
    }

    /** Maps a child index to a page index. */
    protected int indexToPage(int index) {
        return index;
    }

    int getPageCount() {
        return getChildCount();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** The page the view is moving to, or the current one at rest. */
    int getDestinationPageIndex() {
        return nextPage != INVALID_PAGE ? nextPage : mCurrentPage;
    }

    /** The page that covers most of the viewport now. */
    int getVisiblePageIndex() {
        return getPageNearestToCenter();
    }

    boolean isSwitchingPages() {
        return stateTransitionInProgress;
    }

    /** Whether effect pages stay in the viewport instead of scrolling with the content. */
    boolean isPagePinned() {
        return !useNativeScroll;
    }

    int getPageSpacing() {
        return pageSpacing;
    }

    int getViewportWidth() {
        return getMeasuredWidth();
    }

    /**
     * Only the pages present now get the listener; the listener is also kept in longPressListener.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longPressListener = l;
        int count = getPageCount();
        for (int i = 0; i < count; i++) {
            getPageAt(i).setOnLongClickListener(l);
        }
    }

    /**
     * Adds to the unclamped x, so a drag that continues past an end keeps growing the overscroll
     * instead of restarting from the clamped edge.
     */
    @Override
    public void scrollBy(int x, int y) {
        scrollTo(unboundedScrollX + x, getScrollY() + y);
    }

    /**
     * Splits x into a real scroll clamped to [0, maxScrollX] and an excess sent to
     * updateScrollFraction. Example: with maxScrollX 2000, scrollTo(-300) scrolls to 0 and reports
     * -300; scrollTo(2100) scrolls to 2000 and reports 100; within bounds overScrollX simply
     * follows x.
     */
    @Override
    public void scrollTo(int x, int y) {
        unboundedScrollX = x;
        if (x < 0) {
            super.scrollTo(0, y);
            updateScrollFraction(x);
        } else if (x > maxScrollX) {
            super.scrollTo(maxScrollX, y);
            updateScrollFraction(x - maxScrollX);
        } else {
            overScrollX = x;
            super.scrollTo(x, y);
        }
        // Each call, clamped or not, refreshes the drag record and tells subclasses the new
        // centre.
        touchX = x;
        smoothingTime = System.nanoTime() / NANOTIME_DIV;
        notifyScreenScrolled(false);
    }

    /**
     * The centre is overScrollX plus half the width; force is used after layout, when pages may
     * have moved while the scroll did not.
     */
    private void notifyScreenScrolled(boolean force) {
        int screenCenter = overScrollX + getMeasuredWidth() / 2;
        if (force || screenCenter != lastScreenCenter) {
            lastScreenCenter = screenCenter;
            onScreenScrolled(screenCenter);
        }
    }

    /** Called with the viewport's centre (in scroll coordinates) whenever the pages move. */
    protected void onScreenScrolled(int screenCenter) {
        // Example: a page a quarter page away (progress 0.25) is drawn at alpha 0.75; one a page
        // or more away becomes invisible.
        if (fadeAdjacentScreens) {
            for (int i = 0; i < getPageCount(); i++) {
                View page = getPageAt(i);
                if (page != null) {
                    float progress = getScrollProgress(screenCenter, page, i);
                    page.setAlpha(1.0f - Math.abs(progress));
                }
            }
        }
    }

    /** Called with the distance scrolled past either end; the default damps it into an overscroll. */
    protected void updateScrollFraction(float amount) {
        applyOverScroll(amount);
    }

    /** Turns a distance past either end into a damped overscroll of the edge page. */
    protected void applyOverScroll(float amount) {
        // Example: width 1000, amount -200: f = -0.2, the curve gives 1 - 0.512 = 0.488, so
        // overScrollX = round(0.14 * -0.488 * 1000) = -68. A full width or more hits the cap of
        // 140 px past the end.
        int screenSize = getMeasuredWidth();
        // Before the first measure there is no width to scale against.
        if (screenSize == 0) {
            return;
        }
        float f = amount / screenSize;
        // A zero excess would divide by zero in the sign step below.
        if (f == 0) {
            return;
        }
        f = f / Math.abs(f) * overScrollInfluenceCurve(Math.abs(f));
        if (Math.abs(f) >= 1) {
            f /= Math.abs(f);
        }
        int overScrollAmount = Math.round(OVERSCROLL_DAMP_FACTOR * f * screenSize);
        // A left overscroll is an offset below 0; a right one is counted from maxScrollX.
        if (amount < 0) {
            overScrollX = overScrollAmount;
        } else {
            overScrollX = maxScrollX + overScrollAmount;
        }
        invalidate();
    }

    /**
     * (f - 1)^3 + 1: steep near 0 and flat near 1, so the first part of an overscroll shows the
     * most.
     */
    private static float overScrollInfluenceCurve(float f) {
        f -= 1.0f;
        return f * f * f + 1.0f;
    }

    /**
     * Advances the scroller; when a snap has finished, makes its target the current page.
     * Returns whether anything changed.
     */
    protected boolean computeScrollHelper() {
        // The scroller is still running: move the view to its current point and ask for another
        // frame.
        if (scroller.computeScrollOffset()) {
            // overScrollX is compared too, because during an overscroll the real scroll stays
            // clamped while the scroller's x lies outside the bounds.
            if (getScrollX() != scroller.getCurrX() || getScrollY() != scroller.getCurrY()
                    || overScrollX != scroller.getCurrX()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            invalidate();
            return true;
        } else if (nextPage != INVALID_PAGE) {
            int previousPage = mCurrentPage;
            // Clamped so a target beyond the present page count lands on the last page.
            mCurrentPage = Math.max(0, Math.min(nextPage, getPageCount() - 1));
            nextPage = INVALID_PAGE;
            onPageChanged(mCurrentPage, previousPage, getPageCount());
            if (deferLoadAssociatedPages) {
                loadAssociatedPages(mCurrentPage);
                deferLoadAssociatedPages = false;
            }
            // While a drag is in progress the pages have not come to rest, so onPageEndMoving is
            // left for the end of that drag's snap.
            if (touchState == 0) {
                pageEndMoving();
            }
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SCROLLED);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        computeScrollHelper();
    }

    /** Hook: the page shown has changed. */
    protected void onPageChanged(int newPage, int previousPage, int pageCount) {
    }

    /**
     * The flag makes onPageBeginMoving and onPageEndMoving fire once per move, however many drags
     * or snaps start during it.
     */
    private void pageBeginMoving() {
        if (!stateTransitionInProgress) {
            stateTransitionInProgress = true;
            onPageBeginMoving();
        }
    }

    private void pageEndMoving() {
        if (stateTransitionInProgress) {
            stateTransitionInProgress = false;
            onPageEndMoving();
        }
    }

    /** Hook: a page has started to move. */
    protected void onPageBeginMoving() {
    }

    /** Hook: the pages have come to rest. */
    protected void onPageEndMoving() {
    }

    /**
     * Each child is measured to the inner size of this view, exactly or at most for WRAP_CONTENT,
     * so a page spans one viewport; an UNSPECIFIED size falls back to the display size. maxScrollX
     * is refreshed last because it depends on the new widths.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthSize = getResources().getDisplayMetrics().widthPixels;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = getResources().getDisplayMetrics().heightPixels;
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A child without layout params is measured exactly.
            int childWidthMode = lp != null && lp.width == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            int childHeightMode = lp != null && lp.height == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - horizontalPadding), childWidthMode),
                    MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding), childHeightMode));
        }
        setMeasuredDimension(widthSize, heightSize);
        updateMaxScrollX();
    }

    /**
     * Example: width 1000, no padding or spacing, three full-width pages: the last page's offset
     * is 2000 and its centring offset 0, so maxScrollX is 2000.
     */
    private void updateMaxScrollX() {
        int childCount = getPageCount();
        if (childCount > 0) {
            maxScrollX = getChildOffset(childCount - 1) - getRelativeChildOffset(childCount - 1);
        } else {
            maxScrollX = 0;
        }
    }

    /**
     * Pages are placed left to right from page 0's centring offset, separated by pageSpacing; GONE
     * pages take no room.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getPageCount();
        pageLeftPadding = getPaddingLeft();
        int childLeft = getRelativeChildOffset(0);
        for (int i = 0; i < childCount; i++) {
            View child = getPageAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                int childTop = getPaddingTop();
                child.layout(childLeft, childTop, childLeft + childWidth,
                        childTop + child.getMeasuredHeight());
                childLeft += childWidth + pageSpacing;
            }
        }
        // Only the first layout with a valid current page jumps there, such as a page restored
        // from saved state; later layouts keep the scroll as it is.
        if (isLayoutPending && mCurrentPage >= 0 && mCurrentPage < childCount) {
            updateCurrentPageScroll();
            isLayoutPending = false;
        }
        // Forced because pages may have moved under an unchanged scroll.
        notifyScreenScrolled(true);
    }

    private int getChildWidth(int index) {
        View page = getPageAt(index);
        return page != null ? page.getMeasuredWidth() : 0;
    }

    /** The left padding that centres page index in the viewport. */
    int getRelativeChildOffset(int index) {
        // Example: width 1080, no padding, page width 1000 gives 40, centring the page.
        int padding = getPaddingLeft() + getPaddingRight();
        return getPaddingLeft() + (getMeasuredWidth() - padding - getChildWidth(index)) / 2;
    }

    /** The left edge of page index in scroll coordinates. */
    int getChildOffset(int index) {
        // Out-of-range indexes give 0 instead of failing.
        if (index < 0 || index > getPageCount() - 1) {
            return 0;
        }
        // Every offset starts from page 0's centring offset and adds the width plus pageSpacing of
        // each earlier page.
        int offset = getRelativeChildOffset(0);
        for (int i = 0; i < index; i++) {
            offset += getChildWidth(i) + pageSpacing;
        }
        return offset;
    }

    /**
     * Stops the scroller with its final x set to the jump target, so the next computeScroll finds
     * nothing to move.
     */
    private void updateCurrentPageScroll() {
        int newX = getChildOffset(mCurrentPage) - getRelativeChildOffset(mCurrentPage);
        scrollTo(newX, 0);
        scroller.setFinalX(newX);
        scroller.forceFinished(true);
    }

    /** Shows page currentPage at once, without animation. */
    void setCurrentPage(int currentPage) {
        // A running snap is stopped so it cannot carry the view away from the jump.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Without pages there is nothing to clamp to, and mCurrentPage stays as it is.
        if (getChildCount() == 0) {
            return;
        }
        int previousPage = mCurrentPage;
        mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        nextPage = INVALID_PAGE;
        updateCurrentPageScroll();
        onPageChanged(mCurrentPage, previousPage, getPageCount());
        // Pages are filled only once invalidatePageData has built one flag per page.
        if (mPageIsWidget.size() == getPageCount()) {
            loadAssociatedPages(mCurrentPage);
        }
        invalidate();
    }

    /**
     * How far page (child v) is from the viewport centre screenCenter, in page widths, clamped to
     * [-1, 1]: 0 when centred, negative when it lies right of the centre.
     */
    float getScrollProgress(int screenCenter, View v, int page) {
        // Example: viewport and pages 1000 wide, no spacing: page 1 is centred at 1500, so with
        // the viewport centre at 1750 the delta is 250 and the progress 0.25.
        int halfScreenSize = getMeasuredWidth() / 2;
        int totalDistance = v.getMeasuredWidth() + pageSpacing;
        // A zero-width page with no spacing would divide by zero.
        if (totalDistance == 0) {
            return 0f;
        }
        int delta = screenCenter - (getChildOffset(page) - getRelativeChildOffset(page) + halfScreenSize);
        float scrollProgress = delta / (totalDistance * 1.0f);
        scrollProgress = Math.min(scrollProgress, 1.0f);
        return Math.max(scrollProgress, -1.0f);
    }

    /** Unclamped scroll progress of page against the current scroll position. */
    float getScrollProgress(int page) {
        // Positive once the view has scrolled past the page's rest position towards later pages;
        // pages several away give values beyond ±1. Falls back to the view width when the page is
        // missing.
        View v = getPageAt(page);
        int totalDistance = (v != null ? v.getMeasuredWidth() : getMeasuredWidth()) + pageSpacing;
        if (totalDistance == 0) {
            return 0f;
        }
        int delta = getScrollX() - (getChildOffset(page) - getRelativeChildOffset(page));
        return delta / (totalDistance * 1.0f);
    }

    /**
     * Compares the scroll centre with each page's centre; a tie keeps the lower index, as only a
     * strictly smaller distance replaces the best.
     */
    int getPageNearestToCenter() {
        int minDistanceFromScreenCenter = Integer.MAX_VALUE;
        int minDistanceFromScreenCenterIndex = -1;
        int screenCenter = getScrollX() + getMeasuredWidth() / 2;
        int childCount = getPageCount();
        for (int i = 0; i < childCount; ++i) {
            View layout = getPageAt(i);
            int childWidth = layout.getMeasuredWidth();
            int halfChildWidth = childWidth / 2;
            int childCenter = getChildOffset(i) + halfChildWidth;
            int distanceFromScreenCenter = Math.abs(childCenter - screenCenter);
            if (distanceFromScreenCenter < minDistanceFromScreenCenter) {
                minDistanceFromScreenCenter = distanceFromScreenCenter;
                minDistanceFromScreenCenterIndex = i;
            }
        }
        // With no pages the loop finds nothing and 0 is returned.
        return Math.max(0, minDistanceFromScreenCenterIndex);
    }

    protected void snapToDestination() {
        snapToPage(getPageNearestToCenter());
    }

    /**
     * The delta runs from the unclamped x, so a snap out of an overscroll also pulls it back.
     */
    protected void snapToPage(int whichPage) {
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        int delta = getChildOffset(whichPage) - getRelativeChildOffset(whichPage) - unboundedScrollX;
        snapToPage(whichPage, delta, PAGE_SNAP_ANIMATION_DURATION);
    }

    /** Scrolls by delta pixels in duration ms and makes whichPage the next page. */
    protected void snapToPage(int whichPage, int delta, int duration) {
        // Set before the scroller starts, so getDestinationPageIndex reports the target for the
        // whole snap.
        nextPage = whichPage;
        View focusedChild = getFocusedChild();
        // Focus is dropped from the page being left so it does not stay on a page that scrolls
        // away.
        if (focusedChild != null && whichPage != mCurrentPage
                && focusedChild == getPageAt(mCurrentPage)) {
            focusedChild.clearFocus();
        }
        pageBeginMoving();
        awakenScrollBars(duration);
        // A zero duration becomes one millisecond per pixel of travel.
        if (duration == 0) {
            duration = Math.abs(delta);
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(unboundedScrollX, 0, delta, 0, duration);
        // With deferScrollUpdate the target's neighbours are filled now; otherwise
        // computeScrollHelper fills them when the snap ends.
        if (deferScrollUpdate) {
            loadAssociatedPages(nextPage);
        } else {
            deferLoadAssociatedPages = true;
        }
        invalidate();
    }

    /** Snaps to whichPage with a duration that follows the fling velocity. */
    protected void scrollToPage(int whichPage, int velocity) {
        // The duration grows with distance and shrinks with speed. Example: width 1000, delta
        // 1000, velocity 3000 at density 1: ratio 1, influence sin(0.5 * 0.3 * π/2) ≈ 0.233,
        // distance ≈ 617, duration = 4 * round(1000 * 617 / 3000) = 824 ms.
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        int halfScreenSize = getMeasuredWidth() / 2;
        int delta = getChildOffset(whichPage) - getRelativeChildOffset(whichPage) - unboundedScrollX;
        // A slow fling, or a view not yet measured, gets the fixed 550 ms snap.
        if (Math.abs(velocity) < MIN_FLING_VELOCITY * cameraDensity || halfScreenSize == 0) {
            snapToPage(whichPage, delta, PAGE_SNAP_ANIMATION_DURATION);
            return;
        }
        float distanceRatio = Math.min(1f, 1.0f * Math.abs(delta) / (2 * halfScreenSize));
        float distance = halfScreenSize + halfScreenSize * distanceInfluenceForSnapDuration(distanceRatio);
        // Speeds below 1500 dp/s count as 1500, bounding the duration.
        float speed = Math.max(MIN_SNAP_VELOCITY * cameraDensity, Math.abs(velocity));
        int duration = 4 * Math.round(1000 * Math.abs(distance / speed));
        snapToPage(whichPage, delta, duration);
    }

    /**
     * Maps a ratio of 0 to 1 onto about -0.233 to 0.233, so the distance term spans about 0.77 to
     * 1.23 half-widths.
     */
    private static float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f;
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /** Flings one page towards the velocity's direction (positive: previous page). */
    protected void snapToPageWithVelocity(float velocity) {
        // Counted from the destination, so a fling during a running snap goes one page past its
        // target; scrollToPage clamps at either end.
        int page = getDestinationPageIndex() + (velocity > 0 ? -1 : 1);
        scrollToPage(page, (int) velocity);
    }

    /** Hook for a fling that the fling hooks left unhandled. */
    protected void flingTo(float velocity) {
        snapToPageWithVelocity(velocity);
    }

    /** Hook: a fling towards the next page; true when handled. */
    protected boolean onFlingLeft(float velocity) {
        return false;
    }

    /** Hook: a fling towards the previous page; true when handled. */
    protected boolean onFlingRight(float velocity) {
        return false;
    }

    /** Edge scroll towards the previous page (drag held at the left edge). */
    public void onScrollBegin() {
        // At rest the step is taken from the current page; during a snap it is taken from the
        // snap's target, so repeated edge triggers move one page further each time.
        if (scroller.isFinished()) {
            if (mCurrentPage > 0) {
                snapToPage(mCurrentPage - 1);
            }
        } else if (nextPage > 0) {
            snapToPage(nextPage - 1);
        }
    }

    /** Edge scroll towards the next page (drag held at the right edge). */
    public void onScrollEnd() {
        if (scroller.isFinished()) {
            if (mCurrentPage < getPageCount() - 1) {
                snapToPage(mCurrentPage + 1);
            }
        } else if (nextPage < getPageCount() - 1) {
            snapToPage(nextPage + 1);
        }
    }

    /** Plays the click feedback on v (a dim and back) and runs r when it turns back. */
    protected void animateClick(View v, final Runnable r) {
        // r runs on the animator's repeat, so the loaded animation must repeat at least once for r
        // to run.
        Animator anim = AnimatorInflater.loadAnimator(getContext(), R.anim.paged_view_click_feedback);
        anim.setTarget(v);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                r.run();
            }
        });
        anim.start();
    }

    /** Cancels the pending long press on the current page. */
    protected void cancelPageLongPress() {
        // The flag limits this to one cancel per gesture; the next touch down sets it again.
        if (allowLongPress) {
            allowLongPress = false;
            View page = getPageAt(mCurrentPage);
            if (page != null) {
                page.cancelLongPress();
            }
        }
    }

    /** Stops limiting drawing to the pages in the viewport, so every page is drawn. */
    protected void hideRange() {
        drawAllPages = true;
        invalidate();
    }

    /**
     * A page is drawn only if its translated bounds overlap [scrollX, scrollX + width); drawing
     * runs from the last page to the first, so lower-index pages lie on top where pages overlap.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The centre is reported before drawing so effects set for this frame apply to it.
        notifyScreenScrolled(false);
        int pageCount = getPageCount();
        if (pageCount == 0) {
            return;
        }
        if (drawAllPages) {
            super.dispatchDraw(canvas);
            return;
        }
        long drawingTime = getDrawingTime();
        int left = getScrollX();
        int right = left + getMeasuredWidth();
        for (int i = pageCount - 1; i >= 0; i--) {
            View page = getPageAt(i);
            if (page.getVisibility() == View.VISIBLE
                    && page.getRight() + page.getTranslationX() > left
                    && page.getLeft() + page.getTranslationX() < right) {
                drawChild(canvas, page, drawingTime);
            }
        }
    }

    /**
     * Returns true, taking the gesture from the pages, once touchState is 1: at a down onto a snap
     * still far from its end, or when handleTouchMove sees a horizontal move past the slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The tracker also sees the events watched before the take-over, so the release velocity
        // covers the whole gesture.
        acquireVelocityTrackerAndAddMovement(ev);
        if (getChildCount() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        // Already dragging: keep intercepting without further checks.
        if (action == MotionEvent.ACTION_MOVE && touchState == 1) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            if (activePointerId != INVALID_POINTER) {
                handleTouchMove(ev);
                break;
            }
            // No pointer yet: the move starts the gesture.
        case MotionEvent.ACTION_DOWN: {
            float x = ev.getX();
            float y = ev.getY();
            downMotionX = x;
            lastMotionX = x;
            lastMotionY = y;
            lastMotionXRemainder = 0;
            totalMotionX = 0;
            activePointerId = ev.getPointerId(0);
            allowLongPress = true;
            // Example: with touchSlop 8, a snap 5 px from its end is stopped and the touch goes to
            // the page; one 200 px away is caught and the finger keeps scrolling.
            int xDist = Math.abs(scroller.getFinalX() - scroller.getCurrX());
            boolean finishedScrolling = scroller.isFinished() || xDist < touchSlop;
            if (finishedScrolling) {
                touchState = 0;
                scroller.abortAnimation();
            } else {
                touchState = 1;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchState = 0;
            allowLongPress = false;
            activePointerId = INVALID_POINTER;
            releaseVelocityTracker();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            releaseVelocityTracker();
            break;
        }
        return touchState != 0;
    }

    /** Starts a touch scroll once the finger has moved past the touch slop. */
    protected void handleTouchMove(MotionEvent ev) {
        handleTouchMove(ev, 1.0f);
    }

    /** Like handleTouchMove(MotionEvent), with the slop multiplied by resistance. */
    protected void handleTouchMove(MotionEvent ev, float resistance) {
        // Any move past the slop, vertical too, cancels the long press; only a horizontal one past
        // the chosen slop starts a drag. resistance scales touchSlop only: with resistance 2 and
        // touchSlop 8 the slop is 16 px, while the paging slop is unchanged.
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex == -1) {
            return;
        }
        float x = ev.getX(pointerIndex);
        float y = ev.getY(pointerIndex);
        int xDiff = (int) Math.abs(x - lastMotionX);
        int yDiff = (int) Math.abs(y - lastMotionY);
        int slop = Math.round(resistance * touchSlop);
        boolean xPaged = xDiff > pagingTouchSlop;
        boolean xMoved = xDiff > slop;
        boolean yMoved = yDiff > slop;
        if (xMoved || xPaged || yMoved) {
            if (usePagingTouchSlop ? xPaged : xMoved) {
                touchState = 1;
                // The slop distance counts towards the fling length.
                totalMotionX += Math.abs(lastMotionX - x);
                lastMotionX = x;
                lastMotionXRemainder = 0;
                touchX = getScrollX();
                smoothingTime = System.nanoTime() / NANOTIME_DIV;
                pageBeginMoving();
            }
            cancelPageLongPress();
        }
    }

    /**
     * All events are consumed while there are pages, so a gesture that starts here stays here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTrackerAndAddMovement(ev);
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Touching stops a running snap where it is.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            downMotionX = lastMotionX = ev.getX();
            lastMotionY = ev.getY();
            lastMotionXRemainder = 0;
            totalMotionX = 0;
            activePointerId = ev.getPointerId(0);
            if (touchState == 1) {
                pageBeginMoving();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState == 1) {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                float x = ev.getX(pointerIndex);
                float deltaX = lastMotionX + lastMotionXRemainder - x;
                totalMotionX += Math.abs(deltaX);
                // Moves under one pixel are held back until they add up; see lastMotionXRemainder.
                if (Math.abs(deltaX) >= 1.0f) {
                    touchX += deltaX;
                    smoothingTime = System.nanoTime() / NANOTIME_DIV;
                    if (!deferScrollUpdate) {
                        scrollBy((int) deltaX, 0);
                    } else {
                        invalidate();
                    }
                    lastMotionX = x;
                    lastMotionXRemainder = deltaX - (int) deltaX;
                } else {
                    awakenScrollBars();
                }
            } else {
                handleTouchMove(ev);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (touchState == 1) {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                // If the active pointer is gone, the last recorded x is used.
                float x = pointerIndex != -1 ? ev.getX(pointerIndex) : lastMotionX;
                VelocityTracker tracker = velocityTracker;
                tracker.computeCurrentVelocity(1000);
                // Pixels per second; positive means the finger moved right, towards the previous
                // page.
                int velocityX = (int) tracker.getXVelocity(activePointerId);
                int deltaX = (int) (x - downMotionX);
                View page = getPageAt(mCurrentPage);
                int pageWidth = page != null ? page.getMeasuredWidth() : getMeasuredWidth();
                // Example: on a 1000 px page a 450 px move is significant and a 350 px one is not.
                boolean isSignificantMove = Math.abs(deltaX) > pageWidth * SIGNIFICANT_MOVE_THRESHOLD;
                totalMotionX += Math.abs(lastMotionX + lastMotionXRemainder - x);
                // Example: at density 2, a release at 1200 px/s after 40 px of travel is a fling;
                // the same speed after 20 px is not.
                boolean isFling = totalMotionX > MIN_LENGTH_FOR_FLING
                        && Math.abs(velocityX) > flingThreshold;
                if (isFling) {
                    // A subclass hook may take the fling; otherwise flingTo moves one page in the
                    // fling's direction.
                    boolean handled = velocityX > 0 ? onFlingRight(velocityX) : onFlingLeft(velocityX);
                    if (!handled) {
                        flingTo(velocityX);
                    }
                } else if (isSignificantMove) {
                    // A finger moved right goes to the previous page; past either end the nearest
                    // page is used instead.
                    int finalPage = deltaX > 0 ? mCurrentPage - 1 : mCurrentPage + 1;
                    if (finalPage >= 0 && finalPage < getPageCount()) {
                        snapToPage(finalPage);
                    } else {
                        snapToDestination();
                    }
                } else {
                    snapToDestination();
                }
            }
            touchState = 0;
            activePointerId = INVALID_POINTER;
            releaseVelocityTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled drag settles on the nearest page rather than flinging.
            if (touchState == 1) {
                snapToDestination();
            }
            touchState = 0;
            activePointerId = INVALID_POINTER;
            releaseVelocityTracker();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;
        }
        return true;
    }

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * When the tracked pointer lifts, tracking moves to index 1 if index 0 lifted and to index 0
     * otherwise; its position becomes the new down and last x so the drag does not jump, and the
     * tracker is cleared so earlier velocity is not mixed in.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = downMotionX = ev.getX(newPointerIndex);
            lastMotionY = ev.getY(newPointerIndex);
            lastMotionXRemainder = 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Focus moved onto another page by keys scrolls to that page; in touch mode focus changes
     * leave the pages where they are.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int page = indexToPage(indexOfChild(child));
        if (page >= 0 && page != getCurrentPage() && !isInTouchMode()) {
            snapToPage(page);
        }
    }

    /**
     * Returns true when a snap was started to bring the child's page into view; the rectangle
     * itself is not used.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        int page = indexToPage(indexOfChild(child));
        if (page != mCurrentPage || !scroller.isFinished()) {
            snapToPage(page);
            return true;
        }
        return false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setScrollable(true);
        // Scroll events give the current page as both ends of the range, and the page description
        // numbers pages from 1.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            event.setFromIndex(mCurrentPage);
            event.setToIndex(mCurrentPage);
            event.setItemCount(getChildCount());
            event.getText().add(getCurrentPageDescription());
        }
    }

    /** The spoken description of the page shown. */
    protected String getCurrentPageDescription() {
        int page = getDestinationPageIndex();
        return String.format(getContext().getString(R.string.workspace_scroll_format),
                page + 1, getChildCount());
    }

    /** First page whose items are synced together with page index. */
    protected int getLowerPageBound(int index) {
        // With getUpperPageBound this makes the filled window the page and its direct neighbours,
        // clamped to existing pages.
        return Math.max(0, index - 1);
    }

    /** Last page whose items are synced together with page index. */
    protected int getUpperPageBound(int index) {
        return Math.min(index + 1, getPageCount() - 1);
    }

    /** Rebuilds the pages (hook; the default has nothing to build and only re-lays them out). */
    public void syncPages() {
        updateMaxScrollX();
        requestLayout();
    }

    /** Fills page index with its items (hook; the default pages hold their own children). */
    public void syncPageItems(int index) {
    }

    /**
     * Fills each page in the window whose flag is still true and then clears the flag, so a page
     * is filled at most once per invalidatePageData.
     */
    private void loadAssociatedPages(int page) {
        if (!allowsPaging) {
            return;
        }
        int count = getPageCount();
        if (page < count) {
            int lowerPageBound = getLowerPageBound(page);
            int upperPageBound = getUpperPageBound(page);
            // The size check skips pages that have no flag yet.
            for (int i = lowerPageBound; i <= upperPageBound && i < mPageIsWidget.size(); i++) {
                if (mPageIsWidget.get(i).booleanValue()) {
                    syncPageItems(i);
                    mPageIsWidget.set(i, Boolean.FALSE);
                }
            }
        }
    }

    /** Rebuilds every page through syncPages and fills those around currentPage. */
    protected void invalidatePageData(int currentPage) {
        // The running snap is dropped and nextPage cleared, since the pages may change under it.
        if (!allowsPaging) {
            return;
        }
        scroller.forceFinished(true);
        nextPage = INVALID_PAGE;
        syncPages();
        // Measures at once at the current size so page widths and maxScrollX are ready for
        // setCurrentPage.
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        // -1 keeps mCurrentPage; otherwise the page is clamped to the new last page.
        if (currentPage > -1) {
            setCurrentPage(Math.min(getPageCount() - 1, currentPage));
        }
        // One true flag per page marks every page as not yet filled; then the window around the
        // current page is filled.
        mPageIsWidget.clear();
        for (int i = 0; i < getPageCount(); i++) {
            mPageIsWidget.add(Boolean.TRUE);
        }
        loadAssociatedPages(mCurrentPage);
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the current page is saved.
        state.currentPage = mCurrentPage;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only mCurrentPage is set; if this comes before the first layout, that layout scrolls to
        // it while isLayoutPending is still true.
        if (savedState.currentPage != -1) {
            mCurrentPage = savedState.currentPage;
        }
    }

    /** The page shown, kept across activity restarts. */
    public static class SavedState extends View.BaseSavedState {
        /**
         * SavedStateCreator builds instances from parcels; the Parcel constructor must read fields
         * in the order writeToParcel writes them.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        /**
         * -1 means no page was saved, and restoring then keeps the current page.
         */
        int currentPage = -1;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }
    }

    /** Decelerating interpolator of page snaps. */
    private static class ScrollInterpolator implements Interpolator {
        ScrollInterpolator() {
        }

        @Override
        public float getInterpolation(float t) {
            // (t - 1)^5 + 1: starts at full speed and eases to a stop; at t = 0.5 it is already
            // 0.97.
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    }
}

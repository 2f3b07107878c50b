package com.zenlanor.elegant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenlanor.elegant.AttrResIds;
import com.zenlanor.elegant.Dimens;
import com.zenlanor.elegant.R;
import com.zenlanor.elegant.util.DeviceUtil;

import java.util.ArrayList;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Shown in place of a null title.
     */
    private static final CharSequence emptyTitle = "";
    private final View.OnClickListener tabClickListener = new TabClickListener(this);
    private final TabContainerLayout tabContainer;
    /**
     * Width cap that onMeasure recomputes on each pass; -1 means no cap.
     */
    int maxTabWidth;
    private OnPageChangeListener pageChangeListener;
    /**
     * Latest pending scroll to the selected tab: re-posted when attached and removed when
     * detached.
     */
    Runnable scrollRunnable;
    ViewPager viewPager;

    TabSelectListener tabSelectListener;

    /**
     * Fraction of the way from page currentPosition to the next one, from onPageScrolled;
     * dispatchDraw uses it to slide the line.
     */
    private float positionOffset = 0;
    private Paint indicatorPaint;
    private RectF indicatorRect;
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Remembered so rebuilding the tabs and remeasuring can restore the same selection.
     */
    private int selectedIndex;
    private float density;
    private int currentPosition;
    /**
     * 0 keeps the default text color of the tabs.
     */
    private int textColorRes = 0;


    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        indicatorRect = new RectF();
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPosition = 0;

        setHorizontalScrollBarEnabled(false);
        indicatorPaint.setColor(context.getResources().getColor(R.color.theme_tab_line));

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Scales the 2-unit height of the indicator line.
        density = display.density;

        // add main container in scrollview
        tabContainer = new TabContainerLayout(context, AttrResIds.attrId);
        // Wraps content width so the strip can be wider than the view and scroll, and fills the
        // height.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    /**
     * Only titles added before setViewPager become tabs.
     */
    public final void addTitle(String title) {
        titles.add(title);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        final int height = getHeight();
        // Runs on every draw and requires viewPager and its adapter set; children are indexed by
        // page position.
        final int count = viewPager.getAdapter().getCount();

        if (currentPosition == count - 1) {
            // last tab: the line covers only this tab
            canvas.drawRect(tabContainer.getChildAt(currentPosition).getLeft(), height - 2 * density,
                    tabContainer.getChildAt(currentPosition).getRight(), height, indicatorPaint);
        } else {
            // slide the line towards the next tab by the scroll offset
            float itemLeft = tabContainer.getChildAt(currentPosition).getLeft()
                    + positionOffset * tabContainer.getChildAt(currentPosition).getWidth();
            // Left moves by the current tab's width and right by the next tab's. Tab 0 spanning
            // 0..200, tab 1 width 300 and offset 0.5 give a line from 100 to 350; at offset 1 it
            // spans 200..500, exactly tab 1.
            float itemRight = tabContainer.getChildAt(currentPosition).getRight()
                    + positionOffset * tabContainer.getChildAt(currentPosition + 1).getWidth();

            indicatorRect.set(itemLeft, height - 2 * density, itemRight, height);
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = (MeasureSpec.getMode(widthMeasureSpec));
        // With an exact width the viewport is filled, so the weighted tabs stretch across it.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        // Example: width 1000 gives a cap of 400 with three or more tabs and 500 with two. One
        // tab, or an UNSPECIFIED width, removes the cap.
        boolean isLine = childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST);
        if (isLine) {
            if (childCount > 2) {
                // three or more tabs
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.40f);
            } else {
                // two tabs
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int initialWidthMeasureSpec = widthMeasureSpec;
        // Captured before super.onMeasure so a change of size can be detected.
        final int oldWidth = getMeasuredWidth();

        super.onMeasure(initialWidthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentTab(selectedIndex);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the scroll that onDetachedFromWindow cancelled.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Per ViewPager, arg0 is the left-most visible page and arg1 the fraction in 0..1 toward
        // the next; invalidate makes dispatchDraw move the line.
        currentPosition = arg0;
        positionOffset = arg1;

        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Selection by swipe or by tab click both end here, keeping tab states and scrolling in
        // step with the pager.
        setCurrentTab(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    public final void setViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing, so titles added since are not turned into
        // tabs.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // The pager holds a single listener, so the old pager is released before the new one
            // takes this indicator.
            this.viewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            // On this path the old pager has already lost its listener while this.viewPager still
            // refers to it.
            return;
        }

        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);

        tabContainer.removeAllViews();

        // Tabs come from titles, not from the adapter count that dispatchDraw uses.
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            CharSequence title = titles.get(i);
            if (title == null) {
                title = TabPageIndicator.emptyTitle;
            }
            TabItemView tv = new TabItemView(this, getContext());
            tv.tabIndex = i;
            tv.setFocusable(true);
            tv.setOnClickListener(tabClickListener);
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            if (textColorRes > 0) {
                tv.setTextColor(getResources().getColorStateList(textColorRes));
            }

            float density = DeviceUtil.getDensity(getContext());
            // getDimension returns pixels; the value is doubled and divided by DeviceUtil's
            // density, then passed to setTextSize, which takes sp. For example 30 px at density 2
            // gives 30.
            tv.setTextSize(getResources().getDimension(Dimens.textSize) * 2 / density);
            // Zero width with weight 1 gives each tab an equal share of the container; TabItemView
            // then applies maxTabWidth.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabContainer.addView(tv, lp);
        }
        // Clamps only when selectedIndex exceeds count: 5 with 3 titles becomes 2.
        if (selectedIndex > count) {
            selectedIndex = count - 1;
        }
        setCurrentTab(selectedIndex);
        // Forces onMeasure to recompute maxTabWidth for the new number of tabs.
        requestLayout();
    }

    public final void setCurrentTab(int position) {
        // Before a pager is attached the call is ignored and selectedIndex is not stored.
        if (viewPager == null) {
            return;
        }
        selectedIndex = position;
        viewPager.setCurrentItem(position);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == position);
            // The selected state lets a color state list set through textColorRes highlight the
            // tab.
            child.setSelected(isSelected);
            if (isSelected) {
                View tabView = tabContainer.getChildAt(position);
                if (scrollRunnable != null) {
                    // Cancels any earlier scroll so only the newest selection is scrolled to.
                    removeCallbacks(scrollRunnable);
                }
                scrollRunnable = new TabScrollRunnable(this, tabView);
                post(scrollRunnable);
            }
        }
    }

    /**
     * The indicator occupies the pager's one listener slot, so this listener gets the pager's
     * callbacks through it.
     */
    public final void setPageChangeListener(OnPageChangeListener mPageChangeListener) {
        pageChangeListener = mPageChangeListener;
    }


}

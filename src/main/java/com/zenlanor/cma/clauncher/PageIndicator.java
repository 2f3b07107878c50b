/*
 * Horizontal scrollbar for the paged apps list: a thumb inside a background bar, whose left margin
 * maps to a fraction of pagedView.maxScrollX, plus a floating page-number window. layoutThumb
 * sizes the thumb, places it for the requested page or for the recorded touch-down x, and adds the
 * tip window. handleTouch then drags the thumb on move and snaps to a page on up or cancel, while
 * scrollToThumb and getCurrentPage keep the tip text current. pagedView, screenNumView and
 * pageCount are set from outside and must be ready before layoutThumb or touch handling.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;

/**
 * The indicator which shows where you are in the all apps list and lets you
 * move through pages of the all apps list.
 */
public final class PageIndicator extends LinearLayout {
	PagedView pagedView;
	ScreenNumView screenNumView;
	int pageCount;
	/**
	 * Thumb position as a fraction from 0 to 1 of its travel, multiplied by maxScrollX to scroll
	 * the pages.
	 */
	float scrollFraction;
	ImageView thumb;
	/**
	 * -1 means there is no earlier move sample in the current gesture.
	 */
	protected float lastTouchX;
	int pageIndex = -1;
	/**
	 * Becomes false after the first move beyond touchSlop; once false, every later move drags the
	 * thumb directly.
	 */
	private boolean firstMove = true;

	private WindowManager windowManager;
	private TextView tipText;
	private View tipView;
	
	private int touchSlop;

	public PageIndicator(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The finger must move more than 3dp before the first drag takes effect.
		touchSlop = DeviceUtils.dipToPx(3);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout bgView = new LinearLayout(mContext);
		bgView.setBackgroundResource(R.drawable.indicator_scrollbar_bg);
		addView(bgView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
		thumb = new ImageView(context);
		thumb.setBackgroundResource(R.drawable.indicator_scrollbar);
		bgView.addView(thumb);
	}

	public void layoutThumb(int width, int thumbWidth, int indexPage) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbWidth,
				LayoutParams.MATCH_PARENT);
		lastTouchX = -1;
		thumb.setLayoutParams(lp);
		// Example: page 2 of 5 with width 400 and thumb 80 gives fraction 0.5, left margin 160,
		// and a scroll to half of maxScrollX. Page 0 instead follows a touch-down x recorded by
		// screenNumView, if there is one.
		if (indexPage > 0) {
			scrollFraction = (float) indexPage / (pageCount - 1);
			lp.leftMargin = (int) (scrollFraction * (width - thumbWidth));
			pagedView.scrollTo((int) (pagedView.maxScrollX * scrollFraction), 0);
		} else {
			int touchDown = screenNumView.touchDownX;
			if (touchDown > 0) {
				scrollToThumb(touchDown, width, thumbWidth);
			}
		}
		// Consumes the recorded touch-down so that a later layout does not reuse it.
		screenNumView.touchDownX = 0;
		
		// The tip is a separate application window that takes neither focus nor touches, centered
		// horizontally and placed 35% of the screen height down from the top.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width=WindowManager.LayoutParams.WRAP_CONTENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format=PixelFormat.TRANSLUCENT;
		
		params.verticalMargin=0.35f;
		params.type=WindowManager.LayoutParams.TYPE_APPLICATION;
		params.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		
		tipView = LayoutInflater.from(mContext).inflate(R.layout.page_tip_layout, null);
		tipText = (TextView)tipView.findViewById(R.id.page_text);
		
		// The tip window stays until onDetachedFromWindow removes it.
		windowManager.addView(tipView, params);
		setTipPage(getCurrentPage());
	}
	
	//监听view是否从Window里remove，用来去除添加的tipView
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(tipView!=null) {
			windowManager.removeView(tipView);
			tipText = null;
			tipView = null;
		}
	}
	
	private void setTipPage(int curr) {
		if(tipText!=null) {
			tipText.setText((curr+1)+"");
		}
	}

	public void handleTouch(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// On release, snaps to the page nearest the current scroll and ends the screenNumView
			// drag.
			if (screenNumView != null) {
				lastTouchX = -1;
				final int pageIdx = getCurrentPage();
				pagedView.snapToPage(pageIdx);
				screenNumView.removeDragView();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move after down only records x, because lastTouchX is -1. The first drag
			// then waits until the finger has moved more than touchSlop since the previous sample.
			if (firstMove) {
				if (lastTouchX > 0
						&& Math.abs(lastTouchX - x) > touchSlop) {
					firstMove = false;
					scrollToThumb((int) x, 0, 0);
				}
			} else {
				scrollToThumb((int) x, 0, 0);
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchX = -1;
			Log.i("app2", "ACTION_DOWN x=" + ev.getX() + " y=" + ev.getY());
			break;
		}
	}

	/**
	 * Rounds the scroll to a page: subtract the page gaps, divide by numPages (which holds the
	 * view width), round up past half a width, then clamp to 0..pageCount. Example: width 480,
	 * spacing 0 and scroll 1000 give 2 with remainder 40, which is not past 240, so the result is
	 * page 2.
	 */
	private int getCurrentPage() {
		int scroll = pagedView.getScrollX();
		int pageSpacing = pagedView.getPageSpacing();
		int numPages = pagedView.getWidth();

		scroll = scroll - pageSpacing * (pageCount - 1);

		int val = (scroll % numPages) > (numPages / 2) ? (scroll / numPages)+ 1
				: (scroll / numPages);
		return Math.max(0, Math.min(pageCount, val));
	}

	/**
	 * Centers the thumb on x, clamped within the bar. A parentWidth of 0 means both sizes are read
	 * from measurement, and a bar not yet measured does nothing. Example: width 400, thumb 80 and
	 * x 200 give margin 160 and fraction 160/320 = 0.5.
	 */
	private void scrollToThumb(int x, int parentWidth, int thumbWidth) {
		if (parentWidth == 0) {
			parentWidth = getMeasuredWidth();
			thumbWidth = thumb.getMeasuredWidth();
		}
		if (parentWidth != 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumb
					.getLayoutParams();
			lp.leftMargin = Math.min(Math.max(0, x - (thumbWidth / 2)),
					parentWidth - thumbWidth);
			thumb.setLayoutParams(lp);
			scrollFraction = (float) lp.leftMargin
					/ (parentWidth - thumbWidth);
			pagedView.scrollTo((int) (pagedView.maxScrollX * scrollFraction), 0);
			setTipPage(getCurrentPage());
		}
	}

}

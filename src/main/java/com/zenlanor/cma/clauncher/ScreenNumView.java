/*
 * A row of page dots for a PagedView that marks the current page and gives the workspace's default
 * screen its own dot images. setPageCount rebuilds one ImageView per page, using themed per-page
 * dots or plain hollow ones depending on hasThemeDots. setCurrentPage later swaps only the images
 * of the old and new current dots, optionally with a short scale animation. A horizontal drag
 * across the row replaces the dots with a PageIndicator that receives the touch events until
 * removeDragView restores them. setPagedView must be called first, or refresh and the drag
 * indicator do nothing.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;

import java.util.ArrayList;

public class ScreenNumView extends LinearLayout {

	private Context context;
	private Launcher launcher;
	private int currentIndex = 0;
	ArrayList<ImageView> dotViews = new ArrayList<ImageView>();
	private ArrayList<Drawable> dotDrawables = new ArrayList<Drawable>();
	PagedView pagedView;
	private int pageCount;
	private int touchSlop;
	/**
	 * dotWidth and dotHeight are static, so each instance's init writes them for all instances
	 * from the same dimension resources.
	 */
	private static int dotWidth;
	private static int dotHeight;
	private int dotMoveGap;
	Drawable otherPageDot;
	private Drawable currentPageDot;
	private Drawable currentPageDotDefault;
	private Drawable homePageDotSelected;
	private Drawable homePageDotNormal;
	private Drawable homePageDotNormalWhite;

	/**
	 * Colours used by page index when useColorDots is set; with eight entries, page index 8 takes
	 * the first colour again.
	 */
	String[] dotColors = { "#00aeff", "#ff3afd", "#ff0000", "#ffb605", "#99cf42", "#a570f4",
			"#7a7a7a", "#ff8c12" };
	/**
	 * Seven images cycled by page index in the same way, so page index 7 takes the first again.
	 */
	int[] dotResources = { R.drawable.dot1, R.drawable.dot2, R.drawable.dot3, R.drawable.dot4,
			R.drawable.dot5, R.drawable.dot6, R.drawable.dot7 };
	boolean useColorDots = false;
	/**
	 * Set by refreshTheme from DeviceUtils; it chooses between themed per-page dots and the plain
	 * hollow set, both when building and when swapping dots.
	 */
	private boolean hasThemeDots;
	/**
	 * Non-null while the drag indicator replaces the dots; both touch handlers switch on it.
	 */
	PageIndicator dragView;

	public ScreenNumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	public ScreenNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScreenNumView(Context context) {
		super(context);
		init(context);
	}

	public final void setPagedView(PagedView pagedView) {
		this.pagedView = pagedView;
	}

	/**
	 * refreshTheme runs first, so hasThemeDots is known before any setPageCount call; the
	 * drawables are loaded once and reused for every dot.
	 */
	private void init(Context context) {
		this.context = context;
		if (context instanceof Launcher) {
			launcher = (Launcher) context;
		}

		refreshTheme();

		// Horizontal distance in pixels that one move must exceed, compared with the previous
		// move, before the drag indicator appears.
		touchSlop = DeviceUtils.dipToPx(5);

		Resources r = this.context.getResources();

		dotWidth = r.getDimensionPixelSize(R.dimen.screen_dot_width);
		dotHeight = r.getDimensionPixelSize(R.dimen.screen_dot_heigh);
		dotMoveGap = r.getDimensionPixelSize(R.dimen.screen_dot_move_gap);

		otherPageDot = r.getDrawable(R.drawable.ic_other_page_indicator_hollow);
		currentPageDot = r.getDrawable(R.drawable.ic_current_page_indicator_hollow);
		currentPageDotDefault = r.getDrawable(R.drawable.ic_current_page_indicator_default);
		homePageDotSelected = r.getDrawable(R.drawable.ic_home_page_indicator_select);
		homePageDotNormal = r.getDrawable(R.drawable.ic_home_page_indicator_normal);
		homePageDotNormalWhite = r.getDrawable(R.drawable.ic_home_page_indicator_normal_white);
	}

	public final void refreshTheme() {
	    hasThemeDots = DeviceUtils.isFeatureEnabled();
	}

	private void setChildrenVisibility(int visibility) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}

	/**
	 * @param number
	 *            the current page; negative values become 0 and values past the
	 *            last page become pageCount - 1, so every page gets a dot
	 */
	public final void setPageCount(int pageCount, int number) {
		// Example: pageCount 3 with number 5 gives currentIndex 2. With pageCount 0 the index ends
		// as -1 and no dots are built.
		currentIndex = number;
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (currentIndex >= pageCount) {
			currentIndex = pageCount - 1;
		}
		this.pageCount = pageCount;
		setOrientation(HORIZONTAL);
		// Every call rebuilds the dots from scratch. When hasThemeDots is set, dotDrawables holds
		// one drawable per page at the same index, which setCurrentPage and updateDots use to
		// restore a dot's themed look.
		removeAllViews();
		dotViews.clear();
		dotDrawables.clear();

		for (int i = 0; i < this.pageCount; i++) {
			ImageView v = new ImageView(context);
			v.setScaleType(ImageView.ScaleType.CENTER);
			if (hasThemeDots) {
				Drawable dot;
				if (useColorDots) {
					// Cycles through the colours: page 10 takes index 10 % 8 = 2. The result is an
					// oval at half the dot size.
					int index = i < dotColors.length ? i : i % dotColors.length;
					String color = dotColors[index];

					GradientDrawable gd = new GradientDrawable();
					dot = gd;
					gd.setColor(Color.parseColor(color));
					gd.setShape(GradientDrawable.OVAL);
					gd.setSize(dotWidth / 2, dotHeight / 2);
				} else {
					int index = i < dotResources.length ? i : i % dotResources.length;
					dot = getResources().getDrawable(dotResources[index]);
				}
				dotDrawables.add(dot);

				// The current page shows the selected image and the default screen its home image,
				// so the stored per-page drawable is shown only on other pages.
				if (i == currentIndex) {
					if (isHomePage(i)) {
						v.setImageDrawable(homePageDotSelected);
					} else {
						v.setImageDrawable(currentPageDotDefault);
					}
				} else {
					if (isHomePage(i)) {
						v.setImageDrawable(homePageDotNormal);
					} else {
						v.setImageDrawable(dot);
					}
				}
			} else {
				if (i == currentIndex) {
					if (isHomePage(i)) {
						v.setImageDrawable(homePageDotSelected);
					} else {
						v.setImageDrawable(currentPageDot);
					}
				} else {
					if (isHomePage(i)) {
						v.setImageDrawable(homePageDotNormalWhite);
					} else {
						v.setImageDrawable(otherPageDot);
					}
				}
			}
			v.setOnClickListener(new ScreenNumClickListener(this, i));
			v.setOnLongClickListener(new ScreenNumLongClickListener(this));
			dotViews.add(v);
			// Each cell is the dot size plus padding of one gap at the sides and three gaps above
			// and below; a 10x10 dot with a 2 px gap gives a 14x22 cell, which enlarges the tap
			// target.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dotWidth + dotMoveGap * 2, dotHeight + dotMoveGap * 6);
			v.setPadding(dotMoveGap, dotMoveGap * 3, dotMoveGap, dotMoveGap * 3);
			addView(v, params);
		}
		requestLayout();
	}

	protected float lastTouchX;
	int touchDownX;

	/**
	 * While the launcher reports the apps view as focused, every event is intercepted here. With a
	 * drag indicator present, each event is handed to it and not intercepted. Otherwise two move
	 * events more than touchSlop apart open the indicator: with a slop of 10 px, moves at x 50 and
	 * then 62 differ by 12. A lastTouchX of -1 marks that there was no earlier move.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (launcher != null && launcher.isAppsCustomizeFocused()) {
			return true;
		}

		if (dragView != null) {
			lastTouchX = -1;
			dragView.handleTouch(ev);
			return false;
		} else {
			int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				float x = ev.getX();
				if (lastTouchX > 0 && Math.abs(lastTouchX - x) > touchSlop) {
					showDragView(-1);
				}
				lastTouchX = x;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				lastTouchX = -1;
				break;
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) ev.getX();
				break;
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While dragging, this view claims every touch that reaches it.
		return dragView != null ? true : super.onTouchEvent(event);
	}

	private boolean isHomePage(int position) {
		// Only the workspace has a home dot, and only at the launcher's default screen index.
		return position == Launcher.sDefaultScreen && pagedView instanceof Workspace;
	}

	/**
	 * Hides the dots and shows a 172x26 dp PageIndicator whose width is rounded down to a multiple
	 * of the page count, so each page gets a whole-pixel share: 344 px with 5 pages gives 340 px
	 * and 68 px per page. Any indicator already added is removed first. The argument goes to
	 * layoutThumb, while the indicator's own pageIndex is the paged view's current page.
	 */
	final void showDragView(int pageIndex) {
		if (pagedView != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View childAt = getChildAt(i);
				if (childAt instanceof PageIndicator) {
					removeView(childAt);
				}
			}
			dragView = new PageIndicator(context);
			dragView.pagedView = pagedView;
			dragView.pageIndex = pagedView.getCurrentPage();
			dragView.pageCount = pagedView.getPageCount();
			dragView.screenNumView = this;
			setChildrenVisibility(View.GONE);
			int w = DeviceUtils.dipToPx(172);
			int h = DeviceUtils.dipToPx(26);
			int pageCount = pagedView.getPageCount();
			// Round the width down to a multiple of the page count
			if (w % pageCount != 0) {
				w -= (w % pageCount);
			}

			// Fixes this row's width while the indicator is shown; removeDragView sets it back to
			// WRAP_CONTENT.
			getLayoutParams().width = w;
			dragView.layoutThumb(w, w / pageCount, pageIndex);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			addView(dragView, lp);
		}
	}

	public final boolean hasDragView() {
		return dragView != null;
	}

	public final void removeDragView() {
		// Unlinks the indicator from the paged view and from this row before dropping it, then
		// shows the dots again.
		if (dragView != null) {
			dragView.pagedView = null;
			dragView.screenNumView = null;
			removeView(dragView);
			setChildrenVisibility(View.VISIBLE);
			getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			dragView = null;
		}
	}

	/**
	 * Gives {@code previous} the home page dot and turns {@code current} back into a
	 * regular dot. Only applies when the indicator belongs to the workspace.
	 */
	public final void updateDots(int previous, int current) {
		if (pagedView instanceof Workspace) {
			if (isValidIndex(previous)) {
				ImageView dot = dotViews.get(previous);
				// The new home dot keeps its selected look if it is the current page; otherwise
				// the themed or white home image is chosen.
				if (previous == currentIndex) {
					dot.setImageDrawable(homePageDotSelected);
				} else {
					if (hasThemeDots) {
						dot.setImageDrawable(homePageDotNormal);
					} else {
						dot.setImageDrawable(homePageDotNormalWhite);
					}
				}
			}
			if (isValidIndex(current)) {
				ImageView dot = dotViews.get(current);
				if (current == currentIndex) {
					if (hasThemeDots) {
						dot.setImageDrawable(currentPageDotDefault);
					} else {
						dot.setImageDrawable(currentPageDot);
					}
				} else {
					// dotDrawables is empty when themed dots are off, so the plain hollow dot is
					// used then.
					if (current < dotDrawables.size()) {
						dot.setImageDrawable(dotDrawables.get(current));
					} else {
						dot.setImageDrawable(otherPageDot);
					}
				}
			}
		}
	}

	private boolean isValidIndex(int index) {
		return dotViews != null && index >= 0 && index < dotViews.size();
	}

	public final void setCurrentPage(int index) {
		setCurrentPage(index, true);
	}

	/**
	 * Swaps only the old and new current dots instead of rebuilding. It returns unchanged when
	 * there are no dots, the index is unchanged, or the index is at or past the last page. The old
	 * dot gets its regular look (home, themed or hollow) and the new dot its selected look;
	 * currentIndex changes at once, before any animation ends.
	 */
	public final void setCurrentPage(int index, boolean animate) {
		if (dotViews == null || dotViews.size() == 0) {
			return;
		}
		if (index >= pageCount) {
			return;
		}
		if (index == currentIndex) {
			return;
		}
		if (index > dotViews.size() - 1) {
			return;
		}
		ImageView newDot = dotViews.get(index);
		if (newDot == null) {
			return;
		}
		ImageView oldDot = dotViews.get(currentIndex);
		if (oldDot == null) {
			return;
		}

		if (!hasThemeDots) {
			if (isHomePage(index)) {
				newDot.setImageDrawable(homePageDotSelected);
			} else {
				newDot.setImageDrawable(currentPageDot);
			}
			Drawable d;
			if (isHomePage(currentIndex)) {
				d = homePageDotNormalWhite;
			} else {
				d = otherPageDot;
			}
			if (animate) {
				animateDot(newDot, oldDot, d);
			} else {
				oldDot.setImageDrawable(d);
			}
		} else {
			if (isHomePage(index)) {
				newDot.setImageDrawable(homePageDotSelected);
			} else {
				newDot.setImageDrawable(currentPageDotDefault);
			}
			Drawable d;
			if (isHomePage(currentIndex)) {
				d = homePageDotNormal;
			} else {
				// Relies on the themed branch of setPageCount having stored one drawable per page.
				d = dotDrawables.get(currentIndex);
			}
			if (animate) {
				animateDot(newDot, oldDot, d);
			} else {
				oldDot.setImageDrawable(d);
			}
		}
		currentIndex = index;
	}

	/**
	 * The new dot grows to full size from 83% if it shows the selected home image, otherwise from
	 * half size. The old dot shrinks to 83% or 50% by the same rule for its coming image and
	 * receives that image only when its 160 ms animation ends.
	 */
	private void animateDot(final ImageView newDot, final ImageView oldDot, final Drawable resId) {
		float scaleXTo = newDot.getDrawable() == homePageDotSelected ? 0.83f : 0.5f;
		ScaleAnimation sa = new ScaleAnimation(scaleXTo, 1f, scaleXTo, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(160);
		newDot.startAnimation(sa);
		scaleXTo = (resId == homePageDotNormal || resId == homePageDotNormalWhite) ? 0.83f : 0.5f;
		sa = new ScaleAnimation(1f, scaleXTo, 1f, scaleXTo, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(160);
		sa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				oldDot.setImageDrawable(resId);
			}
		});
		oldDot.startAnimation(sa);
	}

	/**
	 * Hides the indicator (the drawer's bottom menu takes its place).
	 */
	public final void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the indicator again after delay ms.
	 */
	public final void showWithDelay(int delay) {
		// The show runs later on this view's message queue; a hide() called in the meantime does
		// not cancel it.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
			}
		}, delay);
	}

	/**
	 * Draws the dots again for the paged view's pages and current page.
	 */
	public final void refresh() {
		if (pagedView != null) {
			setPageCount(pagedView.getPageCount(), pagedView.getCurrentPage());
		}
	}
}

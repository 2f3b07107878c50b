/*
 * Hosts the all-apps pane: it wires the paged app grid, its page indicator, bottom menu and cover
 * view together after inflation and reacts to transitions into and out of the pane.
 * onTransitionStart and onTransitionEnd bracket a transition through the animating flag. A setup
 * completion requested while that flag is set waits in pendingHide and is delivered by the next
 * transition callback. When an animation object is passed, a hardware layer is held for the span
 * of the transition where the platform allows it. The host also intercepts a two-finger spread
 * gesture to open privacy mode, and it scales and fades the content view on request.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;
import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.allapp.bottom.AllAppBottomMenu;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.OnAppsChangedListener;
import com.umeng.analytics.MobclickAgent;

public class AppsCustomizeHost extends FrameLayout implements TransitionCallback,
		OnAppsChangedListener {
	AppsCustomizePagedView pagedView;
	public ScreenNumView screenNumView;
	public View indicatorBackground;
	AllAppBottomMenu bottomMenu;
	public View coverView;
	private View contentView;
	private Launcher launcher;
	/**
	 * Finger spread measured when a second pointer lands; ACTION_DOWN sets it to -1, so a gesture
	 * without that measurement cannot open privacy.
	 */
	private float pinchStartDistance;
	private boolean animating;
	private boolean pendingHide;
	private AnimatorSet animatorSet;

	public AppsCustomizeHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Launcher) {
			launcher = (Launcher) context;
		}
	}

	/**
	 * Alpha is 2 minus the scale: scale 1 gives alpha 1 and scale 1.5 gives 0.5, so the content
	 * fades as it grows past full size.
	 */
	public void setSa(float scale) {
		ViewHelper.setScaleX(contentView, scale);
		ViewHelper.setScaleY(contentView, scale);
		ViewHelper.setAlpha(contentView, 2f - scale);
	}

	public final float getContentScale() {
		return ViewHelper.getScaleX(contentView);
	}

	@Override
	protected void onFinishInflate() {
		// The indicator and the paged view are linked both ways, and the bottom menu is anchored
		// to the content view.
		pagedView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
		indicatorBackground = findViewById(R.id.indicator_cling_bg);
		bottomMenu = (AllAppBottomMenu) findViewById(R.id.all_apps_bottom_menu);
		contentView = findViewById(R.id.apps_customize_content);
		bottomMenu.setAnchorView(contentView);
		screenNumView = (ScreenNumView) findViewById(R.id.paged_indicator);
		pagedView.setScreenNumView(screenNumView);
		screenNumView.setPagedView(pagedView);
		coverView = findViewById(R.id.cover_view);
	}

	/**
	 * While a transition runs, completion is deferred; onTransitionEnd runs it through
	 * pendingHide.
	 */
	final void completeSetup() {
		if (animating) {
			pendingHide = true;
			return;
		}
		pagedView.onSetupComplete();
	}

	@Override
	public final boolean onTransitionStart(AnimationWrapper animation, boolean animate) {
		// Set to 1 only when an animation object is passed; onTransitionEnd drops the hardware
		// layer again under the same condition.
		final int hardwareLayerUp;
		animating = true;
		pagedView.blockClicksFor(0);
		if (animation != null) {
			hardwareLayerUp = 1;
		} else {
			hardwareLayerUp = 0;
		}
		animatorSet = null;
		contentView.setVisibility(View.VISIBLE);
		// When animate is false, the bottom menu is closed without animation and disabled, and the
		// drag view is restored with false.
		if (!animate) {
			if (bottomMenu.isMenuShown()) {
				bottomMenu.hideMenu(false);
			}
			bottomMenu.disabled = true;
			pagedView.restoreDragView(false);
		}
		if (hardwareLayerUp != 0 && supportsHardwareLayer()) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// A completion deferred by completeSetup is delivered here as well, with animating already
		// true.
		if (pendingHide) {
			pagedView.onSetupComplete();
			pendingHide = false;
		}
		// Always returns false.
		return false;
	}

	public final boolean isIndicatorShowing() {
		// False while screenNumView is still null, before onFinishInflate has run.
		return screenNumView != null ? screenNumView.hasDragView() : false;
	}

	/**
	 * Hardware layers are skipped on release 4.0.4 and before Honeycomb.
	 */
	private static boolean supportsHardwareLayer() {
		return !"4.0.4".equals(Build.VERSION.RELEASE)
				&& AnimationSupport.isHoneycombOrLater();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Keeps the inner content view in step with the host's own visibility.
		contentView.setVisibility(visibility);
	}

	@Override
	public final void onTransitionEnd(AnimationWrapper animation, boolean animate) {
		animating = false;
		if (pendingHide) {
			pagedView.onSetupComplete();
			pendingHide = false;
		}
		if (animation != null && supportsHardwareLayer()) {
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (!animate) {
			// When animate is false, the grid is rebuilt if its data is not ready, pending
			// selections are applied, a layout pass is scheduled and TransitionEndRunnable runs
			// 300 ms later.
			if (!pagedView.isDataReady()) {
				pagedView.recomputeGrid();
			}
			pagedView.updatePendingSelections();
			pagedView.scheduleLayoutPass(false);
			postDelayed(new TransitionEndRunnable(this), 300L);
		} else {
			// Otherwise the bottom menu is hidden immediately and the launcher overlay is
			// dismissed.
			bottomMenu.hideMenuImmediately();
			pagedView.dismissLauncherOverlay();
		}
	}

	public final AllAppBottomMenu getBottomMenu() {
		return bottomMenu;
	}

	public final boolean isBottomMenuShown() {
		return bottomMenu.isShown();
	}

	public final void restoreContent() {
		// Content becomes visible only if the host itself is visible, and pending selections apply
		// only while the launcher shows the apps pane.
		if (getVisibility() == VISIBLE) {
			contentView.setVisibility(View.VISIBLE);
		}

		if (pagedView != null && launcher.isAppsCustomizeVisible()) {
			pagedView.updatePendingSelections();
		}
		if (pagedView != null) {
			pagedView.restoreDragView(true);
		}
	}

	public final void hideContent() {
		contentView.setVisibility(View.GONE);
	}

	final boolean isAnimating() {
		return animating;
	}

	@Override
	public final void applyFilter(AppsFilter paramMyFilter,
			AppsSearchResult paramArrayList) {
		if (pagedView != null) {
			pagedView.applyFilter(paramMyFilter, paramArrayList);

		}
	}

	public final void selectPage(int paramInt) {
		if (pagedView != null)
			pagedView.snapToPage(paramInt);
	}

	public final AppsCustomizePagedView getPagedView() {
		return pagedView;
	}

	public final void showClassifyProgress() {
		// Each call inflates the progress layout into this host and then looks it up by id.
		LayoutInflater.from(mContext).inflate(
				R.layout.custom_progressbar_layout, this);
		CustomProgressBar customProgressbar = (CustomProgressBar) findViewById(R.id.apps_customize_progressbar_lauyout);
		customProgressbar.setProgressVisible(true);
		customProgressbar.setMessage(R.string.all_apps_smart_classfit_tip);
	}

	public final View getContentView() {
		return contentView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (launcher != null) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN: {
					// Distance between the first two pointers at the moment a second finger lands.
					float x = ev.getX(0) - ev.getX(1);
					float y = ev.getY(0) - ev.getY(1);
					pinchStartDistance = (float) Math.sqrt(x * x + y * y);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (ev.getPointerCount() == 2) {
						float x = ev.getX(0) - ev.getX(1);
						float y = ev.getY(0) - ev.getY(1);
						final float dist = (float) Math.sqrt(x * x + y * y);
						// Opens privacy when the spread has grown by more than 100 pixels, privacy
						// is not already open and openPrivacy accepts: going from 200 to 310 px
						// qualifies, while 200 to 290 does not.
						if (pinchStartDistance > 0
								&& dist - pinchStartDistance > 100
								&& !launcher.isPrivacyOpen() 
								&& launcher.openPrivacy(true)) {
							MobclickAgent.onEvent(
									mContext, "gesture_applist_open_privacy");
							// Returning true takes the gesture away from the child views; every
							// other case defers to the default interception.
							return true;
						}
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					pinchStartDistance = -1;
					break;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}

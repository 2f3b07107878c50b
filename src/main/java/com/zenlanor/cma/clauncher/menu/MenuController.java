/*
 * Drives the launcher's overlay menu: it finds the menu views in the Launcher activity, fills the
 * list through MenuAdapter and wires the click listeners. show() puts a blurred wallpaper behind
 * the menu, registers for wallpaper changes and plays the scale-in and fade-in animations. hide()
 * plays a scale-out or a timed fade, or drops the background at once. The animating flag, set by
 * MenuAnimationListener when an animation starts and cleared 100 ms after it ends, makes show,
 * hide and the click listeners ignore requests while a transition runs.
 */
package com.zenlanor.cma.clauncher.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.MenuResources;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.WallpaperListener;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.clauncher.Workspace;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.weather.newWeather.NewWeatherService;
import com.umeng.analytics.MobclickAgent;

public final class MenuController {

	/**
	 * Blurred wallpaper from the last show(); null means none was available, and then
	 * MenuAnimationListener skips the launcher hooks.
	 */
	Drawable background;
	/**
	 * Stays false when show() or hide() runs without starting an animation.
	 */
	boolean animating;
	private Animation showAnimation;
	private Animation hideAnimation;
	private Animation fadeHideAnimation;
	private Animation backgroundFadeIn;
	/**
	 * Registered in show() and removed in clearBackground(), so the blur follows wallpaper changes
	 * only while the menu holds a background.
	 */
	private WallpaperListener wallpaperListener = new WallpaperChangeListener(this);
	MenuAnimationListener animationListener = new MenuAnimationListener(this);
	Context context;
	Launcher launcher;
	MenuCallback callback;
	View bgBlurView;
	ViewGroup menuView;
	private ListView listView;
	private ImageView settingsIcon;
	private LinearLayout phoneSettingsLayout;
	private TextView phoneSettingsText;
	RelativeLayout menuContainer;
	private RelativeLayout searchContainer;
	MenuAdapter adapter;

	public MenuController(Context context, MenuCallback callback) {
		this.context = context;
		// The context must be the Launcher activity; any other context fails this cast.
		launcher = (Launcher) context;
		this.callback = callback;
		bgBlurView = launcher.findViewById(R.id.bg_blur);
		menuView = (ViewGroup) launcher.findViewById(R.id.menu);
		listView = (ListView) menuView.findViewById(R.id.menu_listview);
		settingsIcon = (ImageView) menuView.findViewById(R.id.iv_settings_icon);
		phoneSettingsLayout = (LinearLayout) menuView.findViewById(R.id.ly_phone_settings);
		phoneSettingsText = (TextView) menuView.findViewById(R.id.tv_phone_settings);
		menuContainer = (RelativeLayout) menuView.findViewById(R.id.rl_menu_container);
		searchContainer = (RelativeLayout) menuView.findViewById(R.id.rl_search_text_container);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		phoneSettingsText.setText(SettingsUtils.getSettingsLabel(this.context));
		searchContainer.setOnClickListener(new SearchClickListener(this));
		phoneSettingsLayout.setOnClickListener(new PhoneSettingsClickListener(this));
		menuView.setOnTouchListener(new TouchBlocker(this));
		int[] itemTextIds = MenuResources.menuItemTextIds;
		applyEnglishFont(phoneSettingsText);
		// An empty header view takes list position 0, so the adapter's rows arrive at positions 1
		// and up in item clicks.
		listView.addHeaderView(new View(this.context));
		adapter = new MenuAdapter(this, itemTextIds, this.context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	public boolean isAnimating() {
		return animating;
	}

	static void applyFontTo(MenuController controller, TextView tv) {
		controller.applyEnglishFont(tv);
	}

	private void applyEnglishFont(TextView tv) {
		// Matches any language code ending in "en", such as "en" itself; for other locales the
		// text keeps its default typeface.
		boolean isEnglish = context.getResources().getConfiguration().locale.getLanguage().endsWith("en");
		if (isEnglish) {
			try {
                // A new typeface is loaded from the asset on each call; a failure is only logged
                // and the text keeps its typeface.
                tv.setTypeface(Typeface.createFromAsset(context.getResources()
                        .getAssets(), "font/kalinga.ttf"));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("app", "createFromAsset error");
			}
		}
	}

	public void show() {
		// The settings icon is refreshed even when an animation is running and the rest of show()
		// is skipped.
		settingsIcon.setImageDrawable(new ShadowBitmapDrawable(SettingsUtils.getSettingsIcon(launcher)));
		boolean animated = AnimationSupport.isHoneycombOrLater();
		if (!animating) {
			Intent intent = new Intent(context, NewWeatherService.class);
			context.startService(intent);
			MobclickAgent.onEvent(context, "show_custom_menu");
			launcher.prepareForMenu();
			Drawable drawable = WallpaperUtils.getBlurredWallpaper(launcher);
			WallpaperUtils.addWallpaperListener(wallpaperListener);
			background = drawable;
			// With no blurred wallpaper the launcher is told through onMenuBackgroundMissing, and
			// background stays null.
			if (drawable != null) {
				bgBlurView.setBackgroundDrawable(drawable);
			} else {
				launcher.onMenuBackgroundMissing();
			}
			if (adapter != null) {
				MenuAdapter.refreshNewFlag(adapter);
			}
			// When AnimationSupport.isHoneycombOrLater() returns false the menu just becomes
			// visible, no listener runs and animating stays false.
			if (animated) {
				if (showAnimation == null) {
					showAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in_fast);
				}
				showAnimation.setAnimationListener(animationListener);
				animationListener.hideMode = false;
				menuContainer.startAnimation(showAnimation);
				if (backgroundFadeIn == null) {
					backgroundFadeIn = AnimationUtils.loadAnimation(context, R.anim.custom_menu_bg_fade_in);
					backgroundFadeIn.setInterpolator(new DecelerateInterpolator());
					backgroundFadeIn.setDuration(550L);
				}
				bgBlurView.startAnimation(backgroundFadeIn);
			}
			menuView.setVisibility(View.VISIBLE);
		}
	}

	void clearBackground() {
		bgBlurView.setBackgroundDrawable(null);
		WallpaperUtils.removeWallpaperListener(wallpaperListener);
	}

	public void hide(boolean animated, long duration) {
		// A hide requested while an animation runs is dropped, and the menu stays as it is.
		if (!animating) {
			if (animated) {
				// A positive duration picks the alpha fade with that length, e.g. 600 ms from the
				// phone settings row; zero or below, such as the -1 from updateVisibility, picks
				// the scale-out.
				if (duration > 0L) {
					if (fadeHideAnimation == null) {
						fadeHideAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_hide_with_alpha);
					}
					animationListener.hideMode = true;
					fadeHideAnimation.setDuration(duration);
					fadeHideAnimation.setAnimationListener(animationListener);
					menuView.startAnimation(fadeHideAnimation);
				} else {
					if (hideAnimation == null) {
						hideAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_out_fast);
					}
					animationListener.hideMode = true;
					hideAnimation.setAnimationListener(animationListener);
					menuView.startAnimation(hideAnimation);
				}
			} else {
				// Without an animation no end callback will run, so the background and wallpaper
				// listener are removed here.
				menuView.setAnimation(null);
				clearBackground();
			}
			// Visibility turns GONE right after the animation starts; for animated hides the
			// background is cleared later in MenuAnimationListener.onAnimationEnd.
			launcher.onMenuHidden();
			menuView.setVisibility(View.GONE);
		}
	}

    public void updateVisibility() {
        // Uses the scale-out animation when AnimationSupport.isHoneycombOrLater() is true,
        // otherwise hides at once.
        hide(AnimationSupport.isHoneycombOrLater(), -1L);
    }

    /**
     * Consumes a touch whose raw screen y lies above the menu's top edge while the menu is shown.
     * Example: menu top at 800 px and a touch at 500 px returns true; if
     * Workspace.menuGestureArmed was false the touch only arms it, and once it is armed such a
     * touch hides the menu.
     */
    public boolean handleOutsideTouch(MotionEvent event) {
        if (isVisible()) {
            final int y = (int) event.getRawY();
            int[] pos = new int[2];
            menuView.getLocationOnScreen(pos);
            // A touch above the menu dismisses it
            if (y < pos[1]) {
                if (Workspace.menuGestureArmed) {
                    updateVisibility();
                }
                Workspace.menuGestureArmed = true;
                return true;
            }
        }
        return false;
    }

    public boolean isVisible() {
        return menuView.getVisibility() == View.VISIBLE;
    }

}

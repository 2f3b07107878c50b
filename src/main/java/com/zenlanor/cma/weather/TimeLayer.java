/*
 * A launcher clock widget that shows the time as four digit images, with a link image between them
 * and a date line beneath. Each digit slot has two image views. setDigitImage treats the visible
 * one as the base and swaps them, sliding the old digit down and out while the new one slides in
 * from above. updateTime caches the digits, redraws only those that changed, and staggers their
 * animations. While attached, a receiver listens for clock ticks, time and timezone changes, and
 * theme changes. The text colour comes from the theme or from wallpaper brightness and tints every
 * image and the date.
 */
package com.zenlanor.cma.weather;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.ThemeWidget;
import com.zenlanor.cma.theme.ThemeManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimeLayer extends LinearLayout implements View.OnClickListener, LauncherItem, ThemeWidget {

	private TextView dateView;
	private ImageView firstTop;
	private ImageView firstBottom;

	private ImageView secondTop;
	private ImageView secondBottom;
	private ImageView thirdTop;
	private ImageView thirdBottom;
	private ImageView fourthTop;
	private ImageView fourthBottom;

	private ImageView timeLink;

	/**
	 * pauseAnimation and resumeAnimation toggle this flag; while it is false, updateTime swaps
	 * images with no animation.
	 */
	private boolean animationEnabled = true;

	/**
	 * -1 never matches a real digit, so the first updateTime redraws all four slots.
	 */
	private int hourTens = -1;
	private int hourOnes = -1;
	private int minuteTens = -1;
	private int minuteOnes = -1;

	/**
	 * Animation length and delays are in milliseconds; of these, only animationDuration and
	 * defaultDelay are read.
	 */
	private final int animationDuration = 400;
	private final int shortDelay = 100;
	private final int tinyDelay = 50;
	private final int defaultDelay = 250;

	private int DEFAULT_PADDING_LEFT;

	/**
	 * Non-null from registration until detach, which stops a second registration.
	 */
	private BroadcastReceiver timeReceiver = null;

	public TimeLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The reflection and cache hooks do nothing for this widget, and isLoaded always reports
	 * false.
	 */
	@Override
	public final void prepareReflection() {
	}

	@Override
	public final void clearCache() {
	}

	@Override
	public final boolean isLoaded() {
		return false;
	}

	@Override
	public final void releaseReflection() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		dateView = (TextView) findViewById(R.id.date);

		firstTop = (ImageView) findViewById(R.id.first_top);
		firstBottom = (ImageView) findViewById(R.id.first_bottom);
		secondTop = (ImageView) findViewById(R.id.second_top);
		secondBottom = (ImageView) findViewById(R.id.second_bottom);
		thirdTop = (ImageView) findViewById(R.id.third_top);
		thirdBottom = (ImageView) findViewById(R.id.third_bottom);
		fourthTop = (ImageView) findViewById(R.id.fourth_top);
		fourthBottom = (ImageView) findViewById(R.id.fourth_bottom);

		timeLink = (ImageView) findViewById(R.id.time_link);

		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);

		Locale locale = Locale.getDefault();
		String localeCountry = null;
		if (locale != null)
			localeCountry = locale.toString();

		if (localeCountry != null && localeCountry.startsWith("en")) {
			int densityDpi = getResources().getDisplayMetrics().densityDpi;
		}

		// loadThemeColor must run before applyTheme, because applyTheme only reads textColor.
		loadThemeColor();
		applyTheme();

		// The base padding is read before updateTime, which adds 4 to it for a leading 1; a repeat
		// call (a theme change re-runs this) takes that 4 off again.
		DEFAULT_PADDING_LEFT = dateView.getPaddingLeft() - (hourTens == 1 ? 4 : 0);

		// The first draw is done without animation, so all four digits appear at once.
		updateTime(currentHour, currentMinute, false, 0);
		updateDate();

		findViewById(R.id.time).setOnClickListener(this);
		dateView.setOnClickListener(this);
	}

	/**
	 * Tints the date text and all nine digit and link images with the same colour.
	 */
	final void applyTheme() {
		dateView.setTextColor(textColor);
		applyColorFilter(firstTop);
		applyColorFilter(firstBottom);
		applyColorFilter(secondTop);
		applyColorFilter(secondBottom);
		applyColorFilter(thirdTop);
		applyColorFilter(thirdBottom);
		applyColorFilter(fourthTop);
		applyColorFilter(fourthBottom);
		applyColorFilter(timeLink);
	}

	private void applyColorFilter(ImageView imageView) {
		if (imageView != null) {
			// Color.WHITE equals -1, and multiplying by white would leave the image unchanged
			// anyway, so both 0 and white just clear the filter.
			boolean hasCustomColor = textColor != 0
					&& textColor != -1;
			if (hasCustomColor) {
				imageView.setColorFilter(
						textColor, PorterDuff.Mode.MULTIPLY);
			} else {
				imageView.clearColorFilter();
			}
		}
	}
	
	int textColor = 0;
	/**
	 * Set only when the current theme supplies a label colour; -1 means none has been seen.
	 */
	int themeColor = -1;
	final void loadThemeColor() {
		ThemeManager.getInstance();
		int labelColor = ThemeManager.getCurrentTheme().getTextColor();
		// A theme colour of -1 means the theme has none, so the choice falls back to wallpaper
		// brightness: above 195 uses the wallpaper label colour resource, anything else uses
		// white.
		if (labelColor != -1) {
			themeColor = labelColor;
			textColor = labelColor;
		} else {
			float wallpaperColor = AppPreferences.getInstance().getWallpaperColor();
			if (wallpaperColor > 195) {// 根据壁纸亮度修改字体颜色
				textColor = getResources().getColor(R.color.icon_text_color_wallpaper);
			} else {
				textColor = Color.WHITE;
			}			
		}
	}

	public final void updateDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from 0, so adding 1 gives 1 to 12; case 12 falls to the default
		// branch.
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		int iDay = calendar.get(Calendar.DATE);
		int iWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		Resources res = getResources();

		String week;
		switch (iWeekDay) {
		case Calendar.SUNDAY:
			week = res.getString(R.string.time_week_sunday);
			break;
		case Calendar.MONDAY:
			week = res.getString(R.string.time_week_monday);
			break;
		case Calendar.TUESDAY:
			week = res.getString(R.string.time_week_tuesday);
			break;
		case Calendar.WEDNESDAY:
			week = res.getString(R.string.time_week_wednesday);
			break;
		case Calendar.THURSDAY:
			week = res.getString(R.string.time_week_thursday);
			break;
		case Calendar.FRIDAY:
			week = res.getString(R.string.time_week_friday);
			break;
		case Calendar.SATURDAY:
			week = res.getString(R.string.time_week_saturday);
			break;
		default:
			week = res.getString(R.string.time_week_sunday);
			break;
		}

		String month;
		switch (iMonth) {
		case 1:
			month = res.getString(R.string.time_month_one);
			break;
		case 2:
			month = res.getString(R.string.time_month_two);
			break;
		case 3:
			month = res.getString(R.string.time_month_three);
			break;
		case 4:
			month = res.getString(R.string.time_month_four);
			break;
		case 5:
			month = res.getString(R.string.time_month_five);
			break;
		case 6:
			month = res.getString(R.string.time_month_six);
			break;
		case 7:
			month = res.getString(R.string.time_month_seven);
			break;
		case 8:
			month = res.getString(R.string.time_month_eight);
			break;
		case 9:
			month = res.getString(R.string.time_month_nine);
			break;
		case 10:
			month = res.getString(R.string.time_month_ten);
			break;
		case 11:
			month = res.getString(R.string.time_month_eleven);
			break;
		default:
			month = res.getString(R.string.time_month_twelve);
			break;
		}

		// The format resource receives the weekday name, the month name and the day number, in
		// that order.
		dateView.setText(res.getString(R.string.time_date_description, week,
				month, iDay));

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attaching again without a detach in between keeps the one registered receiver.
		if (timeReceiver == null) {
			timeReceiver = new TimeChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction("action_theme_changed");
			
			// Any Exception or Error thrown by registration is swallowed, so attaching the view
			// never throws from here.
			try{
				mContext.registerReceiver(timeReceiver, filter);
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
	}

	/**
	 * Maps a digit 0 to 9 to its image; any value outside that range shows zero.
	 */
	private static int digitDrawable(int i) {
		switch (i) {
		case 1:
			return R.drawable.time_num_one;

		case 2:
			return R.drawable.time_num_two;

		case 3:
			return R.drawable.time_num_three;

		case 4:
			return R.drawable.time_num_four;

		case 5:
			return R.drawable.time_num_five;

		case 6:
			return R.drawable.time_num_six;

		case 7:
			return R.drawable.time_num_seven;

		case 8:
			return R.drawable.time_num_eight;

		case 9:
			return R.drawable.time_num_nine;

		case 0:
			return R.drawable.time_num_zero;

		default:
			return R.drawable.time_num_zero;
		}
	}

	/**
	 * Whichever view of the pair is visible acts as the base. Without animation only the base
	 * image is replaced and the pair is left as it is. With animation the new digit goes into the
	 * hidden view, and the base slides down one full height while fading out. The new view slides
	 * in from one height above, both after the same delay.
	 */
	private void setDigitImage(ImageView baseImage,
			ImageView newImageInvisible, int newDrawable, boolean animate,
			long delay) {
		if (baseImage.getVisibility() != VISIBLE) {
			ImageView temp = baseImage;
			baseImage = newImageInvisible;
			newImageInvisible = temp;
		}
		if (animate == false) {
			baseImage.setImageResource(newDrawable);
			return;
		}

		newImageInvisible.setImageResource(newDrawable);
		newImageInvisible.clearAnimation();

		baseImage.clearAnimation();

		final AnimationSet baseAnimation = new AnimationSet(true);
		final TranslateAnimation baseTranslate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		final AlphaAnimation baseAlpha = new AlphaAnimation(1.0f, 0.0f);

		baseTranslate.setAnimationListener(new OutgoingDigitListener(
				this, baseImage));

		baseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		baseAnimation.addAnimation(baseAlpha);
		baseAnimation.addAnimation(baseTranslate);

		baseAnimation.setStartOffset(delay);
		// Fill-after is off, so the outgoing view snaps back when the slide ends. By then it is
		// invisible, so the jump does not show.
		baseAnimation.setFillAfter(false);
		baseAnimation.setDuration(animationDuration);

		final TranslateAnimation newTranslate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		newTranslate.setStartOffset(delay);
		newTranslate.setFillAfter(false);
		newTranslate.setDuration(animationDuration);
		newTranslate.setInterpolator(new TwoStageInterpolator(this, (byte) 0));

		newTranslate.setAnimationListener(new IncomingDigitListener(
				this, newImageInvisible));

		newImageInvisible.startAnimation(newTranslate);

		baseImage.startAnimation(baseAnimation);
		// Visibility is swapped at once, so the next call treats the new view as the base.
		// ViewGroup still draws an animating child that is not visible, so the old digit stays on
		// screen until its slide ends.
		baseImage.setVisibility(INVISIBLE);
		newImageInvisible.setVisibility(VISIBLE);
	}

	static void updateTimeAnimated(TimeLayer layer, int hours, int minutes, boolean animate) {
		// Repeated updates stagger each changed digit 250 ms after the one before it.
		layer.updateTime(hours, minutes, animate, layer.defaultDelay);
	}

	final void updateTime(int hours, int minutes, boolean animate, int animationSpeed) {

		// In 12-hour mode, 0 becomes 12 and 13 to 23 become 1 to 11; 12 stays 12.
		if (!DateFormat.is24HourFormat(getContext())) {
			if (hours == 0)
				hours = 12;
			else if (hours > 12)
				hours -= 12;
		}

		// For example, 9:05 gives the digits 0, 9, 0 and 5.
		int newHoursTens = hours / 10;
		int newHoursOnes = hours % 10;
		int newMinutesTens = minutes / 10;
		int newMinutesOnes = minutes % 10;

		long totalDelay = 0;

		// An update animates only if it was asked to, has a positive stagger and animations are
		// not paused.
		boolean doAnimation = animate && animationSpeed > 0 && animationEnabled;

		// Only changed digits are redrawn, and each changed one adds animationSpeed to the delay
		// of the next. From 09:59 to 10:00 at 250 ms, all four change, with delays of 0, 250, 500
		// and 750 ms.
		if (newHoursTens != hourTens) {
			hourTens = newHoursTens;
			setDigitImage(firstTop, firstBottom, digitDrawable(hourTens), doAnimation, 0);
			totalDelay += animationSpeed;
		}
		if (newHoursOnes != hourOnes) {
			hourOnes = newHoursOnes;
			if (!doAnimation)
				setDigitImage(secondTop, secondBottom, digitDrawable(hourOnes),
						false, 0);
			else
				setDigitImage(secondTop, secondBottom, digitDrawable(hourOnes),
						true, totalDelay);
			totalDelay += animationSpeed;
		}
		if (newMinutesTens != minuteTens) {
			minuteTens = newMinutesTens;
			if (!doAnimation)
				setDigitImage(thirdTop, thirdBottom, digitDrawable(minuteTens),
						false, 0);
			else
				setDigitImage(thirdTop, thirdBottom, digitDrawable(minuteTens),
						true, totalDelay);
			totalDelay += animationSpeed;
		}
		if (newMinutesOnes != minuteOnes) {
			minuteOnes = newMinutesOnes;
			if (!doAnimation)
				setDigitImage(fourthTop, fourthBottom,
						digitDrawable(minuteOnes), false, 0);
			else
				setDigitImage(fourthTop, fourthBottom,
						digitDrawable(minuteOnes), true, totalDelay);
		}

		// A leading 1 moves the date 4 px further right than the base padding read in
		// onFinishInflate.
		if (hourTens == 1) {
			dateView.setPadding(DEFAULT_PADDING_LEFT + 4, dateView.getPaddingTop(),
					dateView.getPaddingRight(), dateView.getPaddingBottom());
		} else {
			dateView.setPadding(DEFAULT_PADDING_LEFT,dateView.getPaddingTop(),
					dateView.getPaddingRight(), dateView.getPaddingBottom());
		}

		// A 1 on one side of the link picks the left or right link image. A 1 on both sides or
		// neither picks the plain one; for example, 11:15 and 10:20 both use the plain link.
		if (hourOnes == 1 && minuteTens != 1) {
			timeLink.setImageResource(R.drawable.time_num_link_left);
		} else if (minuteTens == 1 && hourOnes != 1) {
			timeLink.setImageResource(R.drawable.time_num_link_right);
		} else {
			timeLink.setImageResource(R.drawable.time_num_link);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timeReceiver != null) {
			mContext.unregisterReceiver(timeReceiver);
			// Clearing the field lets the next attach register a new receiver.
			timeReceiver = null;
		}
	}

	/**
	 * Reload, the title view and reflection are not used by this widget.
	 */
	@Override
	public final void reload() {
		
	}

	@Override
	public final void applyFilter(AppsFilter appsFilter, AppsSearchResult searchResult) {
		if (null != appsFilter) {
			// A null filter is ignored; otherwise a LayerRefresher for this layer runs on the
			// filter's message queue.
			appsFilter.post(new LayerRefresher(this));
		}
	}

	@Override
	public final TextView getTitleView() {
		return null;
	}

	@Override
	public final boolean isReflectionEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// One model string opens nothing, and one manufacturer and model pair opens a fixed
		// world-clock component. Every other device opens the system set-alarm screen. Any
		// exception is swallowed, so a missing app does nothing.
		case R.id.time:
			try {
				String phoneMode;
				phoneMode = Build.MODEL;
				String phoneCompany = Build.MANUFACTURER;
				boolean b = true;
				if ("Lenovo S960".equals(phoneMode)) {
					b = false;
				}
				if (phoneCompany.equalsIgnoreCase("htc")) {
					if (phoneMode.equalsIgnoreCase("HTC T328W")) {
						ComponentName componentName = new ComponentName(
								"com.htc.android.worldclock",
								"com.htc.android.worldclock.WorldClockTabControl");
						Intent intent = new Intent();
						intent.setComponent(componentName);
						getContext().startActivity(intent);
						b = false;
					}

				}

				if (b) {
					Intent clockAlarm = new Intent(AlarmClock.ACTION_SET_ALARM);
					getContext().startActivity(clockAlarm);
				}
			} catch (Exception e) {
			}
			break;

		case R.id.date:
			// The fixed calendar component is tried first. If that throws, the fallback asks the
			// package manager which activities handle a VIEW intent with this data and type.
			try {
				ComponentName componentName = new ComponentName(
						"com.android.calendar",
						"com.android.calendar.LaunchActivity");
				Intent intent = new Intent();
				intent.setComponent(componentName);
				getContext().startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(
						Uri.parse("content://com.android.calendar:9527"),
						"time/epoch");
				PackageManager pm = getContext().getPackageManager();
				List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
				Intent intent2 = null;
				// Launch intents are tried in the order returned, and the loop stops at the first
				// one that starts. A package that fails is skipped.
				if (!apps.isEmpty()) {
					for (int i = 0; i < apps.size(); i++) {
						try {
							String packageName = apps.get(i).activityInfo.packageName;
							intent2 = getContext().getPackageManager()
									.getLaunchIntentForPackage(packageName);
							getContext().startActivity(intent2);
							break;
						} catch (Exception e1) {
						}
					}
				}
			}
			break;
		}

	}

	@Override
	public final void pauseAnimation() {
		// Only new updates are affected; animations already running go on to their end.
		animationEnabled = false;
	}

	@Override
	public final void resumeAnimation() {

		animationEnabled = true;
	}

}

/*
 * Keeps a lock screen built on KeyguardViewHost2 current: after inflation it finds the host, time,
 * date, greeting and slide-hint views. onResume tells the host it is shown, starts the hint
 * animation and refreshes greeting and date; updateGreeting also resets the host's list.
 * resetState cancels any swipe in the host and hides the hint, while resetTips resets the host
 * fully. Notifications go straight to the host.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;
import com.zenlanor.cma.keyguard.util.KeyguardInfo;

public class KeyguardViewDefault2 extends KeyguardViewBase {
	private KeyguardViewHost2 hostLayer;
	private KeyguardSlideView tipsBar;
	private TextView topTimeView;
	private TextView greetView;
	private TextView dateView;
	/**
	 * Holds the period read from AppPreferences on the last updateGreeting; -1 means none is
	 * stored.
	 */
	private int currentGreetType = -1;
	private boolean initialShow = true;

	public KeyguardViewDefault2(Context context) {
		this(context, null);
	}

	public KeyguardViewDefault2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyguardViewDefault2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hostLayer = (KeyguardViewHost2) findViewById(R.id.layer_host);
		topTimeView = (TextView) findViewById(R.id.slide_top_time);
		dateView = (TextView) findViewById(R.id.slide_bottom_bar_date);
		tipsBar = (KeyguardSlideView) findViewById(R.id.keyguard_bottom_bar_tips);
		// The time and greeting views are used without a null check, so the layout must contain
		// both.
		Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "font/keyguard_time.ttf");
		topTimeView.setTypeface(typeFace);
		Typeface kafont = Typeface.createFromAsset(getResources().getAssets(), "font/kalinga.ttf");
		greetView = (TextView) findViewById(R.id.slide_bottom_bar_greet);
		greetView.setTypeface(kafont);
		updateGreeting();
		updateDate();
	}

	final KeyguardViewHost2 getHostLayer() {
		return hostLayer;
	}

	@Override
	public final void onResume() {
		if (hostLayer != null) {
			hostLayer.onShown();
		}
		if (tipsBar != null) {
			tipsBar.beginAnimation();
		}
		updateGreeting();
		updateDate();
		if (initialShow) {
			initialShow = false;
		}
	}

	@Override
	public final void resetState() {
		if (greetView != null) {
			greetView.setText("");
			greetView.setVisibility(View.GONE);
		}

		if (hostLayer != null) {
			hostLayer.cancelSwipe();
		}
		if (tipsBar != null) {
			tipsBar.hide();
		}
	}

	/**
	 * Differs from resetState by calling reset on the host rather than cancelSwipe, and it leaves
	 * the greeting alone.
	 */
	final public void resetTips() {
		if (hostLayer != null) {
			hostLayer.reset();
		}
		if (tipsBar != null) {
			tipsBar.hide();
		}
	}

	@Override
	public final void updateGreeting() {
		if (topTimeView != null) {
			String timeText = KeyguardInfo.getTimeText(getContext());
			topTimeView.setText(timeText);
		}
		if (hostLayer != null) {
			// Each refresh, including the one from onFinishInflate, resets the host's list before
			// the greeting is read.
			hostLayer.resetList();
		}
		String greeting = KeyguardInfo.getGreeting(getContext());
		// A new period stores its type and shows the greeting once: a stored -1 or 1 with current
		// type 2 shows it and stores 2, while a later call with 2 stored leaves the view
		// unchanged.
		currentGreetType = AppPreferences.getInstance().getLastPeriod();
		if (greetView != null && greeting != null) {
			if (currentGreetType == -1 || currentGreetType != KeyguardInfo.getGreetType()) {
				AppPreferences.getInstance().setLastPeriod(KeyguardInfo.getGreetType());
				greetView.setText(greeting);
				greetView.setVisibility(View.VISIBLE);
			} else if (currentGreetType != KeyguardInfo.getGreetType()) {
				greetView.setText("");
				greetView.setVisibility(View.GONE);
			}
		} else {
			greetView.setText("");
			greetView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visible, int reason) {
	}

	@Override
	public final void updateDate() {
		if (dateView != null) {
			String dataText = KeyguardInfo.getDateText(getContext());
			String weekText = KeyguardInfo.getWeekText(getContext());
			boolean isSupportLanguage = false;
			String country = getResources().getConfiguration().locale.getCountry();
			// China and Taiwan get "D   W" (date, three spaces, weekday); elsewhere the result is
			// "W,  D" (weekday, comma, two spaces, date).
			if ("CN".equals(country) || "TW".equals(country)) {
				isSupportLanguage = true;
			}
			StringBuffer buffer = new StringBuffer();
			if (isSupportLanguage) {
				buffer.append(dataText);
				buffer.append("   ");
				buffer.append(weekText);
			} else {
				buffer.append(weekText);
				buffer.append(",  ");
				buffer.append(dataText);
			}
			String dateStr = buffer.toString();
			dateView.setText(dateStr);
		}
	}

	@Override
	public final void onDetach() {
	}

	@Override
	public final void onAttach() {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final void onNotification(NotificationEntry entry) {
		if (hostLayer != null) {
			hostLayer.onNotificationChanged(entry);
		}
	}

	/**
	 * The host layer settled back after a drag that did not open; nothing changes here.
	 */
	final void onSettled(int type) {
	}

	/**
	 * The missed-call row was swiped away; the calls stay unseen in the call log.
	 */
	final void onPhoneItem() {
	}

	/**
	 * The unread-SMS row was swiped away; only the SMS app can mark the messages read.
	 */
	final void onSmsItem() {
	}
}

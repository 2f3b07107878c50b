/*
 * Keeps a deprecated lock screen current: after inflation it finds the host layer, backgrounds,
 * time, date, greeting and slide-hint views. onResume hides the host layer, starts the hint
 * animation and refreshes greeting and date. resetState hides the greeting and both backgrounds,
 * resets the host and hides the hint. Incoming notifications are passed straight to the host
 * layer.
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

@Deprecated
public class KeyguardViewDefault extends KeyguardViewBase {
	private KeyguardViewHost hostLayer;
	private View cameraBg;
	private View transBg;
	private KeyguardSlideView tipsBar;
	private TextView topTimeView;
	private TextView greetView;
	private TextView dateView;

	/**
	 * Black at alpha 0xCC, 80 % of full opacity, which is the same colour setTransBgAlpha gives at
	 * alpha 1.
	 */
	private int transBgColor = 0xCC000000;
	private int lastGreetSetting = -1;
	private boolean initialShow = true;

	public KeyguardViewDefault(Context context) {
		this(context, null);
	}

	public KeyguardViewDefault(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyguardViewDefault(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hostLayer = (KeyguardViewHost) findViewById(R.id.layer_host);
		cameraBg = findViewById(R.id.layer_camera_bg);
		transBg = findViewById(R.id.layer_trans_bg);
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

	final void setCameraBgVisible(boolean visible) {
		if (cameraBg != null) {
			int viewVisibility = visible ? View.VISIBLE : View.GONE;
			cameraBg.setVisibility(viewVisibility);
		}
	}

	final void hideTransBg() {
		if (transBg != null) {
			transBg.setVisibility(View.GONE);
			// Leaves the full dimming colour in place for when the view is shown again.
			transBg.setBackgroundColor(transBgColor);
		}
	}

	final void setTransBgAlpha(float alpha) {
		if (transBg != null) {
			// Alpha is clamped to 0..1 and scaled to at most 80 % opacity, and only the alpha byte
			// is kept, so the colour is always black: 0.5 gives 102, or 0x66000000, and 1 gives
			// 0xCC000000.
			float alphaFactor = alpha < 0 ? 0f : alpha;
			alphaFactor = alphaFactor > 1.0f ? 1.0f : alphaFactor;
			int alphaInt = (int) (255 * 0.8f * alphaFactor);
			alphaInt = (alphaInt << 24) & (0xFF << 24);
			transBg.setBackgroundColor(alphaInt);
		}
	}

	@Override
	public final void onResume() {
		if (hostLayer != null) {
			hostLayer.onHostHidden();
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

		setCameraBgVisible(false);
		hideTransBg();
		if (hostLayer != null) {
			hostLayer.resetState();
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
			hostLayer.clearNotifications();
		}
		// The greeting shows once per period. When the stored period is unset (-1) or differs from
		// the current greet type, the new type is stored and the text shown. With stored 1 and
		// current 2 it shows and stores 2, and the next call with 2 leaves the view as it is.
		String greeting = KeyguardInfo.getGreeting(getContext());
		lastGreetSetting = AppPreferences.getInstance().getLastPeriod();
		if (greetView != null && greeting != null) {
			if (lastGreetSetting == -1 || lastGreetSetting != KeyguardInfo.getGreetType()) {
				AppPreferences.getInstance().setLastPeriod(KeyguardInfo.getGreetType());
				greetView.setText(greeting);
				greetView.setVisibility(View.VISIBLE);
			} else if (lastGreetSetting != KeyguardInfo.getGreetType()) {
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
			if ("CN".equals(country) || "TW".equals(country)) {
				isSupportLanguage = true;
			}
			StringBuffer buffer = new StringBuffer();
			// China and Taiwan put the date before the weekday with three spaces; other countries
			// get the weekday, a comma and two spaces, then the date, so W and D give "W,  D".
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

/*
 * A full-screen privacy panel that guards a list of hidden apps with a four-digit PIN. setMode
 * chooses the flow: verifyMode checks the stored PIN, or starts setting one if none is stored, and
 * modifyMode asks for the old PIN before a new one is typed twice. Keypad clicks go through
 * onClick into appendDigit, which fills the four dots and, on the fourth digit, acts on the
 * current value of the mode field, moving between set, confirm, verify and modify steps. A correct
 * entry reveals a SelectAppList2 inflated on demand, whose selections and list changes are passed
 * on to the AppListCallback. Hiding the view discards that list.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.umeng.analytics.MobclickAgent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;

public class PrivacyView extends FrameLayout implements View.OnClickListener, AppSelectListener2 {
	/**
	 * Current step of the PIN flow, read by appendDigit when the fourth digit arrives; setMode and
	 * appendDigit move it between the mode constants below.
	 */
	private int mode;
	/**
	 * setPasswordMode and confirmPasswordMode are only entered from inside this class; setMode
	 * acts only on verifyMode and modifyMode.
	 */
	private final int setPasswordMode = 2001;
	private final int confirmPasswordMode = 2003;
	public final int verifyMode = 2004;
	public final int modifyMode = 2005;
	private View welcomeView;
	private View tipView;
	private View coverView;
	View contentView;
	private View passwordRow;
	private TextView passwordTitle;
	private ImageView firstDot;
	private ImageView secondDot;
	private ImageView thirdDot;
	private ImageView fourthDot;
	private TextView warningText;
	private TextView descriptionText;
	/**
	 * The PIN that a four-digit entry is compared with: the stored PIN after setMode, or the first
	 * entry of a new PIN while it waits for confirmation.
	 */
	private String password;
	/**
	 * Digits typed so far, never more than four; its length decides which dot is filled or cleared
	 * next.
	 */
	private StringBuilder enteredDigits = new StringBuilder();
	/**
	 * Set by modifyMode; after a successful confirmation it decides between reporting the change
	 * and opening the app list.
	 */
	private boolean isModifying = false;
	private final String digitOne = "1";
	private final String digitTwo = "2";
	private final String digitThree = "3";
	private final String digitFour = "4";
	private final String digitFive = "5";
	private final String digitSix = "6";
	private final String digitSeven = "7";
	private final String digitEight = "8";
	private final String digitNine = "9";
	private final String digitZero = "0";

	/**
	 * Created on the first successful entry by showAppList and dropped by setVisibility whenever
	 * this view is hidden.
	 */
	SelectAppList2 appList;

	private AppPreferences settings;
	private AppListCallback callback;

	public PrivacyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = AppPreferences.getInstance();
		// Makes the panel itself clickable; onClick ignores this view's own id through its default
		// branch, so taps on empty areas end here.
		setOnClickListener(this);
	}

	public static void sortApps(ArrayList<AppInfo> list) {
		ArrayList<AppInfo> clonelist = new ArrayList<AppInfo>();
		clonelist.addAll(list);
		Collections.sort(clonelist, AppComparators.APP_COMPARATOR);
		int length = clonelist.size();
		AppInfo info = null;
		for (int i = 0; i < length; i++) {
			info = clonelist.get(i);
			boolean hidden = info.isHidden;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		// Binds the views of the inflated layout; setMode and the click handling use these fields,
		// so they must not run before inflation has finished.
		super.onFinishInflate();
		coverView = findViewById(R.id.privacy_cover_view);
		welcomeView = findViewById(R.id.privacy_welcome);
		tipView = findViewById(R.id.privacy_tip);
		passwordRow = findViewById(R.id.password_lin);
		contentView = findViewById(R.id.privacy_content);
		passwordTitle = (TextView) findViewById(R.id.privacy_password_title);
		firstDot = (ImageView) findViewById(R.id.password_first);
		secondDot = (ImageView) findViewById(R.id.password_second);
		thirdDot = (ImageView) findViewById(R.id.password_third);
		fourthDot = (ImageView) findViewById(R.id.password_four);
		warningText = (TextView) findViewById(R.id.waring);
		descriptionText = (TextView) findViewById(R.id.description);
		findViewById(R.id.set).setOnClickListener(this);
		findViewById(R.id.privacy_welcome_ok).setOnClickListener(this);
		findViewById(R.id.password_input_one).setOnClickListener(this);
		findViewById(R.id.password_input_two).setOnClickListener(this);
		findViewById(R.id.password_input_three).setOnClickListener(this);
		findViewById(R.id.password_input_four).setOnClickListener(this);
		findViewById(R.id.password_input_five).setOnClickListener(this);
		findViewById(R.id.password_input_six).setOnClickListener(this);
		findViewById(R.id.password_input_seven).setOnClickListener(this);
		findViewById(R.id.password_input_eight).setOnClickListener(this);
		findViewById(R.id.password_input_nine).setOnClickListener(this);
		findViewById(R.id.password_input_clear).setOnClickListener(this);
		findViewById(R.id.password_input_zero).setOnClickListener(this);
		findViewById(R.id.password_input_delete).setOnClickListener(this);
	}

	public final void setCallback(AppListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		int j = 0;
		switch (v.getId()) {
		// The welcome screen's button does nothing locally and only notifies the callback.
		case R.id.privacy_welcome_ok:
			if (callback != null) {
				callback.onDataChanged();
			}
			break;
		case R.id.set: {
			// Updates the first-open flag in the preferences; verifyMode reads isPrivacyFirstOpen
			// from the same preferences to choose between the tip and the keypad.
			settings.clearPrivacyFirstOpen();
			AlphaAnimation animationStart = null;
			AlphaAnimation animation = null;
			ScaleAnimation scaleAnimation = null;
			ScaleAnimation rotateAnimation = null;
			View mview = null;

			// 隐私设置层 归隐
			mview = tipView;
			// The tip shrinks to 20% around its centre while fading out over 400 ms, and becomes
			// GONE only when the animation ends; with fillAfter false it would snap back to full
			// size, which GONE then hides.
			AnimationSet set = new AnimationSet(true);
			animation = new AlphaAnimation(1.0f, 0f);
			scaleAnimation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			set.addAnimation(animation);
			set.addAnimation(scaleAnimation);
			set.setDuration(400);
			set.setFillAfter(false);
			mview.startAnimation(set);
			set.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tipView.setVisibility(View.GONE);
				}
			});

			// 隐私设置层 出现
			mview = contentView;
			// At the same time the keypad panel fades in while shrinking from 1.8x to normal size
			// around the parent's centre, over the same 400 ms, so the two transitions overlap;
			// fillAfter is finally true, so the end state is kept.
			AnimationSet set1 = new AnimationSet(true);
			animationStart = new AlphaAnimation(0f, 1f);
			rotateAnimation = new ScaleAnimation(1.8f, 1f, 1.8f, 1f,
					Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
			set1.addAnimation(animationStart);
			set1.setFillAfter(false);
			set1.addAnimation(rotateAnimation);
			set1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			set1.setDuration(400);
			set1.setFillAfter(true);
			mview.setVisibility(View.VISIBLE);
			mview.startAnimation(set1);
			break;
		}
		case R.id.password_input_one: {
			appendDigit(digitOne);
			break;
		}
		case R.id.password_input_two: {
			appendDigit(digitTwo);
			break;
		}
		case R.id.password_input_three: {
			appendDigit(digitThree);
			break;
		}
		case R.id.password_input_four: {
			appendDigit(digitFour);
			break;
		}
		case R.id.password_input_five: {
			appendDigit(digitFive);
			break;
		}
		case R.id.password_input_six: {
			appendDigit(digitSix);
			break;
		}
		case R.id.password_input_seven: {
			appendDigit(digitSeven);
			break;
		}
		case R.id.password_input_eight: {
			appendDigit(digitEight);
			break;
		}
		case R.id.password_input_nine: {
			appendDigit(digitNine);
			break;
		}
		case R.id.password_input_clear:
			clearPassword();
			break;
		case R.id.password_input_zero: {
			appendDigit(digitZero);
			break;
		}
		case R.id.password_input_delete:
			// Removes only the last digit; with nothing entered it returns before touching any
			// dot.
			synchronized (enteredDigits) {
				int length = enteredDigits.length();
				if (length == 0) {
					return;
				}
				enteredDigits.delete(length - 1, length);
				j = length - 1;
			}
			// j is the new length, which is also the index of the dot that held the removed digit:
			// deleting from three digits gives j = 2 and clears the third dot.
			switch (j) {
			case 3:
				fourthDot.setImageResource(0);
				break;
			case 2:
				thirdDot.setImageResource(0);
				break;
			case 1:
				secondDot.setImageResource(0);
				break;
			case 0:
				firstDot.setImageResource(0);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Prepares the panel for a flow, and both handled modes end with an empty entry. In modifyMode
	 * with no stored PIN the welcome screen is shown instead of the keypad; otherwise the old PIN
	 * is asked for first.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		switch (mode) {
		case modifyMode:
			isModifying = true;
			tipView.setVisibility(View.GONE);
			showWarning(null);
			password = settings.getPrivacyPassword();
			if (TextUtils.isEmpty(password)) {
				// 设置密码
				MobclickAgent.onEvent(mContext, "desktop_settings_advanced_privacy_content");
				welcomeView.setVisibility(View.VISIBLE);
			} else {
				// 修改密码
				MobclickAgent.onEvent(mContext, "desktop_settings_advanced_privacy_change");
				contentView.setAnimation(null);
				contentView.setVisibility(View.VISIBLE);
				passwordTitle.setText(R.string.privacy_title_modify_password);
				descriptionText.setText(R.string.privacy_description_modify_input);
			}
			clearPassword();
			break;
		case verifyMode:
			welcomeView.setAnimation(null);
			welcomeView.setVisibility(View.GONE);
			showWarning(null);
			// Resets the alpha and scale that showAppList's animator leaves on contentView (alpha
			// 0, scale 1.5), so the keypad is seen again on later visits.
			if (ViewHelper.getAlpha(contentView) != 1.0f) {
				ViewHelper.setAlpha(contentView, 1.0f);
				ViewHelper.setScaleX(contentView, 1.0f);
				ViewHelper.setScaleY(contentView, 1.0f);
			}
			// On first open the tip is shown and the keypad stays hidden until the set button
			// animates it in.
			if (settings.isPrivacyFirstOpen()) {
				tipView.setVisibility(View.VISIBLE);
				contentView.setAnimation(null);
				contentView.setVisibility(View.GONE);
			} else {
				tipView.setVisibility(View.GONE);
				contentView.setAnimation(null);
				contentView.setVisibility(View.VISIBLE);
			}
			password = settings.getPrivacyPassword();
			descriptionText.setText(R.string.privacy_password_description_num);
			// With no stored PIN the first four digits start a new one, which must then be
			// repeated in confirmPasswordMode.
			if (TextUtils.isEmpty(password)) {
				this.mode = setPasswordMode;
				passwordTitle.setText(R.string.privacy_title_password_setting);
			} else {
				this.mode = verifyMode;
				passwordTitle.setText(R.string.privacy_input_password);
			}
			clearPassword();
			break;

		default:
			break;
		}

	}

	/**
	 * Adds one digit and fills its dot; any digit past the fourth is ignored because the length
	 * check returns first.
	 */
	private void appendDigit(String code) {
		int leng = 0;
		synchronized (enteredDigits) {
			leng = enteredDigits.length();
			if (leng >= 4) {
				return;
			}
			synchronized (enteredDigits) {
				enteredDigits.append(code);
			}
		}

		// leng + 1 is the new length and therefore the dot number: the first digit fills dot 1,
		// and the fourth starts the check for the current mode.
		switch (leng + 1) {
		case 4: // 输入第四个数密码
			fourthDot.setImageResource(R.drawable.password_show);
			String currentCode = enteredDigits.toString();
			boolean isConfirmSuccess = false;
			switch (mode) {
			// The first entry of a new PIN is kept only in memory; the row slides out and back in
			// empty, and the next four digits are compared with it.
			case setPasswordMode:
				password = currentCode;
				mode = confirmPasswordMode;
				descriptionText.setText(R.string.privacy_password_description_confirm);
				showWarning(null);
				slidePasswordRow();
				break;
			case confirmPasswordMode:
				// Only a matching second entry is written to the preferences. On a mismatch the
				// remembered first entry is dropped and the flow returns to setPasswordMode, so
				// both entries must be typed again.
				isConfirmSuccess = currentCode.equals(password);
				if (isConfirmSuccess) {
					settings.setPrivacyPassword(currentCode);
					showWarning(null);
					// When an existing PIN is being changed, the callback is notified and a toast
					// is shown; on first setup the app list opens instead.
					if (isModifying) {
						if (callback != null) {
							callback.onDataChanged();
						}
						Toast.makeText(mContext, R.string.privacy_password_changed,
								Toast.LENGTH_SHORT).show();
					} else {
						showAppList();
					}
				} else {
					password = null;
					shakePassword();
					showWarning(getResources().getString(R.string.privacy_waring_confirm_fail));
					this.mode = setPasswordMode;
					if (!isModifying) {
						descriptionText.setText(R.string.privacy_password_description_num);
					} else {
						descriptionText.setText(R.string.privacy_description_modify_new);
					}
				}
				break;
			case verifyMode:
				// On success the digits stay in place while the list appears; on failure the shake
				// clears them once it ends.
				isConfirmSuccess = currentCode.equals(password);
				if (isConfirmSuccess) {
					showAppList();
				} else {
					shakePassword();
					showWarning(getResources().getString(
							R.string.privacy_description_password_check_fail));
				}
				break;
			case modifyMode:
				// The old PIN must match before the flow switches to setPasswordMode, so that the
				// next two entries set and confirm the new PIN.
				isConfirmSuccess = currentCode.equals(password);
				if (isConfirmSuccess) {
					mode = setPasswordMode;
					slidePasswordRow();
					showWarning(null);
					descriptionText.setText(R.string.privacy_description_modify_new);
				} else {
					shakePassword();
					showWarning(getResources().getString(
							R.string.privacy_description_password_check_fail));
				}
				break;
			}
			break;
		case 3:
			thirdDot.setImageResource(R.drawable.password_show);
			break;
		case 2:
			secondDot.setImageResource(R.drawable.password_show);
			break;
		case 1:
			firstDot.setImageResource(R.drawable.password_show);
			break;
		default:
			break;
		}
	}

	/**
	 * Null or empty text makes the warning INVISIBLE rather than GONE, so it keeps its space and
	 * the layout does not shift.
	 */
	private void showWarning(String content) {
		if (TextUtils.isEmpty(content)) {
			warningText.setVisibility(View.INVISIBLE);
		} else {
			warningText.setVisibility(View.VISIBLE);
			warningText.setText(content);
		}
	}

	/**
	 * Inflates and adds the list if there is none yet, then cross-fades: the keypad grows to 1.5x
	 * and fades out while the list grows from half size and fades in. The list becomes visible
	 * when the animator starts and the keypad GONE when it ends; before Honeycomb the swap happens
	 * at once.
	 */
	private void showAppList() {
		if (null == appList) {
			appList = (SelectAppList2) LayoutInflater.from(mContext).inflate(
					R.layout.privacy_applist2, null);
			addView(appList);
			appList.setVisibility(View.GONE);
			// Consumes clicks so they do not reach the views underneath
			appList.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			});
			appList.setListener(this);
			// On devices with a soft navigation bar behind translucent bars, bottom padding equal
			// to the bar's height keeps the end of the list above it.
			if (DeviceUtils.needsSoftNavigationBar() && ScreenUtils.supportsTranslucentBars()) {
				appList.setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(getContext()));
			}
		}
		if (AnimationSupport.isHoneycombOrLater()) {
			AnimatorSet setBuilder = new AnimatorSet();

			ObjectAnimator contentScaleX = ObjectAnimator.ofFloat(contentView, "scaleX",
					new float[] { 1f, 1.5f });
			ObjectAnimator contentScaleY = ObjectAnimator.ofFloat(contentView, "scaleY",
					new float[] { 1f, 1.5f });
			ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(contentView, "alpha", new float[] { 1f, 0f });
			ObjectAnimator listScaleX = ObjectAnimator.ofFloat(appList, "scaleX",
					new float[] { 0.5f, 1f });
			ObjectAnimator listScaleY = ObjectAnimator.ofFloat(appList, "scaleY",
					new float[] { 0.5f, 1f });
			ObjectAnimator listAlpha = ObjectAnimator.ofFloat(appList, "alpha", new float[] { 0f, 1f });
			setBuilder.play(contentScaleX).with(contentScaleY).with(contentAlpha).with(listScaleX)
					.with(listScaleY).with(listAlpha);

			setBuilder.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
					appList.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					contentView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			setBuilder.start();
		} else {
			appList.setAnimation(null);
			appList.setVisibility(View.VISIBLE);
			contentView.setAnimation(null);
			contentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves the row between +2.5% and -2.5% of its own width. At 50 ms per pass, two reversing
	 * repeats give three passes. The entry is cleared only when the shake ends, so the wrong dots
	 * stay visible while it plays.
	 */
	private void shakePassword() {
		TranslateAnimation shake = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.025f,
				Animation.RELATIVE_TO_SELF, -0.025f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clearPassword();
			}
		});
		shake.setDuration(50);
		shake.setRepeatMode(Animation.REVERSE);
		shake.setRepeatCount(2);
		passwordRow.startAnimation(shake);
	}

	/**
	 * Slides the row left by its full width in 300 ms, clears the digits at that moment, then
	 * brings it back in from the right in another 300 ms, so the emptied row looks like a fresh
	 * field. The width is read at call time, so a row not yet laid out does not move.
	 */
	private void slidePasswordRow() {
		int width = passwordRow.getWidth();
		AnimatorSet setBuilder = new AnimatorSet();

		ObjectAnimator xOut = ObjectAnimator.ofFloat(passwordRow, "X", new float[] {
				0, -width });
		ObjectAnimator xIn = ObjectAnimator.ofFloat(passwordRow, "X", new float[] {
				width, 0 });
		xOut.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				clearPassword();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		xOut.setDuration(300);
		setBuilder.play(xOut).before(xIn);
		xIn.setDuration(300);
		setBuilder.start();
	}

	public final void setCoverVisible(boolean visible) {
		coverView.setBackgroundResource(visible ? R.color.desktop_setting_bg
				: android.R.color.transparent);
	}

	/**
	 * Hiding the panel in any way resets and removes the app list, so the next successful entry
	 * inflates a new one.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE && appList != null) {
			appList.reset();
			appList.destroyDrawingCache();
			removeView(appList);
			appList = null;
		}
	}

	/**
	 * One value sets the horizontal scale (only from API 11, where the framework property exists)
	 * and also, through ViewHelper, the vertical scale and the alpha. Animating scaleX from 0 to 1
	 * therefore zooms and fades the panel together.
	 */
	@Override
	@TargetApi(11)
	public void setScaleX(float scaleX) {
		if (AnimationSupport.isHoneycombOrLater()) {
			super.setScaleX(scaleX);
		}
		ViewHelper.setScaleY(this, scaleX);
		ViewHelper.setAlpha(this, scaleX);
	}

	/**
	 * Empties the entry and all four dots; with nothing entered it returns early and leaves the
	 * dots as they are.
	 */
	final void clearPassword() {
		synchronized (enteredDigits) {
			int length = enteredDigits.length();
			if (length == 0)
				return;
			enteredDigits.delete(0, length);
		}
		firstDot.setImageResource(0);
		secondDot.setImageResource(0);
		thirdDot.setImageResource(0);
		fourthDot.setImageResource(0);
	}

	@Override
	public final void onAppSelected(AppInfo ai) {
		if (ai != null) {
			callback.onItemSelected(ai);
		}
	}

	@Override
	public final void onAppsChanged(ArrayList<AppInfo> addAppList,
			ArrayList<AppInfo> DeleteAppList) {
		if (callback != null) {
			callback.onListsChanged(addAppList, DeleteAppList);
		}
	}
}

/*
 * Feedback screen with two tabs: one holds a bug or suggestion text, the other the reasons the
 * user dislikes the theme, as five check rows plus an optional other-reason text and an email
 * field. The send button starts a SendFeedbackTask on a new thread, with a two-second guard
 * against repeated sends. `sendSuggestion` reads every input and, unless all are empty, builds a
 * query string of device details and form fields and issues an HTTP GET to the feedback URL. Each
 * outcome is posted to `messageHandler` as a numeric message code.
 */
package com.zenlanor.cma.clauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.LoadingDialog;
import com.zenlanor.cma.ServerUrls;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.statistics.StatisticsUtils;
import com.zenlanor.cma.statistics.StatisticsField;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户使用反馈
 */
public class UserFeedBack extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the two-second resend guard holds across instances of this screen for as long as
	 * the process lives.
	 */
	private static long lastClickTime;//记录上一次发送的时间

	private ScrollView scrollView;//外层ScrollView
	/**
	 * Both inner scroll views get the outer ScrollView as `parentScrollView` in `onCreate`.
	 */
	private InnerScrollView contentView,contentScrollView;//内容View，内容滚动View
	//顶部功能按键
	private ImageView btnLeft, btnRight;
	private TextView tvShowBugSuggestion, tvShowImprove;
	//是否展示Bug与建议版块的内容
	private RelativeLayout showBugSuggestionLayout, showImproveLayout;
	//用户输入框
	EditText contentEdit, otherReasonEdit, mailAddressEdit;
	//用户反馈：不喜欢主题的原因
	CheckBox themeCheck, friendlyCheck, moreFunctionCheck, otherReasonCheck, tooMuchBugCheck;
	//不喜欢主题的原因的选项
	private LinearLayout firstCheckThemeItem, secondCheckItem, thirdCheckItem, fourthCheckItem,fifthCheckItem;
	//删除用户输入信息
	private RelativeLayout otherReasonDeleteAll;
	//反馈布局，其他原因布局
	private RelativeLayout showFeedbackLayout,otherReasonLayout;
	//显示用户反馈信息
	private LinearLayout showFeedbackInfoLayout;
	ImageView deleteContentIcon;//删除指定输入的内容图标
	ImageView deleteOtherReasonIcon;
	TextView textLimit; //输入内容字数的限制显示
	TextView otherReasonTextLimit; 
	private InputMethodManager inputMethodManager = null;//软键盘
	/**
	 * Id that `onCreateDialog` maps to a LoadingDialog showing the sending message.
	 */
	private final int sendDialogId = 1001;

	void showToast(int paramInt) {
		ToastUtil.show(getApplicationContext(), paramInt, 0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The cancel event is logged only when the superclass handled the key and that key was
		// Back.
		boolean bool = super.onKeyUp(keyCode, event);
		if (bool && keyCode == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(this, "desktop_settings_feedback_cancel");
		}
		return bool;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.setFullScreenFlags(this);
		setContentView(R.layout.userfeedback);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		scrollView = (ScrollView) findViewById(R.id.userfeedback_scrollview);
		contentView = (InnerScrollView) findViewById(R.id.userfeedback_content_view);
		contentScrollView = (InnerScrollView) findViewById(R.id.userfeedback_content_scroll_view);
		// Both inner scroll views are linked to the outer ScrollView right after lookup, before
		// any listener is attached.
		contentScrollView.parentScrollView = scrollView;
		contentView.parentScrollView = scrollView;
		
		//是否展示Bug与建议版块
		showBugSuggestionLayout = (RelativeLayout) findViewById(R.id.show_bug_suggestion_layout);
		showImproveLayout = (RelativeLayout) findViewById(R.id.show_improve_layout);
		tvShowBugSuggestion = (TextView) findViewById(R.id.tv_show_bug_suggestion);
		tvShowImprove = (TextView) findViewById(R.id.tv_show_improve);

		//不喜欢主题的原因的选项
		themeCheck = (CheckBox) findViewById(R.id.first_check_theme);
		firstCheckThemeItem = (LinearLayout) findViewById(R.id.first_check_theme_item);
		secondCheckItem = (LinearLayout) findViewById(R.id.second_check_user_friendly_item);
		thirdCheckItem = (LinearLayout) findViewById(R.id.third_check_more_function_item);
		fourthCheckItem = (LinearLayout) findViewById(R.id.fourth_check_other_reason_item);
		fifthCheckItem = (LinearLayout) findViewById(R.id.fifth_too_much_bug_item);
		
		friendlyCheck = (CheckBox) findViewById(R.id.second_check_user_friendly);
		moreFunctionCheck = (CheckBox) findViewById(R.id.third_check_more_function);
		otherReasonCheck = (CheckBox) findViewById(R.id.fourth_check_other_reason);
		tooMuchBugCheck = (CheckBox) findViewById(R.id.fifth_too_much_bug);
		//不喜欢主题的原因 layout,显示用户填写信息
		showFeedbackInfoLayout = (LinearLayout) findViewById(R.id.show_feedback_info_layout);
		showFeedbackLayout = (RelativeLayout) findViewById(R.id.show_feedback_layout);

		otherReasonLayout = (RelativeLayout) findViewById(R.id.other_reason);
		otherReasonDeleteAll = (RelativeLayout) findViewById(R.id.other_reason_userfeedback_deleteall);
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnRight = (ImageView) findViewById(R.id.btn_right);
		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(R.string.userfeedback_label);
		btnRight.setImageResource(R.drawable.ic_headbar_send);
		btnRight.setVisibility(View.VISIBLE);
		
		contentEdit = (EditText) findViewById(R.id.userfeedback_content);
		otherReasonEdit = (EditText) findViewById(R.id.other_reason_userfeedback_content);
		mailAddressEdit = (EditText)findViewById(R.id.userfeedback_mail_address);
		
		//点击不同的版块展示不同的内容
		tvShowBugSuggestion.setOnClickListener(this);
		tvShowImprove.setOnClickListener(this);
		//选择不喜欢主题的原因
		firstCheckThemeItem.setOnClickListener(this);
		secondCheckItem.setOnClickListener(this);
		thirdCheckItem.setOnClickListener(this);
		fourthCheckItem.setOnClickListener(this);
		fifthCheckItem.setOnClickListener(this);
		otherReasonDeleteAll.setOnClickListener(this);
		showFeedbackInfoLayout.setOnClickListener(this);
		
		//将用户输入框还原
		contentEdit.clearFocus();
		otherReasonEdit.clearFocus();
		
		deleteContentIcon = (ImageView)findViewById(R.id.iv_delete);
		deleteOtherReasonIcon = (ImageView)findViewById(R.id.other_reason_iv_delete);
		
		//内容输入限制（最大输入个数）
		textLimit = (TextView)findViewById(R.id.text_limit);
		otherReasonTextLimit = (TextView) findViewById(R.id.other_reason_text_limit);
	
		deleteContentIcon.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		contentEdit.addTextChangedListener(contentWatcher);
		otherReasonEdit.addTextChangedListener(otherReasonWatcher);
		//默认Bug与建议打开
		showBugSuggestion();
		//添加壁纸
		findViewById(R.id.base).setBackgroundDrawable(WallpaperUtils.getWallpaperDrawable(this));
	}
	/**
	 * 建立对话框
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only `sendDialogId` gets the custom LoadingDialog; every other id falls back to the
		// Activity default.
		switch (id) {
		case sendDialogId:
			dialog = new LoadingDialog(this);
			((LoadingDialog)dialog).setMessage(getString(R.string.user_feedback_send));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			MobclickAgent.onEvent(this, "desktop_settings_feedback_cancel");
			finish();
			break;
		case R.id.btn_right:
			//用户信息上报统计
			MobclickAgent.onEvent(this, "desktop_settings_feedback_send");
			// A click within two seconds of the last accepted send is refused with a warning and
			// leaves `lastClickTime` unchanged, so the window counts from the accepted send. For
			// example, sends at 0 ms and 1500 ms: the second is refused and one at 2500 ms goes
			// through. The first click always passes, because `lastClickTime` starts at 0, and a
			// zero or negative gap is also accepted.
			long currentTime = System.currentTimeMillis();
			boolean isDoubleClick = currentTime - lastClickTime > 0
					&& currentTime - lastClickTime < 2000;
			if (!isDoubleClick) {
				lastClickTime = currentTime;
			}
			if (isDoubleClick) {
				showToast(R.string.userfeedback_commit_warning);
				return;
			}
			// The send runs on its own thread, so the click handler returns at once; the keyboard
			// is then hidden using the send button's window token.
			new Thread(new SendFeedbackTask(this)).start();
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.tv_show_bug_suggestion:
			showBugSuggestion();
			break;
		case R.id.tv_show_improve:
			// The keyboard is hidden only when switching from the other tab, not when tapping the
			// tab already shown.
			if (showImproveLayout.getVisibility() == View.GONE) {
				hideKeyboard();
			}
			tvShowBugSuggestion.setBackgroundColor(getResources().getColor(R.color.grey2_color));
			tvShowBugSuggestion.setTextColor(getResources().getColor(R.color.grey1_color));
			tvShowImprove.setBackgroundColor(getResources().getColor(R.color.green2_color));
			tvShowImprove.setTextColor(getResources().getColor(R.color.white));
			showBugSuggestionLayout.setVisibility(View.GONE);
			showImproveLayout.setVisibility(View.VISIBLE);
			break;
		//清除Bug与建议的输入内容
		case R.id.iv_delete:
			contentEdit.setText("");
			deleteContentIcon.setVisibility(View.GONE);
			break;
		//清除其他原因的输入内容
		case R.id.other_reason_userfeedback_deleteall:
			otherReasonEdit.setText("");
			deleteOtherReasonIcon.setVisibility(View.GONE);
			break;
		case R.id.first_check_theme_item:
			// Tapping anywhere on the row flips its check box, so the whole row acts as the
			// toggle; the same holds for the rows below.
			if (themeCheck.isChecked()) {
				themeCheck.setChecked(false);
			} else {
				themeCheck.setChecked(true);
			}
			break;
		case R.id.second_check_user_friendly_item:
			if (friendlyCheck.isChecked()) {
				friendlyCheck.setChecked(false);
			} else {
				friendlyCheck.setChecked(true);
			}
			break;
		case R.id.third_check_more_function_item:
			if (moreFunctionCheck.isChecked()) {
				moreFunctionCheck.setChecked(false);
			} else {
				moreFunctionCheck.setChecked(true);
			}
			break;
		case R.id.fifth_too_much_bug_item:
			if (tooMuchBugCheck.isChecked()) {
				tooMuchBugCheck.setChecked(false);
			} else {
				tooMuchBugCheck.setChecked(true);
			}
			break;
		//选中第四项，用户输入框显示
		case R.id.fourth_check_other_reason_item:
			// The other-reason input is shown and hidden together with this box. Hiding it keeps
			// its text, and `sendSuggestion` reads that text whether or not the box is ticked.
			if (otherReasonCheck.isChecked()) {
				otherReasonLayout.setVisibility(View.GONE);
				otherReasonCheck.setChecked(false);
			} else {
				otherReasonLayout.setVisibility(View.VISIBLE);
				otherReasonCheck.setChecked(true);
			}
			break;
		}
	}

	/**
	 * Hides the keyboard for the focused view and returns the result. With no focused view,
	 * `getCurrentFocus` gives null and the resulting exception is caught; true is returned, as for
	 * any other failure. Callers ignore the result.
	 */
	private boolean hideKeyboard() {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return im.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * 展示Bug与建议内容
	 */
	private void showBugSuggestion() {
		// As on the other tab, the keyboard is hidden only when this tab was not already shown.
		if (showBugSuggestionLayout.getVisibility() == View.GONE) {
			hideKeyboard();
		}
		tvShowBugSuggestion.setBackgroundColor(getResources().getColor(R.color.green2_color));
		tvShowBugSuggestion.setTextColor(getResources().getColor(R.color.white));
		tvShowImprove.setBackgroundColor(getResources().getColor(R.color.grey_color_item));
		tvShowImprove.setTextColor(getResources().getColor(R.color.grey1_color));
		showBugSuggestionLayout.setVisibility(View.VISIBLE);
		showImproveLayout.setVisibility(View.GONE);
	}
	/**
	 * Receives the numeric codes that `sendSuggestion` posts: 5 for nothing entered, 2, 3 and 4
	 * around the server reply, and 1 after an exception.
	 */
	Handler messageHandler = new FeedbackHandler(this);

	/**
	 * Reads the email, both texts and all five check boxes, then either reports that nothing was
	 * entered or sends the form and reports the outcome.
	 */
	void sendSuggestion() {
		String mail = mailAddressEdit.getText().toString();
		String content = contentEdit.getText().toString();
		String otherReason = otherReasonEdit.getText().toString();
		boolean themeChecked = themeCheck.isChecked();
		boolean friendlyChecked = friendlyCheck.isChecked();
		boolean moreFunctionChecked = moreFunctionCheck.isChecked();
		boolean otherReasonChecked = otherReasonCheck.isChecked();
		boolean tooMuchBugChecked = tooMuchBugCheck.isChecked();
		//没有任何输入和选择时不提交
		if (isBlank(content) && isBlank(mail) && isBlank(otherReason) && !themeChecked && !friendlyChecked
				&& !moreFunctionChecked && !tooMuchBugChecked) {
			// Ticking only the other-reason box with no text still counts as nothing entered,
			// since that box is left out of the test above; code 5 is posted without delay.
			messageHandler.sendEmptyMessageDelayed(5, 0L);
		} else {
			// LinkedHashMap keeps insertion order, so the query string lists the fields in exactly
			// the order they are put here.
			Map<String, String> params = new LinkedHashMap<String, String>();
			String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A missing device id or email is sent as the text null rather than as an empty value.
			params.put(StatisticsField.serial.toString(), TextUtils.isEmpty(deviceId) ? "null" : deviceId);
			params.put(StatisticsField.email.toString(), TextUtils.isEmpty(mail) ? "null" : mail);
			params.put(StatisticsField.versionId.toString(), getAppVersion(this));
			params.put(StatisticsField.phoneModelName.toString(), Build.MODEL);
			// Written as height x width, e.g. 1920x1080 on a 1080-wide portrait display.
			params.put(StatisticsField.resolutionName.toString(),
					((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() + "x"
					+ ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
			params.put(StatisticsField.androidVersion.toString(), Build.VERSION.RELEASE);
			params.put(StatisticsField.type.toString(), String.valueOf(5));
			// Only the day of sending is recorded, as year-month-day.
			params.put(StatisticsField.date.toString(), DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString());
			params.put(StatisticsField.content.toString(), content);
			params.put(StatisticsField.firstCheckAboutTheme.toString(), String.valueOf(themeChecked));
			params.put(StatisticsField.secondCheckAboutUserFriendly.toString(), String.valueOf(friendlyChecked));
			params.put(StatisticsField.thirdCheckAboutMoreFunction.toString(), String.valueOf(moreFunctionChecked));
			params.put(StatisticsField.fourthCheckedOtherReason.toString(), String.valueOf(otherReasonChecked));
			params.put(StatisticsField.fifthCheckAboutBug.toString(), String.valueOf(tooMuchBugChecked));
			params.put(StatisticsField.otherReasonUserFeedBackContent.toString(), otherReason);
			Message message = Message.obtain();
			try {
				// After a 200 reply, the message sent from `finally` carries 4, and 2 is posted
				// one second later. Any other status posts 3 at once, and the `finally` message
				// keeps its default `what` of 0. An exception from encoding or the request sets
				// `what` to 1.
				if (StatisticsUtils.httpGet(buildUrl(ServerUrls.FEEDBACK_URL, params)).getStatusLine().getStatusCode() == 200) {
					message.what = 4;
					messageHandler.sendEmptyMessageDelayed(2, 1000L);
				} else {
					messageHandler.sendEmptyMessageDelayed(3, 0L);
				}
			} catch (Exception e) {
				message.what = 1;
			} finally {
				messageHandler.sendMessage(message);
			}
		}
	}
	/**
	 * 输入框统计文字个数(Bug与建议)
	 */
	private TextWatcher contentWatcher = new ContentTextWatcher(this);
	/**
	 * 输入框统计文字个数(不喜欢主题的原因)
	 */
	private TextWatcher otherReasonWatcher = new OtherReasonTextWatcher(this);
	
	private static boolean isBlank(String entry) {
		// Null or whitespace-only text counts as blank; for example, three spaces are blank but "
		// a " is not.
		return entry == null || entry.toString().trim().equals("");
	}
	
	/**
	 * Returns 1.0 when the package cannot be found; otherwise it returns the declared
	 * `versionName`.
	 */
	private static String getAppVersion(Context context) {
		String version = "1.0"; 
	    PackageManager packageManager = context.getPackageManager(); 
	    PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * Appends ?key=value pairs joined by & to `baseUrl`, encoding each value as UTF-8 but leaving
	 * keys as they are. For example, {a="x y", b="1"} gives baseUrl?a=x+y&b=1. A null or empty map
	 * returns `baseUrl` unchanged.
	 */
	static String buildUrl(String baseUrl, Map<String, String> params)
            throws UnsupportedEncodingException {
        if (params == null || params.size() == 0)
            return baseUrl;
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            builder.append("&");
        }
        // Drops the trailing &; the loop has run at least once because the map is non-empty here.
        builder.deleteCharAt(builder.length() - 1);
        return baseUrl + builder.toString();
    }
}

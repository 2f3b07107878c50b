/*
 * Settings screen for the lock screen. onCreate reads the lock and message-notification state
 * through KeyguardHelper, wires the switches, password row, app list and select-all block to
 * listener classes built with this activity, and starts LoadAppsTask. lockerEnabled, msgEnabled
 * and notifyAccessEnabled are package-private, so those classes can reach them. onResume rereads
 * the state after the user returns from system settings. The message switch and app list follow
 * the lock switch, and onStop writes notifyPackages and both switch states back through
 * saveSettings.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.keyguard.password.KeyguardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏设置
 */
public class KeyguardSettingActivity extends BaseActivity {

	private RelativeLayout lockSwitchLayout;
	private RelativeLayout passwordLayout;
	private LinearLayout appsLayout;
	private View notifyDivider;
	private LinearLayout selectBlockLayout;
	private ListView appListView;
	private RelativeLayout msgSwitchLayout;
	private TextView msgSwitchTitle;
	private TextView msgSwitchTips;
	
	CheckBox lockSwitchCheck;
	CheckBox msgSwitchCheck;
	
	ImageView selectAllButton;
	
	AppListAdapter adapter;

	List<NotifyAppInfo> appList;
	
	/**
	 * Packages chosen for lock-screen notifications. onCreate replaces a null list with an empty
	 * one, and isNotifyPackage matches entries ignoring case.
	 */
	List<String> notifyPackages;
	
	boolean lockerEnabled;
	boolean notifyAccessEnabled;
	boolean msgEnabled;
	boolean allSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Full-screen flags and no title are set before setContentView, as the window requires.
		DeviceUtils.setFullScreenFlags(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keyguard_setting);
		findViewById(R.id.base).setBackgroundDrawable(WallpaperUtils.getWallpaperDrawable(this));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.keyguard_setting_text_title);
		
		ImageView backButton = (ImageView) findViewById(R.id.btn_left);
		backButton.setOnClickListener(new SettingBackClickListener(this));
		
		notifyPackages = KeyguardHelper.getMsgList();
		if (notifyPackages == null) {
			notifyPackages = new ArrayList<String>();
		}
		String tip = "msg list " + notifyPackages.toString();
		
		notifyDivider = findViewById(R.id.keyguard_setting_notify_divider);
		appsLayout = (LinearLayout) findViewById(R.id.keyguard_setting_apps);
		selectBlockLayout = (LinearLayout) findViewById(R.id.keyguard_setting_select_block);
		lockSwitchLayout = (RelativeLayout) findViewById(R.id.keyguard_setting_lockscreen_switch);
		msgSwitchLayout = (RelativeLayout) findViewById(R.id.keyguard_setting_lockscreen_msg_switch);
		passwordLayout = (RelativeLayout) findViewById(R.id.keyguard_setting_lockscreen_password);
		lockSwitchCheck = (CheckBox) findViewById(R.id.keyguard_setting_lockscreen_switch_checkbox);
		msgSwitchCheck = (CheckBox) findViewById(R.id.keyguard_setting_lockscreen_msg_switch_checkbox);
		msgSwitchTitle = (TextView) findViewById(R.id.keyguard_setting_lockscreen_msg_switch_title);
		msgSwitchTips = (TextView) findViewById(R.id.keyguard_setting_lockscreen_msg_switch_tips);
		
		lockerEnabled = KeyguardHelper.isLockEnabled();
		notifyAccessEnabled = KeyguardHelper.isNotificationListenerEnabled(this);
		// Without notification-listener access, the message switch is forced off and the saved
		// flag is cleared, so the switch never shows as on while the permission is missing.
		if (notifyAccessEnabled) {
			msgEnabled = KeyguardHelper.isNotifyEnabled();
		} else {
			msgEnabled = notifyAccessEnabled;
			KeyguardHelper.setKeyguardSaved(false);
		}

		lockSwitchCheck.setChecked(lockerEnabled);
		msgSwitchCheck.setChecked(msgEnabled);
		
		lockSwitchLayout.setOnClickListener(new LockerSwitchListener(this));
		msgSwitchLayout.setOnClickListener(new NotificationSwitchListener(this));
		passwordLayout.setOnClickListener(new PasswordClickListener(this));
		
		appList = new ArrayList<NotifyAppInfo>();
		// The adapter receives appList itself, and updateAppListVisibility checks the size of that
		// same list.
		adapter = new AppListAdapter(this, this, appList);

		appListView = (ListView) findViewById(R.id.keyguard_setting_list);
		appListView.setAdapter(adapter);
		appListView.setOnItemClickListener(new AppItemClickListener(this));
		// With translucent bars and a soft navigation bar, the list gets a bottom margin equal to
		// the bar height, so its last rows are not drawn under the bar.
		if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) appListView.getLayoutParams();
			params.setMargins(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));
			appListView.setLayoutParams(params);
		}

		selectAllButton = (ImageView) findViewById(R.id.keyguard_setting_select_all);
		// Set only here: select-all is enabled if message notifications were on at creation.
		selectAllButton.setEnabled(msgEnabled);
		selectBlockLayout.setOnClickListener(new SelectAllListener(this));
		
		showPasswordTip();
		updateSwitchState();
		
		new LoadAppsTask(this).execute();
        
	}
	
	final void showPasswordTip() {
		// While AppPreferences asks for it, a new-function badge is drawn to the right of the
		// password text; otherwise that slot is cleared.
		boolean showTip = AppPreferences.getInstance().isLockerPasswordShowEnabled();
		TextView psdTextView = (TextView) findViewById(R.id.locker_psw_text);
		if (showTip) {
			setTipDrawable(psdTextView, getResources().getDrawable(R.drawable.ic_new_function_tip));
		} else {
			setTipDrawable(psdTextView, null);
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void setTipDrawable(TextView psdTextView, Drawable drawable) {
		// setCompoundDrawables uses the bounds as given, so the intrinsic size is applied first; a
		// null drawable clears the right slot.
		if (drawable != null) {			
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		psdTextView.setCompoundDrawables(null, null, drawable, null);
	}
	
	private void updateSwitchState() {
		// The message switch is usable only while the lock itself is enabled.
		setMsgSwitchEnabled(lockerEnabled);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reread here because the user may have granted access in the system settings opened by
		// handleMsgSwitchClick.
		lockerEnabled = KeyguardHelper.isLockEnabled();
		notifyAccessEnabled = KeyguardHelper.isNotificationListenerEnabled(this);
		if (notifyAccessEnabled) {
			msgEnabled = KeyguardHelper.isNotifyEnabled();
		} else {
			msgEnabled = notifyAccessEnabled;
			KeyguardHelper.setKeyguardSaved(false);
		}

		msgSwitchCheck.setChecked(msgEnabled);
		updateSwitchState();
	}
	
	void setMsgSwitchEnabled(boolean enabled) {
		// Enabling attaches a fresh click listener and restores the bright text. Disabling removes
		// the background and the listener and dims both texts to translucent white. Either way,
		// the app list visibility is then recomputed from msgEnabled.
		if (enabled) {
			msgSwitchLayout.setBackgroundResource(R.drawable.keyguard_setting_item_bg);
			msgSwitchLayout.setOnClickListener(new NotificationSwitchListener(this));
			msgSwitchCheck.setEnabled(true);
			msgSwitchTitle.setTextColor(Color.WHITE);
			msgSwitchTips.setTextColor(Color.parseColor("#88ffffff"));
		} else {
			msgSwitchLayout.setBackgroundDrawable(null);
			msgSwitchLayout.setOnClickListener(null);
			msgSwitchCheck.setEnabled(false);
			msgSwitchTitle.setTextColor(Color.parseColor("#33ffffff"));
			msgSwitchTips.setTextColor(Color.parseColor("#33ffffff"));
		}
		updateAppListVisibility(msgEnabled);
	}
	
	final void updateAppListVisibility(boolean enabled) {
		// The list shows, and the divider hides, only when the argument, lockerEnabled and a
		// non-empty appList are all true. For example, with the lock on, messages on and appList
		// empty, the list stays hidden and the divider shows.
		if (enabled && lockerEnabled) {
			final int size = appList.size();
			if (size > 0) {
				appsLayout.setVisibility(View.VISIBLE);
				notifyDivider.setVisibility(View.GONE);
			} else {
				appsLayout.setVisibility(View.GONE);
				notifyDivider.setVisibility(View.VISIBLE);
			}
			
		} else {
			appsLayout.setVisibility(View.GONE);
			notifyDivider.setVisibility(View.VISIBLE);
		}
	}
	
	// Opens the system settings that grant notification access, then shows the matching tips
	void handleMsgSwitchClick() {
		String log = "msg click, sdk = " + Build.VERSION.SDK_INT;
		// On API 18 and above, listener settings open only when access is missing, with tip 101.
		// Below 18, accessibility settings open: with accessibility on and the listener off, the
		// tip is 104 below API 14 or 102 otherwise; with accessibility off, it is 103 below API 14
		// or 102 otherwise. A failed launch shows no tip.
		if (Build.VERSION.SDK_INT >= 18) {
			if (!KeyguardHelper.isNotificationListenerEnabled(this)) {
				try {
					startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
							12345);
					showTipsDelayed(101);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (KeyguardHelper.isAccessibilityEnabled(this)) {
			if (!KeyguardHelper.isNotificationListenerEnabled(this)) {
				try {
					startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
					if (Build.VERSION.SDK_INT < 14) {
						showTipsDelayed(104);
					} else {
						showTipsDelayed(102);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
				if (Build.VERSION.SDK_INT < 14) {
					showTipsDelayed(103);
				} else {
					showTipsDelayed(102);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showTipsDelayed(int mode) {
		// The tip runs on the UI thread 500 ms after the settings screen was started.
		lockSwitchLayout.postDelayed(new TipsOpenRunnable(this, mode), 500);
	}
	
	void showTips(int mode) {
		// KeyguardTipsActivity picks its message from the tips_mode extra.
		Intent intent = new Intent(this, KeyguardTipsActivity.class);
		intent.putExtra("tips_mode", mode);
		startActivity(intent);
	}
	
	boolean isNotifyPackage(String packageName) {
		// A null list, or an empty or null package name, returns false.
		if (notifyPackages != null && !TextUtils.isEmpty(packageName)) {
			for (String pkg : notifyPackages) {
				if (packageName.equalsIgnoreCase(pkg)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The checked apps become the list that saveSettings stores.
	 */
	final void onSelectionChanged() {
		notifyPackages = AppListAdapter.getCheckedPackages(adapter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Settings are written each time the activity stops, so changes persist without an
		// explicit save.
		saveSettings();
	}
	
	final void saveSettings() {	
		// Nothing is written until onCreate has built the adapter.
		if (adapter != null) {
			KeyguardHelper.setMsgList(notifyPackages);
			KeyguardHelper.setLockEnabled(lockerEnabled);
			KeyguardHelper.setKeyguardSaved(msgEnabled);
		}
	}
	
}

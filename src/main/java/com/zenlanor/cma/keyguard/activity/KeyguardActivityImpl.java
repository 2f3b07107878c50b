/*
 * Shows the lock screen and feeds it. The activity inflates a KeyguardViewBase, passes itself to
 * the view as the unlock callback, and forwards lifecycle, lock-state and notification events to
 * it. Resume, reload and refresh requests become what-codes 101 to 103, posted to a main-looper
 * KeyguardMessageHandler whose pending codes are dropped on destroy. handleCallInfo and
 * handleSmsInfo turn missed message and call items into NotificationEntry values and pass them
 * through onNotificationChanged to the view. Unlock requests finish the activity.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.KeyguardListener;
import com.zenlanor.cma.keyguard.model.MissedCallItem;
import com.zenlanor.cma.keyguard.model.MissedSmsItem;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;
import com.zenlanor.cma.keyguard.password.KeyguardHelper;
import com.zenlanor.cma.keyguard.util.UnlockHelper;
import com.zenlanor.cma.keyguard.view.KeyguardViewBase;

/**
 * 锁屏
 */
public class KeyguardActivityImpl extends KeyguardHostActivity implements KeyguardListener {

	private KeyguardViewBase keyguardView;
	private String smsPackage;
	private Drawable smsIcon;
	private String callPackage;
	private Drawable callIcon;
	/**
	 * Bound to the main looper, so queued codes are handled on the UI thread whichever thread
	 * calls sendMessage.
	 */
	Handler handler = new KeyguardMessageHandler(this, Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleSmsInfo reports entries with smsPackage and smsIcon, while handleCallInfo reports
		// entries with callPackage and callIcon.
		smsPackage = KeyguardHelper.getPhonePackage();
		callPackage = KeyguardHelper.getMmsPackage();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.keyguard);
		keyguardView = (KeyguardViewBase) findViewById(R.id.keyguard);
		keyguardView.setUnlockCallback(this);
		smsIcon = getResources().getDrawable(R.drawable.keyguard_notify_call);
		callIcon = getResources().getDrawable(R.drawable.keyguard_notify_sms);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refreshes the view and queues code 101, replacing any 101 still pending.
		keyguardView.onResume();
		sendMessage(101);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When a pause does not end in finishing, the view is told it is detached; a finishing
		// activity skips this call.
		if (!isFinishing()) {
			keyguardView.onDetach();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Only codes 101 to 105 are posted, and only once isHostReady() is true. Removing any pending
	 * copy first keeps at most one message per code, so a burst of requestRefresh calls collapses
	 * into one 103.
	 */
	private void sendMessage(int what) {
		if ((what == 101 || 
				what == 102 || 
				what == 103 || 
				what == 104 ||
				what == 105) && isHostReady() && handler != null) {
			handler.removeMessages(what);
			handler.sendEmptyMessage(what);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every code sendMessage can post is removed, so no queued work reaches the handler after
		// the activity is destroyed.
		if (handler != null) {
			handler.removeMessages(101);
			handler.removeMessages(102);
			handler.removeMessages(103);
			handler.removeMessages(104);
			handler.removeMessages(105);
		}
	}

	@Override
	public final void onLockStateChanged(boolean lockscreen, int value) {
		if (keyguardView != null) {
			keyguardView.onVisibilityChanged(lockscreen, value);
		}
	}

	@Override
	public final void refreshKeyguard() {
		// A refresh reuses the view's resume path; resetKeyguard below resets its state instead.
		if (keyguardView != null) {
			keyguardView.onResume();
		}
	}

	@Override
	public final void resetKeyguard() {
		if (keyguardView != null) {
			keyguardView.resetState();
		}
	}

	@Override
	public final void onKeyguardShown() {
	}

	@Override
	public final void onKeyguardHidden() {
	}

	/**
	 * Reload queues 102 and refresh queues 103, and both are coalesced by sendMessage.
	 */
	@Override
	public final void requestReload() {
		sendMessage(102);
	}

	@Override
	public final void requestRefresh() {
		sendMessage(103);
	}
	
	/**
	 * Acts only on a MissedSmsItem; other objects are ignored. A missedCount of zero or less sends
	 * a bare type-2 entry carrying only callPackage. Otherwise a full entry is built with label,
	 * content, count, time, callIcon and flags 101; for example, an item with missedCount 3 gives
	 * an entry with count 3 and that item's missedTime.
	 */
	final void handleCallInfo(Object info) {
		if (info instanceof MissedSmsItem) {
			MissedSmsItem sms = (MissedSmsItem)info;
			if (sms.missedCount <= 0) {
				NotificationEntry item = new NotificationEntry();
				item.packageName = callPackage;
				item.type = 2;
				onNotificationChanged(item);
			} else {
				String pkg = callPackage;
				Drawable callIcon2 = callIcon;
				String callLabel = pkg;
	    		PackageManager pm = this.getPackageManager();
	    		try {
					// callLabel starts as the package name, so if the package is not installed the
					// catch leaves that name as the label.
					ApplicationInfo ai = pm.getApplicationInfo(callPackage, 0);
					callLabel = (String)pm.getApplicationLabel(ai);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				
				long missedTime = sms.missedTime;
				int missedCount = sms.missedCount;
				String missedContent = sms.messageContent;
				NotificationEntry item = new NotificationEntry();
				item.packageName = pkg;
				item.appLabel = callLabel;
				item.content = missedContent;
				item.count = missedCount;
				item.time = missedTime;
				item.summary = "";
				item.icon = callIcon2;
				item.flags = 101;
				onNotificationChanged(item);
			}
		}
	}
	
	/**
	 * Works like handleCallInfo, but for a MissedCallItem: it uses smsPackage and smsIcon, and the
	 * entry content is the caller's number.
	 */
	final void handleSmsInfo(Object info) {
		if (info instanceof MissedCallItem) {
			MissedCallItem call = (MissedCallItem)info;
			if (call.missedCount <= 0) {
				NotificationEntry item = new NotificationEntry();
				item.packageName = smsPackage;
				item.type = 2;
				onNotificationChanged(item);
			} else {
				String pkg = smsPackage;
				Drawable smsIcon2 = smsIcon;
				String smsLabel = pkg;
	    		PackageManager pm = this.getPackageManager();
	    		try {
					// On NameNotFoundException the label stays the package name.
					ApplicationInfo ai = pm.getApplicationInfo(smsPackage, 0);
					smsLabel = (String)pm.getApplicationLabel(ai);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
	    		
				long missedTime = call.missedTime;
				int missedCount = call.missedCount;
				String missedContent = call.callNumber;
				
				NotificationEntry item = new NotificationEntry();
				item.packageName = pkg;
				item.appLabel = smsLabel;
				item.content = missedContent;
				item.count = missedCount;
				item.time = missedTime;
				item.summary = "";
				item.icon = smsIcon2;
				item.flags = 101;
				onNotificationChanged(item);
			}
		}
	}

	@Override
	public final void onNotificationChanged(NotificationEntry value) {
		String message = "KeyguardActivityImpl onNotificationChanged " + value.toString();
		// Entries are dropped while no keyguard view is set.
		if (keyguardView != null) {
			keyguardView.onNotification(value);
		}
	}
	
	@Override
	public final void goToUnlock(int what) {
		// Only what == 1 runs UnlockHelper.onUnlocked, but every value finishes the activity.
		if (what == 1) {
			UnlockHelper.onUnlocked(this);
		}
		finish();
	}

	@Override
	public final void runAfterUnlock(Runnable finishListener) {
		// finish is requested before the listener runs, and the listener must not be null.
		finish();
		finishListener.run();
	}

}

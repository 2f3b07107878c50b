/*
 * Handles devices below API 18 by watching notification-state events as an accessibility service.
 * For a listed package other than the phone and MMS packages, it records the time through
 * KeyguardInfo.saveNotifyTime. It then broadcasts the same notification-changed intent as the
 * listener, without the type extra. On API 18 and above every event is ignored here.
 */
package com.zenlanor.cma.keyguard.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.zenlanor.cma.keyguard.password.KeyguardHelper;
import com.zenlanor.cma.keyguard.util.KeyguardInfo;

public class KeyguardNotificationService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		String msg = "onAccessibilityEvent event -> " + event.toString();
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (event != null) {
				if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
					if (event.getParcelableData() instanceof Notification) {
						if (isWatchedPackage(event)) {
							String packageName = event.getPackageName().toString();

							// The stamp is the clock time at which the event is handled, and the
							// same value is both saved and broadcast.
							long time = System.currentTimeMillis();
							Notification notification = (Notification) event.getParcelableData();
							KeyguardInfo.saveNotifyTime(getBaseContext(), time);
							// Only the ticker text is read; a notification without one is sent
							// with an empty content string.
							CharSequence text = notification.tickerText;
							String msgContent = text == null ? "" : text.toString();
							PendingIntent intent = notification.contentIntent;

							Intent i = new Intent("com.zenlanor.cma.keyguard.notification.changed");
							i.setPackage(getPackageName());
							i.putExtra("notify_msg_package_name", packageName);
							i.putExtra("notify_msg_time", time);
							i.putExtra("notify_msg_intent", intent);
							i.putExtra("notify_msg_content", msgContent);
							try {
								getBaseContext().sendBroadcast(i);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only for a non-empty package that is not the phone or MMS package and that
	 * equals one colon-separated entry of the list exactly; every other case returns false.
	 */
	private static boolean isWatchedPackage(AccessibilityEvent event) {
		CharSequence packageName = event.getPackageName();
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		if (KeyguardHelper.getPhonePackage().equals(packageName.toString()) || KeyguardHelper.getMmsPackage().equals(packageName.toString())) {
			return false;
		}
		String list = KeyguardHelper.getMsgString();
		if (TextUtils.isEmpty(list)) {
			return false;
		}
		String msg = "list = " + list;
		String[] mStrArr = list.split(":");
		if (mStrArr != null && mStrArr.length > 0) {
			for (String str : mStrArr) {
				if (packageName.toString().equals(str)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		// Below API 14 the service configures itself here to hear only notification-state changes,
		// with visual feedback and an 80 ms notification timeout; on newer versions nothing is set
		// in this method.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AccessibilityServiceInfo info = new AccessibilityServiceInfo();
			info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
			info.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
			info.notificationTimeout = 80;
			setServiceInfo(info);
		}
	}

}

/*
 * Reacts to swipe-list gestures on the host's notification rows. onStartOpen stores in
 * host.cancelled whether the opening swipe was selected, and onDismiss reads that flag afterwards.
 * onDismiss removes the dismissed rows and refreshes the list in every case. When the flag is set,
 * it queues an action on the root (send the entry's PendingIntent, or start a phone or SMS intent)
 * and posts PostDelayedAction. When the flag is clear, it only calls the host view's phone or SMS
 * hook for a matching package.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Intent;

import com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;

final class SwipeActionHandler extends BaseSwipeListViewListener {
	final KeyguardViewHost2 host;

	SwipeActionHandler(KeyguardViewHost2 host) {
		super();
		this.host = host;
	}

	public final void onStartOpen(int position, int action, boolean selected) {
		if(selected) {
			host.cancelled = true;
		}
		else {
			host.cancelled = false;
		}
	}

	public final void onDismiss(int[] positions) {
		if(positions != null) {
			NotificationEntry item;
			// An empty array or adapter failure leaves item null; the branches below then skip
			// the item.
			try {
				// The entry is read before any row is removed, so it is the one at the first
				// dismissed position.
				item = host.swipeAdapter.getEntry(positions[0]);
				int count = positions.length;
				int index = 0;
				while(index < count) {
					int position = positions[index];
					host.swipeAdapter.removeRow(position);
					++index;
				}
			}
			catch(Exception e) {
				item = null;
			}
			catch(Error e) {
				item = null;
			}

			// Runs even if removal threw, so the list and empty state always match the adapter
			// afterwards.
			host.swipeAdapter.notifyDataSetChanged();
			host.refreshEmptyState();
			if(host.cancelled) {
				if(host.getHostView() != null) {
					if(item != null && item.pendingIntent != null) {
						if(host.root != null) {
							host.root.setPendingAction(new PendingIntentSender(this, item));
						}
					}
					else if(item != null) {
						Intent intent = null;
						try {
							// settingOne and settingTwo are compared with the entry's package
							// name; a null setting throws here, is caught, and leaves intent null.
							String phoneKey = host.settingOne;
							if(phoneKey.equals(item.packageName)) {
								intent = new Intent("android.intent.action.CALL_BUTTON");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							else {
								String smsKey = host.settingTwo;
								if(smsKey.equals(item.packageName)) {
									intent = new Intent("android.intent.action.VIEW");
									intent.setType("vnd.android-dir/mms-sms");
									intent.setAction("android.intent.action.MAIN");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								else {
									intent = null;
								}
							}
						}
						catch(Exception e) {
							e.printStackTrace();
						}

						if(intent != null && host.root != null) {
							host.root.setPendingAction(new IntentStarter(this, intent));
						}
					}
					// Posted whether or not an action was queued, so the host still moves on 100
					// ms later.
					host.postDelayed(new PostDelayedAction(this), 100);
				}
			}
			else if(item != null) {
				// Without the flag nothing is queued; a matching package only notifies the host
				// view.
				String phoneKey = host.settingOne;
				if(phoneKey.equals(item.packageName)) {
					host.getHostView().onPhoneItem();
				}
				else {
					String smsKey = host.settingTwo;
					if(smsKey.equals(item.packageName)) {
						host.getHostView().onSmsItem();
					}
				}
			}
		}
	}
}

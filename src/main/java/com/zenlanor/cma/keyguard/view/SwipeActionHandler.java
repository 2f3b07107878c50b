package com.zenlanor.cma.keyguard.view;

import android.content.Intent;

import com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.d;

/**
 * Reacts to swipe-list callbacks: tracks whether the last swipe was a selection, then acts on the
 * removed item.
 */
final class SwipeActionHandler extends com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.a_2 {
	final KeyguardViewHost2 host;

	SwipeActionHandler(KeyguardViewHost2 host) {
		super();
		this.host = host;
	}

	public final void a(int position, int action, boolean selected) {
		// A selected swipe sets cancelled, which later picks the launch-and-unlock path over the
		// phone/SMS view callbacks.
		if(selected) {
			host.cancelled = true;
		}
		else {
			host.cancelled = false;
		}
	}

	/**
	 * Only positions[0] picks the item acted on; every listed position is removed from the adapter
	 * in order.
	 */
	public final void a(int[] positions) {
		if(positions != null) {
			d item;
			// An empty array or adapter failure leaves item null; the branches below still
			// dereference it.
			try {
				item = host.swipeAdapter.b(positions[0]);
				int count = positions.length;
				int index = 0;
				while(index < count) {
					int position = positions[index];
					host.swipeAdapter.a(position);
					++index;
				}
			}
			catch(Exception e) {
				item = null;
			}
			catch(Error e) {
				item = null;
			}

			// The adapter is refreshed even when removal threw, so the list redraws from its
			// current contents.
			host.swipeAdapter.notifyDataSetChanged();
			host.onItemsChanged();
			if(host.cancelled) {
				if(host.getHostView() != null) {
					// An item with a pending intent fires it after unlock; otherwise the item key
					// is matched against the phone and SMS keys.
					if(item.h != null) {
						if(host.root != null) {
							host.root.unlockAndRun(new PendingIntentSender(this, item));
						}
					}
					else {
						Intent intent = null;
						try {
							String phoneKey = host.phoneKey;
							if(phoneKey.equals(item.a)) {
								intent = new Intent("android.intent.action.CALL_BUTTON");
								// 268435456 is FLAG_ACTIVITY_NEW_TASK, required to start an
								// activity from a non-activity context.
								intent.setFlags(268435456);
							}
							else {
								String smsKey = host.smsKey;
								if(smsKey.equals(item.a)) {
									intent = new Intent("android.intent.action.VIEW");
									intent.setType("vnd.android-dir/mms-sms");
									intent.setAction("android.intent.action.MAIN");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.setFlags(268435456);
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
							host.root.unlockAndRun(new IntentStarter(this, intent));
						}
					}
					// Unlock or simple-mode handling runs 100 ms later, whether or not anything
					// was launched.
					host.postDelayed(new PostDelayedAction(this), 100);
				}
			}
			else {
				String phoneKey = host.phoneKey;
				if(phoneKey.equals(item.a)) {
					host.getHostView().onPhoneItem();
				}
				else {
					String smsKey = host.smsKey;
					if(smsKey.equals(item.a)) {
						host.getHostView().onSmsItem();
					}
				}
			}
		}
	}
}

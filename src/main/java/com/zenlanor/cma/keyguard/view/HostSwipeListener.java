/*
 * Handles swipes on the host's notification list. onStartOpen stores the swipe direction in
 * host.unlockRequested, and onDismiss reads it afterwards. After a right swipe, onDismiss launches
 * the dismissed entry's target and unlocks after a short delay. Any other dismissal routes phone
 * or message entries to the default view.
 */
package com.zenlanor.cma.keyguard.view;

import android.app.PendingIntent;
import android.content.Intent;

import com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;

final class HostSwipeListener extends BaseSwipeListViewListener {

    final KeyguardViewHost host;

    HostSwipeListener(KeyguardViewHost host) {
        this.host = host;
    }

    @Override
    public final void onStartOpen(int position, int action, boolean right) {
        String t = String.format("onStartOpen %d - action %d - right ", position, action);
        t += right;
        // A right-direction open marks the coming dismissal as an unlock, and a left one clears a
        // flag left by an earlier swipe.
        if (right) {
            host.unlockRequested = true;
        } else {
            host.unlockRequested = false;
        }
    }

    @Override
    public final void onDismiss(int[] reverseSortedPositions) {
        if (reverseSortedPositions != null) {
            // The entry is read before any row is removed, because removing rows shifts the
            // adapter's positions.
            NotificationEntry pItem = host.adapter.getEntry(reverseSortedPositions[0]);
            // Positions arrive in descending order, so removing the highest first keeps each lower
            // index pointing at its original row.
            for (int position : reverseSortedPositions) {
                host.adapter.removeRow(position);
            }
            host.adapter.notifyDataSetChanged();
            host.refreshListVisibility();
            if (host.unlockRequested) {
                if (host.getKeyguardViewDefault() != null) {
                    // An entry with a pending intent is launched through it. Otherwise its package
                    // name is compared with skinName and skinPath to start the call-button screen
                    // or the messaging app in a new task, and failures are only printed.
                    if (pItem != null && pItem.pendingIntent != null) {
                        try {
                            String t2 = "onDismiss start app " + pItem.pendingIntent.toString();
                            pItem.pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    } else if (pItem != null) {
                        try {
                            if (host.skinName.equals(pItem.packageName)) {
                                Intent intent2 = new Intent(Intent.ACTION_CALL_BUTTON);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.getContext().startActivity(intent2);
                            } else if (host.skinPath.equals(pItem.packageName)) {
                                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                                intent3.setType("vnd.android-dir/mms-sms");
                                intent3.setAction("android.intent.action.MAIN");
                                intent3.addCategory("android.intent.category.DEFAULT");
                                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                host.getContext().startActivity(intent3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlocking waits 100 ms through HostResetRunnable, after the launch above has
                    // been sent. Without a default view, nothing is launched or unlocked.
                    host.postDelayed(new HostResetRunnable(this), 100);
                }
                return;
            }

            // Without an unlock request, the dismissed entry only notifies the default view, and
            // only when its package matches skinName or skinPath.
            if (pItem == null) {
                return;
            }
            if (host.skinName.equals(pItem.packageName)) {
                host.getKeyguardViewDefault().onPhoneItem();
            } else if (host.skinPath.equals(pItem.packageName)) {
                host.getKeyguardViewDefault().onSmsItem();
            }
        }
    }
    
}

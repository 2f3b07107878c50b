/*
 * Runs whenever the warning dialog closes, including when it closes without a button press. Unless
 * a download is under way, it restores the cover's tap handling and stops the four wheels so they
 * are not left spinning.
 */
package com.zenlanor.cma.wheelwidget;

import android.content.DialogInterface;

import com.cma.skylauncher.lite.R;

/**
 * Wheel dismiss listener
 */
final class WheelDismissListener implements DialogInterface.OnDismissListener {
    final wheelWidgetLayout owner;
	WheelDismissListener(wheelWidgetLayout param) {
		this.owner = param;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		if (!owner.loading) {
            owner.coverView.setClickable(true);
            owner.findWheel(R.id.slot_1).stopSpinning();
            owner.findWheel(R.id.slot_2).stopSpinning();
            owner.findWheel(R.id.slot_3).stopSpinning();
            owner.findWheel(R.id.slot_4).stopSpinning();
        }
	}
}

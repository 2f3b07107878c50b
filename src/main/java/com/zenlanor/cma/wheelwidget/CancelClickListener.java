/*
 * Handles the negative button of the mobile-data warning dialog. It clears the owner's loading
 * flag, closes the dialog, makes the cover tappable again and stops all four wheels without
 * fetching a wallpaper.
 */
package com.zenlanor.cma.wheelwidget;

import android.content.DialogInterface;

import com.cma.skylauncher.lite.R;

/**
 * 取消按钮click listener
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final wheelWidgetLayout owner;
	CancelClickListener(wheelWidgetLayout param) {
		this.owner = param;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
        owner.loading = false;
		dialogInterface.dismiss();
        owner.coverView.setClickable(true);
        owner.findWheel(R.id.slot_1).stopSpinning();
        owner.findWheel(R.id.slot_2).stopSpinning();
        owner.findWheel(R.id.slot_3).stopSpinning();
        owner.findWheel(R.id.slot_4).stopSpinning();
	}
}

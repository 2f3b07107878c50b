/*
 * Mirrors the warning dialog's checkbox into the owner's noNotifyChecked flag. The confirm button
 * reads that flag to decide whether to stop showing the dialog.
 */
package com.zenlanor.cma.wheelwidget;

import android.widget.CompoundButton;

/**
 * Should remind listener
 */
final class NoNotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final wheelWidgetLayout owner;
	NoNotifyCheckListener(wheelWidgetLayout param) {
		this.owner = param;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton compoundButton,
			final boolean b) {
		if (b) {
            owner.noNotifyChecked = true;
		} else {
            owner.noNotifyChecked = false;
		}

	}
}

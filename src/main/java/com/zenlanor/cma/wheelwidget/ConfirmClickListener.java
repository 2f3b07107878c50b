/*
 * Handles the positive button of the mobile-data warning dialog. It may remember the user's
 * choice, then blocks further taps on the cover and starts the wallpaper task.
 */
package com.zenlanor.cma.wheelwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 确定按钮click listener
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final wheelWidgetLayout owner;
	ConfirmClickListener(wheelWidgetLayout param) {
		this.owner = param;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
        // Stores the string "true", the exact value that wheelWidgetLayout.onClick compares
        // against to skip this dialog next time.
        if (owner.noNotifyChecked) {
            SharedPreferences prefs = owner.getContext()
                    .getSharedPreferences("isNoNeedToNotify", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isNoNeedToNotify", "true");
            editor.commit();
        }
		dialogInterface.dismiss();
        owner.coverView.setClickable(false);
        owner.loading = true;
        new WallpaperListTask(owner).execute();
	}
}

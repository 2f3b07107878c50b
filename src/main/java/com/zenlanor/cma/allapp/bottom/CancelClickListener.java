/*
 * Handles the smart-classify dialog's cancel button. It dismisses the dialog first, then logs an
 * analytics event using the menu's context.
 */
package com.zenlanor.cma.allapp.bottom;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final AllAppBottomMenu menu;

    CancelClickListener(AllAppBottomMenu allAppBottomMenu) {
        this.menu = allAppBottomMenu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 友盟统计
        MobclickAgent.onEvent(menu.getContext(), "more_smart_classfit_cancel");
    }
}

/*
 * Handles the on-screen back button of AdvancedActivity: finishes the activity and, on the effects
 * screen (1001), logs the same cancel event as the hardware back key in onKeyUp.
 */
package com.zenlanor.cma.clauncher.settings;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BackClickListener implements View.OnClickListener {
    final AdvancedActivity activity;

    BackClickListener(AdvancedActivity advancedactivity) {
        activity = advancedactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        switch (activity.advancedItem) {
            case 1001:
                MobclickAgent.onEvent(activity, " desktop_settings_effects_cancel");
                break;
            default:
                break;
        }
    }
}

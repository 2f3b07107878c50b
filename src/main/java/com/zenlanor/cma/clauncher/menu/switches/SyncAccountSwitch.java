/*
 * Auto-sync switch item that shows and flips the global master sync flag through DeviceUtils. A
 * tap reads the flag, updates the view and writes the opposite value. The SyncAccountReceiver
 * attached in onActivate redraws the item through refresh(), and a refresh request opens the sync
 * settings screen.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

public final class SyncAccountSwitch extends SwitchItem implements SwitchCallback, ClickListener,
        Refreshable {
    private SyncAccountReceiver receiver;

    public SyncAccountSwitch(Context context, SwitchStyle style, SwitchType qs) {
        super(context, style, qs);
        initView(iconResourceId(), R.string.switch_sync_account);
        refresh();
        setClickListener(this);
        setRefreshable(this);
    }

    /**
     * Static because the DeviceUtils sync calls take no context; the result depends only on the
     * device-wide flag.
     */
    private static int iconResourceId() {
        return DeviceUtils.isMasterSyncEnabled() ? R.drawable.ic_settings_autosync_on
                : R.drawable.ic_settings_autosync_off;
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    public void onClick() {
    	MobclickAgent.onEvent(context, "widget_click_qucik_more_auto_sync");
        boolean enabled = DeviceUtils.isMasterSyncEnabled();
        ImageView icon = (ImageView) view.getTag();
        // Icon and text colour are set from the state read before setMasterSyncEnabled runs;
        // refresh() redraws them when the receiver gets a sync status broadcast.
        icon.setImageResource(enabled ? R.drawable.ic_settings_autosync_on
                : R.drawable.ic_settings_autosync_off);
        setTextColor2(textColorResId());
        // Example: with sync on, enabled is true and false is written.
        DeviceUtils.setMasterSyncEnabled(!enabled);
    }


    public void refresh() {
        setIcon(iconResourceId());
        setTextColor2(textColorResId());
    }

    @Override
    public void onActivate() {
        if (receiver == null)
            receiver = new SyncAccountReceiver(this);
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (receiver != null)
            receiver.unregister();
    }

    private static int textColorResId() {
        return DeviceUtils.isMasterSyncEnabled() ? R.color.switch_text_color_on
                : R.color.switch_text_color_off;
    }
}

/*
 * Location switch item that shows an on or off icon and text colour from
 * DeviceUtils.isLocationEnabled. A tap records an analytics event and hands off to
 * DeviceUtils.openLocationSettings rather than toggling here. A refresh request opens the system
 * location settings. A GpsReceiver attached in onActivate calls refresh(), so the item picks up
 * changes.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

public final class GpsSwitch extends SwitchItem implements SwitchCallback, ClickListener,
        Refreshable {
    private GpsReceiver receiver;

    public GpsSwitch(Context context, SwitchStyle style, SwitchType qs) {
        super(context, style, qs);
        initView(iconResourceId(), R.string.switch_gps);
        refresh();
        setClickListener(this);
        setRefreshable(this);
    }

    private int iconResourceId() {
        return DeviceUtils.isLocationEnabled(context) ? R.drawable.ic_settings_gps_on
                : R.drawable.ic_settings_gps_off;
    }

    @Override
    public void onRefresh() {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void onClick() {
    	MobclickAgent.onEvent(context, "widget_click_qucik_more_gps");
        DeviceUtils.openLocationSettings(context);
        // Text colour is read again right after the hand-off, so it reflects the state at that
        // moment; later changes arrive through the receiver.
        setTextColor2(textColorResId());
    }

    public void refresh() {
        setIcon(iconResourceId());
        setTextColor2(textColorResId());
    }

    @Override
    public void onActivate() {
        if (receiver == null)
            receiver = new GpsReceiver(this);
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (receiver != null)
            receiver.unregister();
    }

    private int textColorResId() {
        return DeviceUtils.isLocationEnabled(context) ? R.color.switch_text_color_on
                : R.color.switch_text_color_off;
    }
}

/*
 * Quick-settings tile for Bluetooth. Icon and text color are recomputed from
 * DeviceUtils.isBluetoothEnabled() on each refresh(). A click toggles the adapter, and the
 * BluetoothReceiver, registered while the tile is active, calls refresh() when the adapter reports
 * its new state. onRefresh() opens the system Bluetooth settings screen.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles Bluetooth on/off.
 */
public final class BluetoothSwitch extends SwitchItem implements SwitchCallback, ClickListener, Refreshable {
    private BluetoothReceiver receiver;

    public BluetoothSwitch(Context context, SwitchStyle type, SwitchType callback) {
        super(context, type, callback);
        // initView must run first: refresh() and the click handler reach the icon through the view
        // it creates.
        initView(getIconRes(), R.string.switch_bluetooth);
        refresh();

        setClickListener(this);
        setRefreshable(this);
    }

    private static int getIconRes() {
        return DeviceUtils.isBluetoothEnabled() ? R.drawable.ic_settings_bluetooth_on
                : R.drawable.ic_settings_bluetooth_off;
    }

    private static int getTextColorRes() {
        return DeviceUtils.isBluetoothEnabled() ? R.color.switch_text_color_on
                : R.color.switch_text_color_off;
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent(
                android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        baseContext.startActivity(intent);
    }

    @Override
    public void onClick() {
        MobclickAgent
                .onEvent(baseContext, "widget_click_qucik_more_bluetooth");
        boolean enabled = DeviceUtils.isBluetoothEnabled();

        ImageView imageView = (ImageView) view.getTag();
        imageView.setImageResource(enabled ? R.drawable.ic_settings_bluetooth_on : R.drawable.ic_settings_bluetooth_off);
        setTextColor2(getTextColorRes());

        // Requests the opposite of the state read at the start of the click.
        DeviceUtils.setBluetoothEnabled(!enabled);
    }

    public void refresh() {
        setIcon(getIconRes());
        setTextColor2(getTextColorRes());
    }

    @Override
    public void onActivate() {
        // Created once and reused, so onDeactivate unregisters the same instance that was
        // registered.
        if (receiver == null) {
            receiver = new BluetoothReceiver(this);
        }
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (receiver != null) {
            receiver.unregister();
        }
    }
}

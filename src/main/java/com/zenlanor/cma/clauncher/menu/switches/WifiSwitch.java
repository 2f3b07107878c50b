/*
 * Quick-settings tile for Wi-Fi that also shows the connected network's name as its label.
 * refresh() recomputes icon, text color and label from DeviceUtils and WifiManager. A click
 * toggles Wi-Fi, and WifiReceiver, registered while the tile is active, calls refresh() on Wi-Fi
 * and connectivity changes. onRefresh() opens the system Wi-Fi settings.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the connected network and toggles Wifi on/off.
 */
public final class WifiSwitch extends SwitchItem implements SwitchCallback, ClickListener, Refreshable {

    private WifiReceiver receiver;

    public WifiSwitch(Context context, SwitchStyle type, SwitchType callback) {
        super(context, type, callback);
        initView(getIconRes(), R.string.switch_wifi);
        refresh();

        setClickListener(this);
        setRefreshable(this);
    }

    private int getIconRes() {
        return DeviceUtils.isWifiEnabled2(baseContext) ? R.drawable.ic_settings_wifi_on
                : R.drawable.ic_settings_wifi_off;
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS);
        baseContext.startActivity(intent);
    }

    @Override
    public void onClick() {
        MobclickAgent
                .onEvent(baseContext,
                        "widget_click_qucik_more_wlan");

        boolean enabled = DeviceUtils.isWifiEnabled2(baseContext);

        setTextColor2(enabled ? R.color.switch_text_color_on : R.color.switch_text_color_off);
        ImageView imageView = (ImageView) view.getTag();
        imageView.setImageResource(enabled ? R.drawable.ic_settings_wifi_on : R.drawable.ic_settings_wifi_off);

        // Requests the opposite of the state read at the start of the click.
        DeviceUtils.setWifiEnabled2(baseContext, !enabled);
    }

    public void refresh() {
        setIcon(getIconRes());
        setTextColor2(DeviceUtils.isWifiEnabled2(baseContext) ? R.color.switch_text_color_on
                : R.color.switch_text_color_off);

        WifiManager wifiManager = (WifiManager) baseContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }

        // No connection info, the "<unknown ssid>" placeholder Android reports when not connected,
        // or a name containing "0x" all fall back to the plain Wi-Fi label.
        if (ssid == null || ssid.equals("<unknown ssid>")
                || ssid.contains("0x")) {
            ssid = baseContext.getResources().getString(R.string.switch_wifi);
        } else if (ssid.contains("\"")) {
            ssid = ssid.substring(ssid.indexOf("\"") + 1,
                    ssid.lastIndexOf("\""));
        }
        setLabel(ssid);
    }

    @Override
    public void onActivate() {
        // Created once and reused, so onDeactivate unregisters the same instance that was
        // registered.
        if (receiver == null) {
            receiver = new WifiReceiver(this);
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

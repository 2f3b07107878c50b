/*
 * Airplane-mode switch item that draws an on or off icon and text colour from
 * DeviceUtils.isAirplaneModeOn, and either toggles the mode or opens a settings screen when
 * tapped. The constructor builds the view, paints the current state, then registers itself as
 * click and refresh handler. onActivate and onDeactivate attach and detach an
 * AirplaneModeReceiver, whose broadcasts call refresh() so the item follows changes made anywhere.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

public final class AirplaneModeSwitch extends SwitchItem implements
        SwitchCallback, ClickListener, Refreshable {
    private AirplaneModeReceiver receiver;

    public AirplaneModeSwitch(Context context, SwitchStyle style, SwitchType qs) {
        super(context, style, qs);
        initView(iconResourceId(), R.string.switch_airplane);
        refresh();
        setClickListener(this);
        setRefreshable(this);
    }

    private int iconResourceId() {
        return DeviceUtils.isAirplaneModeOn(context) ? R.drawable.ic_settings_airplane_on
                : R.drawable.ic_settings_airplane_off;
    }

    @Override
    public void onRefresh() {
        openAirplaneSettings();
    }

    @Override
    public void onClick() {
    	MobclickAgent.onEvent(context, "widget_click_qucik_more_airplane_mode");
        // From API 17 the airplane-mode setting can only be written by system apps, so on those
        // levels a tap opens the settings screen instead of toggling.
        if (Build.VERSION.SDK_INT >= 17) {
            openAirplaneSettings();
        } else{
            boolean enabled = DeviceUtils.isAirplaneModeOn(context);
            ImageView icon = (ImageView) view.getTag();
            icon.setImageResource(enabled ? R.drawable.ic_settings_airplane_on : R.drawable.ic_settings_airplane_off);

            Intent intent = new Intent();
            // MobileNetworkReceiver listens for this custom close3g broadcast, so the
            // mobile-network switch also redraws.
            intent.setAction("com.android.close3g");
            context.sendBroadcast(intent);

            DeviceUtils.setAirplaneMode(context, !enabled);
        }
        setTextColor2(textColorResId());
    }

    /**
     * Tries the airplane-mode settings screen first. If starting it throws, for example when no
     * activity handles the action, it falls back to the wireless settings screen. Either failure
     * is caught, so a failed launch is not thrown to the caller.
     */
    private void openAirplaneSettings(){
        boolean canOpen = false;
        try {
            context.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
            canOpen = true;
        } catch (Exception e) {
        }
        if (!canOpen) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.WIRELESS_SETTINGS");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refresh() {
        setIcon(iconResourceId());
        setTextColor2(textColorResId());
    }

    /**
     * Reuses one receiver across activations, so unregister() removes the same instance that was
     * registered.
     */
    @Override
    public void onActivate() {
        if (receiver == null)
            receiver = new AirplaneModeReceiver(this);
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (receiver != null)
            receiver.unregister();
    }

    private int textColorResId() {
        return DeviceUtils.isAirplaneModeOn(context) ? R.color.switch_text_color_on
                : R.color.switch_text_color_off;
    }
}

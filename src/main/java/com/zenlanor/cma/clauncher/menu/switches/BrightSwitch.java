/*
 * Quick-settings tile for the screen brightness mode. DeviceUtils.getScreenBrightnessMode decides
 * the look: 0 shows the manual icon, any other value the auto icon, and only 1 gives the "on" text
 * color. A click flips between the two modes, applies a brightness to both the window and the
 * system setting, then broadcasts a custom mode-change action. While the tile is active,
 * BrightnessReceiver refreshes it on its own custom action. The context must be an Activity, since
 * onClick casts it.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the screen brightness mode and switches between Auto/Manual on click.
 */
public final class BrightSwitch extends SwitchItem implements SwitchCallback, ClickListener, Refreshable {
    private BrightnessReceiver receiver;

    Context context;

    public BrightSwitch(Context context, SwitchStyle type, SwitchType callback) {
        super(context, type, callback);
        this.context = context;
        initView(getIconRes(), R.string.switch_bright);
        refresh();

        setClickListener(this);
        setRefreshable(this);
    }

    private int getTextColorRes() {
        return DeviceUtils.getScreenBrightnessMode(context) == 1
                ? R.color.switch_text_color_on : R.color.switch_text_color_off;
    }

    private int getIconRes() {
        return DeviceUtils.getScreenBrightnessMode(context) == 0
                ? R.drawable.ic_settings_bright_m : R.drawable.ic_settings_bright_a;
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    public void onClick() {
        MobclickAgent.onEvent(context, "widget_click_qucik_more_brightness");
        ImageView imageView = (ImageView) view.getTag();
        int mode = DeviceUtils.getScreenBrightnessMode(context);
        // Manual to auto: 127, about half of the 0–255 range, is set before auto mode is enabled.
        // Any mode other than 0 or 1 changes nothing except the text color refresh and the
        // broadcast.
        if (mode == 0) {
            imageView.setImageResource(R.drawable.ic_settings_bright_a);
            Activity act = (Activity) context;
            DeviceUtils.setScreenBrightness(act, 127);
            DeviceUtils.enableAutoBrightness(act);
            DeviceUtils.setSystemScreenBrightness(act.getContentResolver(), 127);
        } else if (mode == 1) {
            imageView.setImageResource(R.drawable.ic_settings_bright_m);
            Activity act = (Activity) context;
            DeviceUtils.disableAutoBrightness(act);
            // Auto to manual: reads the stored system brightness, or 255 if the setting is absent,
            // and applies it to both the window and the system so the screen stays at that level.
            int currentBrightness = Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            DeviceUtils.setScreenBrightness(act, currentBrightness);
            DeviceUtils.setSystemScreenBrightness(act.getContentResolver(), currentBrightness);
        }
        setTextColor2(getTextColorRes());

        Intent intent = new Intent();
        intent.setAction("com.zenlanor.cma.battery.modeReceiver");
        // Sent after every click, whatever the mode was.
        context.sendBroadcast(intent);
    }

    public void refresh() {
        setIcon(getIconRes());
        setTextColor2(getTextColorRes());
    }

    @Override
    public void onActivate() {
        if (receiver == null) {
            receiver = new BrightnessReceiver(this);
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

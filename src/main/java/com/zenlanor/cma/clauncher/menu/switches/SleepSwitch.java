/*
 * Screen-timeout switch item. The icon shows the current screen-off timeout, in milliseconds, as
 * one of seven labelled steps, and a tap advances the timeout to the next step in a fixed cycle.
 * The text colour stays the on colour whatever the timeout is. A SleepReceiver attached in
 * onActivate redraws the item, and a refresh request opens the display settings screen.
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

public final class SleepSwitch extends SwitchItem implements SwitchCallback, ClickListener,
        Refreshable {
    private SleepReceiver receiver;

    public SleepSwitch(Context context, SwitchStyle style, SwitchType qs) {
        super(context, style, qs);
        initView(iconResourceId(), R.string.switch_sleep);
        refresh();
        setClickListener(this);
        setRefreshable(this);
    }

    /**
     * Maps exact timeout values to icons; any value not listed, including 60000, keeps the
     * one-minute icon. Example: a timeout of 45000 ms matches no case and shows the one-minute
     * icon.
     */
    private int iconResourceId() {
        int ret = R.drawable.ic_settings_sleep_1m;
        switch (DeviceUtils.getScreenOffTimeout(context)) {
            case 15000: {
                ret = R.drawable.ic_settings_sleep_15s;
            }
                break;
            case 30000: {
                ret = R.drawable.ic_settings_sleep_30s;
            }
                break;
            case 180000: {
                ret = R.drawable.ic_settings_sleep_3m;
            }
                break;
            case 300000: {
                ret = R.drawable.ic_settings_sleep_5m;
            }
                break;
            case 600000: {
                ret = R.drawable.ic_settings_sleep_10m;
            }
                break;
            case 900000: {
                ret = R.drawable.ic_settings_sleep_15m;
            }
                break;
        }
        return ret;
    }

    @Override
    public void onRefresh() {
        context.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
    }

    @Override
    public void onClick() {
    	MobclickAgent.onEvent(context, "widget_click_qucik_more_sleep");
        // Reads the stored timeout once; the icon is set directly here rather than through
        // refresh().
        int time = DeviceUtils.getScreenOffTimeout(context);
        ImageView icon = (ImageView) view.getTag();

        // Cycle: 15 s, 30 s, 1 min, 3 min, 5 min, 10 min, 15 min, then back to 15 s, each step
        // showing the icon for the value it writes. Example: 300000 ms writes 600000 ms and shows
        // the ten-minute icon.
        switch (time) {
            case 15000: {
                icon.setImageResource(R.drawable.ic_settings_sleep_30s);
                DeviceUtils.setScreenOffTimeout(context, 30000);
            }
                break;
            case 30000: {
                icon.setImageResource(R.drawable.ic_settings_sleep_1m);
                DeviceUtils.setScreenOffTimeout(context, 60000);
            }
                break;
            case 60000: {
                icon.setImageResource(R.drawable.ic_settings_sleep_3m);
                DeviceUtils.setScreenOffTimeout(context, 180000);
            }
                break;
            case 180000: {
                icon.setImageResource(R.drawable.ic_settings_sleep_5m);
                DeviceUtils.setScreenOffTimeout(context, 300000);
            }
                break;
            case 300000: {
                icon.setImageResource(R.drawable.ic_settings_sleep_10m);
                DeviceUtils.setScreenOffTimeout(context, 600000);
            }
                break;
            case 600000: {
                icon.setImageResource(R.drawable.ic_settings_sleep_15m);
                DeviceUtils.setScreenOffTimeout(context, 900000);
            }
                break;
            case 900000: {
                icon.setImageResource(R.drawable.ic_settings_sleep_15s);
                DeviceUtils.setScreenOffTimeout(context, 15000);
            }
                break;
            // Any timeout outside the cycle, such as 45000 ms, falls here and writes 180000 ms.
            default: {
                icon.setImageResource(R.drawable.ic_settings_sleep_1m);
                DeviceUtils.setScreenOffTimeout(context, 180000);
            }
                break;
        }
    }

    public void refresh() {
        setIcon(iconResourceId());
        // The colour does not depend on the timeout, so onClick has no need to set it.
        setTextColor2(R.color.switch_text_color_on);
    }

    @Override
    public void onActivate() {
        if (receiver == null)
            receiver = new SleepReceiver(this);
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (receiver != null)
            receiver.unregister();
    }
}

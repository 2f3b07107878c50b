/*
 * Mobile-data switch item. Its icon shows on only when a SIM is present, airplane mode is off and
 * mobile data is connected, while its text colour follows the connection alone. A tap toggles
 * mobile data through DeviceUtils and, on newer API levels, also opens the data-usage screen. A
 * refresh request opens that screen directly. A MobileNetworkReceiver attached in onActivate
 * redraws the item on connectivity and close3g broadcasts.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.zenlanor.cma.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public final class MobileNetworkSwitch extends SwitchItem implements SwitchCallback, ClickListener,
        Refreshable {
    private MobileNetworkReceiver receiver;

    public MobileNetworkSwitch(Context context, SwitchStyle style, SwitchType qs) {
        super(context, style, qs);
        initView(iconResourceId(), R.string.switch_mobile_network);
        refresh();
        setClickListener(this);
        setRefreshable(this);
    }

    private int iconResourceId() {
    	int simState=((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
    	// 0 and 1 are the values of TelephonyManager.SIM_STATE_UNKNOWN and SIM_STATE_ABSENT, the
    	// same states onClick tests by name. With either, the icon is off regardless of the data
    	// state.
    	if (0 == simState || 1 == simState) {
			return R.drawable.ic_settings_3g_off;
		} else if (DeviceUtils.isAirplaneModeOn(context)) {
			return R.drawable.ic_settings_3g_off;
		} else {
			return DeviceUtils.isMobileNetworkConnected(context) ? R.drawable.ic_settings_3g_on
                    : R.drawable.ic_settings_3g_off;
		}
    }

    @Override
    public void onRefresh() {
        // On API 11 and lower the wireless settings screen is started first. The explicit
        // data-usage activity in the system Settings app is then tried at every level, and each
        // failed launch is printed and swallowed.
        if (Build.VERSION.SDK_INT <= 11) {
            try {
                context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick() {
    	MobclickAgent.onEvent(context, "widget_click_qucik_more_mobile_network");
        ImageView icon = (ImageView) view.getTag();

        int simState=((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
    	// Without a usable SIM the tap only shows a toast and an off icon; with airplane mode on
    	// it changes nothing but the text colour.
    	if (TelephonyManager.SIM_STATE_ABSENT == simState || TelephonyManager.SIM_STATE_UNKNOWN == simState) {
    		ToastUtil.show(context, R.string.setting_3g_sim, 1);
			icon.setImageResource(R.drawable.ic_settings_3g_off);
		} else if (!DeviceUtils.isAirplaneModeOn(context)) {
			boolean enabled = DeviceUtils.isMobileNetworkConnected(context);
	        icon.setImageResource(enabled ? R.drawable.ic_settings_3g_on : R.drawable.ic_settings_3g_off);
	        // From API 20 the data-usage screen is opened as well, before setMobileDataEnabled
	        // runs.
	        if (Build.VERSION.SDK_INT >= 20) {
				onRefresh();
			}
	        DeviceUtils.setMobileDataEnabled(context, !enabled);
		}
        setTextColor2(textColorResId());
    }

    public void refresh() {
        setIcon(iconResourceId());
        setTextColor2(textColorResId());
    }

    @Override
    public void onActivate() {
        if (receiver == null)
            receiver = new MobileNetworkReceiver(this);
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (receiver != null)
            receiver.unregister();
    }

    private int textColorResId() {
        return DeviceUtils.isMobileNetworkConnected(context) ? R.color.switch_text_color_on
                : R.color.switch_text_color_off;
    }
}

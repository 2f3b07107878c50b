/*
 * Auto-rotation switch item that draws from DeviceUtils.isAutoRotationEnabled and flips that
 * setting on tap. It listens in two ways: a RotationObserver on the setting and a RotationReceiver
 * on a custom broadcast. Both are attached in onActivate and detached in onDeactivate, and either
 * one calls refresh(). A refresh request opens the display settings screen.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

public final class RotationSwitch extends SwitchItem implements SwitchCallback, ClickListener,
        Refreshable {
    private RotationObserver observer;
    private RotationReceiver receiver;

    public RotationSwitch(Context context, SwitchStyle style, SwitchType qs) {
        super(context, style, qs);
        initView(iconResourceId(), R.string.switch_rotation);
        refresh();
        setClickListener(this);
        setRefreshable(this);
    }

    private int iconResourceId() {
        return DeviceUtils.isAutoRotationEnabled(context) ? R.drawable.ic_settings_rotation_on
                : R.drawable.ic_settings_rotation_off;
    }

    @Override
    public void onRefresh() {
        context.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
    }

    @Override
    public void onClick() {
    	MobclickAgent.onEvent(context, "widget_click_qucik_more_auto_rotate");
        boolean enabled = DeviceUtils.isAutoRotationEnabled(context);
        ImageView icon = (ImageView) view.getTag();
        // Icon and text colour switch to the new state before the setting is written, so the view
        // changes at once; the observer's refresh() redraws after the write. Example: rotation is
        // on, so enabled is true, the off icon and colour are shown, and auto-rotation is set to
        // false.
        icon.setImageResource(enabled ? R.drawable.ic_settings_rotation_off
                : R.drawable.ic_settings_rotation_on);
        setTextColor2(enabled ? R.color.switch_text_color_off
                : R.color.switch_text_color_on);
        DeviceUtils.setAutoRotation(context, !enabled);
    }

    public void refresh() {
        setIcon(iconResourceId());
        setTextColor2(DeviceUtils.isAutoRotationEnabled(context) ? R.color.switch_text_color_on
                : R.color.switch_text_color_off);
    }

    @Override
    public void onActivate() {
        if (observer == null) {
            // new Handler() binds to the looper of the thread calling onActivate, so observer
            // callbacks run there, and that thread must have a looper.
            Handler handler = new Handler();
            observer = new RotationObserver(this, handler);
        }
        observer.register();
        if (receiver == null)
            receiver = new RotationReceiver(this);
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (observer != null)
            observer.unregister();
        receiver.unregister();
    }

}

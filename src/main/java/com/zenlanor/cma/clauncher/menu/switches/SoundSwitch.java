/*
 * Ringer switch item that shows on only in normal ringer mode and toggles between silent and
 * normal on tap, through DeviceUtils.getRingerMode2 and setRingerMode2. A SoundReceiver attached
 * in onActivate either redraws it or just shows the muted icon via showMutedIcon. A refresh
 * request opens the sound settings screen.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.Refreshable;
import com.umeng.analytics.MobclickAgent;

public final class SoundSwitch extends SwitchItem implements SwitchCallback, ClickListener,
        Refreshable {
    private SoundReceiver receiver;

    public SoundSwitch(Context context, SwitchStyle style, SwitchType qs) {
        super(context, style, qs);
        initView(iconResourceId(), R.string.switch_sound);
        refresh();
        setClickListener(this);
        setRefreshable(this);
    }

    private int iconResourceId() {
        int ret = R.drawable.ic_settings_sound_off;

        // Vibrate and silent both keep the off icon; only RINGER_MODE_NORMAL switches it on.
        switch (DeviceUtils.getRingerMode2(context)) {
            case AudioManager.RINGER_MODE_NORMAL: {
                ret = R.drawable.ic_settings_sound_on;
            }
                break;
        }

        return ret;
    }

    @Override
    public void onRefresh() {
        context.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
    }

    @Override
    public void onClick() {
    	MobclickAgent.onEvent(context, "widget_click_qucik_more_ring");
        int ringerMode = DeviceUtils.getRingerMode2(context);
        ImageView imageView = (ImageView) view.getTag();

        // Normal and vibrate both go to silent, and silent goes to normal. Example: in vibrate
        // mode the mode is not silent, so the off icon is shown and silent is set. The text colour
        // is left for refresh() when the ringer-mode broadcast arrives.
        if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
            imageView.setImageResource(R.drawable.ic_settings_sound_off);
            DeviceUtils.setRingerMode2(context, AudioManager.RINGER_MODE_SILENT);
        } else {
            imageView.setImageResource(R.drawable.ic_settings_sound_on);
            DeviceUtils.setRingerMode2(context, AudioManager.RINGER_MODE_NORMAL);
        }
    }

    public void refresh() {
        setIcon(iconResourceId());
        int ret = R.color.switch_text_color_off;

        switch (DeviceUtils.getRingerMode2(context)) {
            case AudioManager.RINGER_MODE_NORMAL: {
                ret = R.color.switch_text_color_on;
            }
                break;
        }
        setTextColor2(ret);
    }

    @Override
    public void onActivate() {
        if (receiver == null)
            receiver = new SoundReceiver(this);
        receiver.register();
    }

    @Override
    public void onDeactivate() {
        if (receiver != null)
            receiver.unregister();
    }

    /**
     * Swaps only the icon and leaves the text colour unchanged; the receiver uses it for the
     * sound-off broadcast.
     */
    public void showMutedIcon() {
        ImageView imageView = (ImageView) view.getTag();
        imageView.setImageResource(R.drawable.ic_settings_sound_off);
    }
}

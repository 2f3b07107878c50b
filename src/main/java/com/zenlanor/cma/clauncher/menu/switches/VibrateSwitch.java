/*
 * Drives a quick-settings tile that switches the phone between vibrate and normal ringer modes.
 * The constructor builds the view and sets its icon and text color from the current ringer mode.
 * Clicks change the mode through DeviceUtils and update the icon directly. onActivate and
 * onDeactivate attach and detach a RingerReceiver built around this switch.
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

public final class VibrateSwitch extends SwitchItem implements SwitchCallback,
		ClickListener, Refreshable {

	/**
	 * True when the reported ringer mode is 2, which is AudioManager.RINGER_MODE_NORMAL; onClick
	 * flips it each time the switch leaves vibrate mode.
	 */
	private boolean vibrateToggled = DeviceUtils.getRingerMode2(this.context) == 2;
	private RingerReceiver vibrateHelper;

	/**
	 * Switch to toggle vibrate on/off
	 */
	public VibrateSwitch(Context context, SwitchStyle style,
			SwitchType switchType) {
		super(context, style, switchType);

		// initView must run first because refreshState writes the icon and text color into that
		// view.
		initView(getIconRes(), R.string.switch_vibrate);
		refreshState();

		setClickListener(this);
		setRefreshable(this);
	}

	private int getIconRes() {
		int currentVibrateState = DeviceUtils.getRingerMode2(this.context);
		switch (currentVibrateState) {
		case AudioManager.RINGER_MODE_VIBRATE:
			return R.drawable.ic_settings_vibrate_on;
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_NORMAL:
			return R.drawable.ic_settings_vibrate_off;
		default:
			return currentVibrateState;
		}
	}

	@Override
	public final void onActivate() {
		// The receiver is created once and reused on later activations.
		if (vibrateHelper == null) {
			vibrateHelper = new RingerReceiver(this);
		}
		vibrateHelper.register();
	}

	@Override
	public final void onDeactivate() {
		// If the switch is deactivated before it was ever activated, there is nothing to
		// unregister, so the call is skipped.
		if (vibrateHelper != null)
			vibrateHelper.unregister();
	}

	@Override
	public final void onRefresh() {
		this.context.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
	}

	@Override
	public final void onClick() {
		MobclickAgent.onEvent(this.context, "widget_click_quick_more_vibration");
		int currentVibrateState = DeviceUtils.getRingerMode2(this.context);
		// The switch's view keeps its icon ImageView as its tag.
		ImageView iconSwitch = (ImageView) this.view.getTag();
		if (currentVibrateState != AudioManager.RINGER_MODE_VIBRATE) {
			DeviceUtils.setRingerMode2(this.context,
					AudioManager.RINGER_MODE_VIBRATE);
			iconSwitch.setImageResource(R.drawable.ic_settings_vibrate_on);
		} else {
			// Leaving vibrate always sets normal mode, but the icon shown depends on
			// vibrateToggled, which alternates on every such click.
			if (vibrateToggled) {
				iconSwitch.setImageResource(R.drawable.ic_settings_vibrate_on);
				vibrateToggled = false;
			} else {
				iconSwitch.setImageResource(R.drawable.ic_settings_vibrate_off);
				vibrateToggled = true;
			}
			DeviceUtils.setRingerMode2(this.context,
					AudioManager.RINGER_MODE_NORMAL);
		}
	}

	public final void refreshState() {
		setIcon(getIconRes());

		// Text color follows the same mapping as the icon: on only in vibrate mode, off in silent
		// or normal mode.
		int currentVibrateState = DeviceUtils.getRingerMode2(this.context);
		int colorRes;
		switch (currentVibrateState) {
		case AudioManager.RINGER_MODE_VIBRATE:
			colorRes = R.color.switch_text_color_on;
			break;
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_NORMAL:
			colorRes = R.color.switch_text_color_off;
			break;
		default:
			colorRes = currentVibrateState;
			break;
		}
		setTextColor2(colorRes);
	}

	// Shows the vibrate-off icon on the given switch
	static void showVibrateOffIcon(VibrateSwitch vibrateSwitch) {
		((ImageView) vibrateSwitch.view.getTag())
				.setImageResource(R.drawable.ic_settings_vibrate_off);
	}
}

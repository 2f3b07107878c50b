/*
 * Quick-settings tile for the flashlight. A click does not change the tile; it asks
 * FlashLightService to toggle. The tile updates when FlashReceiver, registered while the tile is
 * active, gets an on or off broadcast, sets the static flashOn flag and calls refresh().
 * sendFlashCommand lets other code broadcast a status action and set the flag directly.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.Intent;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ClickListener;
import com.zenlanor.cma.Refreshable;
import com.zenlanor.cma.flashlight.FlashActions;
import com.zenlanor.cma.flashlight.FlashLightService;

public final class FlashSwitch extends SwitchItem implements SwitchCallback, ClickListener, Refreshable {

    Context context;

    private FlashReceiver receiver;

    /**
     * Static and shared by all instances, so one broadcast updates the state that every tile
     * reads.
     */
    public static boolean flashOn = false;

    public FlashSwitch(Context context, SwitchStyle type, SwitchType callback) {
        super(context, type, callback);
        this.context = context;
        initView(getIconRes(), R.string.switch_flash);
        refresh();

        setClickListener(this);
        setRefreshable(this);
    }

    private static int getIconRes() {
        return flashOn ? R.drawable.ic_settings_flash_on
                : R.drawable.ic_settings_flash_off;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick() {
        Intent intent = new Intent();
        intent.setClass(context, FlashLightService.class);
        intent.setAction(FlashActions.ACTION_TOGGLE);
        context.startService(intent);
    }

    public void refresh() {
        setIcon(getIconRes());
        setTextColor2(flashOn ? R.color.switch_text_color_on : R.color.switch_text_color_off);
    }

    @Override
    protected void onActivate() {
        if (receiver == null) {
            receiver = new FlashReceiver(this);
        }
        receiver.register();
    }

    @Override
    protected void onDeactivate() {
        receiver.unregister();
    }

    /**
     * Broadcasts the given action, then stores the flag: only the exact ".on" status action sets
     * it true, and any other string, such as the ".off" action, sets it false.
     */
    public static void sendFlashCommand(Context context, String FlashCommand) {
        Intent intent = new Intent();
        intent.setAction(FlashCommand);
        context.sendBroadcast(intent);

        // Update the stored flash status from the command sent.
        if (FlashCommand.equals("com.zenlanor.cma.flash.statusReceiver.on")) {
            flashOn = true;
        } else {
            flashOn = false;
        }
    }
}

/*
 * Clears the pressed look of the pager's last tapped item when its delayed message arrives. The
 * message content is ignored.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.os.Handler;
import android.os.Message;

final class PressResetHandler extends Handler {

    final ShortcutViewPager pager;

    PressResetHandler(ShortcutViewPager vp) {
        super();
        pager = vp;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (pager.pressedItem != null) {
            pager.pressedItem.setPressed(false); 
        }
    }

}

/*
 * Scrolls the host step by step by reposting itself. Each message moves swipeOffset and the scroll
 * position by swipeStep until swipeThreshold is reached, then closes the host once no touch is
 * active.
 */
package com.zenlanor.cma.keyguard.view;

import android.os.Handler;
import android.os.Message;

final class HostHandler extends Handler {

    final KeyguardViewHost2 host;

    HostHandler(KeyguardViewHost2 host) {
        this.host = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (host.delayPending) {
            if (host.swipeOffset < host.swipeThreshold) {
                host.swipeOffset += host.swipeStep;
                host.scrollDistance += host.swipeStep;
                host.scrollTo(0, (int) host.scrollDistance);
                host.updateWallpaperOffset();
                host.invalidate();
                // Message what is not checked. For example, starting from 0 with threshold 100 and
                // step 30, the host scrolls at 30, 60, 90 and 120 before the close branch runs. If
                // touching is still true at that point, nothing is reposted and delayPending stays
                // set.
                sendEmptyMessage(1);
            } else {
                if (!host.touching) {
                    host.animateClose();
                    host.delayPending = false;
                }
            }
        }
    }

}

package com.zenlanor.cma.clauncher.unread;

import android.view.View;

import com.zenlanor.cma.clauncher.BubbleTextView;
import com.zenlanor.cma.clauncher.ItemInfo;
import com.zenlanor.cma.clauncher.ShortcutInfo;

/**
 * Puts the unread-count badge of an entry on its icon view.
 */
public final class BubbleLabelUpdater {

    private BubbleLabelUpdater() {
    }

    /** Shows info's unread count on view when it has one. */
    public static void updateLabel(View view, ItemInfo info) {
        if (view instanceof BubbleTextView && info instanceof ShortcutInfo) {
            int count = UnreadCounter.getInstance().getCount(((ShortcutInfo) info).code);
            if (count != UnreadCounter.NONE) {
                ((BubbleTextView) view).setMsgCount(count);
            }
        }
    }
}

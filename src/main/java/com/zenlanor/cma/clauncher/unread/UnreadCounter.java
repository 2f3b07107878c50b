package com.zenlanor.cma.clauncher.unread;

import java.util.HashMap;

/**
 * Unread counts (badges) of the launcher's entries, by entry code; NONE when an entry has none.
 */
public final class UnreadCounter {
    public static final int NONE = -1;
    private static final UnreadCounter INSTANCE = new UnreadCounter();
    private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    private UnreadCounter() {
    }

    public static UnreadCounter getInstance() {
        return INSTANCE;
    }

    /** The unread count of the entry code, or NONE. */
    public synchronized int getCount(String code) {
        if (code == null) {
            return NONE;
        }
        Integer count = counts.get(code);
        return count != null ? count.intValue() : NONE;
    }
}

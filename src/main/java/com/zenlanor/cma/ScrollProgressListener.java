package com.zenlanor.cma;

/**
 * Told by a HeaderGridView how far its header has scrolled away, 0 (shown) to 1 (gone).
 */
public interface ScrollProgressListener {
    /**
     * A fraction: 0.5 means half of the header has scrolled away.
     */
    void onScrollProgress(float progress);
}

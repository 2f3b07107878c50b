package com.zenlanor.cma.clauncher;

/**
 * Told when a blurred background has been computed and can be shown.
 */
interface BlurReadyListener {
    /**
     * Called once the blurred background exists, so it can be shown without waiting.
     */
    void onBlurReady();
}

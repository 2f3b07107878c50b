package com.zenlanor.cma.recommend;

/**
 * The build's switch for folder app recommendations: when it is off, apps the server
 * recommends are not added to a folder's list.
 */
public final class RecommendConfig {

    /**
     * A mutable public static, so any code can turn folder recommendations off while the app runs.
     */
    public static boolean isEnabled = true;

    private RecommendConfig() {
    }
}

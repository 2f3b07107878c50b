/*
 * Reports the two conditions behind the badge: a tip flag read from AppPreferences, and an update
 * tip that this code never raises.
 */
package com.zenlanor.cma;

/**
 * Tells whether the launcher menu's last row (desktop settings) carries the "new" badge: a new
 * feature under it not yet seen, or an update tip.
 */
public final class FeatureTips {

    private static final FeatureTips instance = new FeatureTips();

    private FeatureTips() {
    }

    public static FeatureTips getInstance() {
        return instance;
    }

    /**
     * True until the appearance screen (under desktop settings) has shown its new-feature tip.
     */
    public boolean hasPendingTip() {
        AppPreferences prefs = AppPreferences.getInstance();
        // When AppPreferences.getInstance() returns null, the badge stays off instead of the call
        // failing.
        return prefs != null && prefs.shouldShowIndividuationTip();
    }

    /**
     * This build has no version check, so there is never an update to point at.
     */
    public boolean hasPendingUpdateTip() {
        return false;
    }
}

/*
 * Deferred task that reports a preference fragment's list view to itself as an available focusable
 * view.
 */
package com.zenlanor.cma.clauncher;

final class FragmentFocusRunnable implements Runnable {
    final PreferenceFragment owner;

    FragmentFocusRunnable(PreferenceFragment pref) {
        super();
        this.owner = pref;
    }

    @Override
    public final void run() {
        owner.listView.focusableViewAvailable(owner.listView);
    }
}

/*
 * Key listener for a preference fragment's list view. It looks up the selected item and, when that
 * item is a preference, fetches the selected view, but it never consumes the key.
 */
package com.zenlanor.cma.clauncher;

import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;

final class FragmentKeyListener implements View.OnKeyListener {
    final PreferenceFragment owner;

    FragmentKeyListener(PreferenceFragment pref) {
        super();
        this.owner = pref;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        Object selectedItem = owner.listView.getSelectedItem();
        if ((selectedItem instanceof Preference)) {
            owner.listView.getSelectedView();
        }
        // Returning false lets the list view handle every key itself.
        return false;
    }
}

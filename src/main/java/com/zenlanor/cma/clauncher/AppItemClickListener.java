/*
 * Toggles the checked state of a tapped chooser row and its check mark. It also moves the owner's
 * mode counter up on a check and down on an uncheck. The done button image changes only when that
 * counter crosses between zero and one.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.widget.AdapterView;

import com.cma.skylauncher.lite.R;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseApps owner;

    AppItemClickListener(ChooseApps paramChooseApps) {
        owner = paramChooseApps;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        AppEntry appEntry = owner.adapter.getEntry(index);
        AppViewHolder viewHolder = (AppViewHolder) view.getTag();
        appEntry.checked = !appEntry.checked;
        viewHolder.check.setSelected(appEntry.checked);
        if (appEntry.checked) {
            // Only the step from zero to one checked row swaps the image; for example, checking a
            // third row leaves it unchanged.
            if (owner.mode == 0)
                owner.doneButton.setImageResource(R.drawable.choose_ok_beyond);
            owner.mode = 1 + owner.mode;
        } else {
            if (owner.mode == 1)
                owner.doneButton.setImageResource(R.drawable.choose_ok_normal);
            owner.mode = -1 + owner.mode;
        }
    }

}

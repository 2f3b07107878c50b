/*
 * Runs a search on every edit of the input, first resetting the list and mode.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher
    implements TextWatcher
{

    final SearchMenu menu;

    SearchTextWatcher(SearchMenu searchMenu)
    {
        menu = searchMenu;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        String s = charsequence.toString();
        // Returning to Common mode and clearing rows at once keeps old rows from showing while the
        // new search runs.
        menu.menuMode = MenuMode.Common;
        menu.results.clear();
		menu.adapter.notifyDataSetChanged();
        // A lone space is rejected. Setting the text to empty fires this watcher again, which
        // hides the clear button.
        if(" ".equals(s)) {
            menu. searchInput.setText("");
            return;
        }
        if(TextUtils.isEmpty(s)) {
            menu.clearButton.setVisibility(View.GONE);
        } else{
            menu. clearButton.setVisibility(View.VISIBLE);
        }
        // The previous remote request is cancelled on every change, including when the input
        // becomes empty.
        if(menu.searchTask != null) {
            menu.searchTask.cancel();
        }
        if(!TextUtils.isEmpty(s)) {
            menu. performSearch(s);
        }
    }
}

/*
 * Clear button handler that empties the results list the adapter shows and blanks the search
 * input, which SearchTextWatcher then reacts to.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.View;

final class ClearClickListener
    implements android.view.View.OnClickListener
{

    final SearchMenu menu;

    ClearClickListener(SearchMenu searchMenu)
    {
        menu = searchMenu;
    }

    @Override
    public final void onClick(View view)
    {
        menu.results.clear();
 		menu.searchInput.setText("");
    }
}

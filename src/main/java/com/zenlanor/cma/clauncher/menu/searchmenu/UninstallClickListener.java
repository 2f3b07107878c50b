/*
 * Handler for the local title row's button that flips the search screen between Common and Edit
 * mode.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.View;
import android.widget.Button;

import com.cma.skylauncher.lite.R;

final class UninstallClickListener
    implements android.view.View.OnClickListener
{
	final SearchResultAdapter adapter;
    private final Button button;

    UninstallClickListener(SearchResultAdapter searchResultAdapter, Button button)
    {
    	adapter = searchResultAdapter;
        this.button = button;
    }

    @Override
    public final void onClick(View view)
    {
    	// The label names the next action: cancel while in Edit, uninstall while in Common.
    	if(adapter.searchMenu.getMenuMode()==MenuMode.Common){
			button.setText(R.string.search_menu_cancel);
			adapter.searchMenu.setMenuMode(MenuMode.Edit);
		}else{
			button.setText(R.string.search_menu_uninstall);
			adapter.searchMenu.setMenuMode(MenuMode.Common);
		}
		// Rebinding every row lets each local toggle switch between its button and its indicator.
		adapter.searchMenu.getAdapter().notifyDataSetChanged();
    }
}

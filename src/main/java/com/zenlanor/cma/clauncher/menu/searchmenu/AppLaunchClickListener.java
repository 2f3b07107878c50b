/*
 * Click handler that uninstalls an app by passing the bound row's AppInfo to the Launcher
 * singleton's uninstallApp. The adapter attaches it to a local row's toggle only in Edit mode.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.View;

import com.zenlanor.cma.clauncher.Launcher;

final class AppLaunchClickListener
    implements android.view.View.OnClickListener
{
	final SearchResultAdapter adapter;
	private final SearchResult item;

    AppLaunchClickListener(SearchResultAdapter searchResultAdapter, SearchResult item)
    {
    	adapter = searchResultAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        Launcher.getInstance().uninstallApp(item.appInfo);
    }
}

/*
 * Handles the remote search that performSearch starts. On failure it leaves the local title and
 * not-found rows unchanged.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import java.util.List;

import com.zenlanor.cma.clauncher.menu.net.http.callback.ResultCallback;

final class SearchResultCallback implements ResultCallback
{
    final SearchMenu menu;

    SearchResultCallback(SearchMenu searchMenu)
    {
        menu = searchMenu;
    }

    @Override
    public final void onFailure()
    {
    }

    @Override
    public final void onSuccess(String s)
    {
        List searchresults = SearchMenu.parseSearchResults(s);
        // An empty parse keeps the current rows. Otherwise the not-found marker stays above the
        // store title, since this path runs only when nothing local matched.
        if(searchresults != null && searchresults.size() > 0)
        {
            menu.results.clear();
            menu.results.add(menu. localTitleItem);
            menu.results.add(menu. notFoundItem);
            menu.results.add(menu. moboTitleItem);
			menu.results.addAll(searchresults);
			menu.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Row click handler that launches a local app from the search list.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchMenu menu;

    SearchItemClickListener(SearchMenu searchMenu)
    {
        menu = searchMenu;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        SearchResult searchresult = (SearchResult)((ListView)adapterview).getItemAtPosition(i);
        // Only local app rows carry a launchIntent, built in loadLocalApps. Title, not-found and
        // store rows keep the null default, so clicking them does nothing.
        if(searchresult != null && searchresult.launchIntent != null) {
            searchresult.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            menu.context.startActivity(searchresult.launchIntent);
        }
    }
}

/*
 * Filters a list of launcher shortcuts by a typed query for a search results adapter. Titles match
 * case-insensitively by prefix or by a substring of any space-separated word. On first use it
 * copies the adapter's current items into the adapter's filteredItems list, and that copy serves
 * from then on as the full source that every query is matched against. performFiltering builds the
 * result list, and publishResults then replaces the adapter's visible items, notifies the adapter
 * and broadcasts the result count.
 */
package com.zenlanor.cma.appsearch;

import android.content.Intent;
import android.widget.Filter;

import com.zenlanor.cma.clauncher.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

final class AppsSearchFilter
    extends Filter
{

    /**
     * The adapter whose items, filteredItems, lock and currentQuery fields this filter reads and
     * replaces.
     */
    final SearchResultsAdapter adapter;

    private AppsSearchFilter(SearchResultsAdapter searchresultsadapter)
    {
        super();
        adapter = searchresultsadapter;
    }

    AppsSearchFilter(SearchResultsAdapter searchresultsadapter, byte byte0)
    {
        this(searchresultsadapter);
    }

    @Override
    protected final android.widget.Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
        // The first call copies items under the adapter lock. Later calls keep that copy, so the
        // source stays the full list even after publishResults swaps items for a narrowed one.
        if (adapter.filteredItems == null)
        {
            synchronized (adapter.lock)
            {
                adapter.filteredItems = new ArrayList(adapter.items);
            }
        }
        if (charsequence != null && charsequence.length() != 0)
        {
            // Lower-casing both the query and each title makes the match case-insensitive. The
            // query is also stored on the adapter as currentQuery.
            String query = charsequence.toString().toLowerCase();
            adapter.currentQuery = query;
            ArrayList source = adapter.filteredItems;
            int i = source.size();
            ArrayList arraylist = new ArrayList(i);
            // Example: query "ma" keeps "Maps" by prefix and "Google Maps" through its second
            // word. It also keeps "Gmail", whose only word contains "ma" at index 1.
            for (int j = 0; j < i && !query.equals(""); j++)
            {
                Object obj = source.get(j);
                String s = ((ShortcutInfo) obj).title.toString().toLowerCase();
                if (s.startsWith(query))
                {
                    arraylist.add(obj);
                } else
                {
                    // otherwise match the query inside any word of the title
                    String as[] = s.split(" ");
                    int k = as.length;
                    int l = 0;
                    while (l < k)
                    {
                        if (as[l].indexOf(query) != -1)
                        {
                            arraylist.add(obj);
                            break;
                        }
                        l++;
                    }
                }
            }
            filterresults.values = arraylist;
            filterresults.count = arraylist.size();
            return filterresults;
        }
        // A null or empty query returns a copy of the whole source, taken under the lock, so the
        // adapter's items never become the source list itself.
        synchronized (adapter.lock)
        {
            ArrayList arraylist1 = new ArrayList(adapter.filteredItems);
            filterresults.values = arraylist1;
            filterresults.count = arraylist1.size();
        }
        return filterresults;
    }

    @Override
    protected final void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults)
    {
        // A non-empty result is reported as changed and an empty one as invalidated.
        adapter.items = (List)filterresults.values;
        if (filterresults.count > 0)
        {
            adapter.notifyDataSetChanged();
        } else
        {
            adapter.notifyDataSetInvalidated();
        }
        // The count is broadcast only when the result size differs from the full source size. A
        // filter that keeps every item, as an emptied box does, leaves the history on show.
        if (filterresults.count != adapter.filteredItems.size())
        {
            // The broadcast carries the number of matches in the "count" extra.
            Intent intent = new Intent();
            intent.putExtra("count", filterresults.count);
            intent.setAction(ActivityAppsSearch.ACTION_NEW_FILTER);
            adapter.getContext().sendBroadcast(intent);
        }
    }
}

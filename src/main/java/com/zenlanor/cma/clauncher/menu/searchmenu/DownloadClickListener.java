/*
 * Download button handler for a store result that logs an analytics event through the adapter's
 * context, then asks the adapter to open the store page for the row's appId.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class DownloadClickListener
    implements android.view.View.OnClickListener
{

	final SearchResultAdapter adapter;
    private String appId;

    public DownloadClickListener(SearchResultAdapter adapter2, String appId)
    {
    	adapter =adapter2;
        this.appId = appId;
    }

    @Override
    public final void onClick(View view)
    {
    	MobclickAgent.onEvent(adapter.context, "menu_click_download");
    	adapter.openInStore(appId);
    }
}

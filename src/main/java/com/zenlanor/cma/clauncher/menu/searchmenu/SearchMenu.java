/*
 * Activity that searches apps as the user types. Installed apps are matched by title prefix first,
 * and a remote store search is sent only when none match. The results list is shared by reference
 * with SearchResultAdapter, so each change is followed by notifyDataSetChanged. The listener
 * classes in this package work directly on its package-private fields. menuMode switches local
 * rows between launch and uninstall views.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.clauncher.menu.net.http.request.SearchRequest;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.keyguard.util.WindowHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMenu extends BaseActivity {
    /**
     * Adapter's backing list. Local hits give the local title followed by the matches. Store hits
     * give the local title, not-found, the store title, then the store rows.
     */
    List<SearchResult> results = new ArrayList<SearchResult>();
    /**
     * Filled once in onCreate. filterLocalApps returns these same objects, not copies.
     */
    private List<SearchResult> localApps = new ArrayList<SearchResult>();
    private List<SearchResult> pendingItems = new ArrayList<SearchResult>();
    
    public final List<SearchResult> getPendingItems() {
		return pendingItems;
	}

	public final List<SearchResult> getLocalApps() {
		return localApps;
	}

	/**
	 * Last query given to performSearch. It is null until the first search and is read by the
	 * adapter when it binds the local title row.
	 */
	private String currentQuery;

    public final String getCurrentQuery() {
		return currentQuery;
	}

	public final MenuMode getMenuMode() {
		return menuMode;
	}

	public final void setMenuMode(MenuMode menuMode) {
		this.menuMode = menuMode;
	}

	MenuMode menuMode;

    public final SearchResultAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Marker rows created once in onCreate and reused by every search.
	 */
	SearchResult localTitleItem;
    SearchResult moboTitleItem;
    SearchResult notFoundItem;

    private RelativeLayout rootView;
    private View blurView;
    EditText searchInput;
    Button clearButton;
    private ListView resultList;
    SearchResultAdapter adapter;

    SearchRequest searchTask;
    private SearchMenuReceiver controller;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "menu_click_search_box");
        setContentView(R.layout.apps_search_result);
        this.context = this;
        WindowHelper.applyWindowStyle(this.context, getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        blurView = findViewById(R.id.bg_blur);
        searchInput = (EditText) findViewById(R.id.atv_search);
        clearButton = (Button) findViewById(R.id.btn_clear);
        resultList = (ListView) findViewById(R.id.listview_result);
        // Must run before any search, because filterLocalApps only sees what this collects.
        loadLocalApps();
        if(controller == null) {
            controller = new SearchMenuReceiver(SearchMenu.this);
        }
        // Registered here and unregistered in onDestroy.
        controller.register();
        menuMode = MenuMode.Common;

        Drawable drawable = WallpaperUtils.getBlurredWallpaper(this);
        blurView.setBackgroundDrawable(drawable);

        // The marker rows and the adapter must exist before the text watcher is attached, because
        // every keystroke goes straight to performSearch.
        localTitleItem = new SearchResult();
        localTitleItem.type = ResultType.Title_Local;
        localTitleItem.label = getResources().getString(R.string.menu_search_title_local);
        moboTitleItem = new SearchResult();
        moboTitleItem.type = ResultType.Title_Mobo;
        moboTitleItem.label = getResources().getString(R.string.menu_search_title_mobo);
        notFoundItem = new SearchResult();
        notFoundItem.type = ResultType.Not_Found;

        // The adapter keeps this same list reference, so later edits to results only need
        // notifyDataSetChanged.
        adapter = new SearchResultAdapter(this, results);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new SearchItemClickListener(this));
        
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.requestFocus();
        searchInput.setFocusable(true);
        InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchInput, 0);
        resultList.setOnTouchListener(new SearchTouchListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
        
        // With translucent bars and an on-screen navigation bar, bottom padding equal to the bar's
        // height keeps the content above it.
        if(ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()){
        	View searchContent = findViewById(R.id.search_content);
        	searchContent.setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(controller != null) {
            controller.unregister();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources suppress the closing transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Case-insensitive prefix match, since both sides are upper-cased: "ca" keeps "Camera" but not
     * "Music Cam". An empty query matches every app, and a null query throws. Matches are retyped
     * to Result_Local in place and returned in localApps order.
     */
    public final List<SearchResult> filterLocalApps(String query) {
        List<SearchResult> items = new ArrayList<SearchResult>();
        query = query.toUpperCase();
        for(SearchResult app : localApps) {
            String title = app.title.toUpperCase();
            if(title.startsWith(query)) {
                app.type = ResultType.Result_Local;
                items.add(app);
            }
        }
        return items;
    }

    /**
     * Wraps each non-hidden app in the launcher model as a SearchResult with its title, package
     * name, icon, explicit component intent and AppInfo. It appends without clearing. If the
     * launcher, model or app list is missing, localApps stays empty.
     */
    public final void loadLocalApps() {
        if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null && Launcher.getInstance().getModel().appsList != null ){
            int totalApps = Launcher.getInstance().getModel().appsList.data.size();
            for(int i=0; i<totalApps; i++) {
                AppInfo item = Launcher.getInstance().getModel().appsList.data.get(i);
                if(!item.isHidden) {
                    SearchResult result = new SearchResult();
                    result.title = item.title.toString();
                    result.appId = item.getPackageName();
                    Bitmap icon = item.getIcon(((LauncherApplication)getApplicationContext()).getIconCache());
                    result.icon = new ShadowBitmapDrawable(icon);
                    Intent intent = new Intent();
                    intent.setComponent(item.componentName);
                    result.launchIntent = intent;
                    result.appInfo = item;
                    localApps.add(result);
                }
            }
        }
    }

    /**
     * Rebuilds results from scratch. Example: "ca" with Camera installed gives [local title,
     * Camera] and no network call. "zz" with no match gives [local title, not-found] and starts a
     * SearchRequest whose callback may replace the list.
     */
    public final void performSearch(String query) {
        currentQuery = query;
        List<SearchResult> items = filterLocalApps(query);
        if(items != null && items.size()>0) {
            results.clear();
            results.add(localTitleItem);
            results.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            results.clear();
            results.add(localTitleItem);
            results.add(notFoundItem);
            adapter.notifyDataSetChanged();
            searchTask = new SearchRequest(this, new SearchResultCallback(this));
            searchTask.request("http://search.apps.example/api/search.htm?", this.buildSearchParams(query));
        }
    }

    /**
     * Only q depends on the input, and it is URL-encoded as UTF-8, which Java always supports. The
     * other keys get fixed values and the country code.
     */
    private HashMap<String, String> buildSearchParams(String query) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        try {
        	keyValues.put("q", URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        keyValues.put("a", getCountryCode());
        keyValues.put("f", "android");
        keyValues.put("t", "app");
        keyValues.put("ps", "5");
        return keyValues;
    }

    /**
     * Returns the locale's lower-cased country if it is one of the listed codes, otherwise "gl".
     * For example, "BR" gives "br" and "US" gives "gl".
     */
    private String getCountryCode() {
        String code = getResources().getConfiguration().locale.getCountry().toLowerCase();
        String[] odds = {"vn", "id", "in", "th", "br", "kr", "me"};
        for(int i=0; i<odds.length; i++) {
            if(code.equals(odds[i])) {
                return(odds[i]);
            }
        }
        return "gl";
    }

    /**
     * Builds Result_Mobo rows only when the root has data, data.code is the string "100" and data
     * has searchList. Any other shape, empty input or a JSONException returns the items gathered
     * so far, possibly none, and never null.
     */
    static List<SearchResult> parseSearchResults(String result) {
        List<SearchResult> items = new ArrayList<SearchResult>();
        try {
            if(!TextUtils.isEmpty(result)){
                JSONObject jsonRoot = new JSONObject(result);
                if(jsonRoot.has("data")){
                    JSONObject data = jsonRoot.getJSONObject("data");
                    if(data.get("code").equals("100") && data.has("searchList")) {
                        JSONArray searchList = data.getJSONArray("searchList");
                        for(int i=0; i<searchList.length(); i++) {
                            JSONObject item = searchList.getJSONObject(i);
                            SearchResult result2 = new SearchResult();
                            // getString throws on a missing key, which ends the loop and keeps
                            // only earlier items.
                            String isDownload = item.getString("isdownload");
                            if(!TextUtils.isEmpty(isDownload))  {
                                result2.title = item.getString("orignName");
                                result2.version = item.getString("version");
                                result2.size = item.getString("apkSize");
                                // These append the JSON paths to SearchResult's default prefix.
                                result2.downloadUrl += item.getString("apkPath");
                                result2.iconUrl += item.getString("iconPath");
                                result2.type = ResultType.Result_Mobo;
                                result2.appId = item.getString("apkId");
                                // Rows whose flag is non-empty but not "1" are parsed and then
                                // dropped.
                                if("1".equalsIgnoreCase(isDownload)){ //是否可下载
                                    items.add(result2);
                                }
                            }
                        }
                        return items;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}

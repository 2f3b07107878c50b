/*
 * List adapter that renders each SearchResult by its type and uses ordinals as view types, so
 * recycled views match the row kind. It casts its context to SearchMenu and reads the current
 * query and menu mode from it on each bind. Store rows load icons through an ImageFetcher set up
 * with an image cache. Download buttons call back into openInStore, which prefers the installed
 * Play Store app and falls back to the web page.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.ViewHolderUtil;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ImageCacheParams;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ImageFetcher;

import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {


    private ImageFetcher imageFetcher;

    private List<SearchResult> items;

	Context context;

	SearchMenu searchMenu;

    /**
     * The context must be a SearchMenu or the cast throws. items is held by reference, so
     * SearchMenu edits it directly.
     */
    public SearchResultAdapter(Context context, List<SearchResult> items) {
		this.context = context;
		this.searchMenu = (SearchMenu) context;
		this.items = items;
		ImageCacheParams cacheParams = new ImageCacheParams(this.context, "images_cache");
		imageFetcher = new ImageFetcher(this.context);
		imageFetcher.init();
		imageFetcher.addImageCache(cacheParams);
		cacheParams.memCacheSize = Math.round(0.15f * Runtime.getRuntime().maxMemory() / 1024);

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Each row needs a non-null type or this throws. Local apps get their type from
     * filterLocalApps.
     */
    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

	/**
	 * Five types, one per constant, so every ordinal returned above is below this count, as
	 * ListView requires.
	 */
	@Override
	public final int getViewTypeCount() {
		return ResultType.values().length;
	}

    /**
     * Inflates only when no recycled view is given. Because view types follow ResultType, a
     * recycled view already has the right layout.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
   
        final SearchResult item = items.get(position);
        int type = getItemViewType(position);
        switch(ResultType.values()[type]) {
            case Title_Local: {
                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.apps_search_list_item_title, null);
                }
                TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
                title.setText(items.get(position).label);
                Button uninstall = (Button) ViewHolderUtil.get(convertView, R.id.btn_uninstall);
                uninstall.setVisibility(View.GONE);
                // Reruns the filter on each bind. The button shows only when the current query has
                // local matches, and its label follows menuMode.
                if(this.searchMenu.filterLocalApps(searchMenu.getCurrentQuery()).size() >0){
	            	uninstall.setVisibility(View.VISIBLE);	
                	if(this.searchMenu.getMenuMode()==MenuMode.Common){
	            		uninstall.setText(R.string.search_menu_uninstall);
	            	}else{
	            		uninstall.setText(R.string.search_menu_cancel);
	            	}
                }
                
                // A new listener is attached on every bind, replacing the one a recycled view
                // carried.
                uninstall.setOnClickListener(new UninstallClickListener(this,uninstall));
                break;
            }
            case Title_Mobo: {
                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.apps_search_list_item_title, null);
                }
                TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
                title.setText(items.get(position).label);
                break;
            }
            case Result_Local: {
                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.apps_search_list_item_local, null);
                }
                TextView appName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_app_name);
                appName.setText(item.title);
                ImageView icon = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
                icon.setImageDrawable(item.icon);
                UninstallToggle uninsToggle = (UninstallToggle) ViewHolderUtil.get(convertView, R.id.uninstall_toggle);
                uninsToggle.setEnabled(true);//设置为undisabled 状态
                // The toggle's button stays enabled only when the lowest bit of appInfo.flags is
                // set.
                if((item.appInfo.flags & 1) == 0){
                	uninsToggle.setEnabled(false);
                }
                // The show methods compare against the toggle's previous mode, so they must run
                // before setMenuMode stores the new one.
                if(this.searchMenu.getMenuMode()==MenuMode.Edit){
                	uninsToggle.showUninstallButton();
        		   uninsToggle.setMenuMode(this.searchMenu.getMenuMode());
                   uninsToggle.setOnClickListener(new AppLaunchClickListener(this,item));
                }else{
                	uninsToggle.showIndicator();
 		   			uninsToggle.setMenuMode(this.searchMenu.getMenuMode());
                }
                break;
            }
            case Result_Mobo: {
                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.apps_search_list_item_mobo, null);
                }
                ImageView icon = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
                // The icon loads from the parsed URL. The title, size and version are shown as the
                // JSON strings.
                this.imageFetcher.loadImage(item.iconUrl, icon);
                TextView appName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_app_name);
                appName.setText(item.title);
                TextView appSize = (TextView) ViewHolderUtil.get(convertView, R.id.tv_app_size);
                appSize.setText(item.size);
                TextView appVer = (TextView) ViewHolderUtil.get(convertView, R.id.tv_app_version);
                appVer.setText(item.version);
                Button download = (Button) ViewHolderUtil.get(convertView, R.id.btn_download);
                download.setOnClickListener(new DownloadClickListener(this, item.appId));
                break;
            }
            case Not_Found: {
                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.apps_search_list_item_not_found, null);
                }
                break;
            }
        }
        return convertView;
    }

	/**
	 * Web store URL for appId with a fixed referrer parameter, used whenever the market intent is
	 * not tried or fails.
	 */
	private static String buildPlayStoreUrl(String appId) {
		StringBuilder sb = new StringBuilder("https://play.google.com/store/apps/details?id=").append(appId)
				.append("&referrer=utm_source%3Dclauncher");
		return sb.toString();
	}

	/**
	 * With the Play Store installed, sends a market URI to its activity in a new task. Otherwise,
	 * or if that path throws, opens the web URL instead. If the web intent also fails, a failure
	 * toast is shown.
	 */
	public final void openInStore(String packageName) {
		try {
			if (isPlayStoreInstalled()) {
				StringBuilder sb = new StringBuilder("market://details?id=").append(packageName)
						.append("&referrer=utm_source%3Dclauncher");
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
		        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			} else {
				try {
					String url = buildPlayStoreUrl(packageName);
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            context.startActivity(intent);
		        } catch (Exception e) {
		            ToastUtil.show(context, R.string.move_to_google_play_failure, 2000);
		            e.printStackTrace();
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				String url = buildPlayStoreUrl(packageName);
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            context.startActivity(intent);
	        } catch (Exception e2) {
	            ToastUtil.show(context, R.string.move_to_google_play_failure, 2000);
	            e2.printStackTrace();
	        }
		}
	}

	private boolean isPlayStoreInstalled() {
		try {
			// NameNotFoundException from the lookup means the package is absent, so false is
			// returned.
			return context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

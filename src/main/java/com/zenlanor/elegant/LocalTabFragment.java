/*
 * Shows the themes installed on the device in the shared list from ThemeBaseFragment, filled by a
 * LocalThemeLoader through the support LoaderManager under id 1929. onCreateLoader raises the
 * reloading flag and shows the footer. onLoadFinished clears the flag and rebuilds the adapter
 * items with a default theme entry at the front. It also saves the entry marked applied through
 * DeviceUtil.saveThemeInfo. onAttach registers two broadcast receivers that onDetach unregisters,
 * and reloadLoader restarts the loader only while the fragment is added and no load is running.
 */
package com.zenlanor.elegant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.loader.LocalThemeLoader;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;
import com.zenlanor.elegant.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalTabFragment extends ThemeBaseFragment implements
		LoaderManager.LoaderCallbacks {

	private BroadcastReceiver packageRemovedReceiver = new PackageRemovedReceiver(
			this);
	/**
	 * True from onCreateLoader until onLoadFinished, so reloadLoader ignores calls made while a
	 * load is running.
	 */
	final AtomicBoolean reloading = new AtomicBoolean();
	/**
	 * Set only when the loader returns a non-null list; it then holds the default entry followed
	 * by the loaded themes.
	 */
	List<ThemeInfo2> themeList;
	SQLiteThemeDao localManager;
	private BroadcastReceiver themeChangeReceiver = new ThemePackageReceiver(
			this);

	Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here, before onCreateView, because the base onCreateView passes it to the
		// ThemeGridAdapter constructor.
		localMode = true;
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Reuses an existing loader with this id if there is one, otherwise calls onCreateLoader;
		// reloadLoader restarts the same id.
		getLoaderManager().initLoader(1929, null, this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter packageChangeIntentFilter = new IntentFilter();
		packageChangeIntentFilter
				.addAction("com.zenlanor.elegant.LocalTabFragment");
		packageChangeIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Registered on the host activity and paired with the unregister call in onDetach.
		getActivity().registerReceiver(themeChangeReceiver,
				packageChangeIntentFilter);
		IntentFilter removedIntentFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_REMOVED);
		// The package data scheme lets this filter match removal broadcasts, whose data is a
		// package: URI.
		removedIntentFilter.addDataScheme("package");
		activity.registerReceiver(packageRemovedReceiver, removedIntentFilter);
	}

	/**
	 * Both receivers are unregistered before super.onDetach, while getActivity still returns the
	 * host.
	 */
	public void onDetach() {
		if (themeChangeReceiver != null) {
			getActivity().unregisterReceiver(themeChangeReceiver);
		}
		getActivity().unregisterReceiver(packageRemovedReceiver);
		super.onDetach();
	}

	public final void reloadLoader() {
		// Restarting discards the current loader and calls onCreateLoader again, which sets
		// reloading back to true.
		if (!reloading.get() && !isDetached() && isAdded()) {
			getLoaderManager().restartLoader(1929, null,
					this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		List<ThemeInfo2> results = (List<ThemeInfo2>) data;
		setFooterVisibility(View.GONE);
		reloading.set(false);
		// Items are cleared first so a reload replaces the list instead of appending to it.
		adapter.getItems().clear();
		List<ThemeInfo2> resultsClone = new ArrayList<ThemeInfo2>();
		// A fresh entry that always ends up at index 0; it is marked applied (status "1") only in
		// the cases below.
		ThemeInfo2 defalutTheme = new ThemeInfo2();
		// With no results only the default entry is shown; it is marked applied when no context
		// can be found, or when it equals the theme saved under the themeinfo preferences.
		if (results == null) {
			Context context = getActivity();
			if (null == context) {
				context = AppManager.getInstance().getContext();
			}
			// Theme last saved as the applied one
			ThemeInfo2 localTheme;
			if (context == null) {
				localTheme = null;
			} else {
				SharedPreferences preferences = context.getSharedPreferences(
						"themeinfo", Context.MODE_PRIVATE);
				// Missing preference keys yield empty strings.
				localTheme = new ThemeInfo2();
				localTheme.dbId = preferences.getString("only_id", "");
				localTheme.title = preferences.getString("title", "");
				localTheme.author = preferences.getString("author", "");
			}
			if (localTheme == null) {
				defalutTheme.status = "1";
				DeviceUtil.saveThemeInfo(getActivity(), defalutTheme);
			} else if (defalutTheme.equals(localTheme)) {
				defalutTheme.status = "1";
			}
			resultsClone.add(defalutTheme);
			adapter.addItems(resultsClone);
		} else {
			if (!isAdded() || adapter == null) {
				return;
			}
			boolean isDefaultTheme = true;
			// The first result with status "1" is saved and the search stops; if none has it, the
			// default entry is marked and saved. Example: results A("0"), B("1"), C("1") save B,
			// leave the default unmarked and give the list default, A, B, C.
			for (ThemeInfo2 info : results) {
				if (TextUtils.equals("1", info.status)) {
					isDefaultTheme = false;
					DeviceUtil.saveThemeInfo(getActivity(), info);
					break;
				}
			}
			if (isDefaultTheme) {
				defalutTheme.status = "1";
				DeviceUtil.saveThemeInfo(getActivity(), defalutTheme);
			}
			resultsClone.add(defalutTheme);
			resultsClone.addAll((List<ThemeInfo2>) results);
			adapter.addItems(resultsClone);
			themeList = resultsClone;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	protected final void setupAd() {
	}

	@Override
	public Loader<List<ThemeInfo2>> onCreateLoader(int id, Bundle args) {
		reloading.set(true);
		setFooterVisibility(View.VISIBLE);
		// Built on the context held by AppManager rather than the fragment's activity.
		return new LocalThemeLoader(AppManager.getInstance().getContext());
	}

}

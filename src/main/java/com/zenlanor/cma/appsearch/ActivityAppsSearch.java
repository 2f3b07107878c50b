/*
 * Runs the app search screen: a text box whose auto-complete drop-down covers every non-hidden
 * app, and a list of recently launched apps shown while the box is empty. The static allApps list
 * must be filled before the activity is created, because setupSearch reads it directly. History
 * comes from HistoryStore as "className#packageName" strings, and each one becomes an Intent in
 * historyIntents at the same index. SearchReceiver, SearchTextWatcher and the two adapters read
 * and toggle this activity's package-visible views and lists. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.zenlanor.cma.appsearch;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.ShortcutInfo;
import com.zenlanor.cma.statistics.StatisticsEvent;

import java.util.ArrayList;

public class ActivityAppsSearch extends BaseActivity implements View.OnClickListener {
	/**
	 * The caller sets this before launching the screen; onDestroy sets it back to null so the list
	 * is not kept after the screen closes.
	 */
	public static ArrayList<AppInfo> allApps = null;
	/**
	 * SearchReceiver listens for these three actions: a new filter result with a "count" extra, a
	 * result click that closes the screen, and a located event that it ignores.
	 */
	public static String ACTION_NEW_FILTER = "com.zenlanor.cma.appsearch.newfilter";
	public static String ACTION_CLICKED = "com.zenlanor.cma.appsearch.clicked";
	public static String ACTION_LOCATED = "com.zenlanor.cma.appsearch.located";
	TextView resultCountView;
	ListView historyList;
	ViewGroup noHistoryView;
	ImageView deleteButton;
	View bottomLine;
	AutoCompleteTextView searchBox;
	private ArrayList<ShortcutInfo> allItems;
	SearchResultsAdapter<ShortcutInfo> autoCompleteAdapter;
	/**
	 * historyItems and historyIntents run in parallel, and both are stored oldest first. A row at
	 * list position p therefore maps to index size-1-p in either list.
	 */
	ArrayList<String> historyItems;
	ArrayList<Intent> historyIntents;
	SearchHistoryAdapter historyAdapter;
	SearchReceiver resultReceiver;
	private final String TAG = "ActivityAppsSearch";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard shown while this window has focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.appsearch);

		searchBox = (AutoCompleteTextView) findViewById(R.id.autocompletetextview);
		searchBox.setDropDownBackgroundDrawable(null);
		resultCountView = (TextView) findViewById(R.id.appsearch_resultnum);
		historyList = (ListView) findViewById(R.id.appsearch_history_list);
		noHistoryView = (ViewGroup) findViewById(R.id.appsearch_no_search_history);
		deleteButton = (ImageView) findViewById(R.id.appsearch_searchbar_delete);
		bottomLine = findViewById(R.id.appsearch_text_result_bottom_line);
		allItems = new ArrayList<ShortcutInfo>();
		resultReceiver = new SearchReceiver(this);
		resultReceiver.register();
		historyItems = new ArrayList<String>();
		historyIntents = new ArrayList<Intent>();
		// The adapter reads the activity's history fields on every call, so setupSearch can
		// replace historyItems after this point.
		historyAdapter = new SearchHistoryAdapter(this);
		historyList.setAdapter(historyAdapter);
		deleteButton.setOnClickListener(this);
		historyList
				.setOnItemClickListener(new SearchResultClickListener(this));
		setupSearch();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home and Back both close the screen, and the key event still goes on to the superclass.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the intent in a new task and returns whether it started. A null intent, a missing
	 * activity or a permission refusal shows the not-found toast and returns false. Intents for
	 * the clock-screen package also increment a statistics counter.
	 */
	public final boolean launchIntent(Intent intent) {
		if (intent == null) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(intent.getComponent() != null && "com.zenlanor.cma.clockscreen".equalsIgnoreCase(intent.getComponent().getPackageName())) {
			StatisticsEvent.STAT_6002.increment();
		}
		// The new-task flag is added to the caller's own intent object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Unable to launch. intent=" + intent, e);
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			Log.e(TAG,
					"Launcher does not have the permission to launch "
							+ intent
							+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
							+ "or use the exported attribute for this activity. "
							+ "intent=" + intent, e);
		}
		return false;
	}

	private void setupSearch() {

		// loadHistory has already dropped apps that are no longer installed.
		historyItems = HistoryStore.loadHistory(this);
		String temp = null;
		Intent intent = null;
		// history entries are stored as "className#packageName"
		for (int i = 0, len = historyItems.size(); i < len; ++i) {
			temp = historyItems.get(i);
			// For "com.example.Main#com.example", sp[0] is the class and sp[1] is the package, so
			// ComponentName receives (package, class).
			String[] sp = temp.split("#");
			intent = new Intent();
			ComponentName cn = new ComponentName(sp[1], sp[0]);
			intent.setComponent(cn);
			historyIntents.add(intent);
		}

		// Only a non-empty history turns the list and count on here; with three entries, for
		// example, the history string is formatted with 3.
		if (historyItems.size() != 0) {
			noHistoryView.setVisibility(View.INVISIBLE);
			historyList.setVisibility(View.VISIBLE);
			resultCountView.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			temp = String.format(
					getString(R.string.appsearch_search_history),
					historyItems.size());
			resultCountView.setText(temp);
		}

		ShortcutInfo temp2 = null;
		for (int i = 0, size = allApps.size(); i < size; ++i) {
			// Apps flagged hidden never appear in the search results.
			if (!allApps.get(i).isHidden) {
				temp2 = new ShortcutInfo(allApps.get(i));
				allItems.add(temp2);
			}
		}
		autoCompleteAdapter = new SearchResultsAdapter<ShortcutInfo>(this,
				allItems, (LauncherApplication) getApplication());
		searchBox.setAdapter(autoCompleteAdapter);
		searchBox.setOnItemClickListener(autoCompleteAdapter);
		// SearchTextWatcher turns this off when the text is cleared, and SearchReceiver turns it
		// back on for a non-empty result.
		searchBox.setDropDownAlwaysVisible(true);
		searchBox.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	protected void onDestroy() {
		if (allApps != null) {
			allApps = null;
		}
		if (resultReceiver != null) {
			resultReceiver.unregister();
			resultReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appsearch_searchbar_delete: {
			searchBox.setText("");
			break;
		}
		// A locate tap hands the app's component back to the caller through setResult instead of
		// launching it. The tag holds the display position; with four entries, position 0 reads
		// index 3, the newest entry.
		case R.id.appsearch_locate: {
			Intent intent = new Intent();
			String rawItem = historyItems.get(historyIntents.size() - 1
					- ((Integer) v.getTag()).intValue());
			String[] sp = rawItem.split("#");
			ComponentName cn = new ComponentName(sp[1], sp[0]);
			intent.setComponent(cn);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		default:
			break;
		}
	}
}

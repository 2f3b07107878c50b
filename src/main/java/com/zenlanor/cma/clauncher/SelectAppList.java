/*
 * Shows apps in a grid backed by a PrivacyAppAdapter, with OK, cancel and add buttons whose clicks
 * go to an AppSelectListener. setApps hands data to the adapter and reports the counts, while item
 * taps go through PrivacyItemClickListener.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelectAppList extends LinearLayout implements View.OnClickListener {

	PrivacyAppAdapter adapter;
	GridView appGrid;
	private TextView titleView;
	private View addButton;
	private View buttonBar;
	AppSelectListener listener;
	/**
	 * Starts at 1002. onClick logs its OK and cancel analytics events only when this equals 1003.
	 */
	private int mode = 1002;
	final int maxColumns;
	int totalCount = 0;
	public int selectedCount = 0;
	boolean notifyEnabled = true;

	public SelectAppList(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new PrivacyAppAdapter(this, context);
		// Three columns at 160 dpi or less, otherwise four.
		maxColumns = LauncherApplication.screenDensityDpi <= 160 ? 3 : 4;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addButton = findViewById(R.id.btn_add);
		buttonBar = findViewById(R.id.btn_lin);

		appGrid = (GridView) findViewById(R.id.privacy_applist_content);
		titleView = (TextView) findViewById(R.id.privacy_applpplist_title);
		appGrid.setOnItemClickListener(new PrivacyItemClickListener(this));

		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		addButton.setOnClickListener(this);

		appGrid.setAdapter(adapter);
	}

	public final void setApps(ArrayList<AppInfo> selected,
			ArrayList<AppInfo> itemsInReach) {
		adapter.setData(selected, itemsInReach);
		// Reports selectedCount and totalCount as currently held, and only while notifyEnabled is
		// set.
		if (listener != null && notifyEnabled) {
			listener.onCountChanged(selectedCount, totalCount);
		}
	}

	public final void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	// Caps the grid at maxColumns rows once the items would need more
	static void updateGridHeight(SelectAppList list, int count) {
		ViewGroup.LayoutParams layoutParams = list.appGrid.getLayoutParams();
		// With maxColumns 4, 15 items give 15 / 3 = 5, which is more than 4, so the grid is fixed
		// at four cell heights. 12 items give 4, so the grid wraps its content. Only the params
		// object is changed here.
		if (count / 3 > list.maxColumns) {
			layoutParams.height = list.maxColumns
					* list.getResources().getDimensionPixelOffset(R.dimen.folder_cell_height);
		} else {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (mode != 1002 && mode == 1003) {
				MobclickAgent.onEvent(mContext, "privacy_content_ok");
			}
			if (listener != null) {
				AppSelectListener listener2 = listener;
				listener.onConfirm(adapter.getSelectedApps());
			}
			break;
		case R.id.btn_cancel:
			if (mode != 1002 && mode == 1003) {
				MobclickAgent.onEvent(mContext, "privacy_content_cancel");
			}
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.btn_add:
			MobclickAgent.onEvent(mContext, "privacy_content_add");
			if (listener != null) {
				AppSelectListener appSelectListener = listener;
			}
			break;
		default:
			break;
		}
	}

	public final void setListener(AppSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Releases the adapter and drops the listener so later button clicks are not reported.
	 */
	public final void reset() {
		adapter.release();
		this.listener = null;
	}

	public final void showButtons() {
		// Swaps the add button for the OK and cancel bar. The add button is INVISIBLE rather than
		// GONE, so it keeps its space.
		addButton.setVisibility(View.INVISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
	}
}

/*
 * Turns grid scroll positions into a progress value that SelectAppLayout.setScrollProgress
 * receives.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	final SelectAppLayout layout;

	ListScrollListener(SelectAppLayout paramSelectAppLayout) {
		layout = paramSelectAppLayout;
	}

	@Override
	public final void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {

	}

	@Override
	public final void onScroll(AbsListView paramAbsListView,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int k = layout.gridView.getChildCount();
		int m = layout.gridHeight;
		int n = layout.columns;
		if (k <= n)
			return;
		View localView = layout.gridView.getChildAt(n);
		if (localView == null)
			return;
		int i = m;
		int j = firstVisibleItem / n * localView.getMeasuredHeight();
		// The offset is gridHeight, plus the rows passed times the measured height of the child at
		// index columns, minus that child's top; for example 400 + 8/4*100 - 50 = 550, giving
		// progress 550/400 = 1.375.
		i = i + j - localView.getTop();
		float f = (float) i / layout.gridHeight;
		SelectAppLayout.setScrollProgress(layout, f);
	}
}

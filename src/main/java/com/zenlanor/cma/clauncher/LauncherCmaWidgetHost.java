/*
 * Widget host whose views are all LauncherCmaWidgetHostView, whatever the id and provider info,
 * and which calls clearViews right after it stops listening.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.zenlanor.cma.cmawidget.CmaWidgetHost;
import com.zenlanor.cma.cmawidget.CmaWidgetHostView;
import com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo;

public final class LauncherCmaWidgetHost extends CmaWidgetHost {
	public LauncherCmaWidgetHost(Context context) {
		super(context, 1024);
	}

	@Override
	protected final CmaWidgetHostView onCreateView(Context context,
			int appWidgetId, CmaWidgetProviderInfo appWidget) {
		return new LauncherCmaWidgetHostView(context);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void stopListening() {
		super.stopListening();
		clearViews();
	}
}

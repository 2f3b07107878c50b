/*
 * App widget host, registered with host id 1024, that makes a LauncherWidgetHostView for each
 * widget and empties its views after it stops listening. Where clearViews exists it calls it.
 * Otherwise it reaches AppWidgetHost's private mViews map by reflection and clears it, printing
 * and ignoring any reflection failure.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Build;

import com.zenlanor.cma.clauncher.util.AnimationSupport;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class LauncherWidgetHost extends AppWidgetHost {
	
	public LauncherWidgetHost(Context context) {
		super(context, 1024);
	}

	@Override
	protected final AppWidgetHostView onCreateView(Context context,
			int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new LauncherWidgetHostView(context);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void stopListening() {
		super.stopListening();

		if (AnimationSupport.isHoneycombOrLater()) {
			clearViews();
		} else {
			// Without clearViews(), empty the host's view map through reflection
			try {
				// Depends on AppWidgetHost having a field named mViews. If it is absent, the
				// NoSuchFieldException is only printed and the views stay in the map.
				Field viewsField = AppWidgetHost.class.getDeclaredField("mViews");
				viewsField.setAccessible(true);
				HashMap<Integer, LauncherWidgetHostView> views = (HashMap<Integer, LauncherWidgetHostView>) viewsField
						.get(this);
				views.clear();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * A launcher cell view that shows the all-apps icon and opens the all-apps screen when tapped. The
 * icon is built right after inflation and rebuilt whenever a filter is applied. updateIcon prefers
 * the current theme's ic_allapps bitmap, falls back to the built-in drawable, and records in a
 * view tag which of the two is shown. With a filter, the drawable swap is posted through
 * WidgetIconUpdater; without one, it happens at once. Either path ends in setIconDrawable, which
 * recycles the replaced themed bitmap.
 */
package com.zenlanor.cma.allappwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.BubbleTextView;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.theme.ThemeResource;
import com.zenlanor.cma.statistics.StatisticsEvent;

public class AllAppsWidgetLayout extends BubbleTextView implements
		View.OnClickListener, LauncherItem {

	public AllAppsWidgetLayout(Context context) {
		super(context);
	}

	public AllAppsWidgetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllAppsWidgetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no filter the icon is set on this thread immediately rather than posted.
		updateIcon(null);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		StatisticsEvent.STAT_4005.increment();
		Launcher launcher = (Launcher) getContext();
		launcher.getOverlay().setVisibility(View.GONE);
		launcher.onClickAllAppsButton(v);
	}

	@Override
	public final void applyFilter(AppsFilter colorfilter,
			AppsSearchResult result) {
		updateIcon(colorfilter);
	}

	/**
	 * Picks the icon bitmap. A themed bitmap is scaled through IconUtils with 0 as the last
	 * argument, and the built-in resource with 2. The old drawable is kept for recycling only when
	 * the tag says a themed icon was showing, so the built-in bitmap is never recycled.
	 */
	private void updateIcon(AppsFilter colorfilter) {
		Bitmap bitmap = null;
		ShadowBitmapDrawable previousIcon = null;
		// The tag is true while the built-in icon is shown; only a themed icon is recycled
		Object obj = getTag(R.layout.all_apps_widget_layer);
		if (obj != null && obj instanceof Boolean && !((Boolean) obj)) {
			// The top compound drawable is the slot that setIconDrawable fills.
			previousIcon = (ShadowBitmapDrawable) getCompoundDrawables()[1];
		}

		ThemeManager.getInstance();
		ThemeResource theme = ThemeManager.getCurrentTheme();
		if (theme != null && theme.isAvailable()) {
			bitmap = theme.getBitmap("ic_allapps");

			if (bitmap != null) {
				bitmap = IconUtils.createIconBitmap(new BitmapDrawable(getResources(), bitmap),
						getContext(), 0);
			}
		}
		if (bitmap == null) {
			bitmap = IconUtils.createIconBitmap(getResources().getDrawable(
					R.drawable.ic_widget_all_apps), getContext(),
					2);
			// A true tag marks the built-in icon, so the next update will not recycle its bitmap.
			setTag(R.layout.all_apps_widget_layer, true);
		} else {
			setTag(R.layout.all_apps_widget_layer, false);
		}
		if (colorfilter != null) {
			// The old drawable and new bitmap are captured in the runnable, so the old bitmap
			// stays in use until the posted swap runs.
			colorfilter.post(new WidgetIconUpdater(this, previousIcon, bitmap));
		} else {
			setIconDrawable(previousIcon, bitmap);
		}
	}

	/**
	 * Installs the new bitmap as the top drawable before recycling the old one, so the view never
	 * holds a recycled bitmap. A null previousIcon, as on the first call or after the built-in
	 * icon, skips recycling.
	 */
	void setIconDrawable(ShadowBitmapDrawable previousIcon, Bitmap bitmap) {
		setCompoundDrawablesWithIntrinsicBounds(
				null,
				new ShadowBitmapDrawable(bitmap),
				null, null);
		if (previousIcon != null) {
			Bitmap previousBitmap = previousIcon.getBitmap();
			// The isRecycled check stops a bitmap that was already recycled from being recycled a
			// second time.
			if (previousBitmap != null && !previousBitmap.isRecycled()) {
				previousBitmap.recycle();
			}
		}
	}

	@Override
	public final boolean isLoaded() {
		// The LauncherItem hooks from here down give fixed answers or do nothing: never reported
		// loaded, reflection always enabled, and no title view.
		return false;
	}

	@Override
	public final boolean isReflectionEnabled() {
		return true;
	}

	@Override
	public final void prepareReflection() {
	}
	
	@Override
	public final void releaseReflection() {
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void clearCache() {
	}

	@Override
	public final TextView getTitleView() {
		return null;
	}
}

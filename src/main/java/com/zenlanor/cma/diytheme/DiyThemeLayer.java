/*
 * A launcher icon view that opens the DIYThemes activity when clicked and logs analytics events on
 * click and on releaseReflection. Its icon is the current theme's "ic_widget_diy_theme" bitmap
 * when the theme is available, and otherwise the bundled drawable. loadIcon runs once after
 * inflation and again on every applyFilter call. A view tag keyed by the layout id records whether
 * the shown icon is the default (true) or themed (false), so the next load knows whether to
 * recycle the previous bitmap. With a filter, the icon swap is posted as a LayerUpdateTask;
 * without one, it happens at once.
 */
package com.zenlanor.cma.diytheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.BubbleTextView;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.theme.ThemeResource;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.elegant.diytheme.DIYThemes;
import com.umeng.analytics.MobclickAgent;

/**
 * DIYThemes 图层
 */
public class DiyThemeLayer extends BubbleTextView implements View.OnClickListener, LauncherItem {

	public DiyThemeLayer(Context context) {
		super(context);
	}

	public DiyThemeLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiyThemeLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no filter, setIcon runs synchronously here.
		loadIcon(null);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContext, "icon_click_DIY_themes");
		Intent intent = new Intent();
		intent.setClass(getContext(), DIYThemes.class);
		getContext().startActivity(intent);
	}

	@Override
	public final void applyFilter(AppsFilter filter, AppsSearchResult result) {

		loadIcon(filter);
	}

	private void loadIcon(AppsFilter filter) {
		Bitmap bitmap = null;
		// The tag is null before the first load, so nothing is recycled on that call.
		Object b = getTag(R.layout.widget_diy_theme_layer);
		ShadowBitmapDrawable oldDrawable = null;
		// the old drawable is only recycled when it came from the theme, not the default resource
		if (b != null && (b instanceof Boolean) && !(Boolean) b) {
			// Index 1 is the top compound drawable, the one setIcon installs.
			oldDrawable = (ShadowBitmapDrawable) getCompoundDrawables()[1];
		}

		ThemeManager.getInstance();
		ThemeResource tr = ThemeManager.getCurrentTheme();
		if (tr != null && tr.isAvailable()) {
			bitmap = tr.getBitmap("ic_widget_diy_theme");
			// A theme without this bitmap falls through to the default drawable below.
			if (bitmap != null)
				bitmap = IconUtils.createIconBitmap(new BitmapDrawable(getResources(), bitmap), getContext(), 0);
		}

		if (bitmap == null) {
			Drawable dd = getResources().getDrawable(R.drawable.ic_widget_diy_theme);
			bitmap = IconUtils.createIconBitmap(dd, getContext(), 2);
			// True marks the bundled resource, so the next load will not recycle its bitmap.
			setTag(R.layout.widget_diy_theme_layer, true);
		} else {
			setTag(R.layout.widget_diy_theme_layer, false);
		}

		if (filter != null) {
			// Posting through the filter defers both the swap and the recycle until the filter
			// runs the task.
			filter.post(new LayerUpdateTask(this, oldDrawable, bitmap));
		} else {
			setIcon(oldDrawable, bitmap);
		}
	}

	@Override
	public final void clearCache() {
	}

	@Override
	public final boolean isLoaded() {
		return false;
	}

	@Override
	public final void releaseReflection() {
		MobclickAgent.onEvent(mContext, "icon_delete_DIY_themes");
	}

	@Override
	public final boolean isReflectionEnabled() {
		return true;
	}

	@Override
	public final void prepareReflection() {
	}

	@Override
	public final void reload() {
	}

	void setIcon(ShadowBitmapDrawable oldDrawable, Bitmap bitmap) {
		// The new drawable is installed before the old bitmap is recycled, so the view never holds
		// a recycled bitmap.
		setCompoundDrawablesWithIntrinsicBounds(null, new ShadowBitmapDrawable(bitmap), null, null);
		if (oldDrawable != null) {
			Bitmap oldBitmap = oldDrawable.getBitmap();
			// This check keeps an already recycled bitmap from being recycled a second time.
			if (oldBitmap != null && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
			}
		}
	}

	@Override
	public final TextView getTitleView() {
		return (TextView) findViewById(R.id.cm_name);
	}
}

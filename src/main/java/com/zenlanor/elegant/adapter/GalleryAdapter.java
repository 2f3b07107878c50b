/*
 * Feeds a Gallery with one ImageView per preview of a ThemeInfo2. The constructor fixes one layout
 * size and one placeholder drawable id for all cells: full parent for local images, otherwise a
 * 424:756 box fitted below the header, spacing and footer. getView builds a fresh image view on
 * each call. It hands the preview, the screen size and any downloaded file to
 * AppManager.loadImage, unless a preset drawable is tied to that position.
 */
package com.zenlanor.elegant.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenlanor.elegant.Dimens;
import com.zenlanor.elegant.Drawables;
import com.zenlanor.elegant.model.PreviewImage;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;
import com.zenlanor.elegant.util.DeviceUtil;

import java.io.File;

public final class GalleryAdapter extends BaseAdapter {

	private ThemeInfo2 dataSource = null;
	private Context context = null;

	private Gallery.LayoutParams layoutParams = null;
	private int imageMode;

	// 指定位置直接显示已有的Drawable
	private Drawable placeholderDrawable = null;
	private int placeholderPosition = 0;

	public GalleryAdapter(Activity activity, ThemeInfo2 theme, boolean isLocalImage) {
		this.context = activity;
		this.dataSource = theme;

		if (isLocalImage) {
			// 图片铺满，高度会被拉伸
			imageMode = Drawables.previewPlaceholder;
			layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
		} else {
			imageMode = Drawables.thumbnailPlaceholder;

			// 高度要限制：屏幕高度减去上下占用的高度
			int height = (int) (activity.getResources().getDimension(Dimens.previewHeaderHeight)
					+ activity.getResources().getDimension(Dimens.previewSpacing)
					+ activity.getResources().getDimension(Dimens.previewFooterHeight)
					// 再加上按密度缩放的128的固定高度
					+ (128 * DeviceUtil.getDensity(activity)) / 2);
			// Example: at density 2 the fixed part adds 128 to the three dimensions; if they total
			// 400 on a 1920 screen, height is 1520 and width is 1520*424/756 = 852 in integer
			// math.
			height = DeviceUtil.getScreenHeight(activity) - height;
			// 宽高比为424:756
			int width = (int) (height * 424 / 756);
			layoutParams = new Gallery.LayoutParams(width, height);
		}
	}

	@Override
	public int getCount() {
		// No theme or no preview list gives an empty gallery.
		if (this.dataSource != null && this.dataSource.previews != null) {
			return this.dataSource.previews.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getThemeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {

		ImageView coverImage = new ImageView(this.context);
		coverImage.setLayoutParams(layoutParams);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// When a drawable has been set, the cell at placeholderPosition shows it directly and no
		// load is started.
		if ((position == placeholderPosition) && (placeholderDrawable != null)) {
			coverImage.setImageDrawable(placeholderDrawable);
		} else {
			File cache = new File(getThemeAt(position).url);// 已下载的大图
			// The preview's url is also tried as a local path, and the file is passed to loadImage
			// only if it exists, otherwise null.
			cache = cache.exists() ? cache : null;
			AppManager.getInstance().loadImage(getThemeAt(position), coverImage, this.imageMode,
					DeviceUtil.getScreenWidth(this.context), DeviceUtil.getScreenHeight(this.context), cache);
		}
		return coverImage;
	}

	private PreviewImage getThemeAt(int index) {
		int size = dataSource.previews.size();
		// An empty list or an index out of range yields a new blank PreviewImage instead of an
		// exception.
		return (size == 0) || index < 0 || index >= size ? new PreviewImage("") : dataSource.previews.get(index);
	}
}

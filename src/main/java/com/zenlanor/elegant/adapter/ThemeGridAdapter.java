/*
 * Shows themes in rows of three cards: getCount turns the item count into rows, and getView fills
 * each row's holder with items position*3 to position*3+2, hiding cards past the end. Sizes,
 * margins and badge boxes are computed once in the constructor from screen width and density, and
 * every row shares them. With a header, row 0's first cell becomes a default-theme card. Clicks on
 * any frame reach onClick, which either restores the default theme or opens ThemePreviewActivity
 * for the tagged theme. While the inherited lock is set, bindCell loads only cached images.
 */
package com.zenlanor.elegant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.elegant.Drawables;
import com.zenlanor.elegant.Ids;
import com.zenlanor.elegant.Layouts;
import com.zenlanor.elegant.Strings;
import com.zenlanor.elegant.ThemePreviewActivity;
import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.database.ThemeDao;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;
import com.zenlanor.elegant.util.DeviceUtil;
import com.zenlanor.elegant.util.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ThemeGridAdapter extends AbstractListAdapter<ThemeInfo2> implements View.OnClickListener {

	private Activity activity;
	private ThemeDao settings;
	private boolean showHeader = false;

	private int paddingH = 0;
	private int paddingV = 0;
	// 单元格文字(title)的纵向间距
	private int textPaddingV = 0;

	// for grid view card width/height
	private RelativeLayout.LayoutParams leftParams;
	private RelativeLayout.LayoutParams centerParams;
	private RelativeLayout.LayoutParams rightParams;

	// 角标
	private int cellBackground;
	private RelativeLayout.LayoutParams leftBadgeParams = null;
	private RelativeLayout.LayoutParams centerBadgeParams = null;
	private RelativeLayout.LayoutParams rightBadgeParams = null;

	private int edgeMargin = 0;
	private int centerMargin = 0;

	public ThemeGridAdapter(Activity activity, boolean header) {
		this.activity = activity;
		this.showHeader = header;
		// 用于恢复默认主题
		settings = new SQLiteThemeDao(this.activity);

		// 不同分辨率下使用不同的间距和单元格背景
		float density = DeviceUtil.getDensity(activity);
		// Below density 1.5, spacing is the base value times density over 2, e.g. density 1 gives
		// paddingH 5 and paddingV 9; from 1.5 up, fixed 10 and 16 are used.
		if (density < 1.5) {
			paddingH = (int) ((10 * density) / 2);
			paddingV = (int) ((16 * density) / 2) + 1;
			cellBackground = Drawables.themeCellBackgroundSmall;
		} else {
			paddingH = 10;
			paddingV = 16;
			cellBackground = Drawables.themeCellBackground;
		}

		// Only densities above 2 get vertical title padding; otherwise it stays 0.
		if (density > 2) {
			textPaddingV = 8;
		}

		int screenWidth = DeviceUtil.getScreenWidth(this.activity);

		// 每行三个单元格
		float width = (screenWidth - ((48 * density) / 2)) / 3;
		// Cards keep a 224:384 width to height ratio. Example: a 1080 screen at density 3 gives
		// width (1080-72)/3 = 336 and height 576.
		float height = (384 * width) / 224;

		// screenWidth / 3 is integer division, so the row splits into three 360 slots and the
		// slack, 360-336 = 24, becomes the outer margin of the left and right cards.
		edgeMargin = Math.round((screenWidth / 3) - width);
		leftParams = new RelativeLayout.LayoutParams((int) width, (int) height);
		leftParams.setMargins(edgeMargin, 0, 0, 0);
		rightParams = new RelativeLayout.LayoutParams((int) width, (int) height);
		rightParams.setMargins(0, 0, edgeMargin, 0);

		//中间的cell要和边缘单元格间隔平均
		centerMargin = Math.round(((screenWidth / 3) - width) / 2);
		// The center card splits the same slack on both sides, 12 and 12 in the example, so every
		// slot stays 360 wide.
		centerParams = new RelativeLayout.LayoutParams((int) width, (int) height);
		centerParams.setMargins(centerMargin, 0, centerMargin, 0);

		// 角标
		int badgeWidth = (int) (75 * density / 2);
		int badgeHeight = badgeWidth;

		// Badge boxes grow by the cell padding so the badge, padded the same way in getView, sits
		// on the inset thumbnail's corner. At density 3 that is 112+10 = 122 wide and 112+16 = 128
		// tall.
		badgeWidth += paddingH;
		int totalHeight = badgeHeight + paddingV;
		leftBadgeParams = new RelativeLayout.LayoutParams(badgeWidth, totalHeight);
		leftBadgeParams.alignWithParent = true;
		leftBadgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Badges align to their parent's right edge, and the center and right cards carry a right
		// margin, so those boxes grow by that margin and getView adds it to their right padding.
		centerBadgeParams = new RelativeLayout.LayoutParams(badgeWidth + centerMargin, totalHeight);
		centerBadgeParams.alignWithParent = true;
		centerBadgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		rightBadgeParams = new RelativeLayout.LayoutParams(badgeWidth + edgeMargin, totalHeight);
		rightBadgeParams.alignWithParent = true;
		rightBadgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	@Override
	public int getCount() {
		// Rows are the item count divided by three, rounded up: 7 items give 3 rows, 6 give 2, and
		// 1 to 3 give 1.
		if (items == null || items.isEmpty()) {
			return 0;
		} else if (items.size() <= 3) {
			return 1;
		} else {
			return items.size() % 3 > 0 ? items.size() / 3 + 1 : items.size() / 3;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index; cells read their items through fPos, not through getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThemeGridViewHolder holder = null;
		View layout = null;

		// Inflation and all size, padding and background setup run only for new rows. Recycled
		// rows reuse the holder stored as the view tag, since these values are fixed after
		// construction.
		if (convertView == null) {

			layout = View.inflate(activity, Layouts.themeGridRow, null);
			holder = new ThemeGridViewHolder(this);
			holder.card = layout.findViewById(Ids.firstCard);
			holder.thumb = (ImageView) holder.card.findViewById(Ids.cardThumb);
			holder.title = (TextView) holder.card.findViewById(Ids.cardTitle);
			holder.cardFrame = holder.card.findViewById(Ids.cardFrame);
			holder.badge = (ImageView) holder.card.findViewById(Ids.cardBadge);

			holder.secondCard = layout.findViewById(Ids.secondCard);
			holder.secondThumb = (ImageView) holder.secondCard.findViewById(Ids.cardThumb);
			holder.secondTitle = (TextView) holder.secondCard.findViewById(Ids.cardTitle);
			holder.secondFrame = holder.secondCard.findViewById(Ids.cardFrame);
			holder.secondBadge = (ImageView) holder.secondCard.findViewById(Ids.cardBadge);

			holder.thirdCard = layout.findViewById(Ids.thirdCard);
			holder.thirdThumb = (ImageView) holder.thirdCard.findViewById(Ids.cardThumb);
			holder.thirdTitle = (TextView) holder.thirdCard.findViewById(Ids.cardTitle);
			holder.thirdFrame = holder.thirdCard.findViewById(Ids.cardFrame);
			holder.thirdBadge = (ImageView) holder.thirdCard.findViewById(Ids.cardBadge);

			holder.thumb.setLayoutParams(leftParams);
			holder.thumb.setPadding(paddingH, paddingV, paddingH, paddingV);
			holder.cardFrame.setLayoutParams(leftParams);
			holder.cardFrame.setBackgroundResource(cellBackground);
			holder.title.setPadding(paddingH, textPaddingV, paddingH, textPaddingV);
			holder.badge.setPadding(0, paddingV, paddingH, 0);
			holder.badge.setLayoutParams(leftBadgeParams);

			holder.secondThumb.setLayoutParams(centerParams);
			holder.secondThumb.setPadding(paddingH, paddingV, paddingH, paddingV);
			holder.secondFrame.setLayoutParams(centerParams);
			holder.secondFrame.setBackgroundResource(cellBackground);
			holder.secondTitle.setPadding(paddingH, textPaddingV, paddingH, textPaddingV);
			holder.secondBadge.setPadding(0, paddingV, paddingH + centerMargin, 0);
			holder.secondBadge.setLayoutParams(centerBadgeParams);

			holder.thirdThumb.setLayoutParams(rightParams);
			holder.thirdThumb.setPadding(paddingH, paddingV, paddingH, paddingV);
			holder.thirdFrame.setLayoutParams(rightParams);
			holder.thirdFrame.setBackgroundResource(cellBackground);
			holder.thirdTitle.setPadding(paddingH, textPaddingV, paddingH, textPaddingV);
			holder.thirdBadge.setPadding(0, paddingV, paddingH + edgeMargin, 0);
			holder.thirdBadge.setLayoutParams(rightBadgeParams);

			layout.setTag(holder);

		} else {
			layout = convertView;
			holder = (ThemeGridViewHolder) layout.getTag();
		}

		// Row n covers items n*3 to n*3+2; e.g. row 2 starts at item 6.
		int fPos = position * 3;

		// 默认主题
		if (showHeader && position == 0) {
			// The default card gets a null tag, which onClick reads as the restore-default action.
			// Item 0 is not shown as a regular card here, but its status drives this badge.
			View card = holder.cardFrame;
			TextView tv = holder.title;
			ImageView image = holder.thumb;
			ImageView badge = holder.badge;
			card.setOnClickListener(this);
			card.setTag(null);
			tv.setText(activity.getString(Strings.defaultTheme));
			image.setImageResource(Drawables.defaultThemeThumbnail);
			updateBadge(badge, items.get(fPos).status);
		} else {
			bindCell(holder.cardFrame, holder.title, holder.thumb, fPos, holder.badge);
		}

		fPos++;

		// Missing cards in a short last row are made INVISIBLE, which keeps their layout space.
		// Recycled rows must set VISIBLE again, as done below.
		if (fPos >= items.size()) {
			holder.secondCard.setVisibility(View.INVISIBLE);
			holder.thirdCard.setVisibility(View.INVISIBLE);
		} else {
			holder.secondCard.setVisibility(View.VISIBLE);
			bindCell(holder.secondFrame, holder.secondTitle, holder.secondThumb, fPos, holder.secondBadge);
			fPos++;

			if (fPos >= items.size()) {
				holder.thirdCard.setVisibility(View.INVISIBLE);
			} else {
				holder.thirdCard.setVisibility(View.VISIBLE);
				bindCell(holder.thirdFrame, holder.thirdTitle, holder.thirdThumb, fPos, holder.thirdBadge);
			}
		}

		return layout;
	}

	/**
	 * New themes are checked with contains, so ThemeInfo2.equals decides duplicates, but an empty
	 * list takes the whole batch unchecked and keeps duplicates within it. Each non-empty call
	 * refreshes the view whether or not the adapter is locked.
	 */
	public void addItems(List<ThemeInfo2> list) {
		if ((list == null) || list.isEmpty()) {
			return;
		}

		if (!items.isEmpty()) {
			for (ThemeInfo2 theme : list) {
				if (!items.contains(theme)) {
					items.add(theme);
				}
			}
			notifyDataSetChanged();// 更新界面
		} else {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	private void updateBadge(ImageView badge, String status) {
		// Badges are used only with the header: a status of "1" shows the status drawable, and any
		// other value removes the badge from the layout.
		if (!showHeader || badge == null) {
			return;
		}
		if (TextUtils.equals("1", status)) {
			badge.setVisibility(View.VISIBLE);
			badge.setImageResource(Drawables.statusBadge);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	private void bindCell(View card, TextView tv, ImageView image, int pos, ImageView badge) {
		ThemeInfo2 data = items.get(pos);
		updateBadge(badge, data.status);
		card.setOnClickListener(this);
		card.setTag(data);
		tv.setText(data.title);
		// The placeholder is set first because a recycled row may still show an earlier theme; the
		// thumbnail file under the theme's dbId folder is passed only if it exists.
		image.setImageResource(Drawables.thumbnailPlaceholder);
		File cache = new File(PathConfig.getThemeResourcesDir() + File.separator + data.dbId + File.separator
				+ "thumbnail.jpg");
		cache = cache.exists() ? cache : null;
		// While locked, only images AppManager reports as cached at this size are loaded;
		// setLocked(false) rebinds the rows so the rest load. All cards share one size, so
		// leftParams serves all three.
		if (AppManager.getInstance().hasCachedImage(data.getImageUrl(), leftParams.width, leftParams.height) || !locked) {
			AppManager.getInstance().loadImage(data, image, 0, leftParams.width, leftParams.height, cache);
		}
	}

	@Override
	public void onClick(View view) {

		// All three frames share the cardFrame id, so any card click passes; the tag tells the
		// default card (null) from a theme card.
		if (view.getId() == Ids.cardFrame) {

			Object obj = view.getTag();

			if (showHeader && obj == null) {// 默认主题
				// Restoring the default runs only when item 0's status is not "1", in this order:
				// broadcast, clear the in-use theme, finish the activity, then save item 0's info.
				if (items != null && items.size() > 0
						&& !TextUtils.equals(items.get(0).status, "1")) {
					Intent intent = new Intent();
					intent.setAction("com.zenlanor.clauncher.theme.defaulttheme");
					activity.sendBroadcast(intent);
					settings.setThemeInUse(null);
					activity.finish();
					DeviceUtil.saveThemeInfo(activity, items.get(0));
				}
			} else if (obj != null) {
				ThemeInfo2 theme = (ThemeInfo2) obj;
				Intent intent = new Intent(activity, ThemePreviewActivity.class);
				intent.putExtra("title", theme.title);
				// The clicked theme is looked up in AppManager's theme list; without the header
				// and when found, the list's entry is sent instead of the card's own object.
				ArrayList<ThemeInfo2> list = AppManager.getInstance().loadThemes(false);
				int index = -1;
				if (list != null) {
					index = list.indexOf(theme);
				}

				if (showHeader || index == -1) {
					intent.putExtra("theme_info", theme);
				} else {
					intent.putExtra("theme_info", list.get(index));
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A failed launch is swallowed, so the click then does nothing.
				try {
					activity.startActivityForResult(intent, 291);
				} catch (Exception e) {
					// ignore launch failures
				}
			}
		}
	}
}

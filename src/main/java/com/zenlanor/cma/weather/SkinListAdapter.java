/*
 * Presents the host ActivityChangeSkin's skinIds array as a list with one row per entry: the item
 * is the array element and the id is its position. A row is inflated only when no view is
 * recycled; its SkinViewHolder is kept in the view's tag and reused. Rows whose position equals
 * the host's selectedSkin show the current_skin marker.
 */
package com.zenlanor.cma.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;

final class SkinListAdapter extends BaseAdapter {
	 final ActivityChangeSkin skin;
	private LayoutInflater inflater;

	public SkinListAdapter(ActivityChangeSkin host) {
		skin = host;
		inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return skin.skinIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return skin.skinIds[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup group) {
		SkinViewHolder holder;
		if (convertView == null) {
			holder = new SkinViewHolder(skin);
			convertView = inflater.inflate(R.layout.timeweather_change_skin_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.skin_item);
			convertView.setTag(holder);
		} else {
			holder = (SkinViewHolder) convertView.getTag();
		}
		if (position == skin.selectedSkin) {
			convertView.findViewById(R.id.current_skin).setVisibility(View.VISIBLE);
		}
		// The holder and the image view both record the row position, so code holding either one
		// can recover the index after the view is recycled.
		holder.index = position;
		holder.imageView.setTag(position);
		return convertView;
	}


}

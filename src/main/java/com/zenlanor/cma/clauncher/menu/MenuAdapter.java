/*
 * Supplies the rows of the launcher menu list: each row shows one string resource from
 * itemTextIds, in the English font when the locale is English, with a new-feature icon on its
 * right when the matching newFlags entry is true. MenuController builds it, and show() calls
 * refreshNewFlag before each opening so the last row's marker follows the pending tips.
 */
package com.zenlanor.cma.clauncher.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.FeatureTips;

final class MenuAdapter extends BaseAdapter {
    int[] itemTextIds;
    /**
     * Parallel to itemTextIds; refreshNewFlag sets only the last entry, and the others keep the
     * false they get at construction.
     */
    boolean[] newFlags;
    private LayoutInflater inflater;

    final MenuController menu;

    public MenuAdapter(MenuController menu, int[] itemTextIds, Context context) {
        super();
        this.menu = menu;
        // Also writes the given context into the shared controller.
        this.menu.context = context;
        this.itemTextIds = itemTextIds;
        this.newFlags = new boolean[this.itemTextIds.length];

        inflater = LayoutInflater.from(context);
    }

    // Updates the new-feature marker of the last item and redraws on change.
    static void refreshNewFlag(MenuAdapter adapter) {
        if (adapter.itemTextIds.length > 0) {
            boolean oldFlag = adapter.newFlags[adapter.itemTextIds.length - 1];
            FeatureTips tips = FeatureTips.getInstance();
            adapter.newFlags[adapter.itemTextIds.length - 1] = tips.hasPendingTip() || tips.hasPendingUpdateTip();
            // Redraws only on a change: a flag that was false becomes true once a tip is pending,
            // and the list refreshes; an unchanged flag causes no redraw.
            if (oldFlag != adapter.newFlags[adapter.itemTextIds.length - 1]) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return itemTextIds == null ? 0 : itemTextIds.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are, so the code below resets the font, text and icon
        // every time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_item, null, false);
        }
        TextView itemTv = (TextView) convertView.findViewById(R.id.itemText);

        MenuController.applyFontTo(menu, itemTv);

        itemTv.setText(itemTextIds[position]);

        if (this.newFlags[position]) {
            Drawable drawable = menu.launcher.getResources().getDrawable(R.drawable.ic_new_function_tip);
            if (drawable != null) {
                // setCompoundDrawables draws a drawable within its own bounds, so the bounds are
                // set to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            itemTv.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing is needed because a recycled row may still carry the icon from another
            // position.
            itemTv.setCompoundDrawables(null, null, null, null);
            itemTv.invalidate();
        }
        return convertView;
    }

}

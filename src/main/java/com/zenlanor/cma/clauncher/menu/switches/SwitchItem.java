/*
 * Base class for quick-settings tiles in the drag grid. Subclasses call initView in their
 * constructor to build the tile, after which setIcon, setTextColor2 and setLabel update it.
 * activate() and deactivate() wrap onActivate and onDeactivate so these run only on a real change
 * of state.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

public abstract class SwitchItem extends com.zenlanor.cma.DragGridItem {
    private SwitchStyle type;

    private SwitchType callback;

    /**
     * True from a call to onActivate until the next onDeactivate.
     */
    private boolean activated;

    public SwitchItem(Context context, SwitchStyle type, SwitchType callback) {
        super(context);
        this.baseContext = context;
        this.type = type;
        this.callback = callback;
        activated = false;
    }

    public final SwitchStyle getType() {
        return type;
    }

    protected abstract void onActivate();

    protected abstract void onDeactivate();

    public final void setIcon(int icon) {
        // Works only after initView, which stores the ImageView as the view's tag.
        ImageView imageView = (ImageView) view.getTag();
        imageView.setImageResource(icon);
    }

    public final void setTextColor2(int colorStateListRes) {
        ColorStateList colorStateList = baseContext.getResources().getColorStateList(
                colorStateListRes);
        // Leaves the text color unchanged when the resource gives no color list.
        if (colorStateList != null) {
            TextView textView = (TextView) view
                    .findViewById(R.id.text_view);
            textView.setTextColor(colorStateList);
        }
    }

    public final void setLabel(String label) {
        TextView textView = (TextView) view
                .findViewById(R.id.text_view);
        textView.setText(label);
    }

    public final void initView(int resId, int labelId) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(baseContext).inflate(
                R.layout.switches_settings_grid_item, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.image_view);
        imageView.setImageDrawable(baseContext.getResources()
                .getDrawable(resId));

        TextView textView = (TextView) layout.findViewById(R.id.text_view);
        textView.setText(labelId);

        // The tag holds the ImageView so setIcon and subclasses can reach it through getTag()
        // without a view lookup.
        layout.setTag(imageView);
        view = layout;
    }

    @Override
    public final void onLongPress() {
        // Quick-setting tiles ignore long presses.
        if (type != SwitchStyle.QUICK_SETTING) {
            super.onLongPress();
        }
    }

    @Override
    public final void activate() {
        // Repeated activate() calls register a subclass's receiver only once; deactivate()
        // likewise undoes it only once.
        if (!activated) {
            onActivate();
            activated = true;
        }
    }

    public final void deactivate() {
        if (activated) {
            onDeactivate();
            activated = false;
        }
    }
}

/*
 * Text tab created by TabPageIndicator.setViewPager, one per title. After normal measuring it
 * remeasures to the owner's maxTabWidth when wider.
 */
package com.zenlanor.elegant.widget;

import android.content.Context;
import android.widget.TextView;

import com.zenlanor.elegant.AttrResIds;

final class TabItemView extends TextView {
    final TabPageIndicator owner;
    /**
     * Set by TabPageIndicator to the tab's position in the container and read back by
     * TabClickListener.
     */
    int tabIndex;

    public TabItemView(TabPageIndicator owner, Context context) {
        super(context, null, AttrResIds.attrId);
        this.owner = owner;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A maxTabWidth of -1 or 0 turns the cap off. With a cap of 160 and a measured width of
        // 300, the tab is measured again at exactly 160 px.
        if (owner.maxTabWidth > 0 && getMeasuredWidth() > owner.maxTabWidth) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(owner.maxTabWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }


    public final int getTabIndex() {
        return tabIndex;
    }


}

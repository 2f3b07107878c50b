package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of a folder's recommended apps (recommend_data). It sits in the folder's scroll view,
 * so it takes the height of all its rows instead of one row and leaves the scrolling to that view.
 */
public class RecommendGridView extends GridView {

    public RecommendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid measure every row. It is shifted right two bits
        // because a measure spec keeps its mode in the top two bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

/*
 * Builds two tappable text rows in a vertical list and turns a tap on either into calls on the
 * AllAppMenuCallback.
 */
package com.zenlanor.cma.allapp.bottom;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

/**
 * The content of the smart-classify dialog: "smart sort" puts the drawer's apps into category
 * folders, "sort icons" lays them out again by the chosen sort. Either closes the dialog first.
 */
final class SmartClassifyPanel extends LinearLayout implements View.OnClickListener {

    private final AllAppMenuCallback callback;
    private final TextView classifyView;
    private final TextView sortView;

    SmartClassifyPanel(Context context, AllAppMenuCallback callback) {
        super(context);
        this.callback = callback;
        setOrientation(VERTICAL);
        classifyView = addRow(context, R.string.smart_classfit);
        sortView = addRow(context, R.string.icon_sort);
    }

    private TextView addRow(Context context, int textId) {
        TextView row = new TextView(context);
        // 16 dp in pixels, e.g. 32 at density 2, on every side.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(textId);
        row.setOnClickListener(this);
        // Rows fill the panel's width and are as tall as their text plus padding.
        addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the action whatever was tapped; the row is told apart by
        // identity against the two saved rows.
        callback.dismissSmartDialog();
        if (v == classifyView) {
            callback.refreshAppList();
        } else if (v == sortView) {
            callback.loadSortedAppList();
        }
    }
}

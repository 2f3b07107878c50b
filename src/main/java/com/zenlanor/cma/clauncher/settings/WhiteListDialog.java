/*
 * Dialog that places a caller-supplied SelectAppList inside its frame container. While the dialog
 * is started, it fades out the grandchildren of a passed-in view group, and it fades them back in
 * on stop. The list's bottom padding is extended when a translucent soft navigation bar would
 * cover it.
 */
package com.zenlanor.cma.clauncher.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.SelectAppList;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;

public final class WhiteListDialog extends Dialog {

    FrameLayout container;

    private ViewGroup contentGroup;

    public WhiteListDialog(Context context, SelectAppList listView, ViewGroup contentView) {
        super(context, R.style.privacy_dialog);
        // The layout is set first so that the base container can be found just after.
        this.getWindow().setContentView(R.layout.clean_memory_white_list);
        container = (FrameLayout) findViewById(R.id.base);
        if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
            // Adds the navigation bar height to the list's existing bottom padding instead of
            // replacing it, keeping the other sides unchanged.
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                    listView.getPaddingRight(), listView.getPaddingBottom()
                            + DeviceUtils.getNavigationBarHeight(context));
        }
        // The list must not already have a parent, since addView throws IllegalStateException for
        // a view that is attached elsewhere.
        container.addView(listView);

        this.contentGroup = contentView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setChildrenEnabled(View.INVISIBLE);
    }

    /**
     * Same two-level walk as PrivacyDialog: only children of direct ViewGroup children are faded,
     * and anything other than View.VISIBLE fades out.
     */
    private void setChildrenEnabled(int visibility) {
        for (int i = 0; i < contentGroup.getChildCount(); i++) {
            ViewGroup group = null;
            View childAt = contentGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                group = (ViewGroup) childAt;
            } else {
                continue;
            }
            for (int j = 0; j < group.getChildCount(); j++) {
                DeviceUtils.fadeView(getContext(), group.getChildAt(j),
                        visibility == View.VISIBLE);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs on dismiss, so the background views are always restored when the dialog
        // closes.
        setChildrenEnabled(View.VISIBLE);
    }

}

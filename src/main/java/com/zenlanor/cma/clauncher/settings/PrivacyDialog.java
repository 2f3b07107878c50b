/*
 * Full-screen dialog that hosts a PrivacyView and registers itself as that view's callback. While
 * the dialog is started, it fades out the grandchildren of a caller-supplied view group, and it
 * fades them back in on stop. It dismisses itself when the PrivacyView reports onDataChanged; the
 * list and selection callbacks do nothing.
 */
package com.zenlanor.cma.clauncher.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.AppListCallback;
import com.zenlanor.cma.clauncher.PrivacyView;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;

import java.util.ArrayList;

public final class PrivacyDialog extends Dialog implements AppListCallback {

    private ViewGroup contentGroup;

    private PrivacyView privacyView;

    public PrivacyDialog(Context context, ViewGroup contentView) {
        super(context, R.style.privacy_dialog);
        this.setContentView(R.layout.privacy_content);
        privacyView = (PrivacyView) findViewById(R.id.base);
        privacyView.setCallback(this);
        contentGroup = contentView;
        // Pads the cover view by the navigation bar height so its content is not drawn under a
        // translucent soft bar.
        if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
            View coverView = findViewById(R.id.privacy_cover_view);
            coverView
                    .setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(context));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setChildrenEnabled(View.INVISIBLE);
    }

    /**
     * Walks only two levels: direct children that are ViewGroups, then each of their children.
     * Direct children that are not groups are skipped. Only View.VISIBLE fades views in; any other
     * value fades them out.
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
        setChildrenEnabled(View.VISIBLE);
    }

    public void refreshPrivacyView() {
        privacyView.setMode(2005);
    }

    @Override
    public void onDataChanged() {
        // dismiss leads to onStop, which fades the background views back in.
        this.dismiss();
    }

    @Override
    public void onListsChanged(ArrayList<AppInfo> privatelockedApps,
            ArrayList<AppInfo> allApps) {
    }

    @Override
    public void onItemSelected(AppInfo info) {
    }

}

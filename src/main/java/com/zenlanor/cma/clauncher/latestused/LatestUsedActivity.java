/*
 * Shows recently used apps in a grid over the wallpaper, or a placeholder when there are none.
 * Recent tasks are loaded once at creation. The adapter and click listener then read and write
 * this activity's recentTasks, iconCache, appInfoMap, launchIntent and iconBitmap fields directly.
 * A tap on the background closes the screen, and the shared fallback icon is recycled on destroy.
 */
package com.zenlanor.cma.clauncher.latestused;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.IconCache;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.statistics.StatisticsEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class LatestUsedActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout middleLayout;
    private GridView gridView;
    private RelativeLayout nullTipsLayout;

    IconCache iconCache;
    /**
     * Maps package names to apps; the adapter's constructor fills it.
     */
    HashMap<String, AppInfo> appInfoMap = null;
    ArrayList<ActivityManager.RecentTaskInfo> recentTasks;
    Intent launchIntent;
    /**
     * Fallback icon that the adapter creates lazily and shares among all cells with no cached
     * icon.
     */
    Bitmap iconBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Counts each opening of this screen.
        StatisticsEvent.STAT_4007.increment();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_latestused);
        iconCache = ((LauncherApplication) getApplication()).iconCache;
        gridView = (GridView) findViewById(R.id.gv_show_latest_used);
        //解决点击item时，背景默认变蓝色或橙色问题
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        middleLayout = (LinearLayout) findViewById(R.id.layout_middle);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout);
        frameLayout.setOnClickListener(this);
        frameLayout.setBackgroundDrawable(WallpaperUtils.getWallpaperDrawable(this));
        // The list comes back null when the recent-task query throws a security exception, and
        // empty when every task is filtered out. Both cases show the placeholder instead of the
        // grid.
        recentTasks = LatestUsedManager.getInstance().loadRecentTasks(this);

        if (recentTasks == null || recentTasks.size() == 0) {
            middleLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            nullTipsLayout = (RelativeLayout) findViewById(R.id.layout_null_tips);
            nullTipsLayout.setVisibility(View.VISIBLE);
        } else {
            LatestUsedAdapter installedAdapter = new LatestUsedAdapter(this);
            gridView.setAdapter(installedAdapter);
            gridView.setOnItemClickListener(new LatestUsedItemClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the outer frame is wired to this listener, and a tap on it closes the screen.
        switch (v.getId()) {
            case R.id.layout:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling is skipped when no fallback icon was ever built or when it is already
        // recycled.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
    }
}

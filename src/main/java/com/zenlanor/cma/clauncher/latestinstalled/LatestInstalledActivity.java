package com.zenlanor.cma.clauncher.latestinstalled;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.WallpaperUtils;

import java.util.ArrayList;

/**
 * Shows the installed apps, newest install first, in a grid over the wallpaper; a tap starts one
 * and tapping outside the grid closes the screen. Same layout as the recently used apps screen.
 */
public class LatestInstalledActivity extends BaseActivity implements View.OnClickListener {

    ArrayList<AppInfo> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_latestused);
        GridView gridView = (GridView) findViewById(R.id.gv_show_latest_used);
        // A transparent selector hides the grid's press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout);
        // The root frame's click closes the screen; taps on grid items reach the item listener
        // instead.
        frameLayout.setOnClickListener(this);
        // The wallpaper becomes the frame's background, so the grid shows over it.
        frameLayout.setBackgroundDrawable(WallpaperUtils.getWallpaperDrawable(this));

        // The adapter and the click listener both index this list, so it is loaded once here.
        apps = LatestInstalledManager.getInstance().loadInstalledApps(
                (LauncherApplication) getApplication());
        gridView.setAdapter(new LatestInstalledAdapter(this));
        gridView.setOnItemClickListener(new LatestInstalledItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the root frame is registered with this listener.
        switch (v.getId()) {
            case R.id.layout:
                finish();
                break;
        }
    }
}

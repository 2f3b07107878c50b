/*
 * Shows the about screen in full screen over the current wallpaper. The version line is the
 * layout's own tv_version text followed by the package's version name, with the build type
 * appended for any build other than publish. On devices with translucent bars and a soft
 * navigation bar, the bottom text is padded by the navigation bar height. The back button finishes
 * the activity; the other clickable item records an analytics event and opens a web page through
 * an ACTION_VIEW intent.
 */
package com.zenlanor.cma.clauncher;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.BuildType;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutDesktop extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.setFullScreenFlags(this);
		setContentView(R.layout.about_desktop);
		getIntent();
		applyBackground();
		this.backButton = ((ImageView) findViewById(R.id.btn_left));
		versionText = ((TextView) findViewById(R.id.tv_version));
		((TextView) findViewById(R.id.title)).setText(R.string.aboutus);
		findViewById(R.id.join_facebook).setOnClickListener(this);
		backButton.setOnClickListener(this);
		String currentVersion = versionText.getText().toString() + " " + getVersionName();
		if (AppConfig.buildType != BuildType.publish) {
			currentVersion += " " + AppConfig.buildType.toString();
		}
		versionText.setText(currentVersion);
		if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
			View bottomText = findViewById(R.id.bottom_text);
			// Left, top and right padding become zero; only the bottom keeps its value plus the
			// bar height.
			bottomText.setPadding(0, 0, 0, bottomText.getPaddingBottom()
					+ DeviceUtils.getNavigationBarHeight(this));
		}
	}

	private void applyBackground() {
		findViewById(R.id.base).setBackgroundDrawable(
				WallpaperUtils.getWallpaperDrawable(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance refreshes its wallpaper background here, since onCreate does not run
		// again for it.
		applyBackground();
	}

	/**
	 * Returns null when the package lookup throws, and onCreate then concatenates that null into
	 * the version text.
	 */
	private String getVersionName() {
		String versionName = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.join_facebook:
			MobclickAgent
					.onEvent(AboutDesktop.this,
							" desktop_settings_about_facebook");
			startActivity(new Intent("android.intent.action.VIEW", Uri
					.parse("https://www.facebook.com/examplepage")));
			return;
		case R.id.btn_left:
			finish();
			return;
		default:
			break;
		}
	}
}

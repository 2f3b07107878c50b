package com.zenlanor.cma.clauncher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.RecommendApp2;
import com.zenlanor.cma.recommend.RecommendDownloadActivity;
import com.zenlanor.elegant.util.BrowserIntents;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

/**
 * Acts on a tapped folder recommendation once the listener's delay has passed. It increments the
 * app's state, tags the row view with the app and opens one of several destinations. When debug is
 * enabled and a Google Play URL is set, a Play Store link opens in the Play Store app and any
 * other URL opens in a browser. Otherwise a direct download URL opens through ACTION_VIEW, and
 * with none the in-app download screen opens with the app's details and icon. Each path then sends
 * a recommendation event carrying the folder's label.
 */
final class RecommendItemClickRunnable implements Runnable {
	final FolderExtendItemClickListener parent;
	private final int position;
	private final View view;

	RecommendItemClickRunnable(FolderExtendItemClickListener parent,
			int position, View view) {
		this.parent = parent;
		this.position = position;
		this.view = view;
	}

	@Override
	public final void run() {
		RecommendApp app = parent.folder.recommendAdapter
				.getItem(position);
		// The view is tagged with the same app object whose state was just incremented.
		app.setState(app.getState() + 1);
		view.setTag(app);

		if (!RecommendApp2.debugEnabled || app.getGooglePlayUrl() == null
				|| "".equals(app.getGooglePlayUrl())) {
			// A download type of 0 or an empty download URL leads to the download screen instead
			// of the raw URL.
			if ((app.getDownloadType() == 0) || (app.getDownloadUrl() == null)
					|| ("".equals(app.getDownloadUrl()))) {
				Intent i = new Intent(parent.folder.launcher,
						RecommendDownloadActivity.class);
				i.putExtra("app_title", app.getName());
				i.putExtra("app_desc", app.getDescription());
				i.putExtra("recommend_app", app.getAppDownloadUrl());
				i.putExtra("app_size", app.getSize());
				i.putExtra("app_version", app.getVersionName());
				i.putExtra("folder_recommend", true);
				i.putExtra("app_id", app.getAppIdString());
				i.putExtra("folder_type", DeviceUtils
						.nullToDisplayString(parent.folder.folderInfo.label));

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] iconArray = null;
				if (app.getIcon() != null) {
					// PNG is lossless and ignores the quality value of 100.
					app.getIcon().compress(Bitmap.CompressFormat.PNG, 100, os);
					iconArray = os.toByteArray();
					if (iconArray != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("app_icon", iconArray);
						i.putExtras(bundle);
					}
				}
				parent.folder.launcher.ignoreResume = true;
				MobclickAgent.onEvent(parent.folder.getContext(),
						"folder_recommend_click", app.getName());
				parent.folder.launcher.startActivitySafely(i);
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(app.getDownloadUrl()));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				parent.folder.launcher.startActivitySafely(i);
			}
		} else {
			parent.folder.launcher.ignoreResume = true;
			Intent i = null;
			if (app.getGooglePlayUrl().contains("play.google.com/store/apps")) {
				i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(app.getGooglePlayUrl()));
				// Naming the Play Store activity sends the intent straight to that app instead of
				// leaving the choice of handler to the system.
				i.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			} else {
				i = BrowserIntents.createBrowserIntent(parent.folder.getContext(), Uri
						.parse(app.getGooglePlayUrl()).toString());
			}
			parent.folder.launcher.startActivitySafely(i);
			MobclickAgent.onEvent(parent.folder.getContext(),
					"recommend_gp_click", app.getName());
		}
		DeviceUtils.sendRecommendEvent(parent.folder.getContext(),
				app.getAppIdString(),
				"7", DeviceUtils
						.nullToDisplayString(parent.folder.folderInfo.label));
	}
}

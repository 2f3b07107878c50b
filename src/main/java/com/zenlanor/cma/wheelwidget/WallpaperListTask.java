/*
 * Fetches a wallpaper list in the background, downloads the first entry's image and installs it as
 * the system wallpaper. It then stops the wheels and reports the outcome on the UI thread. The id
 * of the last applied wallpaper is read from the picWheel preferences and sent with the list
 * request. onPostExecute saves the new id on success or clears it on failure, and resets the
 * owner's loading flag and cover clickability.
 */
package com.zenlanor.cma.wheelwidget;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.imagecache.ImageDownloader;
import com.zenlanor.cma.imagecache.WallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Wallpaper list async task.
 */
public final class WallpaperListTask extends AsyncTask<Void, Void, Void> {
    final wheelWidgetLayout owner;
    private String lastPicId;
    ArrayList<WallpaperItem> wallpapers;
    File wallpaperFile;
    SharedPreferences prefs;
    String listUrl = "http://api.appvendor.example/client/jpcenter/jpwallpaper/paperList.do";

    public WallpaperListTask(wheelWidgetLayout param) {
		this.owner = param;
		// Stored on the owner rather than on the task; loadWallpapers uses it from the background
		// thread.
		this.owner.wallpaperManager = WallpaperManager
                .getInstance(owner.getContext());
        prefs = ((wheelWidgetLayout) owner).getContext().getSharedPreferences("picWheel", Context.MODE_PRIVATE);
        // Null when no wallpaper has been applied yet or when the last load failed.
        lastPicId = prefs.getString("lastPicId", null);
        wallpapers = new ArrayList();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.shortcut_wheel_title), Toast.LENGTH_LONG).show();
	}

	@Override
	protected final Void doInBackground(final Void... voids) {
        return loadWallpapers();
	}

    @Override
    protected final void onPostExecute(final Void list) {
        super.onPostExecute(list);
        owner.findWheel(R.id.slot_1).stopSpinning();
        owner.findWheel(R.id.slot_2).stopSpinning();
        owner.findWheel(R.id.slot_3).stopSpinning();
        owner.findWheel(R.id.slot_4).stopSpinning();

        prefs = ((wheelWidgetLayout) owner).getContext().getSharedPreferences("picWheel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Success is judged by the downloaded file still existing. loadWallpapers nulls the file
        // when setting the wallpaper fails, so that case lands in the failure branch.
        if (wallpaperFile != null && wallpaperFile.exists()) {
            owner.coverView.setClickable(true);
            // The file is only needed to feed the wallpaper manager, so it is removed here. The
            // first list entry's id is saved for the next request.
            wallpaperFile.delete();
            editor.putString("lastPicId", wallpapers.get(0).getId());
            editor.commit();
            wallpapers.clear();
        } else {
            Toast.makeText(((wheelWidgetLayout) owner).getContext(), ((wheelWidgetLayout) owner).getContext().getString(R.string.picwall_load_fail), Toast.LENGTH_LONG).show();
            editor.putString("lastPicId", null);
            editor.commit();
        }
        owner.loading = false;
        owner.coverView.setClickable(true);
    }

	private Void loadWallpapers() {
		 WallpaperParser parser = new WallpaperParser();
        try {
            // On a JSON error the list keeps its empty initial value, so no download is attempted.
            wallpapers = parser.fetchWallpaperList(lastPicId, listUrl);
        } catch (JSONException e) {
            owner.coverView.setClickable(true);
            e.printStackTrace();
        }
        if (wallpapers!=null && wallpapers.size() != 0) {
            // Only the first entry is used; its path is appended to the download host.
            String wallpaperUrl =  "http://d.appvendor.example" + wallpapers.get(0).getPath();
                wallpaperFile = ImageDownloader.download(((wheelWidgetLayout) owner).getContext(), wallpaperUrl);
        }
        // The downloaded image becomes the wallpaper; onPostExecute then deletes the file. An
        // image the wallpaper manager refuses counts as a failed load.
        if (wallpaperFile != null && wallpaperFile.exists()) {
            try {
                FileInputStream in = new FileInputStream(wallpaperFile);
                try {
                    owner.wallpaperManager.setStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                wallpaperFile.delete();
                wallpaperFile = null;
            }
        }
        return null;
    }
}

/*
 * Resets launcher data on a background thread. It deletes all rows from three content providers
 * and empties the shared_prefs, cache, external cache and files directories. It then rewrites the
 * locale prefs, applies the default theme, sets the reset and all-app flags and re-seeds a few app
 * preferences. Finally it posts ClearDataCallback to the UI thread.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.os.Environment;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.utils.FileUtils;
import com.zenlanor.cma.theme.ThemeSelector;


import java.io.File;

final class ClearDataThread extends Thread
{
  final DesktopSettings settings;

  ClearDataThread(DesktopSettings paramDesktopSettings)
  {
    super();
    this.settings = paramDesktopSettings;
  }

  @Override
  public final void run()
  {
    // The settings activity serves as the Context for every provider and file call below.
    Context localContext = this.settings;
    localContext.getContentResolver().delete(LauncherSettings.CONTENT_URI, null, null);
    localContext.getContentResolver().delete(ItemUris.CONTENT_URI, null, null);
    localContext.getContentResolver().delete(RecommendUris.CONTENT_URI, null, null);
    // Shared preferences are kept in a shared_prefs folder beside the files directory, so the path
    // is built from the files directory's parent.
    File localFile1 = new File(localContext.getFilesDir().getParent() + "/shared_prefs");
    FileUtils.deleteFiles(localFile1, false);
    FileUtils.deleteFiles(localContext.getCacheDir(), false);
    // The external cache is touched only when the storage state is mounted, because
    // getExternalCacheDir can return null when external storage is unavailable.
    if ("mounted".equals(Environment.getExternalStorageState()))
      FileUtils.deleteFiles(localContext.getExternalCacheDir(), false);
    FileUtils.deleteFiles(localContext.getFilesDir(), false);
    // The locale prefs are written after the shared_prefs folder has been emptied, so they are the
    // first values in the fresh preferences.
    this.settings.writeLocalePrefs(this.settings);
    LauncherApplication localLauncherApplication = (LauncherApplication)this.settings.getApplication();
    String str1 = "theme_default";
    ThemeSelector.applyTheme(localLauncherApplication, str1);
    DeviceUtils.createResetFlag(this.settings);
    DeviceUtils.createAllAppFlag(this.settings);
    AppPreferences.getInstance().clearAll();
    AppPreferences.getInstance().disableIconSortingNew();
    AppPreferences.getInstance().setLockerSwitch(true);
    DesktopSettings localDesktopSettings2 = this.settings;
    ClearDataCallback localClearDataCallback = new ClearDataCallback(this);
    // The result is reported on the UI thread because finishReset touches the dialog.
    localDesktopSettings2.runOnUiThread(localClearDataCallback);
  }
}

/*
 * Installs a theme that ships as a separate app by copying its assets into a per-theme folder and
 * recording it in the theme store. addTheme reaches the other package's AssetManager through a
 * package context and reads metadata from its properties file. It then copies one audio asset and
 * the preview folder, builds a thumbnail from the copied desktop.jpg, saves the ThemeInfo and
 * broadcasts an "add" event. removeTheme turns a package name back into the same short id and
 * passes it to the store. The static copy helpers share copyStream, which leaves closing the
 * streams to its callers.
 */
package com.zenlanor.elegant.asset;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.zenlanor.elegant.Dimens;
import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.database.ThemeDao;
import com.zenlanor.elegant.model.ThemeInfo;
import com.zenlanor.elegant.util.BitmapUtils;
import com.zenlanor.elegant.util.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * copy assets
 * 
 */
public final class ThemeInstaller {
    /**
     * Used to reach other packages, this app's resources and the broadcast channel; themeStore
     * receives the record that addTheme builds.
     */
    private Context context;
    private ThemeDao themeStore;

    public ThemeInstaller(Context context) {
        this.context = context;
        try {
            themeStore = new SQLiteThemeDao(context);
        } catch (Exception localException) {
        }
    }

    /**
     * Throws NameNotFoundException when the package is not installed, and IOException from the
     * copy steps.
     */
    public final void addTheme(String packageName) throws PackageManager.NameNotFoundException, IOException {
        // Drops the last dot and the character after it, so "com.zenlanor.cma.clauncher.theme.v12"
        // gives "12"; a name with no dot cuts its first character.
        String themeId = packageName.substring(packageName.lastIndexOf(".") + 2);
        // Each theme gets its own folder, named by the derived id, under the theme resources dir,
        // e.g. <dir>/12; mkdirs also creates any missing parents.
        String outputDir = PathConfig.getThemeResourcesDir().concat(File.separator).concat(themeId);
        File destDir = new File(outputDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // CONTEXT_IGNORE_SECURITY lets a context for a package other than this app's be created;
        // only its assets are used here.
        Context otherThemeContext = this.context
                .createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        AssetManager assetsManager = otherThemeContext.getAssets();
        ThemeInfo threeParamsThemTheme = new ThemeInfo();
        AssetProperties properties = new AssetProperties();
        // AssetProperties returns empty strings for missing keys and only logs a missing or
        // unreadable file, so all four fields can end up empty.
        properties.load(assetsManager, "customize_theme.properties");
        threeParamsThemTheme.author = properties.getValue("author");
        threeParamsThemTheme.title = properties.getValue("title");
        threeParamsThemTheme.description = properties.getValue("description");
        threeParamsThemTheme.themeId = properties.getValue("theme_id");
        // Fields not read from the package are fixed: source DIY, not in use, and the install time
        // in epoch milliseconds as text.
        threeParamsThemTheme.resourceFrom = "DIY";
        threeParamsThemTheme.downloadTime = String.valueOf(System.currentTimeMillis());
        threeParamsThemTheme.inUse = "0";
        // onlyId is the id cut from the package name, while themeId comes from the properties
        // file, so the two can differ.
        threeParamsThemTheme.onlyId = themeId;

        // copy 320.amr
        String[] attributes = copyAsset(assetsManager, "320.amr", outputDir);
        // attributes holds the asset's length in bytes and the copied file's absolute path, so url
        // points at a local file, not a web address.
        threeParamsThemTheme.totalSize = attributes[0];
        threeParamsThemTheme.url = attributes[1];
        // copy preview
        List<String> previewList = copyAssetDir(assetsManager, "preview", outputDir);
        // preview is null when the folder could not be listed, and it leaves out any file that
        // failed to copy.
        threeParamsThemTheme.preview = previewList;

        // create thumbnail.jpg from desktop.jpg
        int theme_desktop_thumb_width = this.context.getResources().getDimensionPixelSize(
                Dimens.theme_desktop_thumb_width);
        int theme_desktop_thumb_height = this.context.getResources().getDimensionPixelSize(
                Dimens.theme_desktop_thumb_height);
        // desktop.jpg is read from the output folder, where only the preview copy above can have
        // placed it, so that copy must run first.
        String desktopPath = new StringBuilder(String.valueOf(outputDir)).append(File.separatorChar).append("desktop.jpg")
                .toString();
        String desktopThumbPath = "thumbnail.jpg";
        // The bitmap is sampled against the thumbnail dimensions read above, which are in pixels
        // for this device.
        Bitmap desktopBitmap = BitmapUtils.loadSampledBitmap(desktopPath, theme_desktop_thumb_width,
                theme_desktop_thumb_height);
        BitmapUtils.saveBitmap(outputDir, desktopThumbPath, desktopBitmap);
        threeParamsThemTheme.thumbnail = new StringBuilder(String.valueOf(outputDir)).append(File.separator).append(
                desktopThumbPath).toString();
        // The record is saved only after all the copy steps have returned, so an exception thrown
        // above leaves the store unchanged.
        this.themeStore.saveTheme(threeParamsThemTheme);

        // Listeners for this action receive data=add, the local path of the copied audio asset as
        // url, and the source package name.
        Intent rebuildIntent = new Intent("com.zenlanor.elegant.LocalTabFragment");
        rebuildIntent.putExtra("data", "add");
        rebuildIntent.putExtra("url", threeParamsThemTheme.url);
        rebuildIntent.putExtra("package", packageName);
        this.context.sendBroadcast(rebuildIntent);
    }

    /**
     * Null names are ignored. A name with the theme prefix is reduced to what follows it, e.g.
     * ...theme.v12 gives 12, the same id that addTheme stores as onlyId; any other name is passed
     * on whole.
     */
    public final void removeTheme(String packageName) {
        if (packageName != null) {
            if (packageName.startsWith("com.zenlanor.cma.clauncher.theme.v")) {
                String[] temp = packageName.split("com.zenlanor.cma.clauncher.theme.v");
                packageName = temp[1];
            }
            this.themeStore.setThemeInUse(packageName);
        }
    }

    /**
     * Returns two strings: the asset's length in bytes from its file descriptor, and the absolute
     * path of the copy in outputDir. openFd works only on assets stored uncompressed and throws
     * otherwise, before any file is created. All three handles are closed in finally, and any
     * exception is rethrown.
     */
    private static String[] copyAsset(AssetManager assetsManager, String fileName,
            String outputDir) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        AssetFileDescriptor assetFileDescriptor = null;
        String fileFullName[] = new String[2];
        try {
            assetFileDescriptor = assetsManager.openFd(fileName);

            File destFile = new File(outputDir, fileName);

            inputStream = assetsManager.open(fileName);
            outputStream = new FileOutputStream(destFile);
            copyStream(inputStream, outputStream);

            fileFullName[0] = String.valueOf(assetFileDescriptor.getLength());
            fileFullName[1] = destFile.getAbsolutePath();
        } catch (Exception e) {
            throw e;
        } finally {

            if (assetFileDescriptor != null) {
                assetFileDescriptor.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }

        return fileFullName;
    }

    /**
     * Copies each file listed under dirName into outputDir under its bare name, so the folder
     * structure is flattened. Returns null when listing fails; a file that fails to copy is logged
     * and skipped, so the list can be shorter than the folder.
     */
    private static List<String> copyAssetDir(AssetManager assetManager, String dirName,
            String outputDir) throws IOException {

        String[] asset = null;
        try {
            asset = assetManager.list(dirName);
        } catch (IOException e) {
            e.printStackTrace();
            asset = null;
        }
        List<String> fileList = new ArrayList<String>();
        if (null != asset) {
            for (String s : asset) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = assetManager.open(dirName + File.separator + s);
                    File destFile = new File(outputDir, s);
                    outputStream = new FileOutputStream(destFile);
                    copyStream(inputStream, outputStream);
                    outputStream.flush();
                    fileList.add(destFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + s, e);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }

            return fileList;
        }

        return null;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes, so the
     * callers own both streams.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {

        byte[] buffer = new byte[1024];
        int count;

        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
    }


}

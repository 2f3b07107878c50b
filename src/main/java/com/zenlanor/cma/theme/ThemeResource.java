package com.zenlanor.cma.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A theme read from its archive, the ".amr" file that a theme package carries as its asset
 * 320.amr and that the theme centre copies out. The archive is a ZIP file holding:
 * <ul>
 * <li>theme.properties: text_color, the label colour as #RRGGBB or #AARRGGBB (absent: -1, no
 * colour of its own);</li>
 * <li>NAME.png: named images, among them ic_allapps, ic_widget_diy_theme, ic_flashlight_on,
 * ic_flashlight_off and the icon template layers icon_mat (base), icon_mask and icon_cover;</li>
 * <li>icons/KEY.png: icons of the preset shortcuts by their key (dial, people, mms, ..., allapp);</li>
 * <li>icons/PACKAGE/CLASS.png, else icons/PACKAGE.png: icons of apps.</li>
 * </ul>
 * Each getter decodes a new bitmap, which the caller owns; a missing entry gives null.
 */
public class ThemeResource {
    private static final String TAG = "ThemeResource";

    private final ZipFile archive;
    private final int textColor;

    /**
     * Opens the archive and reads text_color once. A file that is not a readable ZIP throws here,
     * and applyTheme relies on that to reject a theme before recording it.
     */
    ThemeResource(String path) throws IOException {
        archive = new ZipFile(path);
        textColor = readTextColor(archive);
    }

    /**
     * A theme without an archive: no colour and no images of its own.
     */
    ThemeResource() {
        archive = null;
        textColor = -1;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isDefaultTheme() {
        return false;
    }

    /**
     * The label colour, or -1 when the theme has none.
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * The name has no extension: "icon_mat" reads icon_mat.png at the archive root.
     */
    public Bitmap getBitmap(String name) {
        return decode(name + ".png");
    }

    /**
     * The activity's own icon wins over the package-wide one. For com.example with
     * com.example.Main, icons/com.example/com.example.Main.png is tried first, then
     * icons/com.example.png.
     */
    public Bitmap getAppIcon(String packageName, String className) {
        Bitmap icon = decode("icons/" + packageName + "/" + className + ".png");
        if (icon == null) {
            icon = decode("icons/" + packageName + ".png");
        }
        return icon;
    }

    public Bitmap getIconByKey(String key) {
        return decode("icons/" + key + ".png");
    }

    public Bitmap getIconMat() {
        return getBitmap("icon_mat");
    }

    public Bitmap getIconMask() {
        return getBitmap("icon_mask");
    }

    public Bitmap getIconCover() {
        return getBitmap("icon_cover");
    }

    /**
     * Getters called after close fail inside decode, which logs the failure and returns null.
     */
    void close() {
        if (archive != null) {
            try {
                archive.close();
            } catch (IOException e) {
                Log.w(TAG, "close " + archive.getName(), e);
            }
        }
    }

    /**
     * Returns null for a theme without an archive, a missing entry, a read failure, or data that
     * BitmapFactory cannot decode.
     */
    private Bitmap decode(String entryName) {
        if (archive == null) {
            return null;
        }
        try {
            ZipEntry entry = archive.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            InputStream in = archive.getInputStream(entry);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally so that a failed decode does not leave the entry stream open.
                in.close();
            }
        } catch (IOException | IllegalStateException e) {
            // IllegalStateException: the theme was replaced and its archive closed meanwhile.
            Log.w(TAG, "read " + entryName, e);
            return null;
        }
    }

    /**
     * A missing file, a missing key, an empty value or a colour that parseColor rejects all give
     * -1. A failure reading the entry throws and fails the constructor. -1 is also opaque white
     * (#FFFFFFFF), so a white text_color reads the same as no colour.
     */
    private static int readTextColor(ZipFile archive) throws IOException {
        ZipEntry entry = archive.getEntry("theme.properties");
        if (entry == null) {
            return -1;
        }
        Properties properties = new Properties();
        InputStream in = archive.getInputStream(entry);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        String value = properties.getProperty("text_color");
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            // Properties keeps trailing spaces in a value; trimming lets "#FF0000 " still parse.
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "text_color " + value, e);
            return -1;
        }
    }
}

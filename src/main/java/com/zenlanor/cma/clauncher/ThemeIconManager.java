/*
 * Holds three icon template layers (mat, mask, cover), all scaled to the app icon size, plus a
 * fixed default mask. The layers come either from the current theme or from a customization saved
 * in the spf_theme preferences, which names drawables in this package or images read through
 * BitmapCache. reload chooses between the two sources; applyTheme and setCustomIcons replace the
 * layers, recycling the old bitmaps first. getInstance keeps one lazily created instance tied to
 * the first context passed in.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.imagecache.BitmapCache;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.theme.ThemeResource;

/**
 * 管理图标模板的底板、遮罩和高光
 */
public final class ThemeIconManager {
    /**
     * Created on the first getInstance call; contexts passed in later calls are ignored.
     */
    private static ThemeIconManager instance;

    /**
     * Holds is_customized_template, the three layer identifiers, and the source type under
     * icon_res_boolean.
     */
    private SharedPreferences prefs;
    private Context context;

    /**
     * Square target size for every layer, taken from R.dimen.app_icon_size.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * Built only in the constructor from default_icon_mask; recycleBitmaps does not touch it.
     */
    private Bitmap templateMask;

    private Bitmap cover;
    /**
     * Current layers. Each is null when absent or after recycleBitmaps, and the getters also
     * return null for recycled bitmaps.
     */
    private Bitmap icon;
    private Bitmap mask;

    private ThemeIconManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("spf_theme",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        iconWidth = context.getResources().getDimensionPixelSize(
                R.dimen.app_icon_size);
        iconHeight = iconWidth;
        // The decode is wrapped in onPauseLargeScreen and onResumeLargeScreen, as are the drawable
        // decodes in applyResources.
        LauncherApplication.onPauseLargeScreen();
        templateMask = DeviceUtils.scaleBitmap(
                BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.default_icon_mask), iconWidth, iconHeight);
        LauncherApplication.onResumeLargeScreen();
    }

    /**
     * Not synchronized; the first caller's context is kept for as long as the instance lives.
     */
    public static ThemeIconManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeIconManager(context);
        }

        return instance;
    }

    /**
     * Recycles and nulls each layer that is not already recycled. A layer that was already
     * recycled keeps its reference, but the getters return null for it.
     */
    private void recycleBitmaps() {
        if (null != icon && !icon.isRecycled()) {
            icon.recycle();
            icon = null;
        }

        if (null != mask && !mask.isRecycled()) {
            mask.recycle();
            mask = null;
        }

        if (null != cover && !cover.isRecycled()) {
            cover.recycle();
            cover = null;
        }
    }

    /**
     * Custom mode reapplies the saved identifiers; otherwise the current theme's layers are used.
     * A saved empty type string ends in the theme branch inside applyResources.
     */
    public final void reload() {
        recycleBitmaps();
        if (isCustomized()) {
            applyResources(prefs.getString("icon_mat_res_id", ""),
                    prefs.getString("icon_mask_res_id", ""),
                    prefs.getString("icon_cover_res_id", ""),
                    prefs.getString("icon_res_boolean", ""));
        } else {
            ThemeManager.getInstance();
            applyTheme(ThemeManager.getCurrentTheme());
        }
    }

    /**
     * Layers the theme lacks stay null after the recycle, so a theme without a cover clears any
     * previous cover.
     */
    public final void applyTheme(ThemeResource theme) {
        recycleBitmaps();
        Bitmap tmp = theme
                .getIconMat();
        if (null != tmp) {
            icon = DeviceUtils.scaleBitmap(tmp, iconWidth, iconHeight);
        }

        tmp = theme
                .getIconMask();
        if (null != tmp) {
            mask = DeviceUtils.scaleBitmap(tmp, iconWidth, iconHeight);
        }
        
        tmp = theme
                .getIconCover();
        if (null != tmp) {
            cover = DeviceUtils.scaleBitmap(tmp, iconWidth, iconHeight);
        }
    }

    /**
     * IconType selects the source: "IconId" resolves names to drawables in this package,
     * "IconSdcard" reads two-part values through BitmapCache, and anything else applies the
     * current theme. Only non-empty or well-formed values replace a layer. No recycling happens
     * here, so reload and setCustomIcons do it before calling.
     */
    private void applyResources(String icon_mat_res_id,
            String icon_mask_res_id, String icon_cover_res_id, String IconType) {
        if (IconType.equals("IconId")) {
            Resources res = context.getResources();
            if (!TextUtils.isEmpty(icon_mat_res_id)) {
                // An unknown name resolves to id 0.
                int iconId = res.getIdentifier(icon_mat_res_id, "drawable",
                        context.getPackageName());

                LauncherApplication.onPauseLargeScreen();
                Bitmap iconTemp = BitmapFactory.decodeResource(res, iconId);

                this.icon = DeviceUtils
                        .scaleBitmap(iconTemp, iconWidth, iconHeight);

                LauncherApplication.onResumeLargeScreen();
            }

            if (!TextUtils.isEmpty(icon_mask_res_id)) {
                int maskId = res.getIdentifier(icon_mask_res_id, "drawable",
                        context.getPackageName());

                LauncherApplication.onPauseLargeScreen();
                Bitmap maskTemp = BitmapFactory.decodeResource(res, maskId);
                this.mask = DeviceUtils.scaleBitmap(maskTemp, iconWidth,
                        iconHeight);
                LauncherApplication.onResumeLargeScreen();
            }

            if (!TextUtils.isEmpty(icon_cover_res_id)) {
                int coverId = res.getIdentifier(icon_cover_res_id, "drawable",
                        context.getPackageName());

                LauncherApplication.onPauseLargeScreen();
                Bitmap coverTemp = BitmapFactory.decodeResource(res, coverId);
                this.cover = DeviceUtils.scaleBitmap(coverTemp, iconWidth,
                        iconHeight);
                LauncherApplication.onResumeLargeScreen();
            }

        } else if (IconType.equals("IconSdcard")) {

            String[] infos = null;
            BitmapCache bottomCache = new BitmapCache();
            if (null != icon_mat_res_id) {

                Bitmap iconTemp = null;
                // Each value must split into exactly two comma-separated parts, passed as the two
                // BitmapCache arguments; an empty string or a value with three parts is ignored.
                infos = icon_mat_res_id.split(",");
                if (infos.length == 2) {
                    iconTemp = bottomCache.loadCachedBitmap(infos[0], infos[1]);
                    if (null != iconTemp) {
                        this.icon = DeviceUtils.scaleBitmap(iconTemp, iconWidth,
                                iconHeight);
                    }
                }
            }
            if (null != icon_mask_res_id) {

                Bitmap maskTemp = null;
                infos = icon_mask_res_id.split(",");
                if (infos.length == 2) {
                    maskTemp = bottomCache
                            .loadCachedBitmap(infos[0], infos[1]);
                    if (null != maskTemp) {
                        this.mask = DeviceUtils.scaleBitmap(maskTemp, iconWidth,
                                iconHeight);
                    }
                }

            }
            if (null != icon_cover_res_id) {

                Bitmap coverTemp = null;
                infos = icon_cover_res_id.split(",");
                if (infos.length == 2) {
                    coverTemp = bottomCache.loadCachedBitmap(infos[0],
                            infos[1]);
                    if (null != coverTemp) {
                        this.cover = DeviceUtils.scaleBitmap(coverTemp,
                                iconWidth, iconHeight);
                    }
                }

            }
        } else {
            ThemeManager.getInstance();
            applyTheme(ThemeManager.getCurrentTheme());
        }

    }

    public final boolean isCustomized() {
        return prefs.getBoolean("is_customized_template", false);
    }

    public final Bitmap getIcon() {
        if (icon != null && !icon.isRecycled()) {
            return icon;
        }

        return null;
    }

    public final Bitmap getCover() {
        if (cover != null && !cover.isRecycled()) {
            return cover;
        }

        return null;
    }

    public final Bitmap getTemplateMask() {
        if (templateMask != null && !templateMask.isRecycled()) {
            return templateMask;
        }

        return null;
    }

    /**
     * Only this getter locks the instance; the other getters read their fields without locking.
     */
    public final synchronized Bitmap getMask() {
        if (mask != null && !mask.isRecycled()) {
            return mask;
        }

        return null;
    }

    /**
     * Each key gets its own edit and synchronous commit, in this order: flag, mat, mask, cover,
     * type.
     */
    private void savePrefs(boolean is_customized_template,
            String icon_mat_res_id, String icon_mask_res_id,
            String icon_cover_res_id, String mIconType) {
        // 存储是否自定义
        prefs.edit()
                .putBoolean("is_customized_template",
                        is_customized_template).commit();
        // 存储底板id
        prefs.edit()
                .putString("icon_mat_res_id", icon_mat_res_id)
                .commit();
        // 存储遮罩id
        prefs.edit()
                .putString("icon_mask_res_id", icon_mask_res_id)
                .commit();
        // 存储高光id
        prefs.edit()
                .putString("icon_cover_res_id", icon_cover_res_id)
                .commit();
        prefs.edit()
                .putString("icon_res_boolean", mIconType).commit();
    }

    /**
     * Turns custom mode off and blanks the identifiers but keeps the current bitmaps; a later
     * reload switches to the theme.
     */
    public final void clearCustomization() {
        savePrefs(false, "", "", "", "");
    }

    /**
     * Recycles the old layers, loads the named ones, then saves them with the custom flag on so
     * that reload reproduces them.
     */
    public final void setCustomIcons(String icon_mat_res_id,
            String icon_mask_res_id, String icon_cover_res_id, String mIconType) {
        recycleBitmaps();
        applyResources(icon_mat_res_id, icon_mask_res_id, icon_cover_res_id,
                mIconType);
        savePrefs(true, icon_mat_res_id, icon_mask_res_id, icon_cover_res_id,
                mIconType);
    }
}

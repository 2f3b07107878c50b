/*
 * Builds and caches launcher icon bitmaps and labels per ComponentName, preferring the current
 * theme's icon and falling back to the activity's own drawable or the system default icon. The
 * constructor picks the density used to load drawables and renders a first default bitmap.
 * getEntry and loadNamedEntry fill IconEntry records lazily, while markAllStale and needsRefresh
 * force icons to be rebuilt after a theme change. The lookup methods lock the cache map before
 * calling those loaders, and clearCache re-seeds the preset shortcut entries read from
 * ConfigStore.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ApiUrls;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.beauty.center.BeautyCenterEntrance;
import com.zenlanor.cma.clauncher.latestinstalled.LatestInstalledActivity;
import com.zenlanor.cma.clauncher.latestused.LatestUsedActivity;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.theme.ThemeResource;

import java.util.HashMap;

/**
 * Cache of application icons.
 */
public final class IconCache {

    // 下面用final限制了，第一次构造后就回赋值了。
    private final LauncherApplication app;
    private final PackageManager packageManager;
    /**
     * Density passed to getDrawableForDensity; it is set only in the constructor.
     */
    private int iconDpi;
    // 这东西是为了动态换肤用的，不是换肤后就返回true
    // 每次更新换肤都需要重置
    boolean needsRefresh = true;

    /**
     * Keyed by ComponentName. removeEntry, clearCache, markAllStale and the lookup methods lock on
     * this map while using it.
     */
    public final HashMap<ComponentName, IconEntry> cache = new HashMap<ComponentName, IconEntry>(
			50);
    /**
     * Starts as the raw rendering of the default drawable and is replaced by makeDefaultBitmap
     * whenever needsRefresh is set; isDefaultBitmap compares against it by reference.
     */
    private Bitmap defaultIcon;

    public IconCache(LauncherApplication app) {
        this.app = app;
        packageManager = app.getPackageManager();
        final int densityDpi = app.getResources().getDisplayMetrics().densityDpi;
        // Large screens load icons one density bucket up: low becomes default, default becomes
        // high, and anything else becomes xhigh.
        if (LauncherApplication.isScreenLarge()) {
            switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                iconDpi = DisplayMetrics.DENSITY_DEFAULT;
                break;
            case DisplayMetrics.DENSITY_DEFAULT:
                iconDpi = DisplayMetrics.DENSITY_HIGH;
                break;
            default:
                iconDpi = DisplayMetrics.DENSITY_XHIGH;
                break;
            }
        } else {
            // Other screens use the device density, snapped when it is not one of the five
            // standard buckets. For example, 400 dpi is above xhigh (320) and becomes xxhigh,
            // while 213 becomes xhigh.
            iconDpi = app.getResources().getDisplayMetrics().densityDpi;
            final boolean densityValid = isDensityValid();
            if (!densityValid) {
                iconDpi = iconDpi > DisplayMetrics.DENSITY_XHIGH ? DisplayMetrics.DENSITY_XXHIGH
                        : DisplayMetrics.DENSITY_XHIGH;
            }
        }
        Drawable defaultDrawable = getDefaultIcon();
        // Renders the default drawable at its intrinsic size. Math.max turns a reported size of 0
        // or -1 into 1, because a bitmap cannot be created with a size below 1.
        Bitmap b = Bitmap.createBitmap(
                Math.max(defaultDrawable.getIntrinsicWidth(), 1),
                Math.max(defaultDrawable.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        defaultDrawable.setBounds(0, 0, b.getWidth(), b.getHeight());
        defaultDrawable.draw(c);
        // On Honeycomb and later the canvas is detached with null; earlier versions point it at
        // IconUtils' temporary bitmap instead.
        if (AnimationSupport.isHoneycombOrLater()) {
            c.setBitmap(null);
        } else {
            c.setBitmap(IconUtils.getTempBitmap());
        }
        defaultIcon = b;
    }

    public final int getIconDpi() {
        return iconDpi;
    }

    /**
     * True only for the five standard buckets from low to xhigh-xhigh; any other value, such as
     * 400, counts as nonstandard in the constructor.
     */
    private boolean isDensityValid() {
        return iconDpi == DisplayMetrics.DENSITY_LOW
                || iconDpi == DisplayMetrics.DENSITY_DEFAULT
                || iconDpi == DisplayMetrics.DENSITY_HIGH
                || iconDpi == DisplayMetrics.DENSITY_XHIGH
                || iconDpi == DisplayMetrics.DENSITY_XXHIGH;
    }

    /**
     * Returns the system app icon loaded at iconDpi on Honeycomb and later, otherwise the package
     * manager's default activity icon. It loads again on each call; nothing is cached here.
     */
    public final Drawable getDefaultIcon() {
        final Drawable defaultIcon;

        if (AnimationSupport.isHoneycombOrLater()) {
            defaultIcon = loadDrawable(Resources.getSystem(),
                    android.R.mipmap.sym_def_app_icon);
        } else {
            defaultIcon = packageManager.getDefaultActivityIcon();

        }
        return defaultIcon;

    }

    /**
     * Tries its sources in order: the density-specific drawable (ICS MR1 and later) or plain
     * getDrawable, then a direct bitmap decode, then the default icon. Exceptions and
     * OutOfMemoryError from the first step are swallowed so that the fallbacks run.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public final Drawable loadDrawable(Resources resources, int id) {
        Drawable d = null;
        try {
            if (AnimationSupport.isIcsMr1OrLater()) {
                d = resources.getDrawableForDensity(id, iconDpi);
            } else {
                d = resources.getDrawable(id);
            }
        } catch (Exception e) {
            // 加载失败时在下面改用直接解码
        } catch (OutOfMemoryError e) {
            // 同上
        }

        if (d == null) {
            d = decodeDrawable(resources, id); // 采用直接绘制方法
        }

        if (d == null) {
            d = getDefaultIcon();// 还为空时，就采用系统默认处理
            return d;
        }
        return d;
    }

    /**
     * 加载ResolveInfo对应的Activity图标
     */
    private Drawable loadActivityIcon(ResolveInfo info) {

        Drawable d = null;
        Resources r = null;

        // If the package is missing, NameNotFoundException leaves r null, and the method returns
        // the default icon.
        try {
            r = packageManager.getResourcesForApplication(
                    info.activityInfo.applicationInfo);

        } catch (PackageManager.NameNotFoundException e) {
            r = null;
        }
        if (r != null) {
            int iconId = info.activityInfo.getIconResource();
            // Icon id 0 means the activity declares no icon resource. ApiUrls.directDecodeIcons
            // chooses between the raw decode and the density-aware loadDrawable path.
            if (iconId != 0) {
                if (ApiUrls.directDecodeIcons) {
                    d = decodeDrawable(r, iconId); // 采用直接绘制方法
                } else {
                    d = loadDrawable(r, iconId);
                }
            }
        }
        if (null == d)

        {
            d = getDefaultIcon();// null默认处理
        }
        return d;
    }

    /**
     * 直接绘制Drawable
     */
    private static Drawable decodeDrawable(Resources resources, int resId) {

        // A failed decode gives a BitmapDrawable wrapping a null bitmap, so the result itself is
        // never null.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);

        Drawable drawable = new BitmapDrawable(resources, bitmap);

        return drawable;
    }

    private Bitmap makeDefaultBitmap() {
        // Cleared here, so the default bitmap is rebuilt (with icon type 1) once after each
        // markAllStale.
        needsRefresh = false;
        return IconUtils.createIconBitmap(getDefaultIcon(), app, 1);
    }

    /**
     * Remove any records for the supplied ComponentName.
     */
    public final void removeEntry(ComponentName componentName) {
        synchronized (cache) {
            cache.remove(componentName);
        }
    }

    public final void clearCache() {
        synchronized (cache) {
            // The preset shortcut entries are reloaded inside the same lock, so no lookup sees the
            // map without them.
            cache.clear();
            cachePresetShortcuts(ConfigStore.INSTANCE);
        }
    }

    /**
     * Fill in "application" with the icon and label for "info."
     */
    public final void applyToItem(AppInfo appInfo, ResolveInfo info,
            HashMap<Object, CharSequence> labelCache) {
        synchronized (cache) {
            // Label and icon come from the shared entry, so appInfo receives the same Bitmap
            // instance as every other caller asking for this component.
            IconEntry entry = getEntry(appInfo.componentName, info, labelCache);
            appInfo.title = entry.label;
            appInfo.iconBitmap = entry.icon;
        }
    }

    /**
     * Return the pre-calculated Bitmap icon.
     */
    public final Bitmap getDefaultBitmap() {
        if (needsRefresh) {
            defaultIcon = makeDefaultBitmap();
        }
        return defaultIcon;
    }

    /**
     * Return the pre-calculated Bitmap icon.
     */
    public final Bitmap getIntentBitmap(Intent intent) {
        if (needsRefresh) {
            defaultIcon = makeDefaultBitmap();
        }
        Bitmap r = null;
        // Falls back to the default bitmap when the intent is null, resolves to no activity, or
        // has no explicit component. The entry is keyed by the intent's component, not by the
        // resolved one.
        if (intent == null) {
            r = defaultIcon;
        } else {
            synchronized (cache) {
                final ResolveInfo info = packageManager.resolveActivity(intent,
                        0);
                final ComponentName component = intent.getComponent();
                if (info == null || component == null) {
                    r = defaultIcon;
                } else {
                    r = getEntry(component, info, null).icon;
                }
            }
        }
        return r;
    }

    /**
     * The cached label of the intent's component; null when the intent has no component or does
     * not resolve.
     */
    public final CharSequence getLabel(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        synchronized (cache) {
            final ResolveInfo info = packageManager.resolveActivity(intent, 0);
            return info == null ? null : getEntry(intent.getComponent(), info, null).label;
        }
    }

    /**
     * Retrieve the icon for this item
     */
    public final Bitmap getIconBitmap(ComponentName mComponent,
            ResolveInfo mResolveInfo, HashMap<Object, CharSequence> labelCache) {
        Bitmap r = null;
        synchronized (cache) {
            // Returns null, not the default bitmap, when either argument is null.
            if (mResolveInfo != null && mComponent != null) {
                r = getEntry(mComponent, mResolveInfo, labelCache).icon;
            }
        }
        return r;
    }

    /**
     * Check if icon cache is using default bitmap.
     */
    public final boolean isDefaultBitmap(Bitmap b) {
        // Compares by reference: a bitmap with the same pixels created elsewhere gives false, and
        // a bitmap handed out before a refresh stops matching once defaultIcon is rebuilt.
        return defaultIcon == b;
    }

    /**
     * Retrieve the IconEntry of this item
     */
    private IconEntry getEntry(ComponentName mComponent,
            ResolveInfo mResolveInfo, HashMap<Object, CharSequence> labelCache) {

        // Rebuilds the default bitmap first if a theme change set needsRefresh.
        if (needsRefresh) {
            defaultIcon = makeDefaultBitmap();
        }
        IconEntry entry = cache.get(mComponent);
        // 这个地方做缓存。
        if (entry == null) {
            entry = new IconEntry();
            cache.put(mComponent, entry);
        }
        // Resolves the label in this order: labelCache keyed by the ResolveInfo's component, then
        // loadLabel with non-breaking spaces removed, then the activity class name, then an empty
        // string. Labels survive stale marks; only icons are rebuilt.
        if (entry.label == null) {
            ComponentName key = AppComparators.getComponentName(mResolveInfo);
            if (labelCache != null && labelCache.containsKey(key)) {
                entry.label = labelCache.get(key).toString();
            } else {
                CharSequence label = mResolveInfo.loadLabel(packageManager);
                label = label == null ? "" : label.toString();
                entry.label = DeviceUtils.removeNbsp(label.toString());

                if (labelCache != null) {
                    labelCache.put(key, entry.label);
                }
            }
            if (entry.label == null) {
                entry.label = mResolveInfo.activityInfo.name;
            }
            if (entry.label == null) {
                entry.label = "";
            }
        }
        // Builds the icon when it is missing or marked stale. The stale bitmap is only dropped
        // from the entry before it is rebuilt.
        if (entry.icon == null || entry.stale) {
            if (entry.stale) {
                Bitmap b = entry.icon;
                entry.icon = null;
            }
            ThemeManager.getInstance();
            ThemeResource tr = ThemeManager.getCurrentTheme();
            String className = mComponent.getClassName();
            // When a theme is available, entries still keyed "n/a" (the IconEntry default) are
            // looked up by package and class, and named entries by their iconKey. A theme hit is
            // drawn with icon type 0.
            if (tr.isAvailable()) {
                Bitmap iconBitmap = null;
                if (entry.iconKey.equalsIgnoreCase("n/a")) {
                    iconBitmap = tr.getAppIcon(mComponent.getPackageName(),
                            className);
                } else {
                    iconBitmap = tr.getIconByKey(entry.iconKey);
                }

                if (iconBitmap != null) {

                    BitmapDrawable drawable = new BitmapDrawable(
                            app.getResources(), iconBitmap);
                    entry.icon = IconUtils.createIconBitmap(drawable, app, 0);
                }
            }
            // With no theme icon, the launcher's own entries (beauty center, latest installed,
            // latest used, feedback) use icon type 2 and all others type 1, drawn from the
            // activity's icon.
            if (entry.icon == null) {

                // 启动器自带的入口使用另一种图标样式
                int iconType = 1;
                if (BeautyCenterEntrance.class.getName()
                        .equalsIgnoreCase(
                                className)
                        || LatestInstalledActivity.class.getName()
                                .equalsIgnoreCase(
                                        className)
                        || LatestUsedActivity.class.getName()
                                .equalsIgnoreCase(
                                        className)
                        || UserFeedBack.class.getName()
                                .equalsIgnoreCase(
                                        className)) {

                    iconType = 2;

                }

                Drawable d = loadActivityIcon(mResolveInfo);
                entry.icon = IconUtils.createIconBitmap(d, app, iconType);
            }
            if (entry.stale) {
                entry.stale = false;
            }
        }
        return entry;
    }

    /**
     * Flags every entry and the default bitmap for rebuilding. Labels and keys stay, so the next
     * lookup of each component redraws only its icon.
     */
    public final void markAllStale() {
        synchronized (cache) {
            for (ComponentName k : cache.keySet()) {

                IconEntry cacheEntry = cache.get(k);
                cacheEntry.stale = true;
            }
        }

        needsRefresh = true;
    }

    public final Bitmap getNamedBitmap(final ComponentName componentName,
            String label, String iconKey) {
        synchronized (cache) {
            return loadNamedEntry(componentName, label, iconKey).icon;
        }
    }

    /**
     * Works like getEntry, but for shortcut entries named by an icon key. iconKey is stored only
     * when the entry is first created, and a non-null label overwrites the cached one.
     */
    private IconEntry loadNamedEntry(final ComponentName componentName,
            String label, String iconKey) {

        IconEntry entry = cache.get(componentName);
        // 这个地方做缓存。
        if (entry == null) {
            entry = new IconEntry();
            entry.iconKey = iconKey;
            cache.put(componentName, entry);
        }
        if (label != null) {
            entry.label = label;
        }
        if (entry.icon == null || entry.stale) {
            if (entry.stale) {
                Bitmap b = entry.icon;
                entry.icon = null;
            }
            ThemeManager.getInstance();
            ThemeResource tr = ThemeManager.getCurrentTheme();
            // Named icons come only from the theme: first the lookup by the key passed in, then
            // fixed fallbacks for "allapp" (theme bitmap ic_allapps) and "beautify" (bundled
            // drawable). With no theme or no match, the icon stays null and the entry is still
            // returned, so a later call tries again.
            if (tr.isAvailable()) {
                Bitmap iconBitmap = null;
                iconBitmap = tr.getIconByKey(iconKey);


                if (iconBitmap != null) {

                    BitmapDrawable drawable = new BitmapDrawable(
                            app.getResources(), iconBitmap);
                    entry.icon = IconUtils.createIconBitmap(drawable, app, 0);
                } else if ("allapp".equals(iconKey)) {
                    iconBitmap = tr.getBitmap("ic_allapps");
                    BitmapDrawable drawable = new BitmapDrawable(app
                            .getResources(), iconBitmap);
                    entry.icon = IconUtils.createIconBitmap(drawable, app, 0);
                } else if ("beautify".equals(iconKey)) {
                    iconBitmap = BitmapFactory.decodeResource(
                            app.getResources(), R.drawable.ic_shortcut_beauty_center);
                    BitmapDrawable drawable = new BitmapDrawable(
                            app.getResources(), iconBitmap);
                    entry.icon = IconUtils.createIconBitmap(drawable, app, 0);
                }
            }

            if (entry.stale) {
                entry.stale = false;
            }
        }

        return entry;

    }

    /**
     * Preloads named entries for seventeen config keys; cacheShortcut skips keys that have no
     * ConfigStore record. This method does not lock cache itself, but clearCache calls it inside
     * its lock.
     */
    public final void cachePresetShortcuts(ConfigStore configStore) {
        cacheShortcut(configStore.loadEntry("dial"));
        cacheShortcut(configStore.loadEntry("people"));
        cacheShortcut(configStore.loadEntry("mms"));
        cacheShortcut(configStore.loadEntry("browser"));
        cacheShortcut(configStore.loadEntry("camera"));
        cacheShortcut(configStore.loadEntry("gallery"));
        cacheShortcut(configStore.loadEntry("music"));
        cacheShortcut(configStore.loadEntry("setting"));
        cacheShortcut(configStore.loadEntry("calculator"));
        cacheShortcut(configStore.loadEntry("clock"));
        cacheShortcut(configStore.loadEntry("download"));
        cacheShortcut(configStore.loadEntry("calendar"));
        cacheShortcut(configStore.loadEntry("email"));
        cacheShortcut(configStore.loadEntry("search"));
        cacheShortcut(configStore.loadEntry("video"));
        cacheShortcut(configStore.loadEntry("allapp"));
        cacheShortcut(configStore.loadEntry("beautify"));
    }

    private void cacheShortcut(com.zenlanor.cma.dbconfig.AppInfo data) {
        if(data == null) {
            return;
        }
        // The record's code becomes the entry's icon key, and the label is left as it is because
        // null is passed.
        loadNamedEntry(
                new ComponentName(data.packageName,
                        data.className), null, data.code);
    }

}

/*
 * Builds and shows the launcher's shortcut menu, a pager whose pages hold three entries each. The
 * constructor finds the views under the shortcutmenu container, buildMenuItems then fills
 * menuItems with fixed actions, built-in classes and installed widget providers, and layoutPages
 * turns them into item views wired to click listeners. The listeners in this package reach back
 * into the package-private fields here: launcher, callback, lastClickTime, background,
 * fadeInAnimation, the arrow icons and lastPageIndex. showIfEligible and hideMenu toggle the
 * container's visibility, which is the only state isShowing reads.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.beauty.center.BeautyCenterEntrance;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.CellLayout;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.cleanmemory.CleanMemoryWidgetInfo;
import com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo;
import com.zenlanor.cma.cmawidget.manager.CmaWidgetHostManager;
import com.zenlanor.cma.flashlight.FlashLightWidgetInfo;
import com.zenlanor.cma.search.GoogleSearchWidget;
import com.zenlanor.cma.search.GoogleSearchWidgetInfo;
import com.zenlanor.cma.weather.TWWidgetInfo4x2;
import com.zenlanor.cma.weather.TimeWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ShortcutMenuController {

    /**
     * Loaded on first use by MenuShowListener and reused on every later show.
     */
    Animation fadeInAnimation;

    /**
     * Density of a reference icon, applied to scaled previews. 0 means unknown, and the preview's
     * own density is used instead.
     */
    private int bitmapDensity;
    /**
     * Filled by buildMenuItems in display order. hideMenu clears and drops it, while the pages
     * already built keep their views and listeners.
     */
    private List<MenuItem2> menuItems;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Shared by every MenuActionClickListener, so a second action within one second of the last
     * accepted one is ignored whichever entry it comes from.
     */
    long lastClickTime = 0;
    /**
     * Scaled previews keyed by entry title and shared by every controller instance. Weak
     * references let the bitmaps be collected, after which they are scaled again on the next
     * layout.
     */
    private static HashMap<String, WeakReference<Bitmap>> previewCache = new HashMap<String, WeakReference<Bitmap>>();

    final Context context;
    final Launcher launcher;
    final ShortcutMenuCallback callback;
    private FrameLayout container;
    View background;
    private ShortcutViewPager viewPager;
    ImageView backIcon;
    ImageView forwardIcon;
    private ShortcutMenuAdapter pageAdapter;

    private final CmaWidgetHostManager widgetHostManager;
    private DisplayMetrics displayMetrics;

    /**
     * Reused by scaleBitmap for each preview. The matrix is reset after each draw so scales never
     * accumulate.
     */
    private Canvas scaleCanvas = new Canvas();
    private Matrix scaleMatrix = new Matrix();

    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * context must be the Launcher activity, since it is cast to it and searched for the menu
     * views. The item list is built before the pages because layoutPages reads it.
     */
    public ShortcutMenuController(Context context, ShortcutMenuCallback callback) {
        this.context = context;
        launcher = (Launcher) context;
        this.callback = callback;
        container = (FrameLayout) launcher.findViewById(R.id.shortcutmenu);
        background = container.findViewById(R.id.cutom_menu_bg);
        viewPager = (ShortcutViewPager) container.findViewById(R.id.shortcutmenu_viewpager);
        backIcon = (ImageView) container.findViewById(R.id.shortcutmenu_back_icon);
        forwardIcon = (ImageView) container.findViewById(R.id.shortcutmenu_forward_icon);

        viewPager.setOnPageChangeListener(pageChangeListener);

        widgetHostManager = CmaWidgetHostManager.getInstance(this.context);
        displayMetrics = context.getResources().getDisplayMetrics();

        buildMenuItems();
        layoutPages();
    }

    /**
     * Entries are added in a fixed order: add folder, the built-in widgets, installed providers
     * from CmaWidgetHostManager (or a battery guide entry when none of them is the battery
     * widget), then the system widget, system shortcut and add apps actions. The search entry is
     * added only when global search is available.
     */
    private void buildMenuItems() {

        long time = System.currentTimeMillis();
        // The reference icon is decoded only to learn its density and is recycled at once.
        Bitmap tmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_shortcutmenu_onekeyclean);
        if (tmp != null) {
            bitmapDensity = tmp.getDensity();
            tmp.recycle();
        }
        menuItems = new ArrayList<MenuItem2>();
        MenuItem2 menuItem = new MenuItem2(this);
        menuItem.itemClass = null;
        menuItem.iconRes = R.drawable.ic_shortcutmenu_folder;
        menuItem.titleRes = R.string.add_folder;
        menuItem.type = 0;
        menuItems.add(menuItem);

        menuItem = new MenuItem2(this);
        menuItem.itemClass = TWWidgetInfo4x2.class;
        menuItem.iconRes = R.drawable.ic_shortcutmenu_weather;
        menuItem.titleRes = R.string.time_weather_title4x2;
        menuItem.type = 1;
        menuItems.add(menuItem);

        menuItem = new MenuItem2(this);
        menuItem.itemClass = TimeWidget.class;
        menuItem.iconRes = R.drawable.ic_shortcutmenu_time;
        menuItem.titleRes = R.string.time_layer_title;
        menuItem.type = 1;
        menuItems.add(menuItem);

        if (GoogleSearchWidget.isGlobalSearchAvailable(context)) {
            menuItem = new MenuItem2(this);
            menuItem.itemClass = GoogleSearchWidgetInfo.class;
            menuItem.iconRes = R.drawable.ic_shortcutmenu_searcher;
            menuItem.titleRes = R.string.mobo_searcher_title;
            menuItem.type = 1;
            menuItems.add(menuItem);
        }

        menuItem = new MenuItem2(this);
        menuItem.itemClass = CleanMemoryWidgetInfo.class;
        menuItem.iconRes = R.drawable.ic_shortcutmenu_onekeyclean;
        menuItem.titleRes = R.string.clean_memory_title;
        menuItem.type = 1;
        menuItems.add(menuItem);

        menuItem = new MenuItem2(this);
        menuItem.itemClass = BeautyCenterEntrance.class;
        menuItem.iconRes = R.drawable.ic_shortcut_beauty_center;
        menuItem.titleRes = R.string.beautycenter_entrance_title;
        menuItem.type = 1;
        menuItems.add(menuItem);

        menuItem = new MenuItem2(this);
        menuItem.itemClass = FlashLightWidgetInfo.class;
        menuItem.iconRes = R.drawable.ic_flashlight;
        menuItem.titleRes = R.string.ic_flashlight_title;
        menuItem.type = 1;
        menuItems.add(menuItem);

        // A null or empty provider list skips this loop, and only the battery guide entry is added
        // for this section.
        final List<CmaWidgetProviderInfo> installedProviders = widgetHostManager.getInstalledProviders();
        boolean batteryFinded = false;
        if (installedProviders != null && installedProviders.size() > 0) {
            PackageManager packageManager = launcher.getPackageManager();
            for (CmaWidgetProviderInfo info : installedProviders) {
                menuItem = new MenuItem2(this);
                int minWidth = TypedValue.complexToDimensionPixelSize(
                        info.minWidth, displayMetrics);
                int minHeight = TypedValue.complexToDimensionPixelSize(
                        info.minHeight, displayMetrics);
                final ComponentName configure = info.configure;
                final Rect rect = new Rect(0, 0, 0, 0);
                minWidth += rect.left + rect.right;
                minHeight += rect.top + rect.bottom;
                // Spans turn the pixel sizes into grid cells, and the title shows them; for
                // example a provider labelled Notes that needs 2 by 1 cells gets the title
                // Notes(2x1).
                int[] spans = CellLayout.getSpansForSize(launcher.getResources(), minWidth,
                        minHeight);
                int minSpanX = spans[0];
                int minSpanY = spans[1];
                menuItem.title = info.label + "(" +minSpanX + "x" + minSpanY + ")";
                menuItem.provider = info.provider;

                // A provider from the battery widget package suppresses the guide entry added
                // after the loop.
                if(info.provider.getPackageName().equals("com.zenlanor.cma.batterywidget"))
                    batteryFinded = true;

                Drawable preview = null;
                Resources resources = null;
                // A package that cannot be found leaves resources null, and that provider gets no
                // entry.
                try {
                    resources = packageManager.getResourcesForApplication(info.provider.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (resources != null) {
                    // An empty preview name, or a name with no matching drawable (identifier 0),
                    // falls back to the provider's icon.
                    if (TextUtils.isEmpty(info.preview)) {
                        preview = resources.getDrawable(info.icon);
                    } else {
                        int id = resources.getIdentifier(info.preview, "drawable",
                                info.provider.getPackageName());
                        if(id==0){
                            preview = resources.getDrawable(info.icon);
                        }else{
                            preview = resources.getDrawable(id);
                        }
                    }
                    // Drawables of other kinds are drawn into a bitmap at their intrinsic size.
                    if (preview instanceof BitmapDrawable) {
                        menuItem.preview = (BitmapDrawable) preview;
                    } else if (preview != null && preview.getIntrinsicWidth() > 0
                            && preview.getIntrinsicHeight() > 0) {
                        Bitmap drawn = Bitmap.createBitmap(preview.getIntrinsicWidth(),
                                preview.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas drawCanvas = new Canvas(drawn);
                        preview.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
                        preview.draw(drawCanvas);
                        menuItem.preview = new BitmapDrawable(resources, drawn);
                    }
                    // Provider entries get type 3 even when no preview bitmap could be made;
                    // layoutPages then shows their title without an image.
                    menuItem.type = 3;
                    menuItems.add(menuItem);
                }
            }
        } 

        // The guide entry uses a local icon and a plain title, and isBatteryGuide makes
        // WidgetItemClickListener open the store instead of adding a widget.
        if(!batteryFinded){
            menuItem = new MenuItem2(this);
            menuItem.title = context.getResources().getString(R.string.guide_cmawidget_cbatter);
            menuItem.iconRes = R.drawable.battery_widget_4x1;
            menuItem.isBatteryGuide = true;
            menuItem.type = 3;
            menuItems.add(menuItem);
        }

        // Type 0 entries carry no class; MenuActionClickListener tells them apart by titleRes
        // alone.
        menuItem = new MenuItem2(this);
        menuItem.itemClass = null;
        menuItem.iconRes = R.drawable.ic_shortcutmenu_systemwidget;
        menuItem.titleRes = R.string.add_system_widget;
        menuItem.type = 0;
        menuItems.add(menuItem);

        menuItem = new MenuItem2(this);
        menuItem.itemClass = null;
        menuItem.iconRes = R.drawable.ic_shortcutmenu_systemshortcut;
        menuItem.titleRes = R.string.add_system_shortcut;
        menuItem.type = 0;
        menuItems.add(menuItem);

        menuItem = new MenuItem2(this);
        menuItem.itemClass = null;
        menuItem.iconRes = R.drawable.ic_folder_add_app;
        menuItem.titleRes = R.string.add_apps;
        menuItem.type = 0;
        menuItems.add(menuItem);
        Log.v("CustomMenu","initHolderList needs time is "+(System.currentTimeMillis()-time));
    }

    public static void init() {
    }

    /**
     * Inflates one page per three entries, fills the pages with item views in menuItems order,
     * pads the last page with blank items and hands the pages to the pager. Item width is a third
     * of the screen width after a 20 dp margin, and previews are scaled to that width minus the
     * same margin and to the item height dimension.
     */
    private void layoutPages() {
        List<MenuItem2> items = menuItems;
        int m = DeviceUtils.dipToPx(20);
        int width = (DeviceUtils.getScreenWidth(context) - m) / 3;
        int height = context.getResources().getDimensionPixelSize(R.dimen.shortcutmenu_item_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = items.size();
        int total = count;
        // Round up to a whole number of pages of three items
        if (total % 3 != 0) {
            // For example 11 entries give 11 % 3 = 2, so 1 is added and the 12 slots make 4 pages.
            total += (3 - total
                    % 3);
        }
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < total / 3; i++) {
            LinearLayout page = (LinearLayout) inflater.inflate(R.layout.shortcutmenu_page, null,
                    false);
            pages.add(page);
        }
        LinearLayout curPage = null;
        // Width 0 with weight 1 splits each page's width equally among its three items.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        lp.gravity = Gravity.CENTER;
        int curPageIndex = 0;
        int viewCount = 0;
        final int padding = DeviceUtils.dipToPx(6);
        for (int i = 0, size = items.size(); i < size; i++) {
            View v = inflater.inflate(R.layout.shortcutmenu_item, null, false);
            TextView item = (TextView) v;
            item.setCompoundDrawablePadding(padding);
            MenuItem2 temp = items.get(i);
            // Entries with an icon resource are decoded, shrunk to 90 percent and drawn with a
            // shadow; entries without one but with a provider preview use the cached or freshly
            // scaled preview.
            if (!(temp.iconRes <= 0)){
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),temp.iconRes);
                if(bmp==null || bmp.getWidth()==0){
                    if(bmp!=null)bmp.recycle();
                    bmp = BitmapFactory.decodeResource(context.getResources(),temp.iconRes);
                }
                Matrix matrix = new Matrix();
                matrix.postScale(0.9f,0.9f);
                Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                bmp.recycle();
                // If no scaled bitmap comes back, the raw resource is set as the top drawable.
                if(newbmp==null){
                item.setCompoundDrawablesWithIntrinsicBounds(0, temp.iconRes, 0, 0);
                }else{
                    Drawable dra = new ShadowBitmapDrawable(newbmp);
                    item.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
                }
            } else if (temp.preview != null) {
                // The key is the full title with its span suffix, so two providers with the same
                // label and size share one cached bitmap.
                WeakReference<Bitmap> bitmapRef = previewCache.get(temp.title);
                Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();
                if (bitmap != null) {
                    ShadowBitmapDrawable dra = new ShadowBitmapDrawable(bitmap);
                    item.setCompoundDrawablesWithIntrinsicBounds(null, dra,
                            null, null);
                } else {
                    // scaleBitmap leaves the source intact, so the provider's BitmapDrawable stays
                    // usable afterwards.
                    bitmap = scaleBitmap(temp.preview.getBitmap(), width - m, height);
                    if (bitmap == null) {
                        item.setCompoundDrawablesWithIntrinsicBounds(null,
                                temp.preview, null, null);
                    } else {
                        bitmapRef = new WeakReference<>(bitmap);
                        previewCache.put(temp.title, bitmapRef);
                        ShadowBitmapDrawable dra = new ShadowBitmapDrawable(bitmap);
                        item.setCompoundDrawablesWithIntrinsicBounds(null, dra,
                                null, null);
                    }
                } 
            }
            // A resource title may hold HTML, and a <br> in it turns off single-line so the label
            // can wrap.
            if(temp.titleRes > 0) {
                String title = context.getString(temp.titleRes);
                item.setText(Html.fromHtml(title));
                if(title.toString().contains("<br>")) {
                    item.setSingleLine(false);
                }
            } else if(temp.title != null) {
                item.setText(Html.fromHtml(temp.title));
            }
            
            // The tag records the entry type; placeholder items get -1 below.
            item.setTag(temp.type);
            item.setLayoutParams(lp);
            View.OnClickListener listener = null;
            // Types other than 0, 1 and 3 get no click listener.
            switch (temp.type) {
            case 0:
                listener = new MenuActionClickListener(this, temp.titleRes);
                item.setOnClickListener(listener);
                break;
            case 1:
                listener = new ComponentItemClickListener(this, temp.itemClass);
                item.setOnClickListener(listener);
                break;
            case 3:
                listener = new WidgetItemClickListener(this, temp);
                item.setOnClickListener(listener);
                break;
            }
            // A new page starts at every third view: views 0 to 2 go to page 0, views 3 to 5 to
            // page 1, and so on.
            if (viewCount % 3 == 0) {
                curPage = (LinearLayout) pages.get(curPageIndex);
                curPageIndex++;
            }
            curPage.addView(v, -1);
            viewCount++;
        }
        // Fill the last page with empty placeholder items
        int extraView = pages.size() * 3 - viewCount;
        // With 11 entries on 4 pages, 4 * 3 - 11 = 1 placeholder goes at the end of page 3, using
        // the same every-third-view page switch.
        for (int i = 0; i < extraView; i++) {
            View v = inflater.inflate(R.layout.shortcutmenu_item, null, false);
            TextView item = (TextView) v;
            item.setCompoundDrawablePadding(padding);
            // Tag -1 and no listener leave placeholders without any click action.
            item.setTag(-1);
            item.setLayoutParams(lp);
            int redundant = viewCount % 3;
            if (redundant == 0) {
                curPage = (LinearLayout) pages.get(curPageIndex);
                curPageIndex++;
            }
            curPage.addView(v, -1);
            viewCount++;
        }
        pageAdapter = new ShortcutMenuAdapter(pages);
        viewPager.setAdapter(pageAdapter);
        // The limit equals the page count, so the pager keeps all pages alive instead of dropping
        // ones far from the current page.
        viewPager.setOffscreenPageLimit(pages.size());
        // PageChangeListener compares the selected index against this to enable the forward arrow.
        lastPageIndex = (pageAdapter.getCount() - 1);
        // The pager opens on the first page, so back starts disabled; forward is turned off here
        // only when there is a single page.
        backIcon.setEnabled(false);
        if (pageAdapter.getCount() == 1) {
            forwardIcon.setEnabled(false);
        }
    }

    int lastPageIndex;

    /**
     * Draws bmp into a new w x h bitmap. Wide images (width over twice height) fit the width,
     * others fit the height. The source is left untouched, since it may be shared.
     */
    private Bitmap scaleBitmap(Bitmap bmp, int w, int h) {
        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();
        // Example: a 300x100 preview is wide, so with w 200 and h 120 it is scaled by 200 / 300
        // and shifted down by (120 - 100) / 2 = 10.
        if (bitmapWidth > bitmapHeight * 2) {
            float scale = (float) w / bmp.getWidth();
            scaleMatrix.postScale(scale, scale);
            scaleMatrix.postTranslate(0, (h - bitmapHeight) / 2f);
        } else {
            // Example: a 100x100 preview with w 200 and h 120 is scaled by 1.2 and shifted right
            // by (200 - 120) / 2 = 40.
            float scale = (float) h / bmp.getHeight();
            scaleMatrix.postScale(scale, scale);
            scaleMatrix.postTranslate((w - h) / 2f, 0);
        }
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Uses the reference icon density from buildMenuItems when known, otherwise the source's
        // own density.
        bitmap.setDensity(bitmapDensity == 0 ? bmp.getDensity() : bitmapDensity);
        scaleCanvas.setBitmap(bitmap);
        scaleCanvas.drawBitmap(bmp, scaleMatrix, null);
        // The matrix is a shared field, so it must return to identity before the next preview.
        scaleMatrix.reset();
        // Detaching the bitmap lets the shared canvas be reused; if detaching throws, a temporary
        // bitmap from IconUtils is attached instead.
        try {
            scaleCanvas.setBitmap(null);
        } catch (Exception e) {
            scaleCanvas.setBitmap(IconUtils.getTempBitmap());
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does nothing when the menu is already visible. With animation, the cached show animation
     * gets a fresh MenuShowListener each time; without it, any animation set on the container is
     * cleared first.
     */
    private void showMenu(boolean animation) {
        if (!isShowing()) {
            if (animation) {
                if (showAnimation == null) {
                    showAnimation = AnimationUtils.loadAnimation(context, R.anim.menushow);
                }
                showAnimation.setAnimationListener(new MenuShowListener(this));
                container.startAnimation(showAnimation);
            } else {
                container.setAnimation(null);
            }
            container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Animates only on Honeycomb or later; older releases show the menu at once.
     */
    public final void showIfEligible() {
        if (AnimationSupport.isHoneycombOrLater()) {
            showMenu(true);
        } else {
            showMenu(false);
        }
    }

    /**
     * Resets the density and drops the item list while the built pages stay in place. It then
     * starts the hide animation and sets the container to GONE in the same step, so isShowing
     * turns false at once.
     */
    public final void hideMenu() {
        bitmapDensity = 0;
        if (menuItems != null) {
            menuItems.clear();
            menuItems = null;
        }
        if (isShowing()) {
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(context, R.anim.menuhide);
            }
            container.startAnimation(hideAnimation);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    public final boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Tries the Play Store app first with a market details URI. If the store package is missing or
     * starting it fails, it opens the web details page instead, and if that also fails a toast
     * reports it for 2000 ms.
     */
    public final void openGooglePlay(String pkg) {
        try {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo("com.android.vending",
                        0);
                if (packageInfo == null) {
                    throw new RuntimeException("get packageInfo error");
                }
                Uri uri = Uri.parse("market://details?id=" + pkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                // The new-task flag lets the activity start from a context that is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                        + pkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            ToastUtil.show(context,
                    R.string.move_to_google_play_failure,
                    2000);
            e.printStackTrace();
        }

    }
}

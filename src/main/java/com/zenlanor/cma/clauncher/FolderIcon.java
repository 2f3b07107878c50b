package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.FadeAnimator;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;

import java.util.ArrayList;

/**
 * The icon of a folder on the workspace, the hotseat or in the drawer: a preview of the folder's
 * first items over a rounded background, with the folder's title below. A tap opens its Folder
 * (compact style) or FolderExtend; items dragged over it are taken into the folder.
 */
public class FolderIcon extends LinearLayout implements FolderInfoListener {

    /**
     * The preview shows up to this many items, on a 2 x 2 grid.
     */
    private static final int PREVIEW_ITEMS = 4;

    /**
     * The state each FolderIconScaleAnimator starts in.
     */
    static int sPreviewState;

    /**
     * Set while the shared preview sizes must be read again (FolderIconScaleAnimator clears it).
     */
    static boolean sStaticValuesDirty = true;

    Launcher launcher;
    Folder folder;
    FolderInfoBase info;
    TextView titleView;
    View previewView;
    int iconTop;
    int animationDuration;
    boolean bounceEnabled = true;
    /**
     * True while an acceptable item hovers over the icon.
     */
    boolean dragOver;
    boolean animating;
    /**
     * pendingDrop and animating are set while a dropped item flies into the preview.
     */
    boolean pendingDrop;
    /**
     * Offset and scale applied to the preview drawing; 0, 0, 1 draws it unchanged.
     */
    PreviewTransformState previewTransform = new PreviewTransformState(this, 0f, 0f, 1f);

    private FolderIconScaleAnimator scaleAnimator;
    private FadeAnimator bounceAnimator;
    private Drawable previewBackground;
    private final Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect iconRect = new Rect();
    private boolean highlighted;

    public FolderIcon(Context context) {
        super(context);
        init(context);
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        Resources resources = context.getResources();
        int size = resources.getDimensionPixelSize(R.dimen.folder_preview_size);
        iconTop = resources.getDimensionPixelSize(R.dimen.app_icon_padding_top);
        animationDuration = resources.getInteger(R.integer.config_folderAnimDuration);
        previewBackground = getPreviewBackground(resources);

        // An empty view only reserves the preview square; the item icons are painted over it in
        // dispatchDraw.
        previewView = new View(context);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(size, size);
        previewParams.topMargin = iconTop;
        addView(previewView, previewParams);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setShadowLayer(2f, 0f, 1f, 0xB0000000);
        addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes the icon of a folder, with the Folder that opens from it, and listens to the folder's
     * items. The parent is the layout the icon goes to (it may be null).
     */
    static FolderIcon fromInfo(Launcher launcher, ViewGroup parent, FolderInfoBase info) {
        FolderIcon icon = new FolderIcon(launcher);
        icon.launcher = launcher;
        icon.info = info;
        // The tag is the info, so the click listener can find the folder from the view.
        icon.setTag(info);
        icon.titleView.setText(info.title);
        icon.setOnClickListener(launcher);
        icon.setFocusable(true);

        Folder folder = Folder.createFolderView(launcher);
        folder.setDragController(launcher.getDragController());
        folder.setFolderIcon(icon);
        folder.bindFolderInfo(info);
        icon.folder = folder;
        // Listening keeps the title and the preview in step with the folder's contents.
        info.addListener(icon);
        return icon;
    }

    /**
     * The compact Folder is used on small screens, FolderExtend (with recommendations) elsewhere.
     */
    static boolean isNewFolderStyle() {
        // The same test as isSmallIcon: 160 dpi or less.
        return isSmallIcon();
    }

    /**
     * Small icons: screens of 160 dpi or less.
     */
    static boolean isSmallIcon() {
        return LauncherApplication.screenDensityDpi <= 160;
    }

    static Drawable getPreviewBackground(Resources resources) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // Corner radius of 12 dp; at density 2.0 it is 24 px.
        background.setCornerRadius(resources.getDisplayMetrics().density * 12);
        background.setColor(0x66FFFFFF);
        return background;
    }

    static int getPreviewSize(Launcher launcher) {
        return launcher.getResources().getDimensionPixelSize(R.dimen.folder_preview_size);
    }

    final int getPreviewSize() {
        int width = previewView.getMeasuredWidth();
        // Before the first measure the width is 0, so the dimension's size is used instead.
        return width > 0 ? width : getResources().getDimensionPixelSize(R.dimen.folder_preview_size);
    }

    final View getPreviewView() {
        return previewView;
    }

    final Folder getFolder() {
        return folder;
    }

    // ---- items

    /**
     * True when the dragged item can go into this folder: a shortcut or an app into a workspace
     * folder, an app into a drawer folder.
     */
    final boolean canAcceptItem(Object item) {
        // Refused: a folder into a folder, the folder onto itself, and anything while the folder
        // animates.
        if (info == null || info.isAnimating || item == info || item instanceof FolderInfoBase) {
            return false;
        }
        // flags 1 marks a drawer folder, as FolderInfo sets it.
        if (info.flags == 1) {
            return item instanceof AppInfo;
        }
        return item instanceof ShortcutInfo || item instanceof AppInfo;
    }

    /**
     * The item as this folder holds it: a workspace folder holds shortcuts, so an app becomes one.
     */
    private ItemInfo toFolderItem(Object item) {
        // A workspace folder holds shortcuts, so an app becomes one. A drawer folder keeps the app
        // itself.
        if (info.flags != 1 && item instanceof AppInfo) {
            return ((AppInfo) item).makeShortcut();
        }
        return (ItemInfo) item;
    }

    final void addItem(ItemInfo item) {
        info.addItem(toFolderItem(item));
    }

    /**
     * Takes the dropped item: the drag view flies into the preview, then the item is added.
     */
    final void acceptDrop(DragObject d) {
        ItemInfo item = toFolderItem(d.dragInfo);
        cancelHover();
        // Read before the item is added, so it is the place the new item will have. With 3 items
        // it is 3.
        int index = info.getItemCount();
        // Without a drawn drag view or a launcher there is nothing to fly, so the item is added at
        // once.
        if (d.dragView != null && d.dragView.hasDrawn() && launcher != null) {
            pendingDrop = true;
            animating = true;
            int[] loc = new int[2];
            float scale = launcher.getDragLayer().getLocationInDragLayer(previewView, loc);
            // The drag view lands at half the preview's scale. The end runnable gets the item and
            // its index.
            launcher.getDragLayer().animateView(d.dragView, loc, scale * 0.5f,
                    new FolderIconEndRunnable(this, item, index));
        } else {
            completeDrop(item, index);
        }
    }

    /**
     * Adds a dropped item; index is its place in the preview.
     */
    final void completeDrop(ItemInfo item, int index) {
        // Items in a workspace folder have no cell of their own, so both coordinates become -1.
        if (info.flags != 1) {
            item.cellX = -1;
            item.cellY = -1;
        }
        info.addItem(item);
        invalidate();
    }

    /**
     * The first item of a new folder (the one dropped on) goes in at once; the dragged one flies
     * into the preview, and onComplete runs when it is in.
     */
    final void performCreateAnimation(ItemInfo target, View targetView, ItemInfo source,
            DragView dragView, Rect rect, float scale, final Runnable onComplete) {
        // The target goes in before the count is read, so the source comes after it; in a new
        // folder that is index 1.
        addItem(target);
        final ItemInfo item = toFolderItem(source);
        final int index = info.getItemCount();
        // Without an animation the item is still added and onComplete still runs, so callers can
        // rely on it either way.
        if (dragView == null || launcher == null) {
            completeDrop(item, index);
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        pendingDrop = true;
        animating = true;
        int[] loc = new int[2];
        float layerScale = launcher.getDragLayer().getLocationInDragLayer(previewView, loc);
        final Runnable end = new FolderIconEndRunnable(this, item, index);
        launcher.getDragLayer().animateView(dragView, loc, layerScale * 0.5f, new Runnable() {
            @Override
            public void run() {
                // The item is added before onComplete runs.
                end.run();
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }

    // ---- hover while dragging

    /**
     * An item is dragged over the icon: the preview background grows to show it will be taken.
     */
    final void setHoverItem(Object item) {
        // A refused item gets no hover effect and leaves dragOver unset.
        if (!canAcceptItem(item)) {
            return;
        }
        dragOver = true;
        ViewGroup container = getCellContainer();
        // An icon that is in no cell layout or drawer page still records the hover but shows no
        // growth.
        if (container == null) {
            return;
        }
        // Made once and reused for every later hover.
        if (scaleAnimator == null) {
            scaleAnimator = new FolderIconScaleAnimator(launcher, this);
        }
        scaleAnimator.setOffset(info.cellX, info.cellY);
        scaleAnimator.setContainer(container);
        scaleAnimator.animateOpen();
        if (container instanceof CellLayout) {
            ((CellLayout) container).addAnimator(scaleAnimator);
        } else if (container instanceof PagedViewCellLayout) {
            ((PagedViewCellLayout) container).showFolderAnimator(scaleAnimator);
        }
    }

    /**
     * The dragged item left: the preview background shrinks back.
     */
    final void cancelHover() {
        dragOver = false;
        // If no hover ever grew the background, there is nothing to shrink.
        if (scaleAnimator != null) {
            scaleAnimator.animateClose();
        }
    }

    /**
     * The CellLayout or drawer page that holds this icon (the icon sits in its child container).
     */
    private ViewGroup getCellContainer() {
        // The search starts above the icon's direct container and stops at the first parent that
        // is not a View.
        View parent = (View) getParent();
        while (parent != null) {
            if (parent instanceof CellLayout || parent instanceof PagedViewCellLayout) {
                return (ViewGroup) parent;
            }
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return null;
    }

    /**
     * When the grown background is in place, the preview items shrink a little towards its centre.
     */
    final void startPreviewBounce() {
        // A running bounce is cancelled first, so two animators never drive the transform at once.
        stopPreviewBounce();
        // The target keeps the same place at 90% size.
        PreviewTransformState target = new PreviewTransformState(this, 0f, 0f, 0.9f);
        bounceAnimator = FadeAnimator.create(0f, 1f);
        bounceAnimator.setDuration(animationDuration);
        bounceAnimator.addUpdateListener(new FolderIconScaleUpdateListener(this,
                previewTransform.transX, target, previewTransform.transY));
        bounceAnimator.addListener(new FolderIconAnimatorListener(this));
        bounceAnimator.start();
    }

    final void stopPreviewBounce() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
    }

    /**
     * Draws the preview plainly again (after a hover or when its folder has closed).
     */
    final void resetIcon() {
        stopPreviewBounce();
        // Back to 0, 0, 1: the preview untransformed.
        previewTransform.transX = 0f;
        previewTransform.transY = 0f;
        previewTransform.scale = 1f;
        previewView.setVisibility(View.VISIBLE);
        invalidate();
    }

    // ---- state

    final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // A highlighted icon draws at 60% opacity.
        setAlpha(highlighted ? 0.6f : 1f);
    }

    final boolean isHighlighted() {
        return highlighted;
    }

    final void setTextVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 0 shows the icon normally; any other state shows it dimmed.
     */
    final void updateState(int state) {
        setAlpha(state == 0 ? 1f : 0.4f);
        invalidate();
    }

    /**
     * Takes the item icons of a filter (theme) result again.
     */
    public final void applyFilter(AppsFilter filter, AppsSearchResult result) {
        // Without a result icon cache the icons stay as they are.
        if (result == null || result.iconCache == null) {
            return;
        }
        for (ItemInfo item : getItems()) {
            // Shortcuts with an icon of their own keep it, and items with no intent are skipped.
            if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent != null
                    && !((ShortcutInfo) item).customIcon) {
                ((ShortcutInfo) item).iconBitmap =
                        result.iconCache.getIntentBitmap(((ShortcutInfo) item).intent);
            } else if (item instanceof AppInfo && ((AppInfo) item).intent != null) {
                ((AppInfo) item).iconBitmap =
                        result.iconCache.getIntentBitmap(((AppInfo) item).intent);
            }
        }
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    /**
     * Plays a short scale pulse after delay ms.
     */
    public final void playPressFeedback(long delay) {
        // Cancelling first keeps repeated presses from stacking. The pulse grows to 110% in 100 ms
        // and shrinks back in another 100 ms.
        animate().cancel();
        animate().scaleX(1.1f).scaleY(1.1f).setStartDelay(delay).setDuration(100L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The start delay goes back to 0, so the return step does not wait a
                        // second time.
                        animate().scaleX(1f).scaleY(1f).setStartDelay(0L).setDuration(100L)
                                .start();
                    }
                }).start();
    }

    // ---- FolderInfoListener

    @Override
    public void onTitleChanged(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onItemAdded(ItemInfo item) {
        invalidate();
    }

    @Override
    public void onItemRemoved(ItemInfo item) {
        invalidate();
    }

    @Override
    public void onItemsChanged() {
        invalidate();
    }

    // ---- drawing

    private ArrayList<? extends ItemInfo> getItems() {
        if (info instanceof FolderInfo) {
            return ((FolderInfo) info).contents;
        } else if (info instanceof ShortcutFolderInfo) {
            return ((ShortcutFolderInfo) info).contents;
        }
        // Any other folder kind shows an empty preview.
        return new ArrayList<ItemInfo>();
    }

    private Bitmap getItemIcon(ItemInfo item) {
        IconCache iconCache = launcher == null ? null : launcher.iconCache;
        if (item instanceof ShortcutInfo) {
            return ((ShortcutInfo) item).getIcon(iconCache);
        } else if (item instanceof AppInfo) {
            return ((AppInfo) item).getIcon(iconCache);
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A hidden preview draws nothing, background included.
        if (previewView.getVisibility() != View.VISIBLE) {
            return;
        }
        int left = previewView.getLeft();
        int top = previewView.getTop();
        int size = previewView.getWidth();
        // Not laid out yet.
        if (size <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(left + previewTransform.transX, top + previewTransform.transY);
        if (!dragOver || scaleAnimator == null) {
            // The background is drawn before the scale, so only the item icons take
            // previewTransform.scale.
            previewBackground.setBounds(0, 0, size, size);
            previewBackground.draw(canvas);
        }
        canvas.scale(previewTransform.scale, previewTransform.scale, size / 2f, size / 2f);
        // The first items on a 2 x 2 grid, each a little less than half the preview.
        int padding = size / 10;
        // With a size of 100: padding 10, cell (100 - 30) / 2 = 35, and the icons start at 10 and
        // 55 on each axis.
        int cell = (size - padding * 3) / 2;
        ArrayList<? extends ItemInfo> items = getItems();
        int count = Math.min(PREVIEW_ITEMS, items.size());
        for (int i = 0; i < count; i++) {
            Bitmap icon = getItemIcon(items.get(i));
            // An item without an icon leaves its slot empty, and the later items keep their
            // places.
            if (icon == null) {
                continue;
            }
            int x = padding + (i % 2) * (cell + padding);
            int y = padding + (i / 2) * (cell + padding);
            iconRect.set(x, y, x + cell, y + cell);
            canvas.drawBitmap(icon, null, iconRect, iconPaint);
        }
        canvas.restore();
    }
}

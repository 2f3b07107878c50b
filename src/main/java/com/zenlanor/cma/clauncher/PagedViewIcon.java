package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;

/**
 * An app icon with its label, as shown in the drawer, in folders and in the app lists. Its tag is
 * the AppInfo it shows.
 */
public class PagedViewIcon extends TextView {
    /** Whether a long press may drag this icon. */
    boolean draggable = false;
    private Bitmap iconBitmap;

    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows info's label and icon; the themed icon and text colour are applied on the next frame. */
    public void applyFromAppInfo(AppInfo info) {
        // Kept apart from the tag so getIconBitmap returns the bitmap last applied to this view.
        iconBitmap = info.iconBitmap;
        setText(info.title);
        setTag(info);
        post(new IconStyleRunnable(this, info));
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /** Takes the icon of a filter (theme) result again. */
    public void applyFilter(AppsFilter filter, AppsSearchResult result) {
        Object tag = getTag();
        if (tag instanceof AppInfo && result != null && result.iconCache != null) {
            AppInfo info = (AppInfo) tag;
            if (info.intent != null) {
                // An item without an intent keeps its current bitmap; only the copy and the
                // restyle below run for it.
                info.iconBitmap = result.iconCache.getIntentBitmap(info.intent);
            }
            iconBitmap = info.iconBitmap;
            post(new IconStyleRunnable(this, info));
        }
    }

    /** 0 shows the icon normally; any other state shows it dimmed. */
    public void updateState(int state) {
        // Alpha covers both the icon and the label.
        setAlpha(state == 0 ? 1.0f : 0.4f);
        invalidate();
    }

    /** Plays a short scale pulse after delay ms. */
    public void playPressFeedback(long delay) {
        // Cancelling first stops a pulse still running, so a quick repeat starts from the current
        // scale instead of queueing a second end action.
        animate().cancel();
        // Grows to 110% over 100 ms, then shrinks back over another 100 ms: 200 ms in all after
        // the delay.
        animate().scaleX(1.1f).scaleY(1.1f).setStartDelay(delay).setDuration(100L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The start delay is reset to 0 because the view's animator keeps the last
                        // delay for later animations.
                        animate().scaleX(1.0f).scaleY(1.0f).setStartDelay(0L).setDuration(100L).start();
                    }
                }).start();
    }
}

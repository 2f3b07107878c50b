/*
 * Renders a launcher icon label as a TextView with the app icon as its top compound drawable,
 * adding a message-count badge in draw and, while animating, a wave-clipped redraw of the icon in
 * dispatchDraw. buildReflection must run before an animated frame is drawn, because dispatchDraw
 * reads the reflectionBitmap, iconBitmap and iconBounds it creates. setMsgCount prepares the paint
 * and bitmap that the badge code in draw reads. startWaveAnimation schedules a timer task every 30
 * ms and stopWaveAnimation cancels it and clears the animating flag that gates dispatchDraw.
 * Cached-bitmap changes are reported to the enclosing CellLayout.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.anim.AlphaScaleAnimator;
import com.zenlanor.cma.clauncher.anim.ScalePulseAnimator;
import com.zenlanor.cma.clauncher.anim.ViewAnimator;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.image.BitmapUtils;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.ThemeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;

/**
 * TextView showing an app icon with an optional message count badge and a
 * wave animation drawn over the icon.
 */
public class BubbleTextView extends TextView {
    /**
     * Counts above this show as "99+" in the badge, and setMsgCount switches to the smaller text
     * size for them.
     */
    private static int MAX_DISPLAY_COUNT = 99;
    /**
     * Pixel gap around the badge text on each side, so the badge is the text height plus twice
     * this tall.
     */
    private static int BADGE_PADDING = 5;
    /**
     * Set by setFrame when any edge moves, so draw resizes the background to the new size once and
     * then clears the flag.
     */
    private boolean boundsChanged;
    private boolean hasIconBitmap;
    private Drawable backgroundDrawable;
    private ViewAnimator pressFeedbackA;
    private ViewAnimator pressFeedbackB;

    private Bitmap reflectionBitmap;

    private Canvas reflectionCanvas;

    private Bitmap iconBitmap;

    private Rect iconBounds;

    /**
     * Number of wave layers drawn; with 1, only index 0 of the per-wave length, amplitude and
     * speed arrays is read.
     */
    private int waveCount = 1;
    private int[] waveLengths;
    private int[] waveAmplitudes;
    private int[] waveSpeeds;
    private Path[] wavePaths;
    private int[] waveOffsets;

    /**
     * Moved toward waveLevelTarget by waveStep on each animated frame in dispatchDraw, then
     * clamped so it never overshoots.
     */
    private float waveLevel;
    private float waveLevelCurrent;
    private volatile float waveLevelTarget;
    /**
     * Y of the wave's rest line inside the icon, measured from its top; it defaults to 99% of the
     * icon height and is changed by setWaveFraction.
     */
    private volatile float waveLevelEnd;
    private volatile float waveStep;
    private volatile float waveLevelStep;
    private Paint wavePaint;

    private int iconWidth;

    private int iconHeight;

    private boolean animationStopped;

    /**
     * These padding, scroll and frame values are refreshed on every animated dispatchDraw and used
     * to locate the icon on the canvas.
     */
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;

    int scrollXSnapshot;
    int scrollYSnapshot;

    int rightSnapshot;
    int leftSnapshot;
    int bottomSnapshot;
    int topSnapshot;

    int contentHeight;
    int contentWidth;

    private Paint shadowPaint;

    /**
     * Alpha of the dark background colour as a 0..1 fraction; for example a colour alpha of 128
     * gives about 0.5, so a view alpha of 200 sets the shadow paint alpha to 100.
     */
    private float shadowAlphaScale;

    /**
     * Starts at -1, which no real alpha in 0..255 equals, so the first onSetAlpha call always
     * applies.
     */
    private int lastAlpha = -1;

    private int textColorFocused;
    private int textColorDefault;
    private int textColorNormal;
    private int textColorCustom;

    /**
     * Remembers the last press state so feedback starts only on the change into pressed, not on
     * every drawable-state update.
     */
    private boolean pressed;

    /**
     * When this is null, notifyParentLayout hands CellLayout null instead of this view.
     */
    private Bitmap cachedBitmap;

    private final IconShadowPainter unusedCanvasHolder = new IconShadowPainter();
    private final Canvas tempCanvas = new Canvas();
    private final Rect tempRect = new Rect();

    /**
     * -1 is opaque white and turns on the text drop shadow in draw; any other value switches the
     * shadow off.
     */
    int textColor = 0;

    /**
     * Badge rects are computed lazily in draw and reset to null whenever the count changes or the
     * view detaches, so the position is recomputed.
     */
    private Rect msgCountDestRect = null;
    private Rect msgCountSrcRect = null;
    private Bitmap msgCountBitmap = null;

    private int msgCount = 0;

    private float msgCountTextHeight = 0f;
    private float msgCountTextBaseline;

    private Paint msgCountPaint;

    private volatile int[] waveColors = new int[] {0x15ffffff, 0x18ffffff};

    private Timer animationTimer = null;

    boolean pressedFlag = false;
    private boolean animating = false;
    private float waveFraction = 0.5f;
    Launcher launcher;

    /**
     * The context must be a Launcher, since every constructor casts it before initPaints uses it
     * for dp conversion.
     */
    public BubbleTextView(Context context) {
        super(context);
        launcher = (Launcher) context;
        initPaints();
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        initPaints();
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = (Launcher) context;
        initPaints();
    }

    private void initPaints() {
        // The XML background is kept so draw can paint it itself and verifyDrawable can accept its
        // invalidations.
        backgroundDrawable = getBackground();

        Resources res = getContext().getResources();
        int color = res.getColor(R.color.bubble_dark_background);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(color);
        // For example, a colour with alpha 0x80 gives 128 / 255, about 0.5.
        shadowAlphaScale = Color.alpha(color) / 255f;

        int white = res.getColor(android.R.color.white);
        textColorFocused = textColorDefault = textColorNormal = textColorCustom = white;

        // 创建波纹
        setFocusable(false);
        setClickable(false);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);

        // Each array holds two values converted from dp to pixels, but with waveCount at 1 only
        // the first of each is used.
        waveLengths = new int[] {com.zenlanor.elegant.util.DisplayUtils.dpToPx(launcher, 24),
                com.zenlanor.elegant.util.DisplayUtils.dpToPx(launcher, 64)}; // 波宽
        waveAmplitudes = new int[] {com.zenlanor.elegant.util.DisplayUtils.dpToPx(launcher, 6),
                com.zenlanor.elegant.util.DisplayUtils.dpToPx(launcher, 12)}; // 震幅
        waveSpeeds = new int[] {com.zenlanor.elegant.util.DisplayUtils.dpToPx(launcher, 1),
                com.zenlanor.elegant.util.DisplayUtils.dpToPx(launcher, 2)}; // 波速

        wavePaths = new Path[waveCount];
        waveOffsets = new int[waveCount];

        for (int i = 0; i < waveCount; i++) {
            wavePaths[i] = new Path();
            waveOffsets[i] = 0;
        }

        // Initial wave level, target and step
        waveLevelTarget = 2;
        waveLevel = 1;
        waveStep = 0.01f;
        // init text color
        if (AppPreferences.getInstance().getWallpaperColor() > 195) {
            textColor = getResources().getColor(R.color.icon_text_color_wallpaper);
        } else {
            textColor = -1;
        }

        pressFeedbackA = AlphaScaleAnimator.create(this);
        pressFeedbackB = ScalePulseAnimator.create(this);
    }

    /**
     * Runs only on Honeycomb or later and does nothing while animator A is running; otherwise
     * animator B restarts after the given delay with a zero duration.
     */
    public final void playPressFeedback(long delay) {
        if (AnimationSupport.isHoneycombOrLater()) {
            if (pressFeedbackA != null && pressFeedbackA.isRunning())
                return;
            if (pressFeedbackB != null) {
                pressFeedbackB.setStartDelay(delay).setZeroDuration();
                pressFeedbackB.start();
            }
        }
    }

    /**
     * The icon is wrapped in a ShadowBitmapDrawable above the text, with its shadow on unless
     * ConfigStore reports an all-apps entry. The text colour is changed only when container is not
     * positive, and a theme colour other than -1 wins over the stored textColor.
     */
    public final void applyShortcutInfo(ShortcutInfo shortcutInfo, IconCache iconCache) {
        Bitmap icon = shortcutInfo.getIcon(iconCache);
        ShadowBitmapDrawable drawable = new ShadowBitmapDrawable(icon);
        boolean isWorkspace = shortcutInfo.container > 0;
        if (!ConfigStore.isAllAppEntry(shortcutInfo)) {
            drawable.shadowEnabled = true;
        }
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        setText(shortcutInfo.title);
        setTag(shortcutInfo);

        if (!isWorkspace) {
            int themeTextColor = ThemeManager.getInstance().getCurrentTheme().getTextColor();
            if (themeTextColor != -1) {
                setTextColor(themeTextColor);
            } else {
                setTextColor(textColor);
            }
        }
    }

    public final void setTextColorValue(int color) {
        textColor = color;
        setTextColor(color);
    }

    /**
     * The tag must be a ShortcutInfo; its bitmap is refreshed from its custom icon or from the
     * cache by intent, and a task that applies it to this view is posted to the filter.
     */
    public void applyFilter(AppsFilter filter, AppsSearchResult searchResult) {
        BubbleTextView textview = this;
        IconCache icons = searchResult.iconCache;
        ShortcutInfo shortcutInfo = ((ShortcutInfo) getTag());
        if (shortcutInfo.customIcon) {
            shortcutInfo.loadCustomIcon(textview.getContext(), icons);
        } else {
            shortcutInfo.iconBitmap = icons.getIntentBitmap(shortcutInfo.intent);
        }
        BubbleTextViewIconTask task = new BubbleTextViewIconTask(textview, shortcutInfo, icons);
        filter.post(task);

    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // The comparison runs before super.setFrame updates mLeft and the other edges, so it sees
        // the old frame against the new one.
        if (mLeft != left || mRight != right || mTop != top || mBottom != bottom) {
            boundsChanged = true;
        }
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The background is drawn manually in draw, so it must be accepted here for its own
        // invalidations to redraw this view.
        return who == backgroundDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        if (isPressed()) {
            if (!pressed) {
                pressed = true;
                // Animator A starts only when B is not running, so the two press effects never run
                // at once.
                if ((pressFeedbackB == null || !pressFeedbackB.isRunning()) && pressFeedbackA != null) {
                    pressFeedbackA.start();
                }
            }
        } else if (pressed) {
            pressed = false;
        }
        super.drawableStateChanged();
    }

    final void setCachedIconVisible(boolean visible) {
        // Hiding also drops the cached bitmap, so the parent stops tracking this view as its
        // pressed icon.
        hasIconBitmap = visible;
        if (!visible) {
            cachedBitmap = null;
        }
        notifyParentLayout();
    }

    void notifyParentLayout() {
        BubbleTextView textView = this;
        // Only a ShortcutContainer parent is handled, and its parent is cast to CellLayout.
        if (!(textView.getParent() instanceof ShortcutContainer))
            return;
        ShortcutContainer shortcutContainer = (ShortcutContainer) textView.getParent();
        if (shortcutContainer == null)
            return;
        CellLayout cellLayout = (CellLayout) shortcutContainer.getParent();
        cellLayout.setPressedIcon(cachedBitmap == null ? null : textView);
    }

    final void clearCachedBitmap() {
        cachedBitmap = null;
        notifyParentLayout();
    }

    final Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    static int getIconSizeHalf() {
        // Integer division, so an outlinePadding of 5 gives 2.
        return IconShadowPainter.outlinePadding / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        final Drawable background = backgroundDrawable;
        if (background != null) {
            final int scrollX = mScrollX;
            final int scrollY = mScrollY;
            // There has to be a better way to do this?
            // Shouldn't the superclass just be calling setBounds? Why aren't we
            // setting clip for the canvas?
            if (boundsChanged) {
                // Bounds are in view-local coordinates, covering the full width and height of the
                // frame.
                background.setBounds(0, 0, mRight - mLeft, mBottom - mTop);
                boundsChanged = false;
            }

            // When the view is scrolled, the canvas is shifted by the scroll so the background
            // stays fixed to the view, then shifted back.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }

        if (textColor == -1) {
            // Blur radius 3, no horizontal offset, 2 pixels down, in half-transparent black.
            getPaint().setShadowLayer(3.0f, 0.0f, 2.0f, 0x80000000);
        } else {
            getPaint().setShadowLayer(0, 0, 0, 0);
        }
        super.draw(canvas);

        if (msgCount > 0) {
            String countText;
            // For example, a count of 150 shows "99+", and 7 shows "7".
            if (msgCount > MAX_DISPLAY_COUNT)
                countText = MAX_DISPLAY_COUNT + "+";
            else
                countText = String.valueOf(msgCount);

            float textWidth = msgCountPaint.measureText(countText);
            // Width is at least the text height, so a one-digit badge is no narrower than it is
            // tall.
            if (textWidth < msgCountTextHeight) {
                textWidth = msgCountTextHeight;
            }
            if (msgCountSrcRect == null)
                msgCountSrcRect = new Rect(0, 0, msgCountBitmap.getWidth(),
                        msgCountBitmap.getHeight());
            // Right edge = (width + iconSize)/2 + textWidth/2; left edge is textWidth/2 plus 2 ×
            // padding to the left of the centre point. With width 100, iconSize 48 and textWidth
            // 20, the rect spans 54 to 84 horizontally and runs from 0 down to the text height
            // plus 10.
            if (msgCountDestRect == null) {
                int offset_x = 0;
                if (getTag() instanceof ItemInfo
                        && ((ItemInfo) getTag()).container == -100L)
                    offset_x = (int) (6 * LauncherApplication.getScreenDensity());
                int iconSize = (int) getContext().getResources().getDimension(
                        R.dimen.app_icon_size);
                int mLeft = (getWidth() + iconSize) / 2 + (int) textWidth / 2;
                int overflow = 0;
                // If the right edge passes the view width, the whole badge shifts left by the
                // excess so it stays inside the view.
                if (mLeft > getWidth())
                    overflow = mLeft - getWidth();
                msgCountDestRect = new Rect((getWidth() + iconSize) / 2 - ((int) textWidth / 2) - 2
                        * BADGE_PADDING - overflow - offset_x, 0, mLeft - overflow - offset_x,
                        (int) (msgCountTextHeight + 2 * BADGE_PADDING));
            }
            // Translating by the scroll keeps the badge at a fixed spot in the view while content
            // scrolls.
            canvas.translate(mScrollX, mScrollY);
            canvas.drawBitmap(msgCountBitmap, msgCountSrcRect, msgCountDestRect, msgCountPaint);
            // Text is centred horizontally in the badge; the baseline sits at the top plus leading
            // minus ascent plus the padding.
            canvas.drawText(countText, msgCountDestRect.left + 1.0f
                    * (msgCountDestRect.width() - msgCountPaint.measureText(countText)) / 2,
                    msgCountDestRect.top + msgCountTextBaseline + BADGE_PADDING, msgCountPaint);
            canvas.translate(-mScrollX, -mScrollY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backgroundDrawable != null) {
            // The callback is set only while attached and removed on detach, so the drawable does
            // not hold a reference to a detached view.
            backgroundDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        com.zenlanor.elegant.util.LogUtil.log("调用onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }
        // Forces the badge position to be recomputed on the next draw after reattaching.
        msgCountDestRect = null;
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        if (lastAlpha != alpha) {
            lastAlpha = alpha;
            // Returning true tells the framework this view applies alpha itself, so the shadow
            // paint is scaled here and repeated values are skipped.
            shadowPaint.setAlpha((int) (alpha * shadowAlphaScale));
            super.onSetAlpha(alpha);
        }
        return true;
    }

    public final void setMsgCount(int value) {
        msgCount = value;
        if (msgCount > 0) {
            int credit = msgCount;
            msgCountPaint = new Paint();
            msgCountPaint.setColor(-1);
            msgCountPaint.setAntiAlias(true);
            msgCountPaint.setFilterBitmap(true);
            msgCountPaint.setTextSize(mContext.getResources().getDimensionPixelSize(
                    R.dimen.msgcountSize));
            // Counts above 99 use the smaller size so "99+" fits in the badge.
            if (credit > MAX_DISPLAY_COUNT)
                msgCountPaint.setTextSize(mContext.getResources().getDimensionPixelSize(
                        R.dimen.msgcountSizeSmall));
            else
                msgCountPaint.setTextSize(mContext.getResources().getDimensionPixelSize(
                        R.dimen.msgcountSize));
            msgCountDestRect = null;

            Paint.FontMetrics metrics = msgCountPaint.getFontMetrics();
            // Text height is descent minus ascent; the baseline offset from the badge top is
            // leading minus ascent.
            msgCountTextHeight = metrics.descent - metrics.ascent;
            metrics = msgCountPaint.getFontMetrics();
            msgCountTextBaseline = metrics.leading - metrics.ascent;
            msgCountBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.icon_msgcount);

            invalidate();
        } else {
            // Zero or negative counts reset to 0, drop the badge paint and rects, and recycle the
            // badge bitmap so no badge is drawn.
            msgCount = 0;
            msgCountTextHeight = 0f;
            msgCountTextBaseline = 0f;
            msgCountPaint = null;
            msgCountDestRect = null;
            msgCountSrcRect = null;
            if (null != msgCountBitmap) {
                try {
                    if (!msgCountBitmap.isRecycled()) {
                        msgCountBitmap.recycle();
                    }
                    msgCountBitmap = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            invalidate();
        }
    }

    /**
     * Build reflection effect
     */
    public final void buildReflection(Drawable icon) {

        // On API 11 or later, setLayerType is called through reflection with layer type 1
        // (software) and a null paint; any reflection failure is only printed.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Method setLayerType = View.class.getMethod("setLayerType", new Class[] {
                        Integer.TYPE, Paint.class });
                setLayerType.invoke(this, new Object[] {
                        Integer.valueOf(1), null
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // iconBounds is the drawable's current bounds and is the destination rect for both bitmaps
        // in dispatchDraw.
        iconBitmap = BitmapUtils.drawableToBitmap(icon);
        iconBounds = icon.getBounds();

        // Create a new bitmap with the same size as the icon
        reflectionBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        reflectionCanvas = new Canvas(reflectionBitmap);

        Paint paint = new Paint();

        // 画倒影
        Bitmap original = iconBitmap.extractAlpha();
        paint.setColor(0x99000000);
        reflectionCanvas.drawBitmap(original, 0, 0, paint);
        paint.setARGB(300, 0, 0, 0);
        reflectionCanvas.drawBitmap(iconBitmap, 0, 0, paint);

        // The icon's intrinsic size sets the wave width and bottom, and the rest line starts at
        // 99% of the height, near the bottom.
        iconWidth = icon.getIntrinsicWidth();
        iconHeight = icon.getIntrinsicHeight();
        waveLevelEnd = iconHeight * 0.99f;

        // The alpha-only copy is no longer needed once it has been drawn into the reflection
        // bitmap.
        original.recycle();
    }

    public final void enableAnimation() {
        animating = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // If buildReflection has not set an icon size, the view's own size is used so the wave
        // still has a width and a bottom.
        if (iconWidth == 0 || iconHeight == 0) {
            iconWidth = getWidth();
            iconHeight = getHeight();
            waveLevelEnd = iconHeight * 0.99f;
        }
    }

    /**
     * Values outside 0..1 are ignored. For iconHeight 100 and level 0.3, height is 30 and the rest
     * line is at y 70, so the lower 30% shows the full icon.
     */
    public final void setWaveFraction(float level) {
        if (level < 0.0f || level > 1.0f)
            return;
        waveFraction = level;
        int height = (int) (level * (iconHeight));
        waveLevelEnd = iconHeight - height;
        invalidate();
    }

    /**
     * Synchronised with stopWaveAnimation; any earlier timer is cancelled first, so only one timer
     * task drives redraws.
     */
    public final synchronized void startWaveAnimation() {
        animationRunning = true;
        animating = true;

        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        animationStopped = false;

        animationTimer = new Timer();
        animationTimer.schedule(new BubbleTextViewBlinkTask(this), 0, 30);
    }

    public boolean animationRunning = false;

    public final synchronized void stopWaveAnimation() {
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        animationStopped = true;
        animationRunning = false;
        animating = false;
    }

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws only while animating and needs buildReflection to have run, since reflectionBitmap
        // and iconBitmap are read here.
        if (animating) {
            canvas.save();

            paddingLeft = getCompoundPaddingLeft();
            paddingTop = getCompoundPaddingTop();
            paddingRight = getCompoundPaddingRight();
            paddingBottom = getCompoundPaddingBottom();

            scrollXSnapshot = mScrollX;
            scrollYSnapshot = mScrollY;

            rightSnapshot = mRight;
            leftSnapshot = mLeft;
            bottomSnapshot = mBottom;
            topSnapshot = mTop;

            contentHeight = bottomSnapshot - topSnapshot - paddingBottom - paddingTop;

            contentWidth = rightSnapshot - leftSnapshot - paddingRight - paddingLeft;

            // Centres the icon horizontally in the content area; for example, content width 120
            // and icon width 96 give paddingLeft + 12 plus scroll.
            float canvasXOffset = scrollXSnapshot + paddingLeft + (contentWidth - iconWidth) / 2;
            float canvasYOffset = scrollYSnapshot + mPaddingTop;

            // move to the top-left corner of the icon
            canvas.translate(canvasXOffset, canvasYOffset);

            // increase or decrease waveLevel until equal to waveLevelTarget
            if (waveLevel != waveLevelTarget) {
                waveLevel += waveStep;
            }
            if ((waveStep < 0 && waveLevel < waveLevelTarget)
                    || (waveStep > 0 && waveLevel > waveLevelTarget)) {
                waveLevel = waveLevelTarget;
            }

            // waveLevelCurrent eases toward waveLevelEnd by waveLevelStep, with the same overshoot
            // clamp as waveLevel.
            if (waveLevelCurrent != waveLevelEnd) {
                waveLevelCurrent += waveLevelStep;
            }
            if ((waveLevelStep < 0 && waveLevelCurrent < waveLevelEnd)
                    || (waveLevelStep > 0 && waveLevelCurrent > waveLevelEnd)) {
                waveLevelCurrent = waveLevelEnd;
            }

            // The dimmed reflection copy is drawn first, so it is what shows above the wave line.
            canvas.drawBitmap(reflectionBitmap, null, iconBounds, null);

            // The filter sets no flags and clears the anti-alias flag for the clipped icon draws.
            canvas.setDrawFilter(drawFilter);
            for (int i = 0; i < waveCount; i++) {
                int amplitude = waveAmplitudes[i];
                int speed = waveSpeeds[i];

                // The remainder keeps the offset between -length and 0; with length 24 and speed 1
                // it goes 0, -1, ... -23, then back to 0, so the wave scrolls left seamlessly.
                waveOffsets[i] = (waveOffsets[i] - speed) % waveLengths[i];
                wavePaths[i].reset();

                // The path starts at the bottom left, rises to the rest line, adds one cubic per
                // wavelength until past the icon width, then drops to the bottom right and closes,
                // enclosing the area below the wave.
                wavePaths[i].moveTo(0, iconHeight);
                wavePaths[i].lineTo(waveOffsets[i], waveLevelEnd);

                int segment = 0;
                int x;
                do {
                    x = waveOffsets[i] + waveLengths[i] * segment;
                    // Both control points sit at the segment's midpoint, one amplitude above and
                    // one below the rest line, forming one S-shaped wave per segment.
                    wavePaths[i].cubicTo(waveLengths[i] / 2 + x, waveLevelEnd - amplitude,
                            waveLengths[i] / 2 + x, waveLevelEnd + amplitude, waveLengths[i]
                                    + x, waveLevelEnd);
                    segment++;
                } while (x < iconWidth);

                wavePaths[i].lineTo(iconWidth, iconHeight);
                wavePaths[i].close(); // off path, so need to close before clip

                int save = canvas.save();
                // Clipping to the area below the wave and drawing the full icon shows it in full
                // colour only under the wave line.
                canvas.clipPath(wavePaths[i]);
                canvas.drawBitmap(iconBitmap, null, iconBounds, wavePaint);

                canvas.restoreToCount(save);
            }

            // Undoes the translation from the start of the animated block.
            canvas.restore();
        }
    }

}

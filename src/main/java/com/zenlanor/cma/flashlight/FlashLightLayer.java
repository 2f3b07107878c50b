/*
 * Shows a launcher icon for the flash light and toggles the light on click. A click is deferred
 * 220 ms and then sends a toggle intent to FlashLightService, and clicks stay off until
 * FlashLightReceiver hears back. The receiver is registered while the view is attached; it swaps
 * the on/off icon and records whether the service reported the light unavailable. The icon comes
 * from the current theme when it has one, otherwise from built-in drawables, and a view tag
 * records which source was used. The static FlashLightService.running flag is the shared on/off
 * state read at inflate, attach and filter time.
 */
package com.zenlanor.cma.flashlight;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.clauncher.BubbleTextView;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.theme.ThemeResource;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: added to layout show flash light on/off status, used to control flash light on/off
 */
public class FlashLightLayer extends BubbleTextView implements View.OnClickListener, LauncherItem {

    /**
     * Created and registered only on the one device model matched in onFinishInflate, and
     * unregistered on detach.
     */
    private ScreenOffReceiver flipAnimator;
    /**
     * Receive class to receive update command.
     */
    FlashLightReceiver receiver;
    /**
     * Flag to indicate that when  camera can be switch on
     */
    boolean clickable = true;
    /**
     * Set when the service reports the flash light as unavailable; clicks then show a failure toast.
     */
    boolean serviceDisabled = false;

    /**
     * True only when both manufacturer and model match; it guards both registering and
     * unregistering flipAnimator.
     */
    private boolean flipEnabled = false;

    public FlashLightLayer(Context paramContext) {
        super(paramContext);
    }

    public FlashLightLayer(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public FlashLightLayer(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first icon mirrors the service's static flag; with no filter it is installed
        // immediately.
        if (FlashLightService.running){  
            updateIcon(true, null);
        } else {
            updateIcon(false, null);
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // These string comparisons are case-sensitive, unlike the model checks in
        // FlashLightService.hasFlash.
        flipEnabled = manufacturer.equals("HTC") && model.equals("HTC 8088");
        if (flipEnabled) {
            this.flipAnimator = new ScreenOffReceiver(this);
            this.flipAnimator.register();
        }
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a re-attach from registering a second receiver;
        // onDetachedFromWindow nulls it so the next attach registers a fresh one.
        if (receiver == null){
            receiver = new FlashLightReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FlashActions.ACTION_OFF);
            intentFilter.addAction(FlashActions.ACTION_ON);
            intentFilter.addAction(FlashActions.ACTION_FAIL);
            intentFilter.addAction(FlashActions.ACTION_QUERY);
            
            // Any exception or error from registration is swallowed, leaving the layer without
            // status updates.
            try {
                this.getContext().registerReceiver(receiver, intentFilter);
            } catch (Exception e) {
            } catch (Error e2){
            }
        }
        
        //Extra check for service current switch status.
        if (FlashLightService.running){
            // While the light is on, the layer is treated as usable and no query is sent.
            serviceDisabled = false;
        } else {
            // Otherwise asks the service; an ACTION_QUERY broadcast coming back is what
            // FlashLightReceiver reads into serviceDisabled.
            try {
                Intent intent = new Intent();
                intent.setClass(this.getContext(), FlashLightService.class);
                intent.setAction(FlashActions.ACTION_QUERY);
                this.getContext().startService(intent);
            } catch (Exception e){
            }
        }        
    }
        
    @Override
    protected void onDetachedFromWindow() {
        // Unregisters and clears the receiver so a later attach can register again.
        if (receiver != null){
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (flipEnabled && this.flipAnimator != null) {
            this.flipAnimator.unregister();
            this.flipAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void prepareReflection() {

    }

    @Override
    public void onClick(View paramView) {
        MobclickAgent.onEvent(mContext, "icon_click_flash_light");
        Context context = this.getContext();
        // A disabled service short-circuits to a toast; while a toggle is pending (clickable
        // false), clicks do nothing.
        if (serviceDisabled){
            ToastUtil.show(context, R.string.ic_flashlight_fail_toast, 0);
        } else if (clickable) {
            // The toggle is not sent here. LayerRefreshTask sends it 220 ms later and clears
            // clickable, and FlashLightReceiver sets clickable again on any reply.
            postDelayed(new LayerRefreshTask(this), 220);
        }
        return;
    }

    @Override
    public final void releaseReflection() {
        MobclickAgent.onEvent(mContext, "icon_delete_flash_light");
    }

    /**
     * Builds the on or off icon and installs it now, or posts a LayerIconTask to the filter when
     * one is given.
     */
    void updateIcon(boolean on, AppsFilter filter){
        ShadowBitmapDrawable drawable = null;
        Object tag = getTag(R.layout.mobo_flashlight_layer);
        // Tag false means the current icon came from a theme bitmap, so the top compound drawable
        // (index 1) is kept to be recycled after replacement; built-in icons are never recycled.
        if ((tag != null) && ((tag instanceof Boolean)) && (!((Boolean) tag).booleanValue())) {
            drawable = (ShadowBitmapDrawable) this.getCompoundDrawables()[1];
        }
        com.zenlanor.cma.theme.ThemeManager.getInstance();
        ThemeResource theme = com.zenlanor.cma.theme.ThemeManager.getCurrentTheme();
        Bitmap bitmap = null;
        if ((theme != null) && (theme.isAvailable())){
            // Theme bitmap keys use the same names as the built-in drawables.
            bitmap = theme.getBitmap(on ? "ic_flashlight_on" : "ic_flashlight_off");
            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                bitmap = IconUtils.createIconBitmap(bd, getContext(), 0);
            }
        }
        // Falls back to the built-in drawable when no theme is available or the theme lacks the
        // key; the last createIconBitmap argument differs between the two sources (2 here, 0 for
        // themes).
        if (bitmap == null){
            bitmap = IconUtils.createIconBitmap(getResources().getDrawable(on ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off), getContext(), 2);
            setTag(R.layout.mobo_flashlight_layer, true);
        } else {
            setTag(R.layout.mobo_flashlight_layer, false);
        }
        if (filter != null) {
            filter.post(new LayerIconTask(this, drawable, bitmap));
        } else {
            setIconDrawable(drawable, bitmap);
        }        
    }

    @Override
    public final void applyFilter(AppsFilter filter, AppsSearchResult result) {

        // Re-renders from the service's current flag, handing the filter on so the icon swap runs
        // through it.
        updateIcon(FlashLightService.running, filter);
    }

    /**
     * The new icon is installed before the old bitmap is recycled, so the view never holds a
     * recycled bitmap; a null or already recycled bitmap is skipped.
     */
    void setIconDrawable(ShadowBitmapDrawable oldBitmap, Bitmap icon) {
        setCompoundDrawablesWithIntrinsicBounds(null, new ShadowBitmapDrawable(icon), null, null);
        
        if (oldBitmap != null) {
            Bitmap bb = oldBitmap.getBitmap();
            if (bb != null && !bb.isRecycled()) {
                bb.recycle();
            }
        }
    }

    @Override
    public final void reload() {

    }

    @Override
    public final boolean isLoaded() {
        return false;
    }

    @Override
    public final void clearCache() {

    }

    @Override
    public final TextView getTitleView() {
        return (TextView) findViewById(R.id.cm_name);
    }

    @Override
    public final boolean isReflectionEnabled() {
        return false;
    }
}

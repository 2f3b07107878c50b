/*
 * Launcher widget with four slot wheels under a tappable cover. A tap spins the wheels and, when a
 * network is present, runs WallpaperListTask to download and apply a new wallpaper. On Wi-Fi the
 * task starts at once; on another network a warning dialog comes first, unless the user has ticked
 * its do-not-remind box. The package-private fields are shared state that the listener, updater
 * and task classes read and write through their owner reference.
 */
package com.zenlanor.cma.wheelwidget;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AlertDialog;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.clauncher.IconStyleSettings;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.wheel.widget.WheelEventListener;
import com.zenlanor.cma.wheel.widget.WheelScrollListener;
import com.zenlanor.cma.wheel.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

public class wheelWidgetLayout extends LinearLayout implements View.OnClickListener,
		LauncherItem {
	// Wheel scrolled flag.
	boolean scrolling = false;
	// Wheel Layout
	LinearLayout wheelLayout;
	/**
	 * The cover's clickable state acts as a guard. It is cleared while a spin or download runs and
	 * restored when that finishes or is cancelled.
	 */
	ImageView coverView;
	/**
	 * Raw menu icon decoded at inflation; applyFilter and onFinishInflate turn it into the static
	 * icon bitmap.
	 */
	Bitmap menuBitmap;
	// wheel loading...
	boolean loading = false;
	// 顶层壁纸
	WallpaperManager wallpaperManager;
	public static Boolean sEnabled = false;
    /**
     * Starts false, so leaving the box unticked keeps the reminder on.
     */
    Boolean noNotifyChecked = false;

	/**
	 * One instance is shared by all four wheels, so the scrolling flag reflects whichever wheel
	 * reported last.
	 */
	WheelScrollListener scrollListener = new ScrollStateListener(this);

	private WheelEventListener eventListener = new NoopWheelEventListener(this);

	public wheelWidgetLayout(Context context) {
		super(context);
	}

	public wheelWidgetLayout(Context context, AttributeSet atts) {
		super(context, atts);
	}

	@SuppressLint("NewApi")
	public wheelWidgetLayout(Context context, AttributeSet atts, int style) {
		super(context, atts, style);
	}

	@Override
	public final void applyFilter(final AppsFilter filter, final AppsSearchResult result) {
		// The icon is rebuilt on each call and handed to a posted CoverImageUpdater, so the cover
		// switch happens later. With a null filter nothing changes.
		Bitmap menuIcon = IconUtils.createIconBitmap(new BitmapDrawable(getResources(), this.menuBitmap), getContext(), 2);
        if (filter != null) {
            filter.post(new CoverImageUpdater(this, menuIcon));
        }
	}

	@Override
	public void onClick(final View view) {
		MobclickAgent.onEvent(mContext, "icon_click_lucky_bg");
		// Taps are blocked at once so a second tap cannot start another spin. Each branch below
		// either restores this itself or leaves it to the task or the dialog handlers.
		coverView.setClickable(false);
        if (!(DeviceUtils.isAnyNetworkConnected(getContext()))) {
            Toast.makeText(mContext, mContext.getString(R.string.NoPicWALL), Toast.LENGTH_LONG).show();
            coverView.setClickable(true);
        } else {
            // Each successive wheel gets a larger timeout, 3000 up to 4000 ms. WallpaperListTask
            // or the dialog handlers stop the wheels.
            startSpin(R.id.slot_1, 3000);
            startSpin(R.id.slot_2, 3400);
            startSpin(R.id.slot_3, 3800);
            startSpin(R.id.slot_4, 4000);

            if (!(DeviceUtils.isWifiConnected(getContext()))) {
				SharedPreferences prefs = getContext().
						getSharedPreferences("isNoNeedToNotify", Context.MODE_PRIVATE);
				String localPath = prefs.getString("isNoNeedToNotify", null);
                // Only the stored string "true" skips the dialog; a missing or different value
                // shows it.
                if (localPath != null && localPath.equals("true")) {
                    coverView.setClickable(false);
                    loading = true;
                    new WallpaperListTask(this).execute();
                } else {
                    AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
                    builder.setTitle(R.string.dialog_title_restart);
                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    View checkBoxView = layoutInflater.inflate(R.layout.dialog_weel_waring,null);
                    CheckBox checkBox = (CheckBox)checkBoxView.findViewById(R.id.dialog_checkbox);
                    checkBox.setOnCheckedChangeListener(new NoNotifyCheckListener(this));
                    builder.setView(checkBoxView);
                    builder.setPositiveButton(getContext().getString(R.string.live_wapaper_native_dialog_yes), new ConfirmClickListener(this));
                    builder.setNegativeButton(getContext().getString(R.string.live_wapaper_native_dialog_no), new CancelClickListener(this));
                    AlertDialog dialog = builder.create();
                    // Also covers closing the dialog without a button press. It checks loading so
                    // that it does not undo a confirmed download.
                    dialog.setOnDismissListener(new WheelDismissListener(this));
                    dialog.show();
                }
            } else {
                loading = true;
                new WallpaperListTask(this).execute();
            }

        }
	}
	
	@Override
	public final void prepareReflection() {
		// Makes this layout the cover's click handler; onFinishInflate calls this last.
		coverView = (ImageView)this.findViewById(R.id.wheelCoverView);
		coverView.setOnClickListener(this);
	}

	@Override
	public final boolean isLoaded() {
		return false;
	}

	@Override
	public final boolean isReflectionEnabled() {
		return false;
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void releaseReflection() {
		MobclickAgent.onEvent(mContext, "icon_delete_lucky_bg");
	}

	@Override
	public final void clearCache() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		//Initialize the wheel.
		setupWheel(R.id.slot_1);
		setupWheel(R.id.slot_2);
		setupWheel(R.id.slot_3);
		setupWheel(R.id.slot_4);

		wheelLayout = (LinearLayout) this.findViewById(R.id.wheelLinearLayout);

		coverView = (ImageView) this.findViewById(R.id.wheelCoverView);

		this.menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu_wheel);

        Bitmap menuIcon = IconUtils.createIconBitmap(new BitmapDrawable(getResources(), this.menuBitmap), getContext(), 2);
		LinearLayout wheelLauoyut = (LinearLayout)this.findViewById(R.id.wheelLinearLayout);
		// With the static icon style, the wheel strip is hidden and the cover shows the menu icon
		// instead.
		if (IconStyleSettings.getInstance(getContext()).useStaticIcon()) {
			// show the static icon instead of the wheels
            wheelLauoyut.setVisibility(View.INVISIBLE);
            coverView.setImageBitmap(menuIcon);
            //clears the cover background
            coverView.setBackgroundResource(0);
		}
		//get name for icon
		TextView label = (TextView)this.findViewById(R.id.cm_name);
		// Requires the view to be inflated with a Launcher as its context, or this cast throws.
		Launcher launcher = (Launcher)getContext();
		launcher.applyLabelStyle(label, false);
		// The cover takes the taps that spin the wheels.
		prepareReflection();
	}

	private void startSpin(int wheelId, int timeout) {
		WheelView wheel = findWheel(wheelId);
		wheel.spin(timeout);
	}

	private void setupWheel(int wheelId) {
		WheelView wheel = findWheel(wheelId);
		// Each wheel gets its own adapter, and with it its own four decoded bitmaps, before its
		// listeners are attached and it is refreshed and disabled.
		wheel.setAdapter(new ImageWheelAdapter(this, getContext()));
		wheel.initWheel();
		wheel.addEventListener(eventListener);
		wheel.addScrollListener(scrollListener);
		wheel.refreshWheel();
		//先冻结不能转动
		wheel.setEnabled(false);
	}

	final WheelView findWheel(int wheelId) {
		// Callers in this class pass only the four slot ids.
		return ((WheelView) this.findViewById(wheelId));
	}

    @Override
    public final TextView getTitleView() {
        return (TextView)findViewById(R.id.cm_name);
    }
}

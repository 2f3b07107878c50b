/*
 * Shows a full-screen quick settings panel over the launcher's blurred wallpaper: a grid of switch
 * tiles, a brightness slider, a media volume slider and a row that opens system settings. onCreate
 * reads the current brightness and music volume to seed the sliders. onResume and
 * onWindowFocusChanged resend the rotation, GPS and brightness broadcasts and resync both sliders
 * from the system. BrightnessSeekListener applies slider values through setScreenBrightness and
 * saves user drags through saveBrightness. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.zenlanor.cma.clauncher.menu;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.clauncher.menu.switches.SwitchAdapter;
import com.zenlanor.cma.clauncher.menu.switches.SwitchFactory;
import com.zenlanor.cma.clauncher.menu.switches.SwitchItem;
import com.zenlanor.cma.clauncher.menu.switches.SwitchStyle;
import com.zenlanor.cma.clauncher.menu.switches.SwitchType;
import com.zenlanor.cma.clauncher.menu.switches.SwitchesDragGridView;

import java.util.ArrayList;
import java.util.List;

public class SettingsShortcutMenu extends BaseActivity  {

    private SwitchesDragGridView dragGrid;
    private SeekBar mediaSeekBar;
    private TextView phoneSettingsText;
    private ImageView phoneSettingsIcon;
    private RelativeLayout rootLayout;
    private View blurView;
    /**
     * Registered in onCreate for the battery mode and volume-changed actions and unregistered in
     * onDestroy.
     */
    private SettingsChangeReceiver receiver;

    /**
     * Read once in onCreate, only to set the sliders' first positions.
     */
    private int originalVolume;
    private int originalBrightness;
    /**
     * Used by BrightnessSeekListener to save the brightness.
     */
    ContentResolver contentResolver;
    SeekBar brightnessSeekBar;
    AudioManager audioManager;
    /**
     * Maximum index of the music stream; it is also the media slider's maximum, so progress equals
     * the volume index.
     */
    private int maxVolume;

    public static boolean enabled = false;
    public static int sequence = 0;
    /** Children of the switch grid that are not tiles. */
    public static int extraChildCount = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setFullScreenFlags(this);
        setContentView(R.layout.switches_settings);
        receiver = new SettingsChangeReceiver(this, (byte) 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenlanor.cma.battery.modeReceiver");
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(receiver, intentFilter);
        contentResolver = getContentResolver();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Both readings are of STREAM_MUSIC, the stream that onKeyDown adjusts and refreshVolume
        // reads.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Falls back to 255, the top of the 0-255 scale, when the setting is missing or not a
        // number.
        originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);

        dragGrid = (SwitchesDragGridView) findViewById(R.id.drag_grid);
        dragGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        dragGrid.init();
        dragGrid.setAdapter(new SwitchAdapter(dragGrid));
        dragGrid.setNumColumns(4);
        dragGrid.refreshLayout();

        dragGrid.setHorizontalSpacing(
                getResources().getDimensionPixelSize(R.dimen.switch_gridview_horizontal_spacing));
        dragGrid.setVerticalSpacing(
                getResources().getDimensionPixelSize(R.dimen.switch_gridview_vertical_spacing));
        // Fills the grid set up above with the switch tiles.
        loadSwitches();

        phoneSettingsText = (TextView) findViewById(R.id.tv_phone_settings);
        phoneSettingsIcon = (ImageView) findViewById(R.id.iv_phone_settings);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_view);
        blurView = findViewById(R.id.bg_blur);

        brightnessSeekBar = (SeekBar) findViewById(R.id.widget_switch_bright);
        RelativeLayout brightSeekbarLayout = (RelativeLayout) findViewById(R.id.bright_seekbar_layout);
        brightSeekbarLayout.setOnTouchListener(new SeekBarTouchListener(this, brightnessSeekBar));

        mediaSeekBar = (SeekBar) findViewById(R.id.widget_switch_media);
        RelativeLayout mediaSeekbarLayout = (RelativeLayout) findViewById(R.id.media_seekbar_layout);
        mediaSeekbarLayout.setOnTouchListener(new SeekBarTouchListener(this, mediaSeekBar));

        if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
            // Keep the content above the navigation bar.
            findViewById(R.id.switches_settings_content).setPadding(0, findViewById(R.id.switches_settings_content).getPaddingTop(), 0, DeviceUtils.getNavigationBarHeight(this));
        }

        // On a large screen the seek bar drawables are loaded with the device's own display
        // metrics, and the scaled metrics must be put back after. Any early exit between these
        // calls would leave the application on the device metrics.
        if (LauncherApplication.isScreenLarge()) {
            LauncherApplication.onPauseLargeScreen();
            Drawable thumb = getResources().getDrawable(R.drawable.seek_thumb);
            Drawable progress = getResources().getDrawable(R.drawable.switch_progress_drawable);
            brightnessSeekBar.setThumb(thumb);
            brightnessSeekBar.setProgressDrawable(progress);

            Drawable mediaThumb = getResources().getDrawable(R.drawable.seek_thumb);
            Drawable mediaProgress = getResources().getDrawable(R.drawable.switch_progress_drawable);
            mediaSeekBar.setThumb(mediaThumb);
            mediaSeekBar.setProgressDrawable(mediaProgress);
            LauncherApplication.onResumeLargeScreen();
        }

        // 255 matches the 0-255 brightness scale, so progress is the raw setting value.
        brightnessSeekBar.setMax(255);
        // Progress is set before the listener is attached, so this first value does not reach
        // BrightnessSeekListener and nothing is written back.
        brightnessSeekBar.setProgress(originalBrightness);
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        mediaSeekBar.setMax(maxVolume);
        // Likewise set before VolumeSeekListener is attached.
        mediaSeekBar.setProgress(originalVolume);
        mediaSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        phoneSettingsText.setText(SettingsUtils.getSettingsLabel(this));
        findViewById(R.id.lly_settings).setOnClickListener(new OpenSettingsClickListener(this));

        // Without a running Launcher the blur view gets no background and the settings icon is not
        // replaced.
        if (Launcher.getInstance() != null) {
            blurView.setBackgroundDrawable(WallpaperUtils.getBlurredWallpaper(this));
            // The icon comes from the launcher's icon cache, so it needs the Launcher instance; a
            // null bitmap leaves the icon unchanged.
            Bitmap bitmap = SettingsUtils.getSettingsIcon(Launcher.getInstance());
            if (bitmap != null) {
                phoneSettingsIcon.setImageDrawable(new ShadowBitmapDrawable(bitmap));
            }
        }
    }

    /**
     * Builds one switch for every SwitchType value, in declaration order, passes the full list
     * size as the count and hands the result to the grid.
     */
    private void loadSwitches() {
        ArrayList<SwitchType> switchTypeList = new ArrayList<SwitchType>();
        for (SwitchType model:SwitchType.values()){
            switchTypeList.add(model);
        }
        List<SwitchItem> switches;
        switches = SwitchFactory.createSwitches(this, SwitchStyle.COMMON_SETTING,
                switchTypeList, switchTypeList.size());
        dragGrid.setSwitches(switches);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        dragGrid.release();
    }

    /**
     * Opens the system settings screen in a new task, resetting that task if needed.
     */
    static void openSystemSettings(SettingsShortcutMenu menu) {
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        menu.startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The three broadcasts go out before both sliders are resynced from the system values.
        sendRotationChange();
        sendGpsChange();
        sendBrightnessChange();
        refreshBrightness();
        refreshVolume();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs the same refresh as onResume, so values changed while the window lacked focus are
        // picked up when it returns.
        super.onWindowFocusChanged(hasFocus);

        sendRotationChange();
        sendGpsChange();
        sendBrightnessChange();
        refreshBrightness();
        refreshVolume();
    }

    /**
     * Also sent by BrightnessSeekListener after each user drag.
     */
    final void sendBrightnessChange() {
        Intent intent = new Intent();
        intent.setAction("com.android.change.bright");
        sendBroadcast(intent);
    }

    private void sendGpsChange() {
        Intent intent = new Intent();
        intent.setAction("android.gps.change");
        sendBroadcast(intent);
    }

    private void sendRotationChange() {
        Intent intent = new Intent();
        intent.setAction("com.android.rotation");
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        switch (keyCode) {
            // Volume keys change the music stream, show the system volume UI and play a sound,
            // then resync the slider; returning true consumes the key.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                refreshVolume();
                used = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                refreshVolume();
                used = true;
                break;
            default:
                // Other keys keep the default handling.
                used = super.onKeyDown(keyCode, event);
                break;
        }
        return used;
    }

    /**
     * Sets only this window's brightness, as a fraction of 255: 128 gives 128 / 255 ≈ 0.502.
     * Values 0 and 1 are skipped and the window keeps its previous level.
     */
    public final void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        if (brightness > 1) {
            localLayoutParams.screenBrightness = ((float)brightness / 255.0f);
            getWindow().setAttributes(localLayoutParams);
        }
    }

    /**
     * Writes the system brightness setting and notifies observers of its URI;
     * Settings.System.putInt needs the WRITE_SETTINGS permission.
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Uri uri = Settings.System.getUriFor("screen_brightness");
        Settings.System.putInt(resolver, "screen_brightness", brightness);
        resolver.notifyChange(uri, null);
    }

    /**
     * setProgress here reaches BrightnessSeekListener with fromUser false, so the window
     * brightness follows it but nothing is saved; a missing setting gives 255.
     */
    private void refreshBrightness() {
        brightnessSeekBar.setProgress(Settings.System.getInt(
                getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS, 255));
    }

    /**
     * Called after volume key presses and on resume to match the slider to the music stream.
     */
    final void refreshVolume() {
        mediaSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }


}

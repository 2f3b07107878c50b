/*
 * Shows the personalization screen: three checkbox rows toggle drawer blur, wallpaper scrolling
 * and particle animation, and one more row opens AdvancedActivity on the effects list. Each row's
 * layout is the click target; a tap flips the checkbox, stores the new value in AppPreferences and
 * logs an on or off analytics event. The current page-transition effect is shown as a label, found
 * by matching the stored value against two parallel string arrays. That label is refreshed in
 * onResume, so a change made on the effects screen appears on return.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.PageTransformer;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

public class AppearanceActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox blurCheck;
    private CheckBox wallpaperScrollCheck;
    private CheckBox particleCheck;
    private RelativeLayout blurLayout;
    private RelativeLayout effectLayout;
    private RelativeLayout wallpaperScrollLayout;
    private RelativeLayout particleLayout;
    private TextView effectHint;
    /**
     * Parallel arrays: effectLabels[i] names effectValues[i], so both resources must share order
     * and length.
     */
    private String[] effectValues;
    private String[] effectLabels;
    private final String effectsSettingsKey = "effects_settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setFullScreenFlags(this);
        setContentView(R.layout.appearance_setting);

        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.folder_name_personalization);
        ImageView backView = (ImageView) findViewById(R.id.btn_left);
        effectHint = (TextView) findViewById(R.id.effect_hint);
        blurLayout = (RelativeLayout) findViewById(R.id.appearance_blur);
        effectLayout = (RelativeLayout) findViewById(R.id.appearance_effect);
        particleLayout = (RelativeLayout) findViewById(R.id.particle_layout);
        wallpaperScrollLayout = (RelativeLayout) findViewById(R.id.wallpaper_scroll);
        blurCheck = (CheckBox) findViewById(R.id.blur_widget);
        particleCheck = (CheckBox) findViewById(R.id.particle_checkbox);
        wallpaperScrollCheck = (CheckBox) findViewById(R.id.wall_paper_scroll_checkbox);
        // Checkboxes start from stored preferences; onClick then flips them from their on-screen
        // state.
        boolean blurState = AppPreferences.getInstance().isDrawerBlurEnabled();
        blurCheck.setChecked(blurState);
        boolean scrollState = AppPreferences.getInstance().isWallpaperScrollEnabled();
        wallpaperScrollCheck.setChecked(scrollState);
        boolean particleAnim = AppPreferences.getInstance().isParticleAnimEnabled();
        particleCheck.setChecked(particleAnim);

        backView.setOnClickListener(this);
        blurLayout.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        wallpaperScrollLayout.setOnClickListener(this);
        particleLayout.setOnClickListener(this);

        effectValues = getResources().getStringArray(R.array.effects_settings_value);
        effectLabels = getResources().getStringArray(R.array.effects_settings_list);

        // The new-feature badge goes on the particle and wallpaper-scroll titles only while the
        // tip flag is still set.
        if (AppPreferences.getInstance().shouldShowIndividuationTip()) {
            Drawable tipDrawable = getResources().getDrawable(R.drawable.ic_new_function_tip);
            setTitleDrawable((TextView)findViewById(R.id.particle_title), tipDrawable);
            setTitleDrawable((TextView)findViewById(R.id.wallpaper_scroll_title), tipDrawable);
        }
        // Needs effectValues and effectLabels, which are loaded just above.
        refreshEffectHint();
        getIntent();
        findViewById(R.id.desktop).setBackgroundDrawable(WallpaperUtils.getWallpaperDrawable(this));
    }

    /**
     * Bounds are set because setCompoundDrawables draws with the drawable's existing bounds;
     * passing null clears the right-hand icon.
     */
    static void setTitleDrawable(TextView titleView, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        titleView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshEffectHint();
        // The tip flag is cleared on the first resume that sees it, so the badges set in onCreate
        // appear for that visit only; TitleUpdateRunnable is posted on blurLayout one second
        // later.
        if (AppPreferences.getInstance().shouldShowIndividuationTip()) {
            AppPreferences.getInstance().disableIndividuationTip();
            blurLayout.postDelayed(new TitleUpdateRunnable(this), 1000);
        }
    }

    private void refreshEffectHint() {
        if (effectHint != null) {
            // The default comes from PageTransformer.selectByIndex over the values. If the stored
            // value equals effectValues[2], the hint shows effectLabels[2]; a value not in the
            // array leaves the hint blank.
            String onValue = AppPreferences.getInstance().getEffectsSettings(
                    PageTransformer.selectByIndex(effectValues));
            String title = "";
            int length = effectValues.length;
            for (int i  = 0; i < length; i++) {
                if (onValue.equals(effectValues[i])) {
                    title = effectLabels[i];
                    break;
                }
            }
            effectHint.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.appearance_effect:
                MobclickAgent.onEvent(this, "desktop_settings_style");
                Intent intent = new Intent();
                // Item 1001 opens the effects list; onResume updates the hint here on return.
                intent.putExtra("advanced_item", 1001);
                intent.setClass(this, AdvancedActivity.class);
                startActivity(intent);
                break;
            case R.id.appearance_blur:
                // The new state comes from the checkbox as shown, not from a fresh read of the
                // stored preference.
                boolean isBlur = !blurCheck.isChecked();
                blurCheck.setChecked(isBlur);
                AppPreferences.getInstance().setDrawerBlurEnabled(isBlur);
                if (isBlur) {
                    MobclickAgent.onEvent(getBaseContext(), "desktop_settings_set_drawer_bg_blur_on");
                } else {
                    MobclickAgent.onEvent(getBaseContext(), "desktop_settings_set_drawer_bg_blur_off");
                }
                break;
            case R.id.wallpaper_scroll:
                boolean isScroll = !wallpaperScrollCheck.isChecked();
                wallpaperScrollCheck.setChecked(isScroll);
                AppPreferences.getInstance().setWallpaperScrollEnabled(isScroll);
                if (isScroll) {
                    MobclickAgent.onEvent(getBaseContext(),
                            "desktop_settings_set_wallpaper_scroll_on");
                } else {
                    MobclickAgent.onEvent(getBaseContext(),
                            "desktop_settings_set_wallpaper_scroll_off");
                }
                break;
            case R.id.particle_layout:
                boolean isParticle = !particleCheck.isChecked();
                particleCheck.setChecked(isParticle);
                AppPreferences.getInstance().setParticleAnimEnabled(isParticle);
                if (isParticle) {
                    MobclickAgent
                            .onEvent(getBaseContext(), "desktop_settings_particle_snow_anim_on");
                } else {
                    MobclickAgent.onEvent(getBaseContext(),
                            "desktop_settings_particle_snow_anim_off");
                }
                break;
        }
    }
}

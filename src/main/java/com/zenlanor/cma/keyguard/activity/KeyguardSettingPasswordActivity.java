/*
 * Hosts one fragment chosen by the TYPE extra: NONE shows ClearPasswordFragment, DIGITAL shows
 * SetPasswordFragment, and any other value, including a missing extra, shows
 * PasswordSettingsFragment. PasswordSettingsFragment starts this same activity with those extras
 * to clear or set a password. getEmergencyMode turns the stored emergency type into an
 * EmergencyMode.
 */
package com.zenlanor.cma.keyguard.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.CmaFragmentSupportActivity;
import com.zenlanor.cma.clauncher.WallpaperUtils;

public class KeyguardSettingPasswordActivity extends CmaFragmentSupportActivity {
	private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setFullScreenFlags(this);
        setContentView(R.layout.desktop_setting_layout);
        
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.keyguard_settings_title);
        
        findViewById(R.id.btn_left).setOnClickListener(new BackClickListener(this));
        
        findViewById(R.id.desktop).setBackgroundDrawable(WallpaperUtils.getWallpaperDrawable(this));
        
        Fragment fragment;
        String type = getIntent().getStringExtra("TYPE");
        // Comparing from the literal side keeps a missing extra (null) from throwing.
        if ("NONE".equals(type)) {
        	fragment = new ClearPasswordFragment(this, (byte) 0);
        } else if ("DIGITAL".equals(type)) {
        	fragment = new SetPasswordFragment(this, (byte) 0);
        } else {
			fragment = new PasswordSettingsFragment(this);
		}
        // The fragment is tagged with its simple class name, so it can be found again by that tag.
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.content, fragment, fragment.getClass().getSimpleName()).commit();
    }
    
    public static EmergencyMode getEmergencyMode() {
    	int type = AppPreferences.getInstance().getKeyguardEmergencyType();
		// The stored type is used directly as an index into values(), so a value outside 0 to the
		// count minus one throws ArrayIndexOutOfBoundsException.
		return EmergencyMode.values()[type];
	}
}

/*
 * Dialog-style activity that explains how to grant access. onCreate sets the title and a default
 * message, then replaces the message according to the tips_mode extra. The OK button closes it.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.BaseActivity;

public class KeyguardTipsActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyguard_settings_dialog);
		titleView = (TextView) findViewById(R.id.alertTitle);
		titleView.setText(getResources().getString(R.string.keyguard_setting_text_tips_title));
		messageView = (TextView) findViewById(R.id.message);
		messageView.setText(getResources().getString(R.string.keyguard_setting_text_tips_43));
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		if (intent == null) {
			showDefaultTip();
		} else {
			// A missing intent or mode 100 falls back to showDefaultTip. Modes 101 and 104 give
			// tips_43, 102 gives tips_40 and 103 gives tips_23_1; any other value keeps the
			// tips_43 text. For example, KeyguardSettingActivity on API 16 with accessibility off
			// sends 102, which shows tips_40.
			int mode = intent.getIntExtra("tips_mode", 100);
			if (mode == 100) {
				showDefaultTip();
			} else {
				int id = R.string.keyguard_setting_text_tips_43;
				if (mode == 101) {
					id = R.string.keyguard_setting_text_tips_43;
				} else if (mode == 102) {
					id = R.string.keyguard_setting_text_tips_40;
				} else if (mode == 103) {
					id = R.string.keyguard_setting_text_tips_23_1;
				} else if (mode == 104) {
					id = R.string.keyguard_setting_text_tips_43;
				}
				messageView.setText(getResources().getString(id));
			}
		}
		
	}
	
	private void showDefaultTip() {
		int id = R.string.keyguard_setting_text_tips_43;
		// Chosen by API level: 18 and above gives tips_43, below 14 gives tips_23_1, and 14 to 17
		// gives tips_40.
		if (Build.VERSION.SDK_INT >= 18) {
			id = R.string.keyguard_setting_text_tips_43;
		} else if (Build.VERSION.SDK_INT < 14) {
			id = R.string.keyguard_setting_text_tips_23_1;
		} else {
			id = R.string.keyguard_setting_text_tips_40;
		}
		messageView.setText(getResources().getString(id));
	}

	@Override
	public void onClick(View v) {
		// Only the OK button closes the activity.
		switch (v.getId()) {
		case R.id.btn_ok:
			finish();
			break;
			
		default:
			break;
		}
		
	}

}

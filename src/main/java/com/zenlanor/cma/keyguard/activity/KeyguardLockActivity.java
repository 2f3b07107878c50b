/*
 * Base for activities shown over the system lock screen. It sets window flags before
 * super.onCreate, ignores Back, consumes Home, and tries to collapse the status bar whenever focus
 * changes. The backKeyDown and volumeDownKeyDown fields, together with escapeHandler, form a
 * timer: a delayed escapeRunnable finishes the activity with no transition animation.
 */
package com.zenlanor.cma.keyguard.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.keyguard.util.WindowHelper;

abstract class KeyguardLockActivity extends BaseActivity {

	private boolean backKeyDown;
	private boolean volumeDownKeyDown;
	private final Handler escapeHandler = new Handler();
	private final Runnable escapeRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
			overridePendingTransition(0, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate, because features must be
		// requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		super.onCreate(savedInstanceState);
		WindowHelper.applyWindowStyle(this, getWindow());
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored, so the screen cannot be left with it.
		return;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Collapse the status bar through the hidden StatusBarManager API
		try {
			// Any failure of the reflective lookup or call is swallowed, so a focus change never
			// crashes the activity.
			Object statusBarManager = getSystemService("statusbar");
			Class.forName("android.app.StatusBarManager").getMethod("collapse").invoke(statusBarManager);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKeyEvent(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return handleKeyEvent(keyCode, event);
	}
	
	/**
	 * Home is consumed. Back and the volume keys are consumed while their pressed state is
	 * tracked. All other keys go to the platform's handling.
	 */
	private boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// The switch reads the event's own key code, while the checks below use the keyCode
		// argument; for events from onKeyDown and onKeyUp these are the same.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HOME:
			return true;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					backKeyDown = true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					backKeyDown = false;
				}
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					volumeDownKeyDown = true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					volumeDownKeyDown = false;
				}
			}

			// In the emergency mode "hold back key" (type 2), holding back and volume down together
			// for ten seconds closes the screen
			if (!volumeDownKeyDown || !backKeyDown) {
				escapeHandler.removeCallbacks(escapeRunnable);
			} else if (event.getRepeatCount() == 0 && AppPreferences.getInstance() != null
					&& AppPreferences.getInstance().getKeyguardEmergencyType() == 2) {
				escapeHandler.removeCallbacks(escapeRunnable);
				escapeHandler.postDelayed(escapeRunnable, 10000);
			}
			break;

		default:
			// Other keys go to BaseActivity's handling, chosen by action; every action other than
			// ACTION_UP goes to onKeyDown.
			return event.getAction() == KeyEvent.ACTION_UP ? super.onKeyUp(keyCode, event)
					: super.onKeyDown(keyCode, event);
		}
		// Back and the volume keys are consumed, so they never change the volume or close the
		// screen.
		return true;
	}

}

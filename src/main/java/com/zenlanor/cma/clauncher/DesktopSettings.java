/*
 * Hosts the settings fragment over the wallpaper drawable and offers the launch helpers that
 * fragment calls. When the advanced screen started through launchActivityForResult returns
 * RESULT_OK, it shows a non-cancelable loading dialog, marks the application as resetting and
 * starts ClearDataThread; finishReset removes that dialog, clears the flag and exits the launcher.
 * LauncherHelper state is refreshed on resume and on stop.
 */
package com.zenlanor.cma.clauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DesktopSettings extends CmaFragmentSupportActivity implements View.OnClickListener {

	private static boolean sFirstLaunch = true;

	private View mDesktopView;
	private ImageButton backButton;

	/**
	 * A final int field set from a literal is a compile-time constant, which lets this and
	 * resetDialogId serve as case labels below.
	 */
	private final int resultRequestCode = 20020;
	private final int resetDialogId = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		DeviceUtils.setFullScreenFlags(this);
		setContentView(R.layout.desktop_setting_layout);

		mDesktopView = findViewById(R.id.desktop);

		backButton = (ImageButton) findViewById(R.id.btn_left);
		findViewById(R.id.divider).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(R.string.application_name);

		backButton.setOnClickListener(this);

		// The fragment fills R.id.content; the back button in the title bar only finishes this
		// activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, new DesktopSettings$PrefsFragement()).commit();

		Drawable drawable = WallpaperUtils.getWallpaperDrawable(this);
		mDesktopView.setBackgroundDrawable(drawable);
	}

	final void launchActivity(Class<?> activityClass, Intent data) {
		data.setClass(this, activityClass);
		startActivity(data);
	}

	static void launchActivityForResult(DesktopSettings settings, Class<?> activityClass, Intent data) {
		data.setClass(settings, activityClass);
		settings.startActivityForResult(data, settings.resultRequestCode);
	}

	/**
	 * Saves the current locale, mcc and mnc to the launcher preferences file.
	 */
	final void writeLocalePrefs(Context context) {
		// The record is writeUTF(locale), then mcc and mnc as 4-byte ints, and must be read back
		// in that order; for locale en_US, mcc 310 and mnc 260 that is 2 length bytes plus 5
		// characters plus 8, so 15 bytes.
		LocaleSnapshot ls = new LocaleSnapshot();
		Configuration origConfig = getResources().getConfiguration();
		ls.locale = origConfig.locale.toString();
		ls.mcc = origConfig.mcc;
		ls.mnc = origConfig.mnc;
		DataOutputStream write = null;
		try {
			// MODE_PRIVATE replaces any earlier contents of the file.
			write = new DataOutputStream(context.openFileOutput("launcher.preferences", Context.MODE_PRIVATE));
			write.writeUTF(ls.locale);
			write.writeInt(ls.mcc);
			write.writeInt(ls.mnc);
			write.flush();
		} catch (FileNotFoundException e) {
			// the file is left as it is
		} catch (IOException e) {
			// A failed write deletes the file so no partial record is left; the close in finally
			// still runs.
			context.getFileStreamPath("launcher.preferences").delete();
		} finally {
			if (write != null) {
				try {
					write.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Dismisses the reset dialog and clears the resetting flag.
	 */
	static void finishReset(DesktopSettings settings) {
		// Analytics state is flushed before the process is killed, since nothing runs after
		// exitLauncher.
		MobclickAgent.onKillProcess(settings);
		settings.removeDialog(settings.resetDialogId);
		((LauncherApplication) settings.getApplicationContext()).setResetting(false);
		DeviceUtils.exitLauncher(settings);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

			case resetDialogId: {
				dialog = new LoadingDialog(this);
				// Neither back nor an outside touch can dismiss it, so it stays up until
				// finishReset removes it.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				((LoadingDialog) dialog).setMessage(R.string.wait_reset);
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
			}
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Only this request code, used by launchActivityForResult, leads to the reset, and
			// only with RESULT_OK.
			case resultRequestCode: {

				if (resultCode == RESULT_OK) {
					// The dialog and the resetting flag are set before the thread starts, matching
					// what finishReset later clears.
					showDialog(resetDialogId);
					((LauncherApplication) getApplicationContext()).setResetting(true);
					ClearDataThread clearData = new ClearDataThread(this);
					clearData.start();
				}

				break;
			}
			default: {
				break;
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the managed dialog here keeps it from outliving the activity's window.
		this.removeDialog(resetDialogId);
	}

	@Override
	protected void onResume() {
		LauncherHelper.refreshState(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LauncherHelper.refreshState(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home: {
				final Intent intent = new Intent(this, Launcher.class);
				// CLEAR_TOP finishes activities above an existing Launcher in the task instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				result = true;
				break;
			}
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener.
		finish();

	}

}

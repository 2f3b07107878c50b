/*
 * Broadcast receiver that closes the launcher's panels through closeAllPanels2 on any intent it
 * receives, whatever the action; the byte constructor only forwards to the private one.
 */
package com.zenlanor.cma.clauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LauncherReceiver extends BroadcastReceiver {
	final Launcher launcher;

	private LauncherReceiver(Launcher launcher) {
		this.launcher = launcher;
	}
	
	LauncherReceiver(Launcher launcher, byte marker) {
		this(launcher);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		launcher.closeAllPanels2();
	}
}

/*
 * Content observer that tells the launcher to reset its widget host on any change; its Handler
 * belongs to the thread that constructs it.
 */
package com.zenlanor.cma.clauncher;

import android.database.ContentObserver;
import android.os.Handler;

final class LauncherSettingsObserver extends  ContentObserver {
	final Launcher launcher;
	
	public LauncherSettingsObserver(Launcher launcher) {
		super(new Handler());
		
		this.launcher = launcher;
	}
	
	@Override
	 public void onChange(boolean selfChange) {
		 launcher.onWidgetHostReset();
	}
}

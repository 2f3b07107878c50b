/*
 * Keeps the launcher's static service reference in step with the bound widget service. On connect
 * it wraps the binder before telling the launcher and binding the widgets, so both calls see the
 * reference; on disconnect it clears it.
 */
package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlanor.cma.cmawidget.service.ICmaWidgetService;

final class CmaWidgetServiceConnection implements ServiceConnection {
	final Launcher launcher;

	CmaWidgetServiceConnection(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Launcher.sCmaWidgetService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Launcher.sCmaWidgetService = ICmaWidgetService.Stub.asInterface(binder);
		launcher.onCmaWidgetServiceConnected();
		launcher.bindCmaWidgets();
	}
}

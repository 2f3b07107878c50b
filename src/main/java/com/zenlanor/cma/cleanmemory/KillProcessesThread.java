/*
 * Runs a clean off the UI thread. It reads the white list and tells the layer's handler to start
 * the countdown. It then asks ActivityManager to kill background processes for every package in
 * each running process, except the launcher's own and white-listed ones. It never touches views
 * itself; the handler finishes the animation and clears the cleaning flag.
 */
package com.zenlanor.cma.cleanmemory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

final class KillProcessesThread extends Thread {
	
	private Context context;
	final CleanMemoryLayer layout;
	
    public KillProcessesThread(CleanMemoryLayer cleanMemoryLayer, Context context) {
    	super();
    	layout = cleanMemoryLayer;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        LauncherApplication app = (LauncherApplication)((Launcher)layout.appContext).getApplication();
        // This is the default shared preferences file name, and MODE_MULTI_PROCESS makes it reload
        // values written by other processes.
        SharedPreferences pref = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        String whiteListString = pref.getString("clean_white_list", "");
        final ArrayList<String> whiteList = new ArrayList<String>();
        if (whiteListString != null && whiteListString.length() > 0) {
        	// Entries are compared exactly: "a.b,c.d" gives two names, but "a.b, c.d" keeps the
        	// leading space and never matches c.d. An empty string gives an empty list.
        	String[] packs = whiteListString.split(",");
        	for (String pack : packs) {
        		whiteList.add(pack);
        	}
        }
        
        // Sent before any kill, so the countdown starts at once and runs while the kills go on.
        layout.handler.sendEmptyMessage(3);

        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for (RunningAppProcessInfo proc: procList) {
            String[] pkgNames = proc.pkgList;
            for (String pkgName: pkgNames) {
                // keep the launcher's own packages and white-listed packages alive
                if (!pkgName.contains("com.zenlanor") && !whiteList.contains(pkgName)) {
                    // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission; a
                    // package shared by several processes is requested once per process.
                    am.killBackgroundProcesses(pkgName);
                }
            }
        }
    }
}

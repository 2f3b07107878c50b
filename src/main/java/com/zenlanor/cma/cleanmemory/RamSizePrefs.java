/*
 * Caches total RAM size in a private SharedPreferences file, whose object is loaded once into a
 * static and reused. getRamSize returns 0 when nothing is stored, which MemoryMonitor takes as the
 * cue to read /proc/meminfo.
 */
package com.zenlanor.cma.cleanmemory;

import android.content.Context;
import android.content.SharedPreferences;

public final class RamSizePrefs {

    // prefs
    private static SharedPreferences prefs = null;

    private static final SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs;

        prefs = RamSizePrefs.prefs;
        if (prefs == null) {
            prefs = context.getSharedPreferences("DoctorOptim",
                    Context.MODE_PRIVATE);
            RamSizePrefs.prefs = prefs;
        }

        return prefs;
    }

    public static long getRamSize(Context context) {
        long val;

        getPrefs(context);
        val = prefs.getLong("ram_size", 0L);

        return val;
    }

    public static void setRamSize(Context context, long ramSize) {
        getPrefs(context);
        // commit writes synchronously before returning.
        prefs.edit().putLong("ram_size", ramSize).commit();
    }

}

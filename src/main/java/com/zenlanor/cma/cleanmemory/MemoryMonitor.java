/*
 * Samples device memory use. Each getUsedPercent call stores the current availMem from
 * ActivityManager and works out the used share of total RAM. Total RAM is read once from
 * /proc/meminfo and then cached through RamSizePrefs. CleanMemoryLayer reads availMem after each
 * call to measure freed memory.
 */
package com.zenlanor.cma.cleanmemory;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryMonitor {
    
    public long totalMem;
    
    private ActivityManager activityManager = null;
    
    private Context context = null;
    
    public long availMem;
    
    private MemoryMonitor(final Context context)
    {
        this.context = context;
        activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static MemoryMonitor create(final Context context)
    {
        return new MemoryMonitor(context);
    }

    public final int getUsedPercent() { 
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        availMem=memoryInfo.availMem;
        long savedRamSize = RamSizePrefs.getRamSize(context);
        // Zero means nothing is cached yet. The first line of /proc/meminfo is MemTotal in kB, so
        // "MemTotal: 2000000 kB" splits to 2000000 and gives 2048000000 bytes. A failed read is
        // swallowed, leaves totalMem as it was and caches nothing, so the next call tries again.
        if (savedRamSize == 0L) {
            BufferedReader localBufferedReader=null;
	        try {
	            FileReader localFileReader = new FileReader("/proc/meminfo");
	            localBufferedReader = new BufferedReader(localFileReader, 2048);
	            totalMem = Long.valueOf(
	                    localBufferedReader.readLine().split("\\s+")[1]).longValue() * 1024L;
	            RamSizePrefs.setRamSize(context, totalMem);
	        } catch (FileNotFoundException localFileNotFoundException) {
            } catch (IOException localIOException) {
            } catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {   
            } finally{
                try {
                    if (localBufferedReader != null) {
                        localBufferedReader.close();
                    }
                } catch (IOException localIOException2) {
                }
            }
        } else {
            totalMem = savedRamSize;
        }
        // Truncates toward zero: with totalMem 2048000000 and availMem 512000000 the used share is
        // 0.75 and the result 75; 75.9 would also give 75.
        final int percent=(int) (((double)(totalMem - availMem)/(double) totalMem)*100);
        return percent;
    }
}

/*
 * Runs each statistics request on the service's worker thread and picks the work by the message's
 * what value. Type 0 queues follow-up requests; 1 uploads startup data; 2 sends crash logs when
 * files/.crash holds any file; 3 reports usage; 4 reports launches; 5 records the usage string
 * carried in msg.obj. After every type, unknown ones included, it calls stopSelf with the start id
 * stored in arg1.
 */
package com.zenlanor.cma.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.cma.statistics.report.CrashReporter;
import com.zenlanor.cma.statistics.report.LaunchReporter;
import com.zenlanor.cma.statistics.report.StartupReporter;
import com.zenlanor.cma.statistics.report.UsageReporter;

import java.io.File;
import java.lang.ref.WeakReference;

final class StatisticsHandler extends Handler {
    /**
     * Weak reference, so the handler on the worker looper does not by itself keep the service
     * reachable.
     */
    WeakReference<StatisticsService> serviceRef;

    StatisticsHandler(StatisticsService sc) {
        serviceRef = new WeakReference<StatisticsService>(sc);
    }

    @Override
    public final void handleMessage(Message msg) {
        StatisticsService service = serviceRef.get();
        Context context = service.getApplicationContext();

        switch (msg.what) {
            case 0: {
                // Waits in 100 ms steps until the service has published its handler. This code
                // already runs on that handler, so the loop normally exits at once.
                while (service.handler == null) {
                    synchronized (service) {
                        try {
                            service.wait(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // Type 0 only posts follow-up start requests; the reporting itself happens in
                // types 1 to 4.
                if (LaunchReporter.isEnabled(context))
                    StatisticsService.startStatisticsOfType(context, 4);
                // Each call starts the service again, so each type arrives as its own message with
                // its own start id and is handled in this order, after anything already queued.
                StatisticsService.startStatisticsOfType(context, 3);
                StatisticsService.startStatisticsOfType(context, 1);
                StatisticsService.startStatisticsOfType(context, 2);
                break;
            }
            case 1: {
                StartupReporter reporter = new StartupReporter(context);
                reporter.upload();
                break;
            }
            case 5: {
                UsageReporter.recordUsage(context, (String) msg.obj);
                break;
            }
            case 3: {
                UsageReporter reporter = new UsageReporter(context);
                reporter.report();
                break;
            }
            case 4: {
                LaunchReporter.report(context, StatisticsService.userAgent);
                break;
            }
            case 2: {
                boolean ok = false;
                File cdir = new File(context.getFilesDir(), ".crash");
                if (cdir.exists() && cdir.isDirectory()) {
                    File[] files = cdir.listFiles();
                    // An empty directory, or one where listFiles returns null, skips the upload.
                    ok = files != null && files.length > 0 ? true : false;
                }
                if (ok) {
                    CrashReporter reporter = new CrashReporter(context);
                    reporter.sendCrashLogs();
                }
                break;
            }
            default: {
                break;
            }
        }

        // stopSelf(startId) stops the service only if this was its latest start request, so queued
        // follow-up requests keep it running.
        service.stopSelf(msg.arg1);
    }
}

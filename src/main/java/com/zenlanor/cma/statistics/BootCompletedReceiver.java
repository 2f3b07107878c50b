package com.zenlanor.cma.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver to receive boot completed broadcast.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts the service with type 0, which the handler turns into type 3, 1 and 2 requests
        // and, when launch reporting is enabled, a type 4 request.
        StatisticsService.startStatistics(context);
    }
}

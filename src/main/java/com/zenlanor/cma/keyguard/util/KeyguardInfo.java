package com.zenlanor.cma.keyguard.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.cma.skylauncher.lite.R;

import java.util.Calendar;

/**
 * The texts of the lock screen: the clock in the user's 12/24-hour setting, the date, the weekday
 * and the greeting of the current period of the day.
 */
public final class KeyguardInfo {
    /**
     * Indexed by getGreetType(), so the order must match its periods 0 to 3.
     */
    private static final int[] GREETINGS = {
            R.string.keyguard_greeting_morning,
            R.string.keyguard_greeting_afternoon,
            R.string.keyguard_greeting_evening,
            R.string.keyguard_greeting_night
    };

    private KeyguardInfo() {
    }

    public static String getTimeText(Context context) {
        // In 12-hour mode "h:mm" has no leading zero and no AM/PM mark, so 09:05 shows as "9:05".
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
        return DateFormat.format(pattern, System.currentTimeMillis()).toString();
    }

    public static String getDateText(Context context) {
        // Month and day only, with the year left out.
        return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    public static String getWeekText(Context context) {
        return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /**
     * The greeting of the current period, or null when there is none.
     */
    public static String getGreeting(Context context) {
        int period = getGreetType();
        // getGreetType returns 0 to 3, which is always a valid index into GREETINGS.
        return period < 0 ? null : context.getString(GREETINGS[period]);
    }

    /**
     * The period of the day: 0 morning (5-12 h), 1 afternoon (12-18 h), 2 evening (18-23 h),
     * 3 night.
     */
    public static int getGreetType() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 12) {
            return 0;
        } else if (hour >= 12 && hour < 18) {
            return 1;
        } else if (hour >= 18 && hour < 23) {
            return 2;
        }
        // Covers 23:00 through 4:59, wrapping past midnight.
        return 3;
    }

    /**
     * Keeps the time of the last notification caught for the lock screen.
     */
    public static void saveNotifyTime(Context context, long time) {
        // commit() writes to disk on the calling thread before it returns.
        context.getSharedPreferences("keyguard_info", Context.MODE_PRIVATE).edit()
                .putLong("notify_time", time).commit();
    }
}

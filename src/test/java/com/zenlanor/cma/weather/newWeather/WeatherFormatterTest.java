package com.zenlanor.cma.weather.newWeather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forecast date line is built from the app's own string resource, read through its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherFormatterTest {

    @Test
    public void formatDateUsesTheMonthDayResource() {
        Context context = RuntimeEnvironment.getApplication();
        // The resource puts the month first, so "5 Feb 2014" comes out as "2/5", without leading
        // zeros or the year.
        assertEquals("2/5", WeatherFormatter.formatDate(context, "5 Feb 2014"));
    }
}

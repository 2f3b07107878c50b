/*
 * Robolectric tests that start the launcher through StartLauncher and check what the weather
 * widget, the clock widget, the city list, the detail screen and NewWeatherService show and store.
 * Preferences carry the shared state: the city id (woeid), the temperature type and the cached
 * weather XML, while the service also leaves its parse in the static weatherInfo. Services the
 * launcher or screens start are only recorded, so each test pops them from the shadow application
 * and runs them by hand, settling the loopers afterwards. Expected temperatures are read back from
 * the cached XML, so the asserts follow whatever the server answered.
 */
package com.zenlanor.cma.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.weather.newWeather.NewWeatherDetial;
import com.zenlanor.cma.weather.newWeather.NewWeatherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The weather and clock jobs, run from the start command against the stub weather server:
 * the time-and-weather widget, the clock widget, city search, the detail screen and the refresh
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    /**
     * City id used as the stored woeid; the server's feed for it names Beijing, and the city
     * search returns it for "Beij".
     */
    private static final String BEIJING = "2151330";

    /**
     * Set by each test that starts the launcher; closeLauncher removes its window only when it is
     * not null.
     */
    private Launcher launcher;
    /**
     * Every controller made by runService, kept so closeLauncher can destroy them; its size also
     * becomes the start id of each new command.
     */
    private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

    @Before
    public void freshProcess() throws Exception {
        // Each test is a fresh app process: the statics a previous test's process left are reset.
        setStatic(AppPreferences.class, "instance", null);
        // The singleton is cleared first, so init runs after the previous test's instance is
        // dropped.
        AppPreferences.init(app());
        // The widget's service counter starts at zero for this launcher.
        setStatic(TimeWeatherLayer.class, "serviceRefCount", 0);
        // Cleared so a test asserting that nothing was loaded yet is not misled by an earlier
        // test's parse.
        NewWeatherService.weatherInfo = null;
    }

    @After
    public void closeLauncher() {
        // Services are destroyed before the launcher window goes, in the order they were created.
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        if (launcher != null) {
            // Removing the decor view detaches the launcher's views from the window manager before
            // the next test.
            launcher.getWindowManager().removeViewImmediate(launcher.getWindow().getDecorView());
        }
    }

    @Test
    public void timeWeatherWidget_showsTheFetchedWeatherAndRedrawsOnUnitChange() throws Exception {
        prefs().setWoeid(BEIJING);
        launcher = StartLauncher.start();
        // With a city stored, starting the launcher starts NewWeatherService; running it fetches,
        // caches the XML and redraws the widget.
        runStartedService(NewWeatherService.class);
        TimeWeatherLayer layer = find(launcher.getWindow().getDecorView(), TimeWeatherLayer.class);
        String[] today = todayLowHigh();
        assertEquals("Beijing", text(layer, R.id.tv_location));
        // The widget shows the high first, then the low, both with the Celsius sign.
        assertEquals(today[1] + "\u2103 ~ " + today[0] + "\u2103", text(layer, R.id.tv_temperature));
        assertTrue(text(layer, R.id.tv_weather).length() > 0);
        assertNotNull(((ImageView) layer.findViewById(R.id.iv_weather)).getDrawable());
        assertNotNull(layer.findViewById(R.id.time_widget));

        // Type 0 is Fahrenheit, as the sign expected below shows.
        prefs().setTemperatureType(0);
        // The widget redraws on this action; settle lets the receiver and the redraw run.
        launcher.sendBroadcast(new Intent("action_changed_temperature_type"));
        StartLauncher.settle();
        assertEquals(fahrenheit(today[1]) + "\u2109 ~ " + fahrenheit(today[0]) + "\u2109",
                text(layer, R.id.tv_temperature));
    }

    @Test
    public void clockWidget_rollsOnTimeChangeAndOpensAlarmAndCalendar() throws Exception {
        launcher = StartLauncher.start();
        TimeLayer clock = null;
        // A TimeLayer also sits inside TimeWeatherLayer; the standalone clock is the last one
        // found outside it.
        for (TimeLayer layer : findAll(launcher.getWindow().getDecorView(), TimeLayer.class)) {
            if (!isInside(layer, TimeWeatherLayer.class)) {
                clock = layer;
            }
        }
        assertNotNull(clock);
        assertTrue(text(clock, R.id.date).contains(String.valueOf(Calendar.getInstance().get(Calendar.DATE))));

        TimeZone saved = TimeZone.getDefault();
        // Taken before the shift, to tell afterwards whether the minutes' tens digit was rolled.
        int shownBefore = clock.findViewById(R.id.third_top).getVisibility();
        try {
            // Picks a zone half an hour off the current one: a whole-hour offset moves to
            // Asia/Kolkata at +5:30, any other to UTC. For example 10:17 at UTC+1 becomes 14:47,
            // changing the minutes' tens from 1 to 4. The raw offset ignores daylight saving.
            TimeZone shifted = TimeZone.getTimeZone(saved.getRawOffset() % 3600000 == 0 ? "Asia/Kolkata" : "UTC");
            TimeZone.setDefault(shifted);
            // The clock rereads the time when the zone changes.
            launcher.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // Running only the main looper lets the receiver set the new digits before the roll
            // has finished.
            ShadowLooper.idleMainLooper();
            assertEquals(expectedTime(shifted), shownTime(clock));
            StartLauncher.settle();
            // Half an hour on changes the minutes' tens: a rolled digit swaps the shown view of its
            // pair, a plain set keeps it.
            assertTrue(shownBefore != clock.findViewById(R.id.third_top).getVisibility());
        } finally {
            // The JVM default zone is restored even when an assert fails, so later tests see the
            // real zone.
            TimeZone.setDefault(saved);
        }

        // The time opens the set-alarm action and the date opens the calendar package; each click
        // is checked through the next recorded activity intent.
        clock.findViewById(R.id.time).performClick();
        assertEquals(AlarmClock.ACTION_SET_ALARM, nextStarted().getAction());
        clock.findViewById(R.id.date).performClick();
        assertEquals("com.android.calendar", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void citySearch_listsMatchesShowsNoMatchAndStoresThePick() throws Exception {
        // No city stored, so the widget has nothing to fetch.
        prefs().setWoeid(null);
        launcher = StartLauncher.start();
        TimeWeatherLayer layer = find(launcher.getWindow().getDecorView(), TimeWeatherLayer.class);
        layer.findViewById(R.id.tv_location).performClick();
        Intent open = nextStarted();
        assertEquals(CityListActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the start, so the city list is built by hand from the captured
        // intent.
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, open).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.timeweather_citylist_autolistview);

        // A query with no match gives one row holding the no-result title rather than an empty
        // list.
        search(cities, "Zzq");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(cities.getString(R.string.new_weahter_select_city_not_result_title),
                rowText(list, 0, R.id.tv_city_name));

        search(cities, "Beij");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Beijing", rowText(list, 0, R.id.tv_city_name));
        // Picking a row stores its id, starts NewWeatherService with the immediate-update extra
        // set to 1 and finishes the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(BEIJING, prefs().getWoeid());
        Intent fetch = shadowOf(app()).getNextStartedService();
        assertEquals(NewWeatherService.class.getName(), fetch.getComponent().getClassName());
        assertEquals(1, fetch.getIntExtra("key_update_weather_right_now", 0));
        assertTrue(cities.isFinishing());
    }

    @Test
    public void detailScreen_showsForecastAndSwitchesTheUnit() throws Exception {
        prefs().setWoeid(BEIJING);
        // Type 1 is Celsius, the unit the detail rows are first checked in.
        prefs().setTemperatureType(1);
        launcher = StartLauncher.start();
        runStartedService(NewWeatherService.class);
        TimeWeatherLayer layer = find(launcher.getWindow().getDecorView(), TimeWeatherLayer.class);
        layer.findViewById(R.id.ll_weather_container).performClick();
        Intent open = nextStarted();
        assertEquals(NewWeatherDetial.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(NewWeatherDetial.class, open).setup().get();
        // Lets the detail screen load and fill its forecast list.
        StartLauncher.settle();
        ListView list = (ListView) detail.findViewById(R.id.listview_weather);
        String[] today = todayLowHigh();
        assertEquals("Beijing", text(detail.getWindow().getDecorView(), R.id.tv_city_name));
        assertEquals(5, list.getAdapter().getCount());
        String celsius = rowText(list, 0, R.id.tv_temperature);
        // The row text is the failure message, so a mismatch shows what was drawn.
        assertTrue(celsius, celsius.contains(today[0]) && celsius.contains(today[1]));

        // The unit toggle stores type 0 and redraws both the detail rows and the launcher widget.
        detail.findViewById(R.id.ll_change_temperature_container).performClick();
        StartLauncher.settle();
        assertEquals(0, prefs().getTemperatureType());
        String fahrenheit = rowText(list, 0, R.id.tv_temperature);
        assertTrue(fahrenheit, fahrenheit.contains(fahrenheit(today[0])) && fahrenheit.contains(fahrenheit(today[1])));
        assertTrue(text(layer, R.id.tv_temperature).endsWith("\u2109"));

        detail.findViewById(R.id.tv_city_name).performClick();
        assertEquals(CityListActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshService_fetchesStoresAndBroadcastsOnlyWithACity() throws Exception {
        prefs().setWoeid(null);
        launcher = StartLauncher.start();
        // Without a city the service runs but caches no XML.
        runStartedService(NewWeatherService.class);
        assertNull(prefs().getWeatherXml());

        prefs().setWoeid(BEIJING);
        // A fresh start intent is run directly, since nothing starts the service again after the
        // city is set.
        runService(NewWeatherService.class, new Intent(app(), NewWeatherService.class));
        assertTrue(prefs().getWeatherXml().contains("Beijing"));
        assertNotNull(NewWeatherService.weatherInfo);
        assertEquals(5, NewWeatherService.weatherInfo.forecasts.size());
        boolean broadcast = false;
        // Scans every recorded broadcast for the success action.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            broadcast |= "action_get_weather_scuess".equals(sent.getAction());
        }
        assertTrue(broadcast);
    }

    /** A cached feed in Yahoo's form, prefixed tags included. */
    private static final String CACHED_FEED = "<rss xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">"
            + "<channel><yweather:location city=\"Testville\" country=\"Nowhere\"/><item>"
            + "<yweather:condition text=\"Sunny\" code=\"32\" temp=\"2\"/>"
            + "<yweather:forecast day=\"Mon\" date=\"5 Feb 2014\" low=\"-8\" high=\"3\" code=\"32\"/>"
            + "</item></channel></rss>";

    @Test
    public void widgetRules_cacheFirstUnitRedrawWithoutServiceAndUnknownCity() throws Exception {
        // The cache is filled before the launcher starts, so the widget draws from it without any
        // fetch.
        prefs().setWeatherXml(CACHED_FEED);
        launcher = StartLauncher.start();
        TimeWeatherLayer layer = find(launcher.getWindow().getDecorView(), TimeWeatherLayer.class);
        assertEquals("Testville", text(layer, R.id.tv_location));
        assertEquals("3\u2103 ~ -8\u2103", text(layer, R.id.tv_temperature));

        // The unit change redraws from the cache while the service has loaded nothing.
        assertNull(NewWeatherService.weatherInfo);
        prefs().setTemperatureType(0);
        launcher.sendBroadcast(new Intent("action_changed_temperature_type"));
        StartLauncher.settle();
        // From high 3 and low -8: 3*9/5+32 = 37.4 and -8*9/5+32 = 17.6, truncated to 37 and 17.
        assertEquals("37\u2109 ~ 17\u2109", text(layer, R.id.tv_temperature));

        // A city the weather server does not know answers with its error feed: no place, no days.
        prefs().setWoeid("1");
        runStartedService(NewWeatherService.class);
        assertEquals(launcher.getString(R.string.new_weather_unknow), text(layer, R.id.tv_location));
        assertEquals(0, NewWeatherService.weatherInfo.forecasts.size());
    }

    @Test
    public void citySearchRules_severalPlacesKeepTheServerOrderAndTheirRegions() throws Exception {
        launcher = StartLauncher.start();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class,
                new Intent(app(), CityListActivity.class)).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.timeweather_citylist_autolistview);
        // "S" brings back six places, listed in the server's order.
        search(cities, "S");
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("San Francisco", rowText(list, 3, R.id.tv_city_name));
        // The region line joins city, state and country with hyphens; row 2's place has only two
        // parts.
        assertEquals("San Francisco-California-United States", rowText(list, 3, R.id.tv_county_province));
        assertEquals("Central Singapore-Singapore", rowText(list, 2, R.id.tv_county_province));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // Picking row 3 stores that place's id.
        assertEquals("2487956", prefs().getWoeid());
    }

    @Test
    public void detailRules_withNothingCachedFetchesShowsAndCaches() throws Exception {
        prefs().setWoeid(BEIJING);
        launcher = StartLauncher.start();
        find(launcher.getWindow().getDecorView(), TimeWeatherLayer.class)
                .findViewById(R.id.ll_weather_container).performClick();
        // Nothing is cached yet when the detail screen opens.
        assertNull(prefs().getWeatherXml());
        final Activity detail = Robolectric.buildActivity(NewWeatherDetial.class, nextStarted()).setup().get();
        StartLauncher.settle();
        // The detail screen fetches for itself; two settles give the fetch and the redraw after it
        // time to run.
        StartLauncher.settle();
        assertTrue(prefs().getWeatherXml().contains("Beijing"));
        assertEquals("Beijing", text(detail.getWindow().getDecorView(), R.id.tv_city_name));
        String[] today = todayLowHigh();
        ListView list = (ListView) detail.findViewById(R.id.listview_weather);
        String row = rowText(list, 0, R.id.tv_temperature);
        assertTrue(row, row.contains(today[0]) && row.contains(today[1]));

        // a later load is parsed on a worker thread, but the list's rows change on the main thread
        final Method loaded = NewWeatherDetial.class.getDeclaredMethod("onWeatherLoaded", String.class);
        loaded.setAccessible(true);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loaded.invoke(detail, CACHED_FEED);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        worker.start();
        // Joining makes sure the call has returned before the list is checked.
        worker.join();
        // Still five rows: the parse finished, but the row update waits on the main looper.
        assertEquals(5, list.getAdapter().getCount());
        StartLauncher.settle();
        // After settling, the list holds the cached feed's single forecast.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Testville", text(detail.getWindow().getDecorView(), R.id.tv_city_name));
    }

    // ---- helpers ----

    private void search(CityListActivity cities, String text) throws Exception {
        ((EditText) cities.findViewById(R.id.timeweather_search_city_edittext)).setText(text);
        // Real time passes before the main looper is idled; by the end WeatherService must have
        // been started, or runStartedService fails.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        runStartedService(WeatherService.class);
    }

    /**
     * Pops recorded service starts in order, dropping those for other classes, and runs the first
     * match; with no match it fails the test.
     */
    private void runStartedService(Class<? extends android.app.Service> type) throws Exception {
        Intent intent;
        // Intents without a component are skipped as well.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                runService(type, intent);
                return;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    private <T extends android.app.Service> void runService(Class<T> type, Intent intent) throws Exception {
        // create runs before startCommand, as a started service would see.
        ServiceController<T> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        // Flags 0; the start id equals the number of services run so far in this test.
        controller.startCommand(0, services.size());
        // Three settles let the fetch, the parse and the redraws after it complete.
        for (int i = 0; i < 3; i++) {
            StartLauncher.settle();
        }
    }

    /**
     * Reads the first forecast in the cached XML and returns {low, high}; CACHED_FEED gives {"-8",
     * "3"}. The find fails the test when no forecast is cached.
     */
    private static String[] todayLowHigh() {
        Matcher m = Pattern.compile("forecast [^>]*low=\"(-?\\d+)\" high=\"(-?\\d+)\"")
                .matcher(AppPreferences.getInstance().getWeatherXml());
        assertTrue(m.find());
        return new String[] { m.group(1), m.group(2) };
    }

    private static String fahrenheit(String celsius) {
        // The cast truncates toward zero: "-8" gives 17.6, so "17".
        return String.valueOf((int) (Integer.parseInt(celsius) * 9 / 5f + 32));
    }

    /**
     * Builds the expected four digits, HHMM, in the app's 12- or 24-hour form.
     */
    private static String expectedTime(TimeZone zone) {
        Calendar now = Calendar.getInstance(zone);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (!android.text.format.DateFormat.is24HourFormat(app())) {
            // 12-hour form maps hour 0 to 12 and 13 to 23 down to 1 to 11, so 00:05 gives "1205".
            hour = hour == 0 ? 12 : hour > 12 ? hour - 12 : hour;
        }
        return String.format("%02d%02d", hour, now.get(Calendar.MINUTE));
    }

    /**
     * Reads the four digit slots of the clock and turns each drawable back into its digit.
     */
    private static String shownTime(TimeLayer clock) {
        int[][] pairs = { { R.id.first_top, R.id.first_bottom }, { R.id.second_top, R.id.second_bottom },
                { R.id.third_top, R.id.third_bottom }, { R.id.fourth_top, R.id.fourth_bottom } };
        int[] digits = { R.drawable.time_num_zero, R.drawable.time_num_one, R.drawable.time_num_two,
                R.drawable.time_num_three, R.drawable.time_num_four, R.drawable.time_num_five,
                R.drawable.time_num_six, R.drawable.time_num_seven, R.drawable.time_num_eight,
                R.drawable.time_num_nine };
        StringBuilder shown = new StringBuilder();
        for (int[] pair : pairs) {
            ImageView top = (ImageView) clock.findViewById(pair[0]);
            // Of each pair the visible top view is read, otherwise the bottom one.
            ImageView view = top.getVisibility() == View.VISIBLE ? top : (ImageView) clock.findViewById(pair[1]);
            // A drawable that is none of the ten digits adds nothing to the result.
            int res = shadowOf(view.getDrawable()).getCreatedFromResId();
            for (int d = 0; d < digits.length; d++) {
                if (digits[d] == res) {
                    shown.append(d);
                }
            }
        }
        return shown.toString();
    }

    private static String rowText(ListView list, int row, int id) {
        // Asks the adapter for a fresh row view with no view to reuse.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean isInside(View view, Class<?> type) {
        // Walks up the parents while they are views; the root's parent is not.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (type.isInstance(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match in depth-first order, parents before children.
     */
    static <T> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        assertTrue("no " + type.getSimpleName() + " on the screen", all.size() > 0);
        return all.get(0);
    }

    /**
     * The root itself is included when it matches.
     */
    static <T> List<T> findAll(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    private Intent nextStarted() {
        // Popping the intent means each call returns the next activity start.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets a private static field through reflection.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

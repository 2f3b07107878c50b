/*
 * A launcher home-screen item that joins a clock view with a weather panel showing the city, a
 * condition icon with its description, and today's temperature range. On inflation it replaces its
 * children with the widget layout, looks up the views and tints them from the theme. On attach it
 * renders cached weather XML from preferences, or placeholder data, then starts the weather
 * service through a process-wide counter and registers a change receiver; detach undoes both.
 * Clicks are routed by view id to an analytics event plus an action such as refreshing, switching
 * the temperature unit, picking a city, opening a calendar or detail screen, or changing skin,
 * with refreshes sent as request extras to a separate weather service.
 */
package com.zenlanor.cma.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.zenlanor.cma.weather.newWeather.ForecastItem;
import com.zenlanor.cma.weather.newWeather.NewWeatherDetial;
import com.zenlanor.cma.weather.newWeather.NewWeatherService;
import com.zenlanor.cma.weather.newWeather.TemperatureUnit;
import com.zenlanor.cma.weather.newWeather.WeatherFormatter;
import com.zenlanor.cma.weather.newWeather.WeatherInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TimeWeatherLayer extends FrameLayout implements View.OnClickListener, LauncherItem{

    private TimeLayer timeWidget;
    /**
     * Starts true, so requestWeather sends a generic RefreshRequest until something sets it to
     * false; the 4x2 subclass also shows a locate-failure status while it is true.
     */
    public boolean locateFailed = true;
    
    private LinearLayout weatherContainer;
    private TextView locationView;
    private TextView weatherView;
    private TextView temperatureView;
    private ImageView weatherIcon;

    private int flipCount = 0;
    /**
     * reload acts only while this is false and sets it back to true, so each time it is cleared
     * allows one reload.
     */
    private boolean needsReset = true;
    WeatherChangeReceiver updater;
    /**
     * When empty, requestWeather ignores the city and the unit and sends a generic refresh.
     */
    String cityName = "";// 城市名字
    /**
     * Only "f" toggles to "c" in requestWeather; any other value toggles to "f".
     */
    String tempUnit = "c";// 温度摄氏度(c)或者华氏度(f)
    /**
     * skinInfo and skinType go to the skin activity as the extras "info" and "info2"; skinType 1
     * also selects the animated path in flipLayers, and the 4x2 subclass sets these to 1 and 0.
     */
    public int skinInfo = 2;// 变脸传值
    public int skinType = -1;
    
    TextView descriptionView;
    ImageView refreshIcon;
    ImageView flipIcon;
    Animation refreshAnimation;
    public int defaultColor = WeatherResources.animationDuration;
    /**
     * flipLayers swaps these two, so after each call exactly one of them is visible.
     */
    View frontPanel;
    View backPanel;
    
    /**
     * Shown with the back panel and hidden again with the front panel.
     */
    ImageView sliceView;
    ImageView sliceIconA;
    ImageView sliceIconB;

    @Override
    public final void applyFilter(AppsFilter filter,AppsSearchResult result) {
        if (filter != null) {
            filter.post(new RefreshLayerRunnable(this));

        }
    }

    public TimeWeatherLayer(Context context) {
        super(context);
    }

    public TimeWeatherLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null info does nothing. A blank city falls back to the unknown-city string, and
     * temperatures are set only when at least one forecast exists, using the first entry with the
     * high value first: a high of "30" and a low of "21" in Celsius show "30℃ ~ 21℃".
     */
    final void updateWeather(WeatherInfo info) {

        if (info != null) {

            String weatherloacl = this.getResources().getString(
                    R.string.new_weather_unknow);
            if (!TextUtils.isEmpty(info.city)) {
                weatherloacl = info.city;
            }
            locationView.setText(weatherloacl);
            WeatherFormatter.setIcon(weatherIcon, info.code);
            WeatherFormatter.setDescription(weatherView, info.code);
            if (info.forecasts.size() > 0) {
                // The unit comes from the stored preference, not from the tempUnit field; anything
                // other than the Celsius value uses the Fahrenheit fields.
                if (AppPreferences.getInstance().getTemperatureType() == TemperatureUnit.C.value) {
                    String c_Tmax = info.forecasts.get(0).high;
                    String c_Tmin = info.forecasts.get(0).low;
                    temperatureView.setText(""
                            + c_Tmax
                            + "\u2103"
                            + " ~ "
                            + c_Tmin
                            + "\u2103");
                } else {
                    String f_Tmax = info.forecasts.get(0).highFahrenheit;
                    String f_Tmin = info.forecasts.get(0).lowFahrenheit;
                    temperatureView.setText(""
                            + f_Tmax
                            + "\u2109"
                            + " ~ "
                            + f_Tmin
                            + "\u2109");
                }
            }
        }
    }
    
    /**
     * A theme text color of -1 is treated as unset: the wallpaper color value then picks a
     * resource color when above 195 (200 gives the resource color, 150 keeps -1).
     */
    final void updateColors() {
        ThemeManager.getInstance();
        int themeColor = ThemeManager.getCurrentTheme().getTextColor();
        if (themeColor == -1) {
          if (AppPreferences.getInstance().getWallpaperColor() > 195) {
                themeColor = getResources().getColor(
                        R.color.icon_text_color_wallpaper);
            } else {
                themeColor = -1;
            }
        }

        if (weatherIcon != null) {
            // A multiply filter is applied only for a real color; 0 and -1 clear it, and -1 as
            // ARGB is opaque white, which multiply would leave unchanged anyway.
            boolean filter = themeColor != 0
                    && themeColor != -1;
            if (filter) {
                weatherIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            } else {
                weatherIcon.clearColorFilter();
            }
        }
        locationView.setTextColor(themeColor);
        // The location pin is tinted with the same color and set as the left drawable, so the pin
        // matches the city text.
        BitmapDrawable dr = ((BitmapDrawable) getResources().getDrawable(R.drawable.timeweather_location));
        dr.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        locationView.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        weatherView.setTextColor(themeColor);
        temperatureView.setTextColor(themeColor);

        // Uses timeWidget, so updateColors can run only after onFinishInflate has looked the view
        // up.
        timeWidget.onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Clears any children declared in XML so they are not kept next to the inflated layout.
        this.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's root goes straight under this frame and the ids
        // below can be found from here.
        inflater.inflate(R.layout.new_weather_widget, this, true);
        weatherContainer = (LinearLayout)findViewById(R.id.ll_weather_container);
        timeWidget = (TimeLayer) findViewById(R.id.time_widget);
        locationView = (TextView) findViewById(R.id.tv_location);
        weatherView = (TextView) findViewById(R.id.tv_weather);
        temperatureView = (TextView) findViewById(R.id.tv_temperature);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather);
        
        timeWidget.setGravity(Gravity.TOP);
        
        // containerClick and locationClick are field initializers, so they are already set when
        // inflation finishes.
        weatherContainer.setOnClickListener(containerClick);
        locationView.setOnClickListener(locationClick);
        // Runs last because it touches every view looked up above, including the clock.
        updateColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Cached XML from preferences is preferred; without it, placeholder data still fills the
        // panel so the temperature line is never left blank.
        WeatherInfo winfo = null;
        String weatherXml = AppPreferences.getInstance().getWeatherXml();
        if (!TextUtils.isEmpty(weatherXml)) {
            winfo = NewWeatherService.parseWeatherXml(weatherXml);
            updateWeather(winfo);
        }else{
            winfo = loadDefaultWeatherInfo();
        }
        
        updateWeather(winfo);

        // The service is started only by the first attached instance. The counter is static, so it
        // is shared by every layer in the process, and counts every attached layer.
        if (serviceRefCount == 0) {
            Intent newweatherservice = new Intent();
            newweatherservice.setClass(getContext(), NewWeatherService.class);
            getContext().startService(newweatherservice);
        }
        // Incremented on every attach, to match the decrement in onDetachedFromWindow.
        serviceRefCount++;
        // The null check keeps a second attach from registering a second receiver; detach clears
        // the field so the next attach registers again.
        if(updater == null){
            updater = new WeatherChangeReceiver(this);
            updater.register();
        }
   
    }

    /**
     * Static, so one count covers every layer in the process, and one service is started and
     * stopped for all of them.
     */
    private static int serviceRefCount = 0;

    @Override
    protected void onDetachedFromWindow() {
        // The receiver is dropped before the count changes, and the service stops only when the
        // count returns to zero: with two layers attached, one detach leaves 1 and the service
        // keeps running.
        if (updater != null) {
            updater.unregister();
            updater = null;
        }
        serviceRefCount--;
        if (serviceRefCount == 0) {
            Intent newweatherservice = new Intent();
            newweatherservice.setClass(getContext(), NewWeatherService.class);
            getContext().stopService(newweatherservice);
        }

    }
    
    /**
     * Builds five forecasts with code 0 and temperatures "0" and sets the city to the unknown
     * string, so in Celsius updateWeather shows "0℃ ~ 0℃"; the Fahrenheit fields are not set here.
     */
    private WeatherInfo loadDefaultWeatherInfo() {
        Context context = getContext();
        WeatherInfo info = new WeatherInfo();
        info.city = context.getString(R.string.new_weather_unknow);

        for (int i = 0; i < 5; i++) {
            ForecastItem forecast = new ForecastItem();
            forecast.code = 0;
            forecast.day = null;
            forecast.date = null;
            forecast.low = "0";
            forecast.high = "0";
            info.forecasts.add(forecast);
        }
        return info;
    }

    /**
     * weather+city+temperature
     */
    private android.view.View.OnClickListener containerClick = new WeatherDetailClickListener(this);

    /**
     * prepareReflection and clearCache do nothing; releaseReflection only records a delete event,
     * and isLoaded and isReflectionEnabled always report false.
     */
    @Override
    public final void prepareReflection() {
    }

    @Override
    public final void clearCache() {
    }

    @Override
    public final void releaseReflection() {
        // mContext is the context field that View keeps.
        MobclickAgent.onEvent(mContext, "widget_timeweather_delete");
    }
    
    @Override
    public final boolean isLoaded() {
        return false;
    }

    @Override
    public final boolean isReflectionEnabled() {
        return false;
    }
    
    private View.OnClickListener locationClick = new CityListClickListener(this);
    
    @Override
    public final TextView getTitleView() {
        // Looked up on each call; findViewById returns null if the inflated layout has no view
        // with this id.
        return (TextView) findViewById(R.id.cm_name);
    }

    @Override
    public void onClick(View v) {
        // Every click is counted before the id is checked, including clicks that fall to the
        // default case.
        StatisticsEvent.STAT_3004.increment();
        switch(v.getId()) {
        case R.id.weather:
        case R.id.timeweather_trends:
        case R.id.timeweather_trends_back:
            MobclickAgent.onEvent(mContext, "widget_timeweather_weather");
            // This case and the default case do the same thing: refresh the content and create a
            // FlipAnimator for this layer.
            this.refreshContent();
            FlipAnimator flipAnimator = new FlipAnimator(this, getContext());
            break;
        case R.id.temperature:
            MobclickAgent.onEvent(mContext, "widget_timeweather_temperature");
            // true means the request is sent with the opposite unit to tempUnit.
            requestWeather(true);
            break;
        case R.id.cityname:
        case R.id.weatherdescription:
            MobclickAgent.onEvent(mContext, "widget_timeweather_location");
            CityListLoader cityloader = new CityListLoader(getContext());
            Intent i = new Intent();
            i.setClass(getContext(), CityListActivity.class);
            i.putExtra("info", cityloader);
            // NEW_TASK is needed because the context used here may not be an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
            break;
        case R.id.refresh:
            MobclickAgent.onEvent(mContext, "widget_timeweather_refresh");
            requestWeather(false);
            break;
        case R.id.week:
        case R.id.date:
            MobclickAgent.onEvent(mContext, "widget_timeweather_calender");
            openCalendar();
            break;
        case R.id.timeview:
            MobclickAgent.onEvent(mContext, "widget_timeweather_clock");
            Intent timenia =new Intent(mContext, NewWeatherDetial.class);
            mContext.startActivity(timenia);
            break;
        case R.id.timeweather_skin:
            MobclickAgent.onEvent(mContext, "widget_timeweather_change_skin");
            Intent intent=new Intent();
            intent.setClass(getContext(), ActivityChangeSkin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity receives both skin values, with skinType under "info2".
            intent.putExtra("info", skinInfo);
            intent.putExtra("info2", skinType);
            getContext().startActivity(intent);
            break;
        default:
            refreshContent();
            new FlipAnimator(this, getContext());
            break;
        }
    }
    
    // 变脸
    public final void flipLayers() {
        // Which way it flips depends only on whether the front panel is visible now. Going to the
        // back with skinType 1, the slice animates at once and the two icons are revealed by
        // runnables at 100 and 300 ms; other skin types show them at once. Going back to the front
        // hides all three slice views.
        if (frontPanel.getVisibility() == View.VISIBLE) {
            frontPanel.setVisibility(View.INVISIBLE);
            backPanel.setVisibility(View.VISIBLE);

            if (skinType == 1) {
                Animation sliceAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.timeweather_skin_slice_back_weather);
                Animation iconAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.timeweather_skin_slice_back_weather);
                Animation iconAnimation2 = AnimationUtils.loadAnimation(getContext(),
                        R.anim.timeweather_skin_slice_back_weather);
                sliceView.setVisibility(View.VISIBLE);
                sliceView.startAnimation(sliceAnimation);

                // new Handler() binds to the calling thread's looper, so this must run on the UI
                // thread for the delayed runnables to touch views.
                Handler handler = new Handler();
                handler.postDelayed(new ShowViewRunnable(this, iconAnimation), 100);
                handler.postDelayed(new ShowSecondViewRunnable(this, iconAnimation2), 300);
            } else {
                sliceView.setVisibility(View.VISIBLE);
                sliceIconA.setVisibility(View.VISIBLE);
                sliceIconB.setVisibility(View.VISIBLE);
            }
        } else {
            frontPanel.setVisibility(View.VISIBLE);
            backPanel.setVisibility(View.INVISIBLE);

            if (skinType == 1) {
                Animation iconAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.timeweather_skin_slice_front_weather);
                // The flip icon animates only on the return to the front, and only for skinType 1.
                flipIcon.startAnimation(iconAnimation);
            }

            sliceView.setVisibility(View.INVISIBLE);
            sliceIconA.setVisibility(View.INVISIBLE);
            sliceIconB.setVisibility(View.INVISIBLE);
        }
    }
    
    private void requestWeather(boolean needTemperatureChange) {
        // The refresh icon spins for both manual refresh and unit toggle.
        refreshIcon.startAnimation(refreshAnimation);
        String _tempUnit = "";
        if (needTemperatureChange) {
            // This is a one-off toggle for the request only; tempUnit itself is not changed, so
            // two presses both ask for the same unit.
            _tempUnit = tempUnit.equals("f") ? "c" : "f";
        } else {
            _tempUnit = tempUnit;
        }

        // With a known city and no locate failure, tempUnit "c" and a unit change send
        // SelectCityRequest(cityName, "f"); otherwise a non-forced RefreshRequest is sent and the
        // unit is dropped.
        if (locateFailed || TextUtils.isEmpty(cityName)) {
            getContext();
            RefreshRequest request = new RefreshRequest();
            request.force = false;
            sendRequest(request);
        } else {
            SelectCityRequest request = new SelectCityRequest(cityName, _tempUnit);
            sendRequest(request);
        }
    }
    
    // 打开系统关系年历
    private void openCalendar() {
        // First tries an explicit calendar component through the host Launcher; if that throws, it
        // asks the package manager which activities handle a VIEW intent with this data and type,
        // and starts the launch intent of each matching package. Both paths cast the context to
        // Launcher.
        try {
            ComponentName component = new ComponentName("com.android.calendar",
                    "com.android.calendar.LaunchActivity");
            Intent intent = new Intent();
            intent.setComponent(component);
            ((Launcher) getContext()).startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.parse("content://com.android.calendar:9527"), "time/epoch");
            PackageManager pm = getContext().getPackageManager();
            List<ResolveInfo> ris = pm.queryIntentActivities(intent, 0);
            // The loop starts one launch intent per match, so several matching packages mean
            // several launches.
            if (!ris.isEmpty()) {
                for (int i = 0; i < ris.size(); i++) {
                    intent = getContext().getPackageManager().getLaunchIntentForPackage(
                            ris.get(i).activityInfo.packageName);
                    ((Launcher) getContext()).startActivitySafely(intent, (TimeWeatherLayer.class.getName()));
                }
            }
        }
    }
    
    /**
     * Every request is wrapped under the extra "info" and sent to WeatherService, not to the
     * NewWeatherService started on attach; startService also starts it if it is not running.
     */
    private void sendRequest(RequestBase request) {
        Intent intent = new Intent(getContext(), WeatherService.class);
        intent.putExtra("info", request);
        getContext().startService(intent);
    }
    
    /**
     * Does nothing here; subclasses override it to redraw from cached data, and onClick and reload
     * both call it.
     */
    public void refreshContent(){
        
    }

    /**
     * Arguments go to the format resource in the order low, high, unit; if the resource is
     * missing, "18", "26", "C" falls back to "18~26°C".
     */
    public final String formatTemperature(String low, String high, String c_f) {
        String temp_range = "";
        try {
            temp_range = String.format(getResources().getString(
                    R.string.timeweather_temperature_show), low, high, c_f);
        } catch (Resources.NotFoundException e) {
            temp_range = low + "~" + high + "°" + c_f;
        }
        return temp_range;
    }

    // 后面的时间
    public final String formatDate(String strDate) {
        // Expects a day and an English month abbreviation separated by a space, such as "12 Mar":
        // the month gives index 2, which is shown as month 3. Input with fewer than two tokens
        // throws here, outside the try.
        String strs[] = strDate.split(" ");
        String days = strs[0];
        String months = strs[1];
        String Englishmonth[] = {
                "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
                "Oct", "Nov",
                "Dec"
        };
        int month = 0;
        // On a match, month holds the zero-based index when the loop breaks.
        for (month = 0; month < Englishmonth.length; month++) {
            if (months.equals(Englishmonth[month])) {
                break;
            }
        }

        String date = "";
        try {
            date = String.format(getContext().getString(R.string.timeweather_back_date),
                    month + 1, Integer.parseInt(days));
        } catch (Exception e) {
            // Used when the resource is missing or the day is not an integer: "12 Mar" becomes "12
            // / 3".
            date = days + " / " + (month + 1);
        }
        return date;
    }

    @Override
    public final void reload() {
        // Sets needsReset first, so calls made before the next clear do nothing.
        if (!needsReset) {
            needsReset = true;
            SharedPreferences shared = mContext.getSharedPreferences("currentcity",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            // Removes the three cached forecasts and the time stamp; commit writes them at once,
            // so refreshContent below already sees them gone.
            for (int i = 0; i < 3; i++) {
                editor.remove("forecast" + i);
            }
            editor.remove("time");
            editor.commit();
            refreshContent();
            invalidate();
            // Asks again with the current unit after the cache is cleared.
            requestWeather(false);
        }
    }
    @Override 
    public boolean onInterceptTouchEvent(MotionEvent emotionEvent){
        // Keeps the FrameLayout default, so child views still get their touches and clicks.
        return super.onInterceptTouchEvent(emotionEvent);
    }
}

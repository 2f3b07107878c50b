/*
 * Runs weather requests on its own looper thread and reports outcomes as broadcast intents.
 * onCreate starts the thread, whose run builds the looper and a ServiceHandler; onStartCommand and
 * onDestroy poll until those exist, then send a message carrying the intent's "info" extra or quit
 * the looper. executeRequest checks connectivity, downloads a URL, parses a JSON place list or XML
 * through WeatherXmlParser, and broadcasts with an action picked by request type. The
 * "currentcity" preferences are the shared state: name, woeid, forecast items, cORf and a time
 * stamp, written by executeRequest and broadcastResult and read by refreshWeather and
 * loadCachedForecast.
 */
package com.zenlanor.cma.weather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WeatherService extends Service implements Runnable {
    /**
     * Created in onCreate; clearCache stops it, locateAndScheduleRetry starts it, and
     * broadcastResult reads its cityName when storing a chosen place.
     */
    WeatherLocator store;
    /**
     * looper and handler are written by the background thread in run and polled from main-thread
     * callbacks; volatile makes those writes visible to the polling loops.
     */
    private volatile Looper looper;
    private volatile ServiceHandler handler;
    /**
     * Delay in milliseconds before scheduleRetry's ServiceRefreshRunnable runs (15000 ms = 15 s);
     * executeRequest's connect and read timeouts are separate literals.
     */
    private int timeout = 15000;

    @Override
    public void onCreate() {
        super.onCreate();
        // run builds the looper and handler on this thread; until it has, onStartCommand and
        // onDestroy wait in their polling loops.
        new Thread(null, this, "WeatherService").start();
        store = new WeatherLocator(getBaseContext());
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Blocks in 100 ms waits until run has created the handler, so the message below never
        // goes to a null handler; the wait happens even when intent is null.
        while (handler == null) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // arg1 carries startId and obj the intent's serializable "info" extra, which is null if
        // the intent has no such extra.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent.getSerializableExtra("info");
        handler.sendMessage(msg);

        // START_REDELIVER_INTENT asks the system to restart the service and resend this intent if
        // the process dies before stopSelf is called for this startId.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        clearCache();

        // Waits for run to publish the looper, so quit still ends the thread when onDestroy
        // follows right after onCreate.
        while (looper == null) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        looper.quit();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(13);

        // looper is assigned before handler; onDestroy polls the first and onStartCommand the
        // second.
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new ServiceHandler(this, (byte) 0);

        Looper.loop();
    }

    public final synchronized void clearCache() {
        store.stopLocating();
    }

    /**
     * Starts the locator, then queues a ServiceRefreshRunnable timeout ms (15 s) later on the
     * service thread.
     */
    static void locateAndScheduleRetry(WeatherService service) {
        service.store.startLocating();
        service.scheduleRetry();
    }

    /**
     * Fetches url on the calling thread and turns the body into a broadcast. No base context, or
     * no active and available network, ends in broadcastFailure before any connection is opened.
     * Type 15 bodies are parsed as JSON place lists; every other type goes through parseResponse,
     * where a null result also ends in broadcastFailure.
     */
    static void executeRequest(WeatherService service, URL url, int type) {
        HttpURLConnection connection = null;
        Context context = service.getBaseContext();
        boolean available = false;
        if (context != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            available = networkInfo != null && networkInfo.isAvailable();
        }
        if (!available) {
            service.broadcastFailure(type);
            return;
        }
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each allow 15000 ms; a timeout throws and lands in the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            String response = readStream(connection.getInputStream());
            if (type == 15) {
                service.broadcastResult(parsePlaces(response));
                return;
            }
            RequestBase result = parseResponse(response, type);
            if (result == null) {
                service.broadcastFailure(type);
                return;
            }
            // A type-30 result is a full forecast: items are stored as forecast0, forecast1, …,
            // the footer as cORf and the current time in ms as the stamp refreshWeather checks. It
            // is then reduced to a type-14 ForecastSummary, which broadcastResult sends as
            // updatetemperature.
            if (30 == result.type) {
                WeatherTextBlock weatherInfo = (WeatherTextBlock) result;
                SharedPreferences.Editor editor = service.getSharedPreferences("currentcity", Context.MODE_PRIVATE)
                        .edit();
                for (int i = 0; i < weatherInfo.items.size(); i++) {
                    editor.putString("forecast" + i, weatherInfo.items.get(i));
                }
                editor.putString("cORf", weatherInfo.footer);
                editor.putString("time", String.valueOf(System.currentTimeMillis()));
                // commit writes synchronously, so the stored forecast is in place before the
                // summary is broadcast.
                editor.commit();
                service.broadcastResult(new ForecastSummary((WeatherTextBlock) result));
                return;
            }
            service.broadcastResult(result);
        } catch (Exception e) {
            // Any exception, including timeouts and parse errors, sends a failure action only for
            // types 15 and 11; other types end with no broadcast.
            if (type == 15) {
                service.sendAction("com.zenlanor.cma.weather.faillocate");
            } else if (type == 11) {
                service.sendAction("com.zenlanor.cma.weather.updatetemperature.failure");
            }
        } finally {
            // Runs on every exit, including the early returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * With cachedOnly, stored data is rebroadcast only when a city is set, and nothing is fetched.
     * Otherwise no city broadcasts without.location; a stored time older than 86400000 ms (24 h),
     * or none at all, broadcasts a PlaceInfo from the stored name and woeid; a newer one reuses
     * the cache. Example: a stamp 3 h old gives now − time = 10800000 ≤ 86400000, so
     * loadCachedForecast runs.
     */
    static void refreshWeather(WeatherService service, boolean cachedOnly) {
        if (cachedOnly) {
            if (!service.isCityUnset()) {
                service.loadCachedForecast();
            }
        } else if (service.isCityUnset()) {
            service.sendBroadcast(new Intent("com.zenlanor.cma.weather.without.location"));
        } else {
            SharedPreferences preferences = service.getSharedPreferences("currentcity", Context.MODE_PRIVATE);
            boolean expired = true;
            if (!" ".equals(preferences.getString("woeid", " "))) {
                long now = System.currentTimeMillis();
                // " " is getString's default here, meaning no stamp was ever stored, which keeps
                // expired true.
                String time = preferences.getString("time", " ");
                // a stored forecast counts as fresh for one day
                if (!time.equals(" ") && now - Long.parseLong(time) <= 86400000L) {
                    expired = false;
                }
            }
            if (expired) {
                service.broadcastResult(new PlaceInfo(service.getPref("name"), service.getPref("woeid")));
            } else {
                service.loadCachedForecast();
            }
        }
    }

    /**
     * Rebuilds a type-3 CityWeather, broadcast as initcity, from forecast0 and the stored name,
     * woeid and cORf. If forecast0 was never stored, getPref returns " ", the JSON parse throws
     * and nothing is broadcast.
     */
    final void loadCachedForecast() {
        String forecast = getPref("forecast0");
        String cityName = getPref("name");
        String woeid = getPref("woeid");
        String cORf = getPref("cORf");
        try {
            JSONObject jsonObject = new JSONObject(forecast);
            String low = jsonObject.getString("low");
            String high = jsonObject.getString("high");
            String code = jsonObject.getString("code");
            broadcastResult(new CityWeather(cityName, woeid, low, high, Integer.parseInt(code), cORf));
        } catch (JSONException e) {
        }
    }

    /**
     * Returns null instead of throwing for a malformed string, so callers receive null.
     */
    static URL toUrl(String name) {
        URL req = null;
        try {
            req = new URL(name);
        } catch (MalformedURLException e) {
        }
        return req;
    }

    /**
     * Appends "\n" after every line, so "a\r\nb" becomes "a\nb\n"; an IOException mid-stream
     * returns the text read so far. Bytes are decoded with the platform default charset.
     */
    private static String readStream(InputStream is) {
        String line = "";
        String data = "";

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader buffer = new BufferedReader(isr);

        try {
            while ((line = buffer.readLine()) != null) {
                data += line + "\n";
            }
        } catch (IOException e) {
        }
        return data;
    }

    /**
     * Feeds rawResult through SAX to a WeatherXmlParser built for type and returns its
     * getResult(); an IO or SAX error during parsing returns null.
     */
    static RequestBase parseResponse(String rawResult, int type) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        XMLReader xr = null;
        try {
            xr = spf.newSAXParser().getXMLReader();
            xr.setContentHandler(new WeatherXmlParser(type));
            // External general and parameter entities are switched off before parsing, so
            // references to outside resources are not fetched.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        }
        try {
            StringReader sr = new StringReader(rawResult);
            InputSource is = new InputSource(sr);
            try {
                xr.parse(is);
                WeatherXmlParser xmlHandler = (WeatherXmlParser) xr.getContentHandler();
                return xmlHandler.getResult();
            } catch (IOException e) {
            }
        } catch (SAXException e1) {
        }
        return null;
    }

    /**
     * 解析自动补全的Json数据
     * 
     * @param result
     *            等待解析的Json数据
     * @return WeatherRowList 其中保存了解析后的城市信息
     */
    static WeatherRowList parsePlaces(String result) {
        WeatherRowList placeRowList = new WeatherRowList();
        int count = 0;
        try {
            // query.count decides the shape: 0 sets rows to null, 1 reads results.place as one
            // object, and any larger count reads it as an array. Example: count 3 adds three maps
            // in array order.
            count = new JSONObject(result).optJSONObject("query").getInt("count");
            JSONArray array = null;
            if (0 == count) {
                placeRowList.rows = null;
            } else if (1 == count) {
                JSONObject jsonObject = new JSONObject(result).optJSONObject("query").optJSONObject("results")
                        .optJSONObject("place");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("woeid", jsonObject.optString("woeid"));
                map.put("name", jsonObject.optString("name"));
                // Each map holds woeid, name and country.content; admin1 to admin3 are added only
                // when that key holds an object.
                map.put("country", jsonObject.optJSONObject("country").optString("content"));
                for (int i = 1; i <= 3; i++) {
                    String admin = jsonObject.optString("admin" + i);
                    // optString returns the text "null" for a JSON-null key and an empty string for
                    // a missing one, so only admin levels that are present as objects are copied.
                    if (!admin.equals("null") && jsonObject.optJSONObject("admin" + i) != null) {
                        map.put("admin" + i, jsonObject.optJSONObject("admin" + i).optString("content"));
                    }
                }
                placeRowList.rows.add(map);
            } else {
                JSONObject jsonObject = new JSONObject(result).optJSONObject("query").optJSONObject("results");
                array = jsonObject.optJSONArray("place");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("woeid", json.optString("woeid"));
                    map.put("name", json.optString("name"));
                    map.put("country", json.optJSONObject("country").optString("content"));
                    for (int a = 1; a <= 3; a++) {
                        String admin = json.optString("admin" + a);
                        if (!admin.equals("null") && json.optJSONObject("admin" + a) != null) {
                            map.put("admin" + a, json.optJSONObject("admin" + a).optString("content"));
                        }
                    }
                    placeRowList.rows.add(map);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing query or country object, is printed and the list is
            // returned with whatever rows were added before it.
            e.printStackTrace();
        }
        return placeRowList;
    }

    /**
     * Static route to the private broadcastResult for callers that hold only a service reference.
     */
    static void deliverResult(WeatherService service, RequestBase requestBase) {
        service.broadcastResult(requestBase);
    }

    /**
     * The action is chosen by request type; types with no case are still broadcast, with no action
     * set. The object always travels as the "info" extra.
     */
    private void broadcastResult(RequestBase requestBase) {
        Intent intent = new Intent();
        switch (requestBase.type) {
        case 3: {
            intent.setAction("com.zenlanor.cma.weather.initcity");
            break;
        }
        case 5:
        case 6: {
            intent.setAction("com.zenlanor.cma.weather.toCityChanged");
            PlaceInfo info = (PlaceInfo) requestBase;
            SharedPreferences.Editor editor = getSharedPreferences("currentcity", Context.MODE_PRIVATE).edit();
            // A non-empty locator cityName wins: it is stored as name and also replaces info.woeid
            // in the broadcast object; otherwise info.woeid is stored as name. info.woeName goes
            // under the woeid key that isCityUnset checks.
            String country = store.cityName;
            if (TextUtils.isEmpty(country)) {
                editor.putString("name", info.woeid);
            } else {
                editor.putString("name", country);
                info.woeid = country;
            }
            editor.putString("woeid", info.woeName);
            editor.commit();
            break;
        }
        case 14: {
            intent.setAction("com.zenlanor.cma.weather.updatetemperature");
            break;
        }
        case 16: {
            intent.setAction("com.zenlanor.cma.weather.auto.complete.citys");
            break;
        }
        default:
            break;
        }
        intent.putExtra("info", requestBase);
        sendBroadcast(intent);
    }

    /**
     * A missing key returns a single space, the sentinel that isCityUnset and refreshWeather test
     * for.
     */
    final String getPref(String field) {
        return getSharedPreferences("currentcity", Context.MODE_PRIVATE).getString(field, " ");
    }

    /**
     * Example: woeid "2151330" and unit "C" give …forecastrss?w=2151330&u=c; a null unit throws at
     * toLowerCase.
     */
    static String buildForecastUrl(String woeid, String unit) {
        return "http://weather.yahooapis.com/forecastrss?w=" + woeid + "&u=" + unit.toLowerCase();
    }

    /**
     * Latitude and longitude are inserted as given, with no encoding, and the reply is requested
     * in REST format.
     */
    static String buildPlaceByLatLonUrl(String latitude, String longitude) {
        return "http://api.flickr.com/services/rest/?method=flickr.places.findByLatLon&api_key=YOUR_FLICKR_API_KEY&lat="
                + latitude + "&lon=" + longitude + "&accuracy=11&format=rest";
    }

    /**
     * The text is URL-encoded and followed by * inside the quoted value, results are limited to
     * placeTypeName Town, and the reply is JSON in the query/count/results shape parsePlaces
     * reads.
     */
    static String buildPlaceSearchUrl(String text) {
        return "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20geo.places%20where%20text%3D%22"
                + URLEncoder.encode(text) + "*%22and%20placeTypeName%3D%22Town%22%20&format=json";
    }

    /**
     * True when woeid was never stored or was stored as " ".
     */
    final boolean isCityUnset() {
        return " ".equals(getSharedPreferences("currentcity", Context.MODE_PRIVATE).getString("woeid", " "));
    }

    /**
     * Posts to the service thread's queue, so run must already have set handler.
     */
    final void scheduleRetry() {
        handler.postDelayed(new ServiceRefreshRunnable(this), timeout);
    }

    final void sendAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * Only types 11, 1 and 8 have failure actions; any other type, 15 included, broadcasts nothing
     * here.
     */
    private void broadcastFailure(int type) {
        if (11 == type) {
            sendAction("com.zenlanor.cma.weather.updatetemperature.failure");
        } else if (1 == type) {
            sendAction("com.zenlanor.cma.weather.faillocate");
        } else if (8 == type) {
            sendAction("com.zenlanor.cma.weather.query.failure");
        }
    }
}

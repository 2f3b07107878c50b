/*
 * A wider layer variant that sets its skin values and overrides refreshContent. It fills a status
 * line from the locate state and the description text, then reads three cached forecast JSON
 * strings from the "currentcity" preferences and formats each entry's date and temperature range.
 */
package com.zenlanor.cma.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeWeatherLayer4x2 extends TimeWeatherLayer {
    TextView statusView;
    public TimeWeatherLayer4x2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("jdoe", "TimeWeatherLayer4x2");
        // These reach the skin activity as extras; skinType 0 selects the unanimated path in
        // flipLayers.
        skinInfo = 1;
        skinType = 0; // change skin
    }

    // 刷新天气信息
    @Override
    public final void refreshContent() {
        if (locateFailed) {
            // While location has failed, the failure text replaces any description.
            statusView.setText(R.string.timeweather_locate_failure);
        } else {
            CharSequence description = descriptionView.getText();
            if (TextUtils.isEmpty(description)) {
                statusView.setText("");
            } else {
                statusView.setText(description);
            }
        }
        SharedPreferences preference = getContext().getSharedPreferences("currentcity",
                Context.MODE_PRIVATE);
        String c_f = preference.getString("cORf", " ");
        for (int i = 0; i < 3; i++) {
            try {

                // A missing key yields " ", which fails to parse; the JSONException is swallowed,
                // so that slot is skipped.
                JSONObject obj = new JSONObject(preference.getString("forecast" + i, " "));

                // The first six characters, such as "12 Mar", are the day and month that
                // formatDate expects.
                String date = formatDate(obj.getString("date").substring(0, 6));
                String temp_range = formatTemperature(obj.getString("low"),
                        obj.getString("high"), c_f);
                int code = Integer.parseInt(obj.getString("code"));

            } catch (JSONException e) {
            }
        }
    }
}

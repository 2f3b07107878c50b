/*
 * Shows a grid of skins in a window as wide as the screen and 0.8 times as tall as that width. The
 * skin group and the current choice come from the launching intent, and the grid's adapter is
 * built for this activity. Picking a new cell broadcasts its index on an action named for the skin
 * group. Any pick, or the back button, closes the window.
 */
package com.zenlanor.cma.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityChangeSkin extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// log
	private String tag = "ActivityChangeSkin";
	SkinListAdapter adapter = null;
	GridView gridView = null;
	ImageView backButton = null;
	int[] skinIds = new int[0];
	int skinType = 2;
	int selectedSkin = -1;

	// init activity.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView, so the window setup here
		// must stay ahead of the layout inflation.
		getWindow().setBackgroundDrawableResource(R.color.transparente);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.timeweather_change_skin);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = dm.widthPixels;
		// The height comes from the width, not the screen height; for example, a screen 1080 px
		// wide gives a window 864 px tall.
		p.height = (int) (p.width * 0.8);
		getWindow().setAttributes(p);

		Intent intent = getIntent();
		// Both extras must be present Integers, because a missing extra unboxes from null and
		// throws here.
		skinType = (Integer) intent.getSerializableExtra("info");
		selectedSkin = (Integer) intent.getSerializableExtra("info2");
		// skinType picks a row of WeatherResources.skinLayouts, so it must be a valid index into
		// that array.
		skinIds = WeatherResources.skinLayouts[skinType];

		adapter = new SkinListAdapter(ActivityChangeSkin.this);
		gridView = (GridView) findViewById(R.id.timeweather_changeskin_gridview);
		backButton = (ImageView) findViewById(R.id.timeweather_back);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Only cells 0 and 1 log an analytics event; other cells are handled the same way
		// otherwise.
		switch (position)
		{
		case 0:
			MobclickAgent.onEvent(getApplicationContext(), "widget_click_weather_change_to_old");
			break;
		case 1:
			MobclickAgent.onEvent(getApplicationContext(), "widget_click_weather_change_to_new");
				break;
		}
		// Picking the current skin again sends nothing. For skinType 2 the action ends in
		// "change.skin2" and carries the picked position as "info".
		if (position != selectedSkin) {
			Intent t = new Intent();
			t.setAction("com.zenlanor.cma.weather.change.skin" + skinType);
			t.putExtra("info", position);
			sendBroadcast(t);
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.timeweather_back:
			finish();
			break;
		default:
			break;
		}
	}

}

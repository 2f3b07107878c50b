/*
 * A horizontal layout holding four image views for the hour and minute digits, looked up by id
 * once inflation finishes.
 */
package com.zenlanor.cma.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cma.skylauncher.lite.R;

// 用于静态显示时间。
public class TimeImageView extends LinearLayout{

	public String tag = "TimeImageView";
	
	ImageView hourLeft;
	
	ImageView hourRight;
	
	ImageView minuteLeft;
	
	ImageView minuteRight;
	
	
	public TimeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Child views exist only after inflation, so the four digit fields stay null until this runs.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hourLeft = (ImageView) findViewById(R.id.timeweather_hour_left);
		hourRight = (ImageView) findViewById(R.id.timeweather_hour_right);
		minuteLeft = (ImageView) findViewById(R.id.timeweather_minute_left);
		minuteRight = (ImageView) findViewById(R.id.timeweather_minute_right);
	}
}

/*
 * Rating prompt activity that shows five stars and OK and cancel buttons, starts a
 * GradeProgressThread, and logs a show event. The handler field is a GradeHandler. Every exit path
 * (cancel, OK, stars four and five, back) sets used days to -1, clears the handler's queued
 * callbacks and messages, logs an event and finishes, so no queued step outlives the prompt.
 * showGiveSign, setStarSelected and pulseStars animate the hint icon and the stars; the two static
 * helpers take the activity as an argument.
 */
package com.zenlanor.cma.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class GradeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stars in order one to five; pulseStars indexes it 0 to 4, so it must be filled before any
	 * pulse runs.
	 */
	View[] stars;
	final Handler handler = new GradeHandler(this, this);
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private Button cancelButton;
	private Button okButton;
	ImageView giveSign;
	private AppPreferences rateManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.grade_activity);
		this.star1 = (ImageView) this.findViewById(R.id.star_1);
		this.star2 = (ImageView) this.findViewById(R.id.star_2);
		this.star3 = (ImageView) this.findViewById(R.id.star_3);
		this.star4 = (ImageView) this.findViewById(R.id.star_4);
		this.star5 = (ImageView) this.findViewById(R.id.star_5);
		this.cancelButton = (Button) this.findViewById(R.id.bt_cancel);
		this.okButton = (Button) this.findViewById(R.id.bt_ok);
		this.giveSign = (ImageView) this.findViewById(R.id.give_sign);
		this.cancelButton.setOnClickListener(this);
		// Only stars four and five get this listener; tapping stars one to three does nothing.
		this.star4.setOnClickListener(this);
		this.star5.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		this.stars = new View[] { this.star1, this.star2, this.star3,
				this.star4, this.star5 };
		this.rateManager = AppPreferences.getInstance();
		// Started last, after every view and the stars array have been assigned.
		new GradeProgressThread(this).start();
		MobclickAgent.onEvent(this, "rate_show");
	}

	// Shows the hint icon with a short pulsing scale animation.
	static void showGiveSign(GradeActivity activity) {
		activity.giveSign.setVisibility(View.VISIBLE);
		// Pivot is (0,0), the top-left corner, and the icon scales from 80% to full size.
		ScaleAnimation animation = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, 0.0F, 0.0F);
		animation.setDuration(200L);
		// Mode 2 is Animation.REVERSE; with 8 repeats the icon plays nine 200 ms passes that
		// alternately grow and shrink, about 1.8 s in all.
		animation.setRepeatMode(2);
		animation.setRepeatCount(8);
		animation.start();
		activity.giveSign.startAnimation(animation);
	}

	/**
	 * Values outside 1 to 5 are ignored, and nothing here resets a star once it is selected.
	 */
	public final void setStarSelected(int star) {
		switch (star) {
		case 1: {
			this.star1.setImageResource(com.cma.skylauncher.lite.R.drawable.start_selected);
			break;
		}
		case 2: {
			this.star2.setImageResource(com.cma.skylauncher.lite.R.drawable.start_selected);
			break;
		}
		case 3: {
			this.star3.setImageResource(com.cma.skylauncher.lite.R.drawable.start_selected);
			break;
		}
		case 4: {
			this.star4.setImageResource(com.cma.skylauncher.lite.R.drawable.start_selected);
			break;
		}
		case 5: {
			this.star5.setImageResource(com.cma.skylauncher.lite.R.drawable.start_selected);
			break;
		}
		}
	}

	// Pulses all five stars around their centres; the last star's animation gets a listener.
	static void pulseStars(GradeActivity activity) {
		for (int index = 0; index < 5; index++) {
			// The pivot is the integer half of the view size, e.g. a 48x48 star pivots at (24,24);
			// before layout both sizes are 0.
			ScaleAnimation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F,
					activity.stars[index].getWidth() / 2, activity.stars[index].getHeight() / 2);
			animation.setDuration(1000L);
			animation.setRepeatMode(2);
			// REVERSE with 2 repeats gives three 1 s passes: grow, shrink, grow.
			animation.setRepeatCount(2);
			animation.start();
			activity.stars[index].startAnimation(animation);
		}
		// Only the fifth star gets the listener; all five start together with equal timing, so its
		// end coincides with theirs.
		activity.stars[4].getAnimation().setAnimationListener(new StarAnimationListener(activity));
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.star_4:
		case R.id.star_5: {
			this.openStore();
			break;
		}
		case R.id.bt_cancel: {
			// Cancel ends the prompt the same way as the other exits, logged as rate_cancel.
			this.rateManager.setUsedDays(-1);
			this.handler.removeCallbacksAndMessages(null);
			MobclickAgent.onEvent(GradeActivity.this, "rate_cancel");
			this.finish();
			break;
		}
		case R.id.bt_ok: {
			this.openStore();
			break;
		}
		default: {
			return;
		}
		}
	}

	/**
	 * First targets the Play Store app's browser activity by class name. If that start throws, it
	 * retries the same link with no component so any handler can open it, and shows a toast only
	 * when both attempts fail.
	 */
	private void openStore() {
		try {
			Intent intent = new Intent(
					"android.intent.action.VIEW",
					Uri.parse("https://play.google.com/store/apps/details?id=com.cma.skylauncher.lite"));
			intent.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				this.startActivity(new Intent(
						"android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=com.cma.skylauncher.lite")));
			} catch (Exception e1) {
				ToastUtil.show(this,
						R.string.move_to_google_play_failure, 2000);
				e1.printStackTrace();
			}
		}
        // Runs whether or not the store opened, so a failed attempt still closes the prompt and
        // logs rate_ok.
        this.rateManager.setUsedDays(-1);
        this.handler.removeCallbacksAndMessages(null);
        MobclickAgent.onEvent(GradeActivity.this, "rate_ok");
        this.finish();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Back is handled like cancel but logged as rate_back.
		this.rateManager.setUsedDays(-1);
		this.handler.removeCallbacksAndMessages(null);
		MobclickAgent.onEvent(GradeActivity.this, "rate_back");
		this.finish();
	}
}

/*
 * Shows one theme's details and screenshots from a serialized ThemeInfo2 extra and lets the user
 * download, apply or delete it. onCreate fills the views from themeInfo, then loads a banner and
 * an interstitial ad, whose listeners retry through the counter fields here. The bottom buttons
 * follow themeInfo's numeric status: -1 download, 0 apply plus delete, 1 applied. PreviewReceiver
 * changes that status and calls initBottomButtons again. Tapping the selected screenshot switches
 * to a full-screen detail gallery, and back or another tap returns to the normal layout.
 */
package com.zenlanor.elegant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.elegant.adapter.GalleryAdapter;
import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;
import com.zenlanor.elegant.util.IntentUtils;
import com.zenlanor.elegant.util.PathConfig;
import com.zenlanor.elegant.util.StatsReporter;
import com.zenlanor.elegant.widget.ThemeApplyListener;
import com.zenlanor.elegant.widget.ThemeGallery;
import com.zenlanor.elegant.widget.ThemeScrollView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Shows the preview of a theme.
 */
public class ThemePreviewActivity extends Activity implements
		android.view.View.OnClickListener, OnItemClickListener,
		OnItemSelectedListener, ThemeApplyListener {

	private View bottomView;
	private Button primaryButton, secondaryButton;
	// preview
	private ThemeScrollView scrollView;
	private ThemeGallery gallery;
	private GalleryAdapter galleryAdapter;

	/**
	 * Read from the intent in onCreate and possibly replaced or edited by PreviewReceiver. Every
	 * button handler reads its status, type or dbId.
	 */
	protected ThemeInfo2 themeInfo = null;
	protected SQLiteThemeDao themeManager;
	private View infoView, contentView;

	// ad
	AdView bannerAd;
	InterstitialAd interstitialAd;

	// magnify preview
	ThemeGallery detailGallery;
	private GalleryAdapter detailAdapter;
	View backgroundView = null;
	
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new PreviewReceiver(this);

	/**
	 * Consecutive banner load failures, read and written by PreviewAdListener; adLoaded records
	 * that the banner has already been revealed.
	 */
	int adFailureCount = 0;
	boolean adLoaded = false;
	/**
	 * Consecutive interstitial load failures, kept by InterstitialAdListener.
	 */
	int interstitialFailureCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activityThemePreview);

		themeManager = new SQLiteThemeDao(this);
		// Check that we have theme info
		themeInfo = (ThemeInfo2) this.getIntent().getSerializableExtra(
				"theme_info");
		// finish() does not return from onCreate, so the steps below still run; the themeInfo null
		// check guards the view setup.
		if (themeInfo == null) {
			// If we do not have valid theme info, finish this activity
			finish();
		}

		backgroundView = findViewById(Ids.previewBackground);
		// Grab views
		if (themeInfo != null) {
			infoView = findViewById(Ids.infoView);
			TextView title = (TextView) findViewById(Ids.titleBarText);
			title.setText(themeInfo.title);
			title.setPadding(getResources().getDimensionPixelSize(Dimens.titlePaddingLeft), 0, 0, 0);
			title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ImageView backBtn = (ImageView) findViewById(Ids.backButton);
			backBtn.setImageResource(Drawables.backArrow);
			backBtn.setOnClickListener(this);
			
			contentView = findViewById(Ids.contentView);

			scrollView = (ThemeScrollView) findViewById(Ids.scrollView);
			gallery = (ThemeGallery) findViewById(Ids.previewGallery);
			galleryAdapter = new GalleryAdapter(this, themeInfo, false);
			gallery.setAdapter(galleryAdapter);
			gallery.setSpacing(64);
			gallery.setOnItemClickListener(this);
			gallery.setSelection(0);
			// Set after the first selection: a host that reports setSelection at once would
			// otherwise call onItemSelected before the interstitial below exists.
			gallery.setOnItemSelectedListener(this);

			TextView titleText = (TextView) findViewById(Ids.themeTitle);
			titleText.setText(themeInfo.title);

			TextView authorText = (TextView) findViewById(Ids.themeAuthor);
			if (TextUtils.isEmpty(themeInfo.author)) {
				authorText.setText(Strings.defaultAuthor);
			} else {
				authorText.setText(themeInfo.author);
			}

			TextView sizeText = (TextView) findViewById(Ids.themeSize);
			// size is stored in bytes, shown in MB
			String formattedSize;
			// Worked example: a size of "3145728" is 3145728 / 1024 / 1024 = 3.0, shown as 3.0MB.
			// A null or empty size sets null text, which leaves the view empty.
			if (themeInfo.size != null && themeInfo.size.length() != 0) {
				double bytes = Double.parseDouble(themeInfo.size);
				// The pattern keeps one decimal place and at least one integer digit, so 524288
				// bytes shows as 0.5MB.
				DecimalFormat format = new DecimalFormat("#0.0");
				formattedSize = format.format(bytes / 1024.0 / 1024.0) + "MB";
			} else {
				formattedSize = null;
			}
			sizeText.setText(formattedSize);

			TextView descText = (TextView) findViewById(Ids.themeDescription);
			if (TextUtils.isEmpty(themeInfo.description)) {
				findViewById(Ids.descriptionLabel).setVisibility(View.GONE);
				descText.setVisibility(View.GONE);
			} else {
				descText.setText(themeInfo.description);
			}

			bottomView = findViewById(Ids.bottomBar);
			primaryButton = (Button) findViewById(Ids.primaryButton);
			secondaryButton = (Button) findViewById(Ids.secondaryButton);
			// Must come after both buttons are found, because it sets their text, listeners and
			// visibility.
			initBottomButtons();

			detailGallery = (ThemeGallery) findViewById(Ids.detailGallery);
			detailGallery.disableEffect();
			detailGallery.setOnItemClickListener(this);

		}
		// Posted rather than called inline, so the wallpaper blur runs only after onCreate has
		// returned.
		new Handler().post(new PreviewBackgroundLoader(this));

		// One action is the local tab's theme-change broadcast, which refreshes the buttons. The
		// other is the theme-applied broadcast, which closes this screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenlanor.elegant.LocalTabFragment");
		filter.addAction("cyou.cma.clauncher.theme.apply.active");
		registerReceiver(receiver, filter);

		bannerAd = (AdView) findViewById(Ids.adView);
		bannerAd.setAdListener(new PreviewAdListener(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);

		// Loaded up front so it can be ready when onItemSelected reaches the last screenshot.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(Strings.interstitialAdUnitId));
		interstitialAd.setAdListener(new InterstitialAdListener(this));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);
	}

	@Override
	protected void onPause() {
		// The banner is paused before the superclass call here and resumed after it in onResume.
		bannerAd.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bannerAd.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		bannerAd.destroy();
	}

	/**
	 * Parses themeInfo.status as an int. A status that is not a number, null included, is logged
	 * and treated as -1, the download state.
	 */
	private int getCurrentState() {
		int state = -1;
		try {
			state = Integer.valueOf(themeInfo.status);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * init bottom buttons,round rect button. primary button: download | apply
	 * | applied, secondary button: delete
	 */
	final void initBottomButtons() {
		int state = getCurrentState();
		Log.v("fan", "initBottomBtn:" + state);
		// Any other value, such as 2, leaves both buttons as they are.
		switch (state) {
		case -1:
			primaryButton.setOnClickListener(this);
			primaryButton.setText(Strings.download);

			// INVISIBLE rather than GONE keeps the button's space in the bottom bar.
			secondaryButton.setVisibility(View.INVISIBLE);
			break;
		case 0:
			primaryButton.setOnClickListener(this);
			primaryButton.setText(Strings.apply);

			secondaryButton.setOnClickListener(this);
			secondaryButton.setVisibility(View.VISIBLE);
			break;
		case 1:
			primaryButton.setEnabled(false);
			primaryButton.setText(Strings.applied);

			secondaryButton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or hides the four regular preview areas together, skipping any field left null because
	 * themeInfo was missing.
	 */
	final void setViewsVisibility(int visibility) {
		if (infoView != null) {
			infoView.setVisibility(visibility);
		}
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
		if (scrollView != null) {
			scrollView.setVisibility(visibility);
		}
		if (bottomView != null) {
			bottomView.setVisibility(visibility);
		}
	}

	/**
	 * Reverses the entry steps in onItemClick. It re-enables the small gallery, drops the
	 * fullscreen and no-limits window flags, and hides the detail gallery 50 ms later. It then
	 * moves the small gallery to the detail gallery's position and scales it from 2x down to 1x
	 * over 250 ms.
	 */
	@SuppressLint("NewApi")
	private void exitDetailMode() {
		gallery.setEnabled(true);
		detailGallery.setEnabled(false);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Clearing only the fullscreen bit keeps every other window flag as it was.
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		new Handler().postDelayed(new HidePreviewRunnable(this), 50);
		// Keeps the same screenshot selected after returning to the small gallery.
		gallery.setSelection(detailGallery.getSelectedItemPosition());
		ScaleAnimation scaleanim = new ScaleAnimation(2.0f, 1.0f,
				2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleanim.setDuration(250);
		gallery.setAnimation(scaleanim);
		scaleanim.startNow();
		// Dropping the adapter makes the next entry build a fresh one, and it lets onBackPressed
		// fall through to finishing the activity.
		if (detailAdapter != null) {
			detailAdapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Ids.backButton) {
			finish();
		} else if (v.getId() == Ids.secondaryButton) {
			// The delete confirmation is shown 250 ms later through ShowDialogRunnable.
			new Handler().postDelayed(new ShowDialogRunnable(this), 250);
		} else if (v.getId() == Ids.primaryButton) {// primary button.
			// State 0 applies the theme and -1 opens its store page; any other state does nothing.
			switch (getCurrentState()) {
			case 0:
				String filePath;
				// it`s local theme.
				if ("DIY".equals(themeInfo.type)) {// DIY 本地主题
					filePath = themeInfo.url;
				} else {
					filePath = PathConfig.getThemeResourcesDir() + File.separator
							+ themeInfo.dbId + File.separator
							+ com.d.a.c.a_2.a(themeInfo.url) + ".amr";
				}
				// The apply request carries its action string, the theme file path and the theme
				// id as extras on the base intent.
				Intent applyIntent = IntentUtils.createBaseIntent(this);
				applyIntent.putExtra("action",
						"com.zenlanor.clauncher.theme.applytheme");
				applyIntent.putExtra("ThemePackage", filePath);
				applyIntent.putExtra("only_id", themeInfo.dbId);
				try {
					startActivity(applyIntent);
				} catch (Exception e) {
					Log.e("app2", "startActivity applyTheme error " + e);
				}

				// Finishes even when starting the apply activity threw, in which case the error is
				// only logged.
				finish();
				break;

			case -1:
				Context context = this.getApplicationContext();
				String url = themeInfo.themeId;
				// it`s online theme.
				StatsReporter.reportInstall(context);
				String packageName = themeInfo.googlePlayUrl;
				// With no market URL nothing opens, though the install report above has already
				// been sent.
				if (packageName != null) {
					// Any market URL outside the Play Store is swapped for the Play Store
					// details link of the theme's package.
					if (!packageName.startsWith("https://play.google.com/store/")) {
						packageName = "https://play.google.com/store/apps/details?id=com.zenlanor.cma.clauncher.theme.v"
								+ themeInfo.dbId;
					}
					try {
						// First tries the Play Store app by explicit class name. If that throws,
						// the same URL goes to any ACTION_VIEW handler, and a second failure is
						// only logged.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(packageName));
						intent.setClassName("com.android.vending",
								"com.android.vending.AssetBrowserActivity");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception anfe) {
						anfe.printStackTrace();
						try {
							Intent alternative = new Intent(
									Intent.ACTION_VIEW, Uri.parse(packageName));
							startActivity(alternative);
						} catch (Exception anfe1) {
							anfe1.printStackTrace();
							/**
							 * if google play were not found on local name?
							 * when real situation like this ,we response
							 * nothing.just like those internal browsers.
							 */
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows the interstitial when the last screenshot is selected, for example position 4 in a
		// five-item adapter, but only once the ad has loaded.
		if (position >= galleryAdapter.getCount() - 1
				&& interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Left empty; losing the selection changes nothing on this screen.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * A tap on an item other than the selected one only re-selects the current item. A tap on the
	 * selected item in the small gallery enters detail mode: it hides the regular views, enables
	 * the detail gallery, scales it up from 0.6x over 250 ms and sets the fullscreen flag. A tap
	 * in the detail gallery calls exitDetailMode.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int selectedPosition = parent.getSelectedItemPosition();
		if (selectedPosition != position) {// must clickItem hold current
											// position
			parent.setSelection(selectedPosition);
		} else {
			int parentId = parent.getId();
			if (parentId == Ids.detailGallery) {
				exitDetailMode();
			} else if (parentId == Ids.previewGallery) {
				// enter fullscreen mode
				setViewsVisibility(View.INVISIBLE);
				gallery.setEnabled(false);
				detailGallery.setEnabled(true);
				detailGallery.setVisibility(View.VISIBLE);
				ScaleAnimation scaleanim = new ScaleAnimation(0.6f, 1.0f,
						0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleanim.setDuration(250);
				detailGallery.setAnimation(scaleanim);
				scaleanim.startNow();
				// A new detail adapter starts at the small gallery's current selection; an
				// existing non-empty adapter is reused as is.
				if (detailAdapter == null || detailAdapter.isEmpty()) {
					detailAdapter = new GalleryAdapter(this, themeInfo, true);
					detailGallery.setAdapter(detailAdapter);
					int galleryPosition = gallery.getSelectedItemPosition();
					detailGallery.setSelection(galleryPosition);
				}
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	@Override
	public final void onConfirm() {
		if (TextUtils.equals(themeInfo.type, "DIY")) {
			new Handler().postDelayed(new UninstallRunnable(this), 250);
		} else {
			themeManager.deleteTheme(themeInfo.dbId);
			SQLiteThemeDao.deleteThemeFile(themeInfo);
			AppManager.getInstance().removeTheme(themeInfo.dbId);
			// 564 is the same result code UninstallRunnable sets after a local-only delete.
			this.setResult(564);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves detail mode; detailAdapter is null afterwards, so a second press
		// finishes the activity.
		if (detailGallery.getVisibility() == View.VISIBLE
				&& detailAdapter != null) {
			exitDetailMode();
		} else {
			super.onBackPressed();
		}
	}
}

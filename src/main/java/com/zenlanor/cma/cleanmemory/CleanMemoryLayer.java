/*
 * Shows a one-tap memory cleaner on the launcher: a fill bar, a percentage or mood icon, and a
 * themed background. Inflation wires the click listeners and creates the MemoryMonitor. A posted
 * RefreshStatusRunnable then loads the themed icons and samples the baseline through
 * refreshStatus. A tap starts KillProcessesThread, which messages the handler; CleanMemoryHandler
 * animates through percent and bestPercent and compares availMem with lastAvailable. The static
 * cleaning flag and appContext are shared by every instance.
 */
package com.zenlanor.cma.cleanmemory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.umeng.analytics.MobclickAgent;

public class CleanMemoryLayer extends LinearLayout implements SurfaceHolder.Callback, View.OnClickListener, LauncherItem {

	@Override
	public void clearCache() {
	}

	/**
	 * These fields are package-private so CleanMemoryHandler and the runnables can read and write
	 * them directly.
	 */
	CmImageView backgroundImage;
    ProgressImageView progressIcon;
    ImageView statusBarBackground;
    ImageView emotionIcon;

    TextView percentText;

    /**
     * The value on screen; refreshStatus sets it from a fresh sample, and CleanMemoryHandler moves
     * it step by step during a clean.
     */
    int percent;

    MemoryMonitor memoryMonitor;
    
    private RelativeLayout frameLayout;
    /**
     * Static, so the context of the most recently constructed instance is the one every instance,
     * the handler and the kill thread use.
     */
    static Context appContext;
    /**
     * Static guard, set by onClick and cleared by CleanMemoryHandler when the count-up finishes.
     */
    static boolean cleaning = false;

	private KillProcessesThread cleanThread;
	
	/**
	 * The value where the count-up stops; refreshStatus resets it to the sampled usage, and the
	 * handler lowers it after the kill.
	 */
	int bestPercent=90;
	/**
	 * availMem in bytes, captured by refreshStatus; the handler subtracts it from the post-clean
	 * value to report freed memory.
	 */
	long lastAvailable=0;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the view.
	 */
	Handler handler = new CleanMemoryHandler(this);
	Canvas canvas = new Canvas();
	/**
	 * Time of the last result toast in ms; refreshStatus sets it to zero.
	 */
	long lastCleanTime;
	
	/**
	 * Decoded once and shared by every instance, since loadResources decodes it only while it is
	 * null.
	 */
	private static Bitmap defaultBackground=null;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// Counted for every click, including ids that do not start a clean.
		StatisticsEvent.STAT_4002.increment();
		MobclickAgent.onEvent(appContext, "icon_click_one_key_clean");
		
		switch (v.getId()) {
		case R.id.root:
		case R.id.frame_layout:
		case R.id.image:
		case R.id.text:
			// Clicks arrive on the UI thread, so a second tap during a clean finds cleaning
			// already true and does nothing.
			if (!cleaning) {
				cleaning = true;
				cleanThread = new KillProcessesThread(this, appContext);
				cleanThread.setPriority(Thread.MAX_PRIORITY);
				cleanThread.start();
			}
			break;
		default:
			break;
		}
	}

    public CleanMemoryLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        loadResources();
    }

	public CleanMemoryLayer(Context context) {
		super(context);
		appContext = context;
		loadResources();
	}
	
	private void loadResources() {
		Resources res = getResources();
		LauncherApplication.onPauseLargeScreen();
		
		if (defaultBackground == null) {
			defaultBackground=BitmapFactory.decodeResource(res, R.drawable.onekey_clean_background_default);
		}
		LauncherApplication.onResumeLargeScreen();
	}

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The monitor is created only here, so refreshStatus and anything else that samples memory
        // need the view inflated first.
        memoryMonitor = MemoryMonitor.create(appContext);
        findViewById(R.id.root).setOnClickListener(this);
        frameLayout=(RelativeLayout) findViewById(R.id.frame_layout);
        
        backgroundImage = (CmImageView)findViewById(R.id.image);
        statusBarBackground = (ImageView)findViewById(R.id.status_bar_background);
        progressIcon = (ProgressImageView)findViewById(R.id.progress_icon);
        emotionIcon = (ImageView) findViewById(R.id.emotion);
        backgroundImage.setOnClickListener(this);
        percentText = (TextView) findViewById(R.id.text);
        percentText.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
       
        // Picks the initial icon before the first refresh; each getUsedPercent call samples memory
        // afresh, so the three tests may see different values.
        if (memoryMonitor.getUsedPercent() <= 60) {
            emotionIcon.setImageResource(R.drawable.expression_happy);
        } else if (60 < memoryMonitor.getUsedPercent() && memoryMonitor.getUsedPercent() < 80) {
            emotionIcon.setImageResource(R.drawable.expression_sad);
        } else {
            percentText.setVisibility(View.VISIBLE);
            emotionIcon.setVisibility(View.INVISIBLE);
        }
        backgroundImage.setImageBitmap(defaultBackground);
        
       // Defers refreshStatus and the themed icon load to a later handler turn instead of running
       // them during inflation.
       postRefresh();

        TextView textView=(TextView) findViewById(R.id.cm_name);
        // The view's context must be a Launcher, or this cast throws ClassCastException.
        Launcher l=(Launcher) getContext();
        l.applyLabelStyle(textView, false);
    }
    
    @Override
	public void prepareReflection() {
    }
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * @see #percent
	 */
	void updatePercent(int percent2, boolean isCleaning) {
        // During a clean the number is always shown, whatever the mood band.
        if (isCleaning) {
            percentText.setVisibility(View.VISIBLE);
            emotionIcon.setVisibility(View.INVISIBLE);
        }
        // The bar takes the argument while the label reads the percent field; the callers here
        // pass that field, so both show the same value.
        progressIcon.setProgress(percent2);
        percentText.setText(new StringBuilder().append(percent).append("%").toString());
    }

	@Override
	public final boolean isLoaded() {
		return true;
	}

	/**
	 * @see #percent
	 */
    final void refreshStatus() {
        // Resets the baseline for the next clean. percent, bestPercent and lastAvailable all come
        // from this one sample, and lastCleanTime is zeroed so the next result toast shows the
        // freed size.
        percent = memoryMonitor.getUsedPercent();
        lastCleanTime=0;
        bestPercent=percent;
        lastAvailable=memoryMonitor.availMem;
        updatePercent(percent, false);
        // For example, 72 falls in the 61–79 band and shows the sad icon with the number hidden.
        if (percent <= 60) {
            percentText.setVisibility(View.INVISIBLE);
            emotionIcon.setVisibility(View.VISIBLE);
            emotionIcon.setImageResource(R.drawable.expression_happy);
        } else if (60 < percent && percent < 80) {
            percentText.setVisibility(View.INVISIBLE);
            emotionIcon.setVisibility(View.VISIBLE);
            emotionIcon.setImageResource(R.drawable.expression_sad);
        } else {
            percentText.setVisibility(View.VISIBLE);
            emotionIcon.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	public final void reload() {
		refreshStatus();
	}

	@Override
	public void releaseReflection() {
	}

	@Override
	public void applyFilter(AppsFilter appsFilter, AppsSearchResult scanResult) {

		loadResources();
		Log.i("app","initBitmapResource");
		// A non-null filter gets the themed background update as a posted task; without one, the
		// cached default bitmap is shown at once.
		if (null != appsFilter) {
			appsFilter.post(new BackgroundUpdateRunnable(this));
		} else {
			backgroundImage.setImageBitmap(defaultBackground);
		}
		
		// Forces ProgressImageView to rebuild its masked bitmaps for the new theme on the refresh
		// posted next.
		ProgressImageView.iconsLoaded = false;
		
		postRefresh();
	}

	private void postRefresh() {
		// Posted rather than run inline, so it runs on the handler's looper after the current work
		// ends.
		handler.post(new RefreshStatusRunnable(this));
	}
	
	@Override
	public final TextView getTitleView() {
        return (TextView)findViewById(R.id.cm_name);
	}
	
	@Override
	public final boolean isReflectionEnabled() {
		return false;
	}
}

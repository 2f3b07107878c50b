/*
 * A launcher search bar widget. Tapping search opens the launcher's search, and tapping voice
 * starts a web voice search. The voice controls appear only if some activity handles that intent.
 * Every click is counted in a statistic and an analytics event. It also implements the launcher
 * item callbacks, most of which are empty or fixed here.
 */
package com.zenlanor.cma.search;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherItem;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.umeng.analytics.MobclickAgent;

public class GoogleSearchWidget extends LinearLayout implements View.OnClickListener, LauncherItem {
    private Launcher launcher;

    /**
     * The context must be the Launcher activity, because it is cast directly. Inflating with any
     * other context throws ClassCastException.
     */
    public GoogleSearchWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.launcher = (Launcher) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons get their listeners as soon as the widget's views exist.
        prepareReflection();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Wires the container views and their icon views to this listener. Both the container and the
     * icon react to taps.
     */
    @Override
    public final void prepareReflection() {

        View search = findViewById(R.id.search_button_container);
        ImageView searchBtn = (ImageView) findViewById(R.id.search_button);

        search.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        View voiceButton = findViewById(R.id.voice_button_container);
        View voiceButtonImage = findViewById(R.id.voice_button);

        // Only show the voice button if there is some kind of intent which can
        // respond to voice search
        Intent intent = new Intent("android.speech.action.WEB_SEARCH");
        // Checks with the launcher's PackageManager whether any activity resolves the WEB_SEARCH
        // action.
        boolean supportsWebSearch = intent.resolveActivity(this.launcher.getPackageManager()) != null;
        if (!supportsWebSearch) {
            voiceButton.setVisibility(GONE);
            voiceButtonImage.setVisibility(GONE);
        } else {
            voiceButton.setOnClickListener(this);
            voiceButtonImage.setOnClickListener(this);
        }

    }

    /**
     * The statistic and the "widget_click_search" event are recorded before the switch, so voice
     * taps are counted under the search event too.
     */
    @Override
    public void onClick(View v) {
        StatisticsEvent.STAT_3005.increment();
        MobclickAgent.onEvent(mContext, "widget_click_search");
        switch (v.getId()) {
        case R.id.search_button_container:
        case R.id.search_button:
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Search is delegated to the launcher activity's onSearchRequested.
            this.launcher.onSearchRequested();
            break;
        case R.id.voice_button_container:
        case R.id.voice_button:
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            Intent intent = new Intent("android.speech.action.WEB_SEARCH");
            // Starts the voice search in a new task that stays out of the recent apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            this.launcher.launchItem(intent, intent);
            break;
        }
    }

    /**
     * True when the system reports a global search activity. The lint check for the API level of
     * getGlobalSearchActivity is suppressed here.
     */
    @SuppressLint("NewApi")
    public static boolean isGlobalSearchAvailable(Context context) {
        return ((SearchManager) context.getSystemService(Context.SEARCH_SERVICE)).getGlobalSearchActivity() != null;
    }

    @Override
    public final void applyFilter(AppsFilter filter, AppsSearchResult result) {

    }

    /**
     * Records the "widget_delete_search" analytics event.
     */
    @Override
    public final void releaseReflection() {
        MobclickAgent.onEvent(mContext, "widget_delete_search");
    }

    @Override
    public final void reload() {

    }

    /**
     * Always reports not loaded.
     */
    @Override
    public final boolean isLoaded() {
        return false;
    }

    @Override
    public final void clearCache() {

    }

    /**
     * Returns the view with id cm_name, or null if the inflated layout has no such view.
     */
    @Override
    public final TextView getTitleView() {
        TextView cmNameView = (TextView) findViewById(R.id.cm_name);
        return cmNameView;
    }

    @Override
    public final boolean isReflectionEnabled() {
        return false;
    }

}

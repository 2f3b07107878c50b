/*
 * Full-screen panel listing installed apps as checkable entries, with a search box and a done
 * button. The constructor wraps a snapshot of the application's app list in AppEntry objects;
 * filterApps drops hidden apps, and setApps sorts the rest into the adapter. Each edit of the
 * search box cancels the running AppSearchTask and starts a new one with the query. The done
 * button hides the keyboard and hands the checked apps to the listener. onFinishInflate wires up
 * the child views, so it must run before the click, search and release paths.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cma.skylauncher.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 一转多选择桌面页
 */
public class ChooseApps extends FrameLayout implements TextWatcher, View.OnClickListener {
    /**
     * 显示动画
     */
    private final int ANIM_STATE_SHOWN = 1;

    /**
     * 选择结束动画
     */
    private final int ANIM_STATE_HIDDEN = 2;

    /**
     * 当前状态
     */
    int state = 2;
    
    int mode = 0;

    /**
     * 所有应用条目
     */
    ArrayList<AppEntry> allApps = new ArrayList<AppEntry>();

    /**
     * 添加应用排序类
     */
    private final Comparator<AppEntry> appComparator = new AppLabelComparator(this);

    /**
     * 应用数据适配Adapter
     */
    AppListAdapter adapter = new AppListAdapter(this, mContext);

    /**
     * 确定键
     */
    ImageView doneButton;

    /**
     * 监听
     */
    AppListCallbacks listener;

    /**
     * 列表
     */
    private ListView listView;

    /**
     * 搜索框
     */
    private EditText searchBox;

    /**
     * 搜索关键字
     */
    private String query;

    /**
     * 异步任务
     */
    private AppSearchTask searchTask;
    
    ProgressBar progressBar;

    /**
     * clone gives a shallow copy of the shared list, so later additions or removals there do not
     * change this snapshot, although the AppInfo objects themselves are shared.
     */
    public ChooseApps(Context context, AttributeSet attributes) {
        super(context, attributes);
        ArrayList<AppInfo> apps = (ArrayList<AppInfo>)
            ((LauncherApplication) mContext.getApplicationContext()).
                appChangeReceiver.appsList.data.clone();
        loadApps(apps);
    }

    /**
     * 通过动画显示列表
     */
    public final void showWithAnimation() {
        // The entry animation's listener is a SelectionStateListener.
        Animation enterAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.dialog_enter);
        enterAnimation.setAnimationListener(new SelectionStateListener(this));
        this.startAnimation(enterAnimation);
    }

    /**
     * 通过动画隐藏列表
     * @param withAnimation 是否使用动画，true表示使用动画
     */
    public final void hideWithAnimation(boolean withAnimation) {
        // The body runs only when state is 2. With animation, SelectionEndListener handles the
        // exit animation and the early return skips the immediate onDismissed; without it, the
        // listener is told at once.
        if (this.state == 2) {
            // Focus leaves the search box for the panel before hiding.
            this.searchBox.clearFocus();
            this.requestFocus();
            clearAnimation(); // remove entering animation, if any
            if (withAnimation) {
                Animation exitAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.dialog_exit);
                exitAnimation.setAnimationListener(new SelectionEndListener(this));
                this.startAnimation(exitAnimation);
                return;
            }
            this.state = 2;
            if (this.listener != null) {
                this.listener.onDismissed();
            }
        }
    }

    /**
     * 隐藏应用列表有动画
     */
    public final void hide() {
        this.hideWithAnimation(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.doneButton = (ImageView) this.findViewById(R.id.botton);
        this.listView = (ListView) this.findViewById(R.id.content_list);
        this.searchBox = (EditText) this.findViewById(R.id.search);
        this.searchBox.addTextChangedListener(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AppItemClickListener(this));
        // Over-scroll is turned off so the list shows no glow or bounce at its ends.
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.doneButton.setOnClickListener(this);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress);
    }

    public final void setApps(ArrayList<AppEntry> apps) {
        // Sorting is skipped for null or empty lists, but the adapter still receives whatever was
        // passed.
        if (apps != null && apps.size() > 0) {
            Collections.sort(apps, this.appComparator);
        }
        this.adapter.setItems(apps);
    }

    /**
     * 刷新桌面应用
     */
    public final void filterApps() {
        // Only entries whose app is not hidden are kept, in allApps order, before setApps sorts
        // them by label.
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
        int i = 0;
        while (i < this.allApps.size()) {
            AppEntry entry = this.allApps.get(i);
            if (!entry.app.isHidden) {
                entries.add(entry);
            }
            i++;
        }
        this.setApps(entries);
    }

    /**
     * 从appsChooser开始加载应用
     * @param appsChosser appsChooser
     */
    private void loadApps(ArrayList<AppInfo> appsChosser) {
        // The entry list is rebuilt from scratch; a null source leaves it empty.
        this.allApps.clear();
        if (appsChosser != null) {
            int size = appsChosser.size();
            int i = 0;
            while (i < size) {
                AppInfo info = appsChosser.get(i);
                this.allApps.add(new AppEntry(this, info));
                i++;
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.botton:
                Context context = this.mContext;
                // Failures while hiding the keyboard are ignored so the selection is still
                // delivered.
                try {
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);
                } catch (Exception e) {
                }
                if (this.listener != null) {
                    ArrayList<AppInfo> chosenApps = new ArrayList<AppInfo>();
                    int i = 0;
                    int size = this.allApps.size();
                    while (i < size) {
                        AppEntry app = this.allApps.get(i);
                        if (app.checked) {
                            chosenApps.add(app.app);
                        }
                        i++;
                    }
                    // If nothing is checked, listener.onShow is called instead of setApps, and no
                    // list is delivered.
                    if (chosenApps.size() == 0) {
                        this.listener.onShow();
                        break;
                    } else {
                        this.listener.setApps(chosenApps);
                    }
                }
                break;
        }
    }

    /**
     * 设置监听
     * @param listener 监听回调
     */
    public final void setListener(AppListCallbacks listener) {
        this.listener = listener;
    }

    /**
     * 释放资源
     */
    public final void releaseViews() {
        // Empties the adapter and entries and detaches the adapter, click listener, text watcher
        // and callbacks, so later taps and edits reach nothing.
        this.adapter.clear();
        this.allApps.clear();
        this.listView.setAdapter(null);
        this.doneButton.setOnClickListener(null);
        this.searchBox.removeTextChangedListener(this);
        this.listener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch stops it from reaching views behind the panel.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.query = s.toString();
        if (this.searchTask != null) {
            // Cancelling with interruption leaves only the task for the latest query referenced,
            // so only the newest search keeps running.
            this.searchTask.cancel(true);
        }
        this.searchTask = new AppSearchTask(this, this.query);
        this.searchTask.execute(new String[0]);
    }
}

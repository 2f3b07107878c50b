/*
 * A four-button bottom menu for the all-apps screen. Opening animates 0 to menu height: the anchor
 * view lifts, the menu slides in and fades in. Closing runs the same values in reverse. A button
 * tap is only recorded and triggers a close; the recorded action runs afterwards in
 * handleMenuItemClick, called from the close animation's end or from the immediate path. The
 * animating flag rejects new opens, closes and taps while either animation runs. The menu also
 * owns the sort and smart-classify dialogs and starts background tasks that refresh or reload the
 * app list.
 */
package com.zenlanor.cma.allapp.bottom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.FadeAnimator;
import com.zenlanor.cma.clauncher.AppSortUtil;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.clauncher.menu.searchmenu.SearchMenu;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.umeng.analytics.MobclickAgent;

public class AllAppBottomMenu extends LinearLayout implements View.OnClickListener, AllAppMenuCallback {

    View functionView1;
    View functionView2;
    View functionView3;
    View functionView4;

    Resources resources;
    Launcher launcher;

    /**
     * When true, showMenu refuses to open; hideMenu ignores this flag.
     */
    public boolean disabled = false;

    /** 锚定视图 */
    View anchorView;
    /** 当前点击的view */
    View clickedView;

    /** 动画是否正在执行 */
    boolean animating;

    /**
     * Holds the open smart-classify dialog; DialogDismissListener sets it back to null on dismiss.
     */
    Dialog smartDialog;
    /** 排序的dialog */
    Dialog sortDialog;

    public AllAppBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The inflating context must be the Launcher activity, or this cast throws
        // ClassCastException.
        this.launcher = (Launcher) context;

        resources = getResources();
    }

    @Override
    protected void onFinishInflate() {

        // All four ids must be present in the inflated layout, or the setOnClickListener calls
        // below throw NullPointerException.
        functionView1 = findViewById(R.id.function_1);
        functionView2 = findViewById(R.id.function_2);
        functionView3 = findViewById(R.id.function_3);
        functionView4 = findViewById(R.id.function_4);

        functionView1.setOnClickListener(this);
        functionView2.setOnClickListener(this);
        functionView3.setOnClickListener(this);
        functionView4.setOnClickListener(this);

    }

    public final void setAnchorView(View view) {
        anchorView = view;
    }

    @Override
    public void onClick(View v) {
        // Taps during an animation are dropped, so the action stored for a pending close cannot be
        // replaced midway.
        if (animating) {
            return;
        }

        // The action does not run here; handleMenuItemClick runs it only after the menu has
        // closed.
        clickedView = v;

        hideMenu(true);
    }

    public final void showMenu() {
        // Opening is refused while disabled, while the launcher shows another popup, or while an
        // animation runs.
        if (disabled || launcher.getActivePopup() != null || animating) {
            return;
        }

        // Clears any earlier tap, so a later close without a tap runs no action.
        clickedView = null;

        // Works as a toggle: calling it while the menu is shown animates it closed.
        if (isShown()) {
            hideMenu(true);
        } else {
            final int menuHeight = resources.getDimensionPixelSize(R.dimen.all_app_bottom_height);
            // The values run 0 to menuHeight over 300 ms. MenuSlideUpdateListener turns each value
            // into translations and alpha, and OpenAnimatorAdapter shows the menu at start and
            // clears animating at the end.
            int[] values = {
                    0, menuHeight
            };
            // Set before start, so a second call before the first frame is rejected.
            animating = true;

            FadeAnimator openAnimator = FadeAnimator.ofInt(values);
            openAnimator.setDuration(300L);
            openAnimator.addUpdateListener(new MenuSlideUpdateListener(this,  menuHeight));
            openAnimator.addListener(new OpenAnimatorAdapter(this));
            openAnimator.start();
        }
    }

    /** 关闭菜单面板，带动画 */
    public final void hideMenuImmediately() {
        // Identical to hideMenu(true), so this close is animated too.
        hideMenu(true);
    }

    public final void hideMenu(boolean animation) {
        // Does nothing mid-animation or when the menu or an ancestor is hidden. A close requested
        // during the open animation is therefore dropped.
        if (animating || !isShown()) {
            return;
        }

        final int menuHeight = resources.getDimensionPixelSize(R.dimen.all_app_bottom_height);

        if (animation) {
            animating = true;

            // Runs menuHeight down to 0, so alpha goes from 1 to 0. CloseAnimatorAdapter then
            // hides the menu and runs the stored tap.
            int[] values = {
                    menuHeight, 0
            };

            FadeAnimator closeAnimator = FadeAnimator.ofInt(values);
            closeAnimator.setDuration(300L);
            closeAnimator.addUpdateListener(new CloseAnimationUpdateListener(this, menuHeight));
            closeAnimator.addListener(new CloseAnimatorAdapter(this));
            closeAnimator.start();
        } else {
            // Does in one step what the close animation's listeners spread over 300 ms. It resets
            // the anchor, slides the content down with zero duration, hides the menu, shows the
            // page indicator, clears animating and runs the stored tap.
            com.nineoldandroids.view.ViewHelper.setTranslationY(anchorView, 0.0F);
            launcher.slideDown(launcher.mAppsCustomizeHost.getContentView(), 0);
            setVisibility(View.GONE);
            launcher.getPageIndicator().showWithDelay(0);
            animating = false;
            handleMenuItemClick();
            clearAnimation();
        }
    }

    /** 对菜单项的点击进行处理 */
    final void handleMenuItemClick() {
        // Null when the menu closed without a tap, because showMenu resets it.
        if (clickedView == null) {
            return;
        }
        switch (clickedView.getId()) {
            case R.id.function_1:// 新建文件夹
                // 友盟统计
                MobclickAgent.onEvent(mContext, "more_new_folder");
                View folderView = launcher.mAppsCustomizeHost.getContentView();
                launcher.addFolderViews(folderView);
                break;
            case R.id.function_2:// 图标排序
                // 友盟统计
                MobclickAgent.onEvent(mContext, "more_sort_icons");
                // 统计包含图标排序
                StatisticsEvent.STAT_8300.increment();

                // The saved sort mode is turned into its list index so the dialog preselects it.
                // SortClickListener saves the new choice and re-sorts.
                AppPreferences appList = AppPreferences.getInstance();
                String type = appList.getAllAppSort();
                int index = AppSortUtil.getSortIndex(type);
                sortDialog = new AlertDialogBuilder(mContext).setTitle(R.string.icon_sort)
                        .setSingleChoiceItems(R.array.all_app_sort, index, new SortClickListener(this, appList))
                        .setNegativeButton(R.string.cancel_action, null).create();
                sortDialog.setOnDismissListener(new SortDialogDismissListener(this));
                sortDialog.show();
                break;
            case R.id.function_3:// 智能分类
                // 友盟统计
                MobclickAgent.onEvent(mContext, "more_smart_classfit");
                // 统计包含智能分类
                StatisticsEvent.STAT_8200.increment();

                // Kept in a field so dismissSmartDialog and dismissDialogs can close it later.
                smartDialog = new AlertDialogBuilder(mContext)
                        .setTitle(R.string.smart_classfit)
                        .setView(new SmartClassifyPanel(mContext,this))
                        .setNegativeButton(R.string.cancel_action, new CancelClickListener(this))
                        .show();
                smartDialog.setOnDismissListener(new DialogDismissListener(this));
                break;
            case R.id.function_4:// 搜索
                Intent intent = new Intent(mContext, SearchMenu.class);
                // The context is cast to Activity so search can open with both transition
                // animations set to 0.
                Activity activity = (Activity)mContext;
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                break;
        }
    }

    /** 获取菜单当前的显示状态 */
    public final boolean isMenuShown() {
        // View.isShown is true only when this view and all its ancestors are visible and attached
        // to a window.
        return isShown();
    }

    /**
     * 关闭智能分类
     */
    @Override
    public final void dismissSmartDialog() {
        if (smartDialog != null) {
            smartDialog.dismiss();
        }
    }

    public final void dismissDialogs() {
        // A dialog that was never shown is null and skipped.
        if (smartDialog != null) {

            smartDialog.dismiss();
        }
        if (sortDialog != null) {
            sortDialog.dismiss();
        }
    }

    @Override
    public final void refreshAppList() {
        // Uses the parallel pool when AnimationSupport.isHoneycombOrLater allows it; otherwise falls
        // back to the default execute.
        if (AnimationSupport.isHoneycombOrLater()) {
            new RefreshAppListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void) null);
        } else {
            new RefreshAppListTask(this).execute((Void) null);
        }
    }

    @Override
    public final void loadSortedAppList() {
        // On Honeycomb and later, THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks instead of queuing behind them on the default serial executor.
        if (AnimationSupport.isHoneycombOrLater()) {
            new LoadSortedAppListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void) null);
        } else {
            new LoadSortedAppListTask(this).execute((Void) null);
        }
    }
}

/*
 * Top-level keyguard container whose layout depends on whether a password is set. With a password,
 * the default keyguard view and a password view become two pages of a ViewPager, and a blurred
 * wallpaper fades in as the password page comes into view. Without one, the pager and blur are
 * removed and the default view fills the container. Lifecycle and notification calls are forwarded
 * to the default view. An unlock can be replaced by a pending action from setPendingAction, which
 * is dropped as soon as the user starts dragging the pager.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.KeyguardListener;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;
import com.zenlanor.cma.keyguard.password.PasswordManager;

import java.util.ArrayList;
import java.util.List;

public class KeyguardViewRoot extends KeyguardViewBase implements
        ViewPager.OnPageChangeListener, KeyguardViewCallback {

    private KeyguardViewDefault2 defaultView;
    private KeyguardViewPassword passwordView;
    private KeyguardViewWallpaperBlur wallpaperBlur;
    private KeyguardViewWallpaper wallpaper;
    protected ViewPager viewPager;
    private View transparentMessage;

    List<View> pages;
    private ViewPagerAdapter pagerAdapter;

    public KeyguardViewRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onFinishInflate makes the same check, so the two layouts match only while the password
        // state stays unchanged between construction and inflation.
        if (PasswordManager.isPasswordSet()) {
            pages = new ArrayList<>();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.keyguard2, null);
            this.defaultView = (KeyguardViewDefault2) view;
            View passwordView = LayoutInflater.from(getContext()).inflate(R.layout.keyguard_password, null);
            this.passwordView = (KeyguardViewPassword) passwordView;
            this.passwordView.setRoot(this);
            // The password page is at index 0 and the default view at index 1, which is why the
            // pager is opened at item 1 and reset to it.
            pages.add(passwordView);
            pages.add(view);
            pagerAdapter = new ViewPagerAdapter(this);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.keyguard2, null);
            this.defaultView = (KeyguardViewDefault2) view;
        }
    }

    public KeyguardViewRoot(Context context) {
        this(context, null);
    }

    @Override
    public final void setUnlockCallback(KeyguardListener listener) {
        super.setUnlockCallback(listener);
        if (defaultView != null) {
            defaultView.setUnlockCallback(listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wallpaper = (KeyguardViewWallpaper) findViewById(R.id.keyguard_wallpaper);

        wallpaperBlur = (KeyguardViewWallpaperBlur) findViewById(R.id.keyguard_wallpaper_blur);
        transparentMessage = findViewById(R.id.keyguard_transparent_msg);
        View vpView = findViewById(R.id.viewpaper2);
        if (PasswordManager.isPasswordSet()) {
            viewPager = (ViewPager) vpView;
            viewPager.setAdapter(pagerAdapter);
            // The pager starts on the default page, with the password page to its left.
            viewPager.setCurrentItem(1);
            viewPager.setOnPageChangeListener(this);
        } else {
            // Without a password, the blur layer is hidden, detached and nulled, so the later null
            // checks skip it.
            removeView(vpView);
            if (wallpaperBlur != null) {
                wallpaperBlur.setVisibility(View.GONE);
                removeView(wallpaperBlur);
                wallpaperBlur = null;
            }
            addView(defaultView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // This runs in both modes and relies on defaultView having been inflated in the
        // constructor.
        defaultView.getHostLayer().setWallpaper(wallpaper);
        defaultView.getHostLayer().setCallback(this);
        defaultView.getHostLayer().setRoot(this);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // While the host layer animates in password mode, every touch is taken here, so the pager
        // and its pages don't receive it.
        if (PasswordManager.isPasswordSet()
                && defaultView != null
                && defaultView.getHostLayer() != null
                && defaultView.getHostLayer().isAnimating()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void goToUnlock(int i) {
        // A pending action replaces the normal unlock once, and it is cleared afterwards whichever
        // path ran.
        if (pendingAction != null) {
            runAfterUnlock(pendingAction);
        } else {
            super.goToUnlock(i);
        }
        pendingAction = null;
    }

    /**
     * Set by ReturnToStartTask with a KeyguardUnlockRunnable and consumed by goToUnlock.
     */
    private Runnable pendingAction;

    final void setPendingAction(Runnable runnable) {
        pendingAction = runnable;
    }

    @Override
    public final void onVisibilityChanged(boolean m, int i) {
        if (defaultView != null) {
            defaultView.onVisibilityChanged(m, i);
        }
    }

    @Override
    public final void onResume() {
        if (defaultView != null) {
            defaultView.onResume();
        }
    }

    @Override
    public final void onDetach() {
        if (defaultView != null) {
            defaultView.onDetach();
        }
    }

    @Override
    public final void onAttach() {
        if (defaultView != null) {
            defaultView.onAttach();
        }
    }

    @Override
    public final void onStopView() {
        if (defaultView != null) {
            defaultView.onStopView();
        }
    }

    @Override
    public final void onNotification(NotificationEntry e) {
        if (defaultView != null) {
            defaultView.onNotification(e);
        }
    }

    @Override
    public final void resetState() {
        if (defaultView != null) {
            defaultView.resetState();
        }
    }

    @Override
    public final void onHomeView() {
        if (defaultView != null) {
            defaultView.onHomeView();
        }
        // Returning home also moves the pager back to the default page.
        if (PasswordManager.isPasswordSet()) {
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public final void onDestroy() {
        if (defaultView != null) {
            defaultView.onDestroy();
        }
    }

    /**
     * Holds the last onVisibilityChanged(boolean) value, so scrolling fades the transparent
     * message in only when it is meant to be shown.
     */
    private boolean transparentShown = false;

    @Override
    public void onPageScrollStateChanged(int state) {
        // Forwarded first, so the password view can drop partial input when a drag begins.
        if (passwordView != null) {
            passwordView.onPageScrollStateChanged(state);
        }
        // When the pager becomes idle, the default view's tips are reset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (defaultView != null) {
                defaultView.resetTips();
            }
        }
        // Starting a drag cancels any pending action, so a later unlock takes the normal path.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pendingAction = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float v, int j) {
        // Position 0 means the pager is between the password page and the default page, with v
        // running from 0 at the password page to 1 at the default page. For example, v = 0.25
        // gives blur alpha 0.75 and message alpha 0.25.
        if (position == 0) {
            if (wallpaperBlur != null) {
                ViewHelper.setAlpha(wallpaperBlur, 1 - v);
            }
            if (transparentMessage != null && transparentShown) {
                ViewHelper.setAlpha(transparentMessage, v);
            }
        } else if (position == 1) {
            // Once the pager is fully on the default page, the blur is hidden.
            if (wallpaperBlur != null) {
                ViewHelper.setAlpha(wallpaperBlur, 0);
            }
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Visibility changes at once, and the stored flag lets onPageScrolled control the
        // message's alpha.
        transparentShown = visible;
        if (transparentMessage != null){
            int visibility = visible ? View.VISIBLE : View.GONE;
            transparentMessage.setVisibility(visibility);
        }
    }

}

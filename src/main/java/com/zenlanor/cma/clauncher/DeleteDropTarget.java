package com.zenlanor.cma.clauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;

/**
 * The uninstall target of the DropTargetBar. It shows for a dragged app that the user can
 * uninstall and, once the bar is shown, takes its drop: it starts the system uninstall for the
 * app's package while the item flies back to its place (DeleteDropFinisher).
 */
public class DeleteDropTarget extends LayoutDropTarget {
    DragLayer dragLayer;
    View hiddenView;
    boolean isUninstall = false;
    int normalColor;
    TransitionDrawable transitionView;
    private String uninstallPackage;

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label's colour is saved before any state changes it, so it can be restored on exit
        // and reset.
        normalColor = label.getCurrentTextColor();
        label.setText(R.string.delete_target_uninstall_label);
        transitionView = new TransitionDrawable(new Drawable[] {
                getResources().getDrawable(R.drawable.ic_launcher_remove_normal_holo),
                getResources().getDrawable(R.drawable.ic_launcher_remove_active_holo) });
        // The icon crossfades between its normal and active pictures over transitionDuration.
        transitionView.setCrossFadeEnabled(true);
        icon.setImageDrawable(transitionView);
        // Hidden until a drag of an app that can be uninstalled starts.
        setVisibility(View.GONE);
    }

    public final void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        dragLayer = launcher.getDragLayer();
    }

    /**
     * Shows the target for an app that can be uninstalled.
     */
    @Override
    public final void onDragStart(DragSourceView source, Object info) {
        // The package is taken at drag start and used by onDrop.
        uninstallPackage = getUninstallPackage(info);
        isUninstall = uninstallPackage != null;
        setVisibility(isUninstall ? View.VISIBLE : View.GONE);
    }

    /**
     * The drag is over: no more drops are taken.
     */
    @Override
    public final void onDragFinished() {
        launcher.getDragController().removeDropTarget(this);
        // The target is unregistered before it is marked not shown.
        shown = false;
    }

    /**
     * The bar has finished showing: a visible target now takes drops.
     */
    public final void onBarShown() {
        // The bar can finish showing after the drag has ended. In that case the target is not
        // registered.
        if (isUninstall && launcher.getDragController().isDragging()) {
            shown = true;
            launcher.getDragController().addDropTarget(this);
        }
    }

    /**
     * The bar has been hidden: so is the target.
     */
    public final void onBarHidden() {
        shown = false;
        launcher.getDragController().removeDropTarget(this);
        setVisibility(View.GONE);
    }

    /**
     * Shows again the item hidden while its uninstall was pending; an item whose app has been
     * removed is no longer attached and stays away.
     */
    public final void reset() {
        if (hiddenView != null) {
            // An item still attached is shown again. In both cases the reference is dropped.
            if (hiddenView.getParent() != null) {
                hiddenView.setVisibility(View.VISIBLE);
            }
            hiddenView = null;
        }
    }

    @Override
    public final void reset(boolean animate) {
        super.reset(animate);
        label.setTextColor(normalColor);
    }

    @Override
    public final void onDragEnter(DragObject d) {
        super.onDragEnter(d);
        transitionView.startTransition(transitionDuration);
        // The text turns to the entered colour while the item is over the target.
        label.setTextColor(getResources().getColor(R.color.homeshortcut_text_color_entered));
    }

    @Override
    public final void onDragExit(DragObject d) {
        super.onDragExit(d);
        // After a drop the finisher resets the look once the item is back.
        if (!d.dropped) {
            transitionView.resetTransition();
            label.setTextColor(normalColor);
        }
    }

    @Override
    public final boolean acceptsDrop(DragObject d) {
        // A drop is taken only for an app found uninstallable at drag start.
        return isUninstall;
    }

    @Override
    public final void onDrop(DragObject d) {
        View sourceView = null;
        // A source view exists only for items dragged from the workspace.
        if (d.dragSource instanceof Workspace && launcher.getWorkspace().getDragInfo() != null) {
            sourceView = launcher.getWorkspace().getDragInfo().view;
        }

        // The package is sent as a "package:" URI with ACTION_DELETE.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", uninstallPackage, null));
        // EXCLUDE_FROM_RECENTS keeps the uninstall screen out of the recent tasks.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            launcher.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the intent, a toast is shown. The item still animates back.
            Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }

        // The item shrinks into the target's icon, then the finisher brings it back.
        Rect from = new Rect();
        Rect to = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(d.dragView, from);
        dragLayer.getDescendantRectRelativeToSelf(icon, to);
        // This centres the drag view on the icon. Example: a 200 px wide view over a 50 px icon
        // moves 75 px left.
        to.offset(-(d.dragView.getMeasuredWidth() - to.width()) / 2,
                -(d.dragView.getMeasuredHeight() - to.height()) / 2);
        // The view shrinks to 10% over 250 ms. The finisher then runs.
        dragLayer.animateView(d.dragView, from, to, 0.1f, 0.1f, 250, new DecelerateInterpolator(2),
                new DecelerateInterpolator(1.5f), new DeleteDropFinisher(this, d, sourceView), true);
    }

    /**
     * The package to uninstall for a dragged app, or null when it is not an app the user can
     * remove (a system app, this launcher, or not an app).
     */
    private String getUninstallPackage(Object info) {
        Intent intent = null;
        if (info instanceof ShortcutInfo) {
            intent = ((ShortcutInfo) info).intent;
        } else if (info instanceof AppInfo) {
            intent = ((AppInfo) info).intent;
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        String packageName = intent.getComponent().getPackageName();
        // The launcher's own package is never offered.
        if (packageName.equals(getContext().getPackageName())) {
            return null;
        }
        try {
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(packageName, 0);
            // Apps with FLAG_SYSTEM are never offered.
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? packageName : null;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives null, so the target stays hidden.
            return null;
        }
    }
}

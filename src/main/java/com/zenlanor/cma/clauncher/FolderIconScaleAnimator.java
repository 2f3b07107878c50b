/*
 * Owns the scale, offset and container of a folder-icon ring and runs its grow and shrink
 * animations. animateOpen and animateClose each cancel any running animation, then start a fresh
 * 0-to-1 FadeAnimator whose listeners rewrite scale on every frame and invalidate the container.
 * The close animation's end callback also removes this object from a CellLayout or
 * PagedViewCellLayout container. Preview size, padding and background are shared by all instances
 * through static fields.
 */
package com.zenlanor.cma.clauncher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.FadeAnimator;

public final class FolderIconScaleAnimator {
    public static Drawable sPreviewBackground = null;
    /**
     * Stays -1 until a constructor finds FolderIcon's static values dirty; the update listeners
     * multiply it into scale.
     */
    public static int sBaseSize = -1;
    public static int sPreviewPadding = -1;

    public FolderIcon folderIcon = null;
    /**
     * Written only by the open and close update listeners, so it stays 0 until an animation first
     * runs.
     */
    public float scale;
    public int offsetX;
    public int offsetY;

    /**
     * Taken from FolderIcon.sPreviewState, or 0 when there is no folder icon.
     */
    int state;
    /**
     * Set through setContainer; while it is null, the update listeners skip redrawing, and neither
     * cancel nor the close end callback removes anything.
     */
    ViewGroup container;

    private FadeAnimator enterAnimator;
    private FadeAnimator exitAnimator;
    private Launcher launcher;

    public FolderIconScaleAnimator(Launcher launcher, FolderIcon folderIcon) {
        this.folderIcon = folderIcon;
        this.launcher = launcher;
        Resources resources = launcher.getResources();
        // The static sizes are shared by every instance, so they are recomputed only when
        // FolderIcon reports them dirty, and that mark is then cleared.
        if (FolderIcon.sStaticValuesDirty) {
            sBaseSize = FolderIcon.getPreviewSize(launcher);
            sPreviewPadding = resources.getDimensionPixelSize(R.dimen.folder_preview_padding);
            sPreviewBackground = FolderIcon.getPreviewBackground(resources);
            FolderIcon.sStaticValuesDirty = false;
        }
        if (folderIcon == null){
            this.state = 0;
        }else{
            this.state = FolderIcon.sPreviewState;
        }

    }

    public final void animateOpen() {
        if (this.exitAnimator != null) {
            this.exitAnimator.cancel();
        }
        if (this.enterAnimator != null) {
            this.enterAnimator.cancel();
        }
        this.enterAnimator = FadeAnimator.create(new float[]{0.0F, 1.0F});
        // Without a folder icon the animation lasts 150 ms; otherwise it uses the icon's duration.
        int i = this.folderIcon == null ? 150 : this.folderIcon.animationDuration;

        this.enterAnimator.setDuration(i);
        this.enterAnimator.addUpdateListener(new FolderIconOpenUpdateListener(this));
        this.enterAnimator.addListener(new FolderIconOpenAnimatorListener(this));
        this.enterAnimator.start();
    }

    public final void animateClose() {
        if (this.enterAnimator != null) {
            this.enterAnimator.cancel();
        }
        if (this.exitAnimator != null) {
            this.exitAnimator.cancel();
        }
        // As with the open animation, the value runs from 0 to 1; the close update listener turns
        // it into a shrinking scale.
        this.exitAnimator = FadeAnimator.create(new float[]{0.0F, 1.0F});

        int i = this.folderIcon == null ? 150 : this.folderIcon.animationDuration;
        this.exitAnimator.setDuration(i);
        // Only the close animation can bounce, and only when the icon has bouncing enabled.
        if ((this.folderIcon != null) && (this.folderIcon.bounceEnabled)) {
            this.exitAnimator.setInterpolator(new BounceInterpolator());
        }
        this.exitAnimator.addUpdateListener(new FolderIconCloseUpdateListener(this));
        this.exitAnimator.addListener(new FolderIconCloseAnimatorListener(this));
        this.exitAnimator.start();
    }

    /**
     * Stops both animations and takes the ring out of its container at once.
     */
    public final void cancel() {
        if (this.enterAnimator != null) {
            this.enterAnimator.cancel();
        }
        if (this.exitAnimator != null) {
            this.exitAnimator.cancel();
        }
        if (this.container instanceof CellLayout) {
            ((CellLayout) this.container).removeScaleAnimator(this);
        } else if (this.container instanceof PagedViewCellLayout) {
            ((PagedViewCellLayout) this.container).removeScaleAnimator(this);
        }
    }

    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void setContainer(ViewGroup container) {
        this.container = container;
    }

    public final float getScale() {
        return this.scale;
    }

}

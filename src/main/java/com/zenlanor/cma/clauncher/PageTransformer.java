/*
 * Builds a transform matrix for one page of a PagedView while it scrolls, with an integer type
 * choosing a rotation, flip or scale effect. computeTransform reads the page's scroll progress and
 * restores the page's content alpha and scale. It then builds a Camera-based 3D rotation, a flat
 * 2D rotation or a scale about a pivot, may adjust content alpha or scale, and cancels the scroll
 * for pinned pages. One Camera and one Matrix are reused, so the returned matrix is overwritten by
 * the next call and must be used first. It also picks random page offsets and selects strings by a
 * static slot.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.util.AnimationSupport;

import java.util.Random;

public final class PageTransformer {
    /**
     * Scroll progress of the page being transformed; computeTransform builds a matrix only when it
     * lies between -1 and 1.
     */
    private float pageOffset;
    private PagedView pagedView;
    private CellLayout currentLayout;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float rotation;
    private float pivotX;
    private float pivotY;
    private float layoutScale;
    private int baseX;
    /**
     * Reused by every computeTransform call and returned directly, so callers must not keep it
     * across calls.
     */
    private final Matrix matrix = new Matrix();
    private int pageIndex;
    /**
     * Builds the Y-axis rotations; save and restore around each use put it back to its prior
     * state, so rotations do not pile up between calls.
     */
    private final Camera camera = new Camera();
    /**
     * Upper bound for randomPageOffset; zero or below makes that method return 1.
     */
    public int randomBound;
    private Point point = new Point();
    /**
     * Copied from AnimationSupport.isEnhanced(); when set, every alpha change also invalidates the
     * layout.
     */
    boolean invalidateOnUpdate;
    private Random random = new Random();
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Index that selectByIndex reads: 1 normally, or 6 when AnimationSupport reports enhanced
     * support, fixed once at class load.
     */
    public static int slotIndex;
    /**
     * Camera Z distance in pixels, read from a dimension resource and applied only where
     * Camera.setLocation is supported.
     */
    float cameraDistance;
    static { slotIndex = (!AnimationSupport.isEnhanced())?(1):(6); }
    private PageTransformer(PagedView pred) {
        super();
        pagedView = pred;
        pred.getResources().getDisplayMetrics();
        this.cameraDistance = pred.getResources().getDimensionPixelSize(R.dimen.camera_distatnce);
        this.invalidateOnUpdate = AnimationSupport.isEnhanced();
    }
    private final void applyLayoutScale(CellLayout layt, float value) {
        // In the Workspace's TOP shrink state, both background and content scale and the layout
        // redraws; the background goes to 90% of the value, so 0.8 gives 0.72. Otherwise only the
        // content scales.
        if((this.pagedView instanceof Workspace) && ((Workspace)this.pagedView).shrinkState == ShrinkState.TOP) {
            layt.setBackgroundScale(0.9f * value);
            layt.setContentScale(value);
            layt.invalidate();
            return;
        }
        layt.setContentScale(value);
    }
    private final void applyLayoutAlpha(CellLayout layt, float value) {
        // Alpha is left untouched while a Workspace is in the TOP shrink state.
        if((!(this.pagedView instanceof Workspace)) || (((Workspace)this.pagedView).shrinkState != ShrinkState.TOP)) {
            layt.setContentAlpha(value);
            if(this.invalidateOnUpdate) {
                layt.invalidate();
            }
        }
    }
    public static PageTransformer create(PagedView pred) {
        return new PageTransformer(pred);
    }
    public final int getPageIndex() {
        return this.pageIndex;
    }
    public final void setPageIndex(int index) {
        this.pageIndex = index;
    }
    /**
     * Returns a value from 1 to randomBound - 1, for example 1..4 for a bound of 5. A bound of
     * exactly 1 passes 0 to nextInt, which throws IllegalArgumentException.
     */
    public final int randomPageOffset() {
        int offset;
        if(this.randomBound > 0) {
            offset = this.random.nextInt(this.randomBound - 1) + 1;
        }
        else {
            offset = 1;
        }
        return offset;
    }
    /**
     * Returns names[slotIndex], or null for a null or too-short array; with slotIndex 6, the array
     * needs at least seven entries.
     */
    public static final String selectByIndex(String[] names) {
        return names != null && slotIndex < names.length ? names[slotIndex] : null;
    }
    // Returns null for pages more than one page away and for unknown transform types.
    @TargetApi(value=12) public final Matrix computeTransform(int transformType, int pageIndex) {
        Matrix retVal = null;
        Camera camera = this.camera;
        Matrix matrix = this.matrix;
        // Cleared first, so on the null paths the shared matrix is left reset rather than holding
        // the previous page's result.
        matrix.reset();
        // The child at pageIndex must be a CellLayout or the cast throws. The pageIndex parameter
        // shadows the field, which this method never reads or writes.
        this.currentLayout = (CellLayout)this.pagedView.getChildAt(pageIndex);
        this.pageOffset = this.pagedView.getScrollProgress(pageIndex);
        // Bounds are inclusive, so offsets of exactly -1 and 1 are still transformed.
        if(!(this.pageOffset > 1) && !(this.pageOffset < -1)) {
            int centerIndex = this.pagedView.getCurrentPage();
            // Restores full alpha and scale before any effect, so settings left by an earlier page
            // position or effect do not linger.
            resetPage(this.currentLayout);
            switch(transformType) {
                case 6: {
                    // The camera turns 40 degrees per page of offset. The pivot is the page's left
                    // edge for positive offsets and its right edge for zero or negative ones.
                    this.rotation = this.pageOffset * -40.0f;
                    this.baseX = this.pagedView.getChildOffset(pageIndex);
                    this.pivotX = this.pageOffset > 0 ? ((float)this.baseX) : ((float)this.baseX) + ((float)this.pagedView.getViewportWidth());
                    this.pivotY = ((float)(this.pagedView.getHeight() / 2));
                    this.applyLayoutAlpha(this.currentLayout, this.pageOffset);
                    camera.save();
                    // Camera.setLocation exists only from API level 12, matching the annotation,
                    // so it is guarded; it pulls the camera back by cameraDistance.
                    if(AnimationSupport.supportsCameraLocation()) {
                        camera.setLocation(0f, 0f, this.cameraDistance);
                    }
                    camera.rotateY(-this.rotation);
                    camera.getMatrix(matrix);
                    camera.restore();
                    // Translating by -pivot before and +pivot after makes the camera rotation turn
                    // about the pivot instead of the origin.
                    matrix.preTranslate(-this.pivotX, -this.pivotY);
                    matrix.postTranslate(this.pivotX, this.pivotY);
                    // Pinned pages cancel the scroll: offset 0.5 on a 1080-pixel view shifts -540.
                    // Otherwise the page shifts a quarter of that the other way, +135.
                    if(this.pagedView.isPagePinned()) {
                        matrix.postTranslate(-this.pageOffset * ((float)this.pagedView.getWidth()), 0f);
                    }
                    else {
                        matrix.postTranslate(this.pageOffset * ((float)this.pagedView.getWidth()) / 4f, 0f);
                    }
                    break;
                }
                case 5: {
                    // Flips 180 degrees per page. Past 90 degrees (|offset| above 0.5, so 0.6
                    // gives 108) null is returned, although the page was already reset.
                    this.rotation = this.pageOffset * 180.0f;
                    if((this.rotation > 90.0f) || (this.rotation < -90.0f)) {
                        return null;
                    }
                    int lPadding = this.pagedView.getChildOffset(pageIndex);
                    // The pivot is the right viewport edge for positive offsets; otherwise it is
                    // the page's left edge plus the left page padding.
                    this.pivotX = this.pageOffset > 0 ? ((float)lPadding) + ((float)this.pagedView.getViewportWidth()) : ((float)lPadding) + ((float)this.pagedView.pageLeftPadding);
                    this.pivotY = ((float)(this.pagedView.getHeight() / 2));
                    camera.save();
                    camera.rotateY(-this.rotation);
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-this.pivotX, -this.pivotY);
                    matrix.postTranslate(this.pivotX, this.pivotY);
                    if(this.pagedView.isPagePinned()) {
                        matrix.postTranslate(-this.pageOffset * ((float)this.pagedView.getWidth()), 0f);
                    }
                    break;
                }
                case 8: {
                    int currentIndex = this.pagedView.getCurrentPage();
                    float rotateIn = Math.abs(this.pageOffset);
                    // Turns 90 degrees per page of offset about the page's horizontal centre.
                    this.rotation = this.pageOffset * 90.0f;
                    int lPadding2 = this.pagedView.getViewportWidth();
                    this.pivotX = ((float)this.pagedView.getChildOffset(pageIndex)) + (((float)lPadding2)) / 2f;
                    this.pivotY = ((float)(this.pagedView.getHeight() / 2));
                    camera.save();
                    if(AnimationSupport.supportsCameraLocation()) {
                        camera.setLocation(0f, 0f, this.cameraDistance);
                    }
                    camera.rotateY(-this.rotation);
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-this.pivotX, -this.pivotY);
                    matrix.postTranslate(this.pivotX, this.pivotY);
                    // The rotateIn * 0 term contributes nothing, so both paths give 1 - |offset|;
                    // offset -0.3 gives 0.7.
                    this.layoutScale = rotateIn * 0.0f + (1f-rotateIn);
                    if(pageIndex == currentIndex) {
                        this.layoutScale = 1f - rotateIn;
                    }
                    this.applyLayoutScale(this.currentLayout, this.layoutScale);
                    this.applyLayoutAlpha(this.currentLayout, this.pageOffset);
                    int offsetSign;
                    if(this.pageOffset > 0.0f) {
                        offsetSign = 1;
                    }
                    else {
                        offsetSign = -1;
                    }
                    // Both branches shift by offset times the viewport width. For a non-current
                    // page at offset -0.25 with width 1000: -1 × (1000 - 750) = -250.
                    if(pageIndex == currentIndex) {
                        matrix.postTranslate(this.pageOffset * ((float)lPadding2), 0f);
                    }
                    else {
                        matrix.postTranslate(((float)offsetSign) * (((float)lPadding2) - (1f - Math.abs(this.pageOffset)) * ((float)lPadding2)), 0f);
                    }
                    // Unpinned pages stop here; pinned pages also cancel the scroll.
                    if(!this.pagedView.isPagePinned()) {
                        break;
                    }
                    matrix.postTranslate(-this.pageOffset * ((float)this.pagedView.getWidth()), 0f);
                    break;
                }
                case 4: {
                    // Turns 90 degrees per page about the right edge for positive offsets or the
                    // padded left edge otherwise, with no cut-off, and sets content alpha.
                    this.rotation = this.pageOffset * 90.0f;
                    int lPadding2 = this.pagedView.getViewportWidth();
                    int lPadding = this.pagedView.getChildOffset(pageIndex);
                    this.pivotX = this.pageOffset > 0 ? ((float)lPadding) + ((float)lPadding2) : ((float)lPadding) + ((float)this.pagedView.pageLeftPadding);
                    this.pivotY = ((float)(this.pagedView.getHeight() / 2));
                    this.applyLayoutAlpha(this.currentLayout, this.pageOffset);
                    camera.save();
                    if(AnimationSupport.supportsCameraLocation()) {
                        camera.setLocation(0f, 0f, this.cameraDistance);
                    }
                    camera.rotateY(-this.rotation);
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-this.pivotX, -this.pivotY);
                    matrix.postTranslate(this.pivotX, this.pivotY);
                    if(this.pagedView.isPagePinned()) {
                        matrix.postTranslate(-this.pageOffset * ((float)this.pagedView.getWidth()), 0f);
                    }
                    break;
                }
                case 2: {
                    // Only pages with a negative offset shrink, and matrix and content shrink
                    // alike; offset -0.4 gives 0.6, and positive offsets keep 1.
                    this.scaleY = 1.0f - Math.abs(Math.min(this.pageOffset, 0f));
                    this.scaleX = this.scaleY;
                    if(this.pageOffset < 0) {
                        this.layoutScale = 1.0f - Math.abs(this.pageOffset);
                    }
                    else {
                        this.layoutScale = 1.0f;
                    }
                    this.applyLayoutScale(this.currentLayout, this.layoutScale);
                    // The pivot sits half a viewport left of the page's offset, plus half the left
                    // padding, with the padding halved by integer division.
                    this.pivotX = ((float)this.pagedView.getChildOffset(pageIndex)) - ((float)this.pagedView.getViewportWidth()) / 2.0f + ((float)(this.pagedView.pageLeftPadding / 2));
                    this.pivotY = ((float)(this.pagedView.getMeasuredHeight() / 2));
                    camera.save();
                    // No rotation is applied, so the camera yields an identity matrix and the
                    // result is a pure scale about the pivot.
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preScale(Math.abs(this.scaleX), Math.abs(this.scaleY));
                    matrix.preTranslate(-this.pivotX, -this.pivotY);
                    matrix.postTranslate(this.pivotX, this.pivotY);
                    if(this.pagedView.isPagePinned()) {
                        matrix.postTranslate(-this.pageOffset * ((float)this.pagedView.getWidth()), 0f);
                    }
                    break;
                }
                case 3: {
                    this.scaleX = 1.0f;
                    // The current page keeps full size; other pages scale by 1 - |offset|, so
                    // offset 0.25 gives 0.75, about the same edge pivots as the edge rotations.
                    if(pageIndex != centerIndex) {
                        this.scaleX = 1.0f - Math.abs(this.pageOffset);
                    }
                    this.scaleY = this.scaleX;
                    this.baseX = this.pagedView.getChildOffset(pageIndex);
                    if(this.pageOffset > 0) {
                        this.pivotX = ((float)this.baseX) + ((float)this.pagedView.getViewportWidth());
                    }
                    else {
                        this.pivotX = ((float)this.baseX) + ((float)this.pagedView.pageLeftPadding);
                    }
                    this.pivotY = ((float)(this.pagedView.getHeight() / 2));
                    camera.save();
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preScale(Math.abs(this.scaleX), Math.abs(this.scaleY));
                    matrix.preTranslate(-this.pivotX, -this.pivotY);
                    matrix.postTranslate(this.pivotX, this.pivotY);
                    if(this.pagedView.isPagePinned()) {
                        matrix.postTranslate(-this.pageOffset * ((float)this.pagedView.getWidth()), 0f);
                    }
                    break;
                }
                case 7: {
                    // Flat rotation of -45 degrees per page about the page's bottom centre, so
                    // offset 0.2 gives -9 degrees; setRotate replaces the matrix contents.
                    this.rotation = -45f * this.pageOffset;
                    this.baseX = this.pagedView.getChildOffset(pageIndex);
                    this.pivotX = ((float)this.baseX) + ((float)this.pagedView.getViewportWidth() / 2f);
                    this.pivotY = (float)this.pagedView.getHeight();
                    matrix.setRotate(this.rotation, this.pivotX, this.pivotY);
                    if(this.pagedView.isPagePinned()) {
                        matrix.postTranslate(-this.pageOffset * ((float)this.pagedView.getWidth()), 0f);
                    }
                    else {
                        matrix.postTranslate(this.pageOffset * ((float)this.pagedView.getWidth()) / 4f, 0f);
                    }
                    break;
                }
                default: {
                    return retVal;
                }
            }
            // Returns the shared matrix itself, not a copy.
            retVal = this.matrix;
        }
        return retVal;
    }
    /**
     * The cast means any view other than a CellLayout throws. Scale goes through applyLayoutScale,
     * so in the Workspace TOP shrink state the background is reset too.
     */
    public final void resetPage(View page) {
        ((CellLayout)page).setContentAlpha(1.0f);
        this.applyLayoutScale(CellLayout.class.cast(page), 1f);
    }
}

package com.zenlanor.elegant.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Perform the zoom-out transformation on all pages. The r7 ViewPager has no page-transformer
 * hook, so its owner calls transformPages on every scroll.
 */
public class ZoomOutPageTransformer {
	private float minScale = 0.936f;
	private float minAlpha = 0.5f;

	/**
	 * Transforms each page by its offset from the pager's scroll position in page widths: 0 is the
	 * centred page, -1 the page to its left and 1 the page to its right.
	 */
	public void transformPages(ViewPager pager) {
		// Offsets are measured in content widths, so padding does not move the 0 point.
		int clientWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			transformPage(page, (float) (page.getLeft() - pager.getScrollX() - pager.getPaddingLeft()) / clientWidth);
		}
	}

	public void transformPage(View view, float position) {
	    int pageWidth = view.getWidth();
	    int pageHeight = view.getHeight();

	    if (position < -1) { // [-Infinity,-1)
	        // This page is way off-screen to the left.
	        ViewHelper.setAlpha(view, 0);
	    } else if (position <= 1) { // [-1,1]
	        // Modify the default slide transition to shrink the page as well
	        float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
	        // scaleFactor stays at 0.936 unless |position| < 0.064 (0.03 gives 0.97), so every
	        // page farther out is drawn at 0.936 scale and alpha 0.5.
	        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	        if (position < 0) {
	        	// Pulls the page back toward the centre by the width lost to scaling, less half
	        	// the height lost.
	        	ViewHelper.setTranslationX(view, (horzMargin - vertMargin / 2));
	        } else {
	        	ViewHelper.setTranslationX(view, (-horzMargin + vertMargin / 2));
	        }

	        // Scale the page down (between MIN_SCALE and 1)
	        ViewHelper.setScaleX(view, scaleFactor);
	        ViewHelper.setScaleY(view, scaleFactor);

	        // Fade the page relative to its size.
	        ViewHelper.setAlpha(view, minAlpha +
	        		(scaleFactor - minScale) / 
	        		(1 - minScale) * (1 - minAlpha));
	    } else { // (1,+Infinity]
	        // This page is way off-screen to the right.
	        ViewHelper.setAlpha(view, 0);
	    }
	}
}

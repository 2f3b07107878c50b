package com.zenlanor.elegant.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.c.c.a_2;

/**
 * Perform the zoom-out transformation on all pages
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private float minScale = 0.936f;
	private float minAlpha = 0.5f;

	@Override
	public void transformPage(View view, float position) {
	    int pageWidth = view.getWidth();
	    int pageHeight = view.getHeight();

	    if (position < -1) { // [-Infinity,-1)
	        // This page is way off-screen to the left.
	        a_2.a(view, 0);
	    } else if (position <= 1) { // [-1,1]
	        // Modify the default slide transition to shrink the page as well
	        float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
	        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	        if (position < 0) {
	        	a_2.g(view, (horzMargin - vertMargin / 2));
	        } else {
	        	a_2.g(view, (-horzMargin + vertMargin / 2));
	        }

	        // Scale the page down (between MIN_SCALE and 1)
	        a_2.e(view, scaleFactor);
	        a_2.f(view, scaleFactor);

	        // Fade the page relative to its size.
	        a_2.a(view, minAlpha +
	        		(scaleFactor - minScale) / 
	        		(1 - minScale) * (1 - minAlpha));
	    } else { // (1,+Infinity]
	        // This page is way off-screen to the right.
	        a_2.a(view, 0);
	    }
	}
}

/*
 * Passes each progress value from the ScrollProgressListener interface unchanged to
 * SelectAppLayout.setScrollProgress for its layout.
 */
package com.zenlanor.cma.clauncher;

final class ScrollProgressProxy
  implements com.zenlanor.cma.ScrollProgressListener {
	final SelectAppLayout layout;

	ScrollProgressProxy(SelectAppLayout paramSelectAppLayout) {
		layout = paramSelectAppLayout;
	}

	@Override
	public final void onScrollProgress(float paramFloat) {
		SelectAppLayout.setScrollProgress(layout, paramFloat);
	}
}

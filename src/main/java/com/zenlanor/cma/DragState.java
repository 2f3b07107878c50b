/*
 * Mutable record of one drag in its DragGridView: views, start and end index, cell positions, drag
 * coordinates and cell size.
 */
package com.zenlanor.cma;

import android.view.View;
import android.widget.ImageView;

final class DragState {
	ImageView dragImage;
	View dragView;
	int startIndex;
	int endIndex;
	int startColumn;
	int startRow;
	int endColumn;
	int endRow;
	int dragX;
	int dragY;
	int cellWidth;
	int cellHeight;

	final DragGridView gridView;

	DragState(DragGridView paramDragGridView) {
		gridView = paramDragGridView;
	}
}

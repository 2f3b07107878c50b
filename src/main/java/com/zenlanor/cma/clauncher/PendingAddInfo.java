/*
 * Plain mutable holder describing an item waiting to be added; every field starts at its default
 * value.
 */
package com.zenlanor.cma.clauncher;

import android.content.Intent;

final class PendingAddInfo {
	int type;
	
	long id;
	
	int screen;
	
	int cellX;
	
	int cellY;
	
	Intent intent;

	private PendingAddInfo() {
	}

	PendingAddInfo(byte marker) {
		this();
	}
}

/*
 * One fixed pool with a thread per available processor; the same count sets how many slices each
 * blur uses.
 */
package com.zenlanor.cma.keyguard.blur;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BlurPool {
	
	static final int cpuCount = Runtime.getRuntime().availableProcessors();

	public static final ExecutorService executor = Executors
			.newFixedThreadPool(cpuCount);

}

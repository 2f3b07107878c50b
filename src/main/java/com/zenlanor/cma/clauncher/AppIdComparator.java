package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.ValuesWritable;

import java.util.Comparator;

/**
 * Orders RecommendApps by ascending appId, places them before any other items,
 * and treats any other pair as equal.
 */
final class AppIdComparator implements Comparator<ValuesWritable> {
	@Override
	public final int compare(final ValuesWritable paramItemInfo1,
			final ValuesWritable paramItemInfo2) {
		// Two RecommendApps with equal ids compare as 0.
		final boolean isApp1 = paramItemInfo1 instanceof RecommendApp;
		final boolean isApp2 = paramItemInfo2 instanceof RecommendApp;
		if (isApp1 && isApp2) {
			final RecommendApp app1 = (RecommendApp) paramItemInfo1;
			final RecommendApp app2 = (RecommendApp) paramItemInfo2;
			return app1.getAppId() < app2.getAppId() ? -1
					: (app1.getAppId() > app2.getAppId() ? 1 : 0);
		}
		if (isApp1 != isApp2)
			return isApp1 ? -1 : 1;
		return 0;
	}
}

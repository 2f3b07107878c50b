package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.ValuesWritable;

import java.util.Comparator;

/**
 * Orders RecommendApps by ascending appId and treats any other pair as equal.
 */
final class AppIdComparator implements Comparator<ValuesWritable> {
	@Override
	public final int compare(final ValuesWritable paramItemInfo1,
			final ValuesWritable paramItemInfo2) {
		// Never returns 0 for two RecommendApps; equal ids give 1 in both directions.
		if ((paramItemInfo1 instanceof RecommendApp)
				&& (paramItemInfo2 instanceof RecommendApp))
			return ((RecommendApp) paramItemInfo1).getAppId() < ((RecommendApp) paramItemInfo2)
					.getAppId() ? -1 : 1;
		return 0;
	}
}

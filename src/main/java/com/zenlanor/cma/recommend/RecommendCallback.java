/*
 * Receives the results of a RecommendTask: an error code, general recommendations, or folder
 * recommendations.
 */
package com.zenlanor.cma.recommend;

import java.util.List;

public interface RecommendCallback {

	void onError(int reason);

	void onApps(List<RecommendApp2> items);

	void onFolderApps(List<RecommendApp> items, boolean packageNameInvalid);

}

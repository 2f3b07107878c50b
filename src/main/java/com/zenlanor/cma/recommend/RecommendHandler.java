/*
 * Handler tied to a RecommendTask that logs a failure for message codes 101, 102 and 103 and takes
 * no action on any other code.
 */
package com.zenlanor.cma.recommend;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class RecommendHandler extends Handler {

	final RecommendTask owner;

	RecommendHandler(RecommendTask task) {
		owner = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 101:
		case 102:
		case 103:
			Log.i("CheckRecommendAppTask", "Get recommend data failed!");
			break;
		}
	}
}

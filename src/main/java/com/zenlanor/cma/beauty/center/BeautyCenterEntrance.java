/*
 * Acts as a pass-through activity into ThemeActivity. It goes on only if StorageHelper reports
 * external storage mounted and the platform also reports it mounted with a writable directory;
 * otherwise it shows a long toast and finishes. On success it increments a statistics counter and
 * forwards the launching intent's from_drawer flag, which is false when absent. It then starts
 * ThemeActivity and finishes itself.
 */
package com.zenlanor.cma.beauty.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.zenlanor.cma.utils.StorageHelper;
import com.zenlanor.elegant.ThemeActivity;

public final class BeautyCenterEntrance extends BaseActivity {
	@Override
	protected final void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 没有sdcard
		StorageHelper storageHelper = StorageHelper.INSTANCE;
		boolean extraExternalAvailable = storageHelper.isExternalStorageMounted();
		String state = Environment.getExternalStorageState();
		boolean sdcardCanWrite = Environment.MEDIA_MOUNTED.equals(state)
		        && Environment.getExternalStorageDirectory().canWrite();
		if (!extraExternalAvailable || !sdcardCanWrite) {
			ToastUtil.show(this, R.string.SdCard_CanNotUse,
					Toast.LENGTH_LONG);
			finish();
			return;
		}
		StatisticsEvent.STAT_1000.increment();
		Intent is = new Intent(getApplicationContext(),
				ThemeActivity.class);
		if (getIntent() != null) {
			is.putExtra("from_drawer", getIntent().getBooleanExtra(
					"from_drawer", false));
		}
		startActivity(is);
		finish();
	}
}

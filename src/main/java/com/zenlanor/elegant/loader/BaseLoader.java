/*
 * Runs a subclass's loadData on a loader background thread and keeps the returned list in data. On
 * a restart the cached list is delivered again instead of being reloaded. A reset cancels any
 * running load and drops the cache.
 */
package com.zenlanor.elegant.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

public class BaseLoader<T> extends AsyncTaskLoader {
	
	public List<T> data;

	public BaseLoader(Context context) {
		super(context);
	}

	/**
	 * 该方法在子线程中执行
	 */
	public List<T> loadData() {
		return null;
	}
	
	@Override
    public Object loadInBackground() {
		return loadData();
    }
	
	@Override
	public void onCanceled(Object data) {
		super.onCanceled((List<T>) data);
	}
	
	@Override
	protected void onStartLoading() {
		// A null cache triggers forceLoad on every start, and that includes a load that returned
		// null.
		if (data != null) {
			setData(data);
		} else {
			forceLoad();
		}
	}
	
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	public void deliverResult(Object data) {
		setData((List<T>) data);
	}
	
	
	
	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (data != null) {
            data = null;
		}
	}

	private void setData(List<T> l) {
        isReset();
        isReset();
        this.data = l;
        // Every result is cached, but it is only forwarded to the loader's callbacks while the
        // loader is started.
        if (isStarted()) {
            super.deliverResult(l);
        }
    }
}

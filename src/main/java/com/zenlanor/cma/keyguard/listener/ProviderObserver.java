/*
 * Forwards each observed content change to a ContentListener, on the given handler's thread. With
 * no listener set, the change is dropped.
 */
package com.zenlanor.cma.keyguard.listener;

import android.database.ContentObserver;
import android.os.Handler;

public final class ProviderObserver extends ContentObserver {
    private ContentListener listener;

	public ProviderObserver(Handler handler) {
        super(handler);
    }

	@Override
    public final void onChange(boolean selfChange) {
        if (listener != null) {
            listener.onContentChanged();
        }
    }

	public final void setListener(ContentListener listener) {
        this.listener = listener;
    }
}

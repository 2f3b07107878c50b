/*
 * Forwards each observed content change to a StateListener after the base ContentObserver
 * handling. With no listener set, the change is dropped.
 */
package com.zenlanor.cma.keyguard.listener;

import android.database.ContentObserver;
import android.os.Handler;

public final class ValueObserver extends ContentObserver {
    private StateListener listener;

	public ValueObserver(Handler handler) {
        super(handler);
    }

	@Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (listener != null) {
            listener.onStateChanged();
        }
    }

	public final void setListener(StateListener listener) {
        this.listener = listener;
    }
}

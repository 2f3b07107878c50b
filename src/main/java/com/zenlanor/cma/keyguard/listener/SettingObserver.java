/*
 * Forwards each observed content change to a ChangeListener, ignoring the selfChange flag. Changes
 * arriving while no listener is set are dropped.
 */
package com.zenlanor.cma.keyguard.listener;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingObserver extends ContentObserver {
    private ChangeListener listener;

	public SettingObserver(Handler handler) {
        super(handler);
    }

	@Override
    public final void onChange(boolean selfChange) {
        if (listener != null) {
            listener.onChanged();
        }
    }

	public final void setListener(ChangeListener listener) {
        this.listener = listener;
    }
}

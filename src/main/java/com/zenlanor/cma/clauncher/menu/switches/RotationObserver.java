/*
 * Content observer on the system accelerometer_rotation setting that calls
 * RotationSwitch.refresh() whenever the value changes. Changes are delivered on the Handler passed
 * in. Only the exact setting URI is watched, since the false flag excludes descendants.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

final class RotationObserver extends ContentObserver {
    ContentResolver resolver;
    final RotationSwitch owner;

    public RotationObserver(RotationSwitch switchItem, Handler handler) {
        super(handler);

        owner = switchItem;
        resolver = owner.context.getContentResolver();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        owner.refresh();
    }

    public void register() {
        resolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false,
                this);
    }

    public void unregister() {
        resolver.unregisterContentObserver(this);
    }
}

/*
 * Callback for a change that carries no details, called by SettingObserver.
 */
package com.zenlanor.cma.keyguard.listener;

public interface ChangeListener {
    void onChanged();
}

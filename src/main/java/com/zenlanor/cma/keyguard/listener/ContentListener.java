/*
 * Callback for a content change, called by ProviderObserver without details.
 */
package com.zenlanor.cma.keyguard.listener;

public interface ContentListener {
    void onContentChanged();
}

/*
 * Forwards the "addAppListIndexByOne" method call, with its bundle, to the launcher's content
 * provider at ItemUris.CONTENT_URI, choosing the call path by platform level.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.os.Bundle;

import com.zenlanor.cma.clauncher.util.AnimationSupport;

final class AddAppIndexRunnable implements Runnable {
    private final ContentResolver resolver;
    private final Bundle bundle;

    AddAppIndexRunnable(ContentResolver resolver, Bundle bundle) {
        this.resolver = resolver;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        // ContentResolver.call exists only from Honeycomb on, so older releases reach the
        // in-process LauncherProvider directly through a provider client instead.
        if (AnimationSupport.isHoneycombOrLater()) {
            resolver.call(ItemUris.CONTENT_URI, "addAppListIndexByOne", null,
                    bundle);
        }
        else {
            ((LauncherProvider) resolver.acquireContentProviderClient(ItemUris.CONTENT_URI).getLocalContentProvider()).callProvider("addAppListIndexByOne", bundle);
        }
    }
}

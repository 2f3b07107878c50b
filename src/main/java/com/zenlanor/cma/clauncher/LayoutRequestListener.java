package com.zenlanor.cma.clauncher;

/**
 * Requests a new layout of the owner on every animation callback.
 */
final class LayoutRequestListener implements com.c.a.av {
    final AnimatedLayoutView owner;

    LayoutRequestListener(AnimatedLayoutView view) {
        super();
        this.owner = view;
    }

    @Override
    public final void a(com.c.a.ao animation) {
        this.owner.requestLayout();
    }
}

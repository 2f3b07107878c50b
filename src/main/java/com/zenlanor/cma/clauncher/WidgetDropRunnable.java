package com.zenlanor.cma.clauncher;

/**
 * After the drop animation of a widget taken from the widget list: the widget is created (an
 * app widget through its provider, an in-house one by its class).
 */
final class WidgetDropRunnable implements Runnable {
    final Workspace workspace;
    private final ComponentShortcutInfo item;
    private final ItemInfo finalInfo;
    private final long container;
    private final int screen;
    private final CellLayout layout;

    WidgetDropRunnable(Workspace workspace, ComponentShortcutInfo item, ItemInfo finalInfo,
            long container, int screen, CellLayout layout) {
        this.workspace = workspace;
        this.item = item;
        this.finalInfo = finalInfo;
        this.container = container;
        this.screen = screen;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // The drag layer is cleared before the check below, so the dropped image goes away even
        // when no widget gets created.
        workspace.clearDragLayer();
        if (item.componentName == null) {
            return;
        }
        // IntentShortcutInfo items are added through their provider; any other item is built from
        // its component's class name.
        if (item instanceof IntentShortcutInfo) {
            workspace.launcher.addWidgetFromProvider(item.componentName, null);
        } else {
            workspace.launcher.addBuiltinWidget(item.componentName.getClassName(), null);
        }
    }
}

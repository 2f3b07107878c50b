package com.zenlanor.cma.cmawidget;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.cmawidget.service.ICmaWidgetService;

import java.util.HashMap;

/**
 * Hosts CMA widgets, like AppWidgetHost for app widgets: it makes their host views, hosts
 * built-in items inflated from their layouts, fills the views of the CMA widget app's widgets
 * from its service while listening, and releases widget ids. Without a bound service the
 * service's widgets show their error view and the built-in items work as before.
 */
public class CmaWidgetHost {
    private final int hostId;
    private final HashMap<Integer, CmaWidgetHostView> views = new HashMap<Integer, CmaWidgetHostView>();
    private boolean listening = false;

    public CmaWidgetHost(Context context, int hostId) {
        this.hostId = hostId;
    }

    /**
     * Makes the host view of one widget; subclasses return their own kind.
     */
    protected CmaWidgetHostView onCreateView(Context context, int cmaWidgetId, CmaWidgetProviderInfo info) {
        return new CmaWidgetHostView(context);
    }

    /**
     * The host view of a widget of the CMA widget app, showing its current views.
     */
    public final CmaWidgetHostView createView(Context context, int cmaWidgetId, CmaWidgetProviderInfo info) {
        CmaWidgetHostView view = onCreateView(context, cmaWidgetId, info);
        views.put(cmaWidgetId, view);
        view.updateCmaWidget(getViews(cmaWidgetId));
        return view;
    }

    /**
     * The host view of a built-in item: its layout inflated with context (the launcher) as child 0.
     */
    public final CmaWidgetHostView createItemView(Context context, int layoutId) {
        CmaWidgetHostView view = onCreateView(context, -1, null);
        View item = LayoutInflater.from(context).inflate(layoutId, view, false);
        view.setContentView(item);
        return view;
    }

    /**
     * Fills the views of the service's widgets again and keeps them filled until stopListening.
     */
    public void startListening() {
        listening = true;
        for (Integer id : views.keySet()) {
            views.get(id).updateCmaWidget(getViews(id));
        }
    }

    public void stopListening() {
        listening = false;
    }

    /**
     * Forgets the host views made so far.
     */
    protected void clearViews() {
        views.clear();
    }

    /**
     * Releases a widget id: its view is forgotten and the service frees the id.
     */
    public final void deleteCmaWidgetId(int cmaWidgetId) {
        views.remove(cmaWidgetId);
        ICmaWidgetService service = Launcher.sCmaWidgetService;
        if (service != null) {
            try {
                service.deleteCmaWidgetId(hostId, cmaWidgetId);
            } catch (RemoteException e) {
                // The service has gone; its ids went with it.
            }
        }
    }

    private RemoteViews getViews(int cmaWidgetId) {
        ICmaWidgetService service = Launcher.sCmaWidgetService;
        if (service == null || !listening) {
            return null;
        }
        try {
            return service.getViews(cmaWidgetId);
        } catch (RemoteException e) {
            return null;
        }
    }
}

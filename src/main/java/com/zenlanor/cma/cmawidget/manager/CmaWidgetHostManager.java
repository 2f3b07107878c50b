package com.zenlanor.cma.cmawidget.manager;

import android.content.Context;
import android.os.RemoteException;

import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.cmawidget.CmaWidgetProviderInfo;
import com.zenlanor.cma.cmawidget.service.ICmaWidgetService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the CMA widgets that can be added, as the CMA widget app's service reports them; the list
 * is empty while no service is bound.
 */
public final class CmaWidgetHostManager {
    private static CmaWidgetHostManager sInstance;

    private CmaWidgetHostManager() {
    }

    public static synchronized CmaWidgetHostManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CmaWidgetHostManager();
        }
        return sInstance;
    }

    public List<CmaWidgetProviderInfo> getInstalledProviders() {
        ICmaWidgetService service = Launcher.sCmaWidgetService;
        if (service != null) {
            try {
                List<CmaWidgetProviderInfo> providers = service.getInstalledProviders();
                if (providers != null) {
                    return providers;
                }
            } catch (RemoteException e) {
                // A service that has gone lists nothing.
            }
        }
        return new ArrayList<CmaWidgetProviderInfo>();
    }
}

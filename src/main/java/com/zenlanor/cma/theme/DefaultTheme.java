package com.zenlanor.cma.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The launcher's built-in look ("theme_default"): no archive and no colours of its own; its named
 * images are the app's own drawables of that name.
 */
public final class DefaultTheme extends ThemeResource {
    private final Context context;

    DefaultTheme(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        // Reports false because no archive backs this theme.
        return false;
    }

    @Override
    public boolean isDefaultTheme() {
        return true;
    }

    @Override
    public Bitmap getBitmap(String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no drawable has that name. In that case null is returned
        // rather than a decode being attempted.
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(res, id);
    }
}

package com.zenlanor.cma.theme;

import com.zenlanor.cma.clauncher.IconCache;

/**
 * What a re-theming pass hands its listeners: the icon cache to take the new icons from.
 */
public final class AppsSearchResult {
    public final IconCache iconCache;

    /**
     * Package-private, so results are built only within the theme package.
     */
    AppsSearchResult(IconCache iconCache) {
        this.iconCache = iconCache;
    }
}

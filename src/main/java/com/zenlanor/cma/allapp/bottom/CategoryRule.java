package com.zenlanor.cma.allapp.bottom;

import java.util.HashMap;
import java.util.Map;

/**
 * One app category: its key (e.g. "folder_social"), the folder title shown for it, the packages
 * it holds and the package-name patterns (regular expressions) it also matches.
 */
public final class CategoryRule {
    public String key;
    public String title;
    /**
     * CategoryLoader puts only Boolean.TRUE here; the map serves as a set of package names.
     */
    public final Map<String, Boolean> packages = new HashMap<String, Boolean>();
    /**
     * Never null by default. CategoryLoader replaces it at each category's closing tag.
     */
    public String[] patterns = new String[0];
}

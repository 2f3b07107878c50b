package com.zenlanor.cma;

/**
 * One tab as FragmentTabsPager builds it: its tag, its title and the fragment class it shows.
 */
final class TabEntry {
    /**
     * A plain holder with package access; the fields are set directly.
     */
    String tag;
    String title;
    Class<?> fragmentClass;
}

package com.zenlanor.cma;

/**
 * Which kind of build this is; a non-publish build shows its type beside the version and keeps
 * crashes visible.
 */
public enum BuildType {
    /**
     * Release build; the version is shown without a type.
     */
    publish,
    /**
     * Shows its type beside the version.
     */
    debug
}

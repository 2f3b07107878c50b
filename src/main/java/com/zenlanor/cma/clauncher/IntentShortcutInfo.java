/*
 * Component shortcut info that also stores an intent as a URI string.
 */
package com.zenlanor.cma.clauncher;

final class IntentShortcutInfo extends ComponentShortcutInfo {
    String intentUri;
}

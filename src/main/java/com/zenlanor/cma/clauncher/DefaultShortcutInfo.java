/*
 * Component-based shortcut info subtype that adds no fields or behaviour.
 */
package com.zenlanor.cma.clauncher;

final class DefaultShortcutInfo extends ComponentShortcutInfo {
}

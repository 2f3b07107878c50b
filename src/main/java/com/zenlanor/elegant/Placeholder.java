/*
 * An empty final class with no members; nothing in it ever runs.
 */
package com.zenlanor.elegant;

public final class Placeholder {
}

/*
 * Immutable holder for two int values, named first and second.
 */
package com.zenlanor.cma.clauncher;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int x, int y) {
        super();
        this.first = x;
        this.second = y;
    }
}

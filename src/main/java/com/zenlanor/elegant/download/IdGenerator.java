/*
 * Returns 0, 1, 2 and so on, one number per call.
 */
package com.zenlanor.elegant.download;

public final class IdGenerator
        extends TaskRegistry {
    private static boolean ready = false;
    private static int counter = 0;//递增计数

    public static int nextId() {
        return counter++;
    }
}

/*
 * Empty marker; selectTab checks whether the current fragment implements it.
 */
package com.zenlanor.cma;

public abstract interface RightButtonAware {
}

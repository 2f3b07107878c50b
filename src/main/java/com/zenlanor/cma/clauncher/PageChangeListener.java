/*
 * Empty interface declaring no methods; implementing it adds no obligations.
 */
package com.zenlanor.cma.clauncher;

public interface PageChangeListener {
}

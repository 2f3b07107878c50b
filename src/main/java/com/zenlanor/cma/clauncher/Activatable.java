/*
 * Contract for objects that report whether they are currently activated.
 */
package com.zenlanor.cma.clauncher;

public interface Activatable {

    public boolean isActivated();

}

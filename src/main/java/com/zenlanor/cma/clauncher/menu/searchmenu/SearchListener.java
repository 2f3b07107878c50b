/*
 * An empty interface that declares no methods.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

public interface SearchListener
{
}

/*
 * Row kinds of the search list; each ordinal doubles as the adapter's view type.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

public enum ResultType {
	Title_Local, Title_Mobo,

	Result_Local, Result_Mobo,

	Not_Found
}

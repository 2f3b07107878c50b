package com.zenlanor.cma.clauncher.menu.searchmenu;

/** 
 * @ClassName: MenuMode 
 * @Description: 菜单的模式枚举类
 */
public enum MenuMode {
	/**
	 * Edit shows uninstall controls; Common is the normal mode.
	 */
	Edit,Common
}

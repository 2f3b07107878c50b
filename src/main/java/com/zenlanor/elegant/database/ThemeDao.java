/*
 * Contract for storing a theme and marking one theme as in use.
 */
package com.zenlanor.elegant.database;

import com.zenlanor.elegant.model.ThemeInfo;

/**
 * 主题管理类需要实现方法接口
 * 
 */
public abstract interface ThemeDao {
	void saveTheme(ThemeInfo theme);

	void setThemeInUse(String onlyId);
}

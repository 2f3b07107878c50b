/*
 * Empty interface; TabPageIndicator stores an instance but calls nothing on it.
 */
package com.zenlanor.elegant.widget;

public interface TabSelectListener {
}

/*
 * Callback that ThemeDialog invokes when its confirm button is clicked.
 */
package com.zenlanor.elegant.widget;

/**主题应用监听接口*/
public interface ThemeApplyListener {

    public void onConfirm();
}

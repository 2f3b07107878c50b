/*
 * Hides the soft keyboard whenever the result list is touched.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;

final class SearchTouchListener
    implements android.view.View.OnTouchListener
{

    final SearchMenu menu;

    SearchTouchListener(SearchMenu searchMenu)
    {
        menu = searchMenu;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)menu.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the event unconsumed, so the list still scrolls and handles item
        // clicks.
        return false;
    }
}

/*
 * Opens the search activity with no transition animation when the menu's search box is tapped;
 * unlike the other menu clicks it does not check the animating flag.
 */
package com.zenlanor.cma.clauncher.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlanor.cma.clauncher.menu.searchmenu.SearchMenu;

final class SearchClickListener implements View.OnClickListener {

    final MenuController menu;

    SearchClickListener(MenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu.context, SearchMenu.class);
        ((Activity) menu.context).startActivity(intent);
        ((Activity) menu.context).overridePendingTransition(0, 0);
    }
}

/*
 * Receives app-list events: one item selected, data changed, or both the first and supplement
 * lists replaced.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

public abstract interface AppListCallback
{
  public abstract void onItemSelected(AppInfo paramAppInfo);

  public abstract void onDataChanged();

  public abstract void onListsChanged(ArrayList<AppInfo> first, ArrayList<AppInfo> supplement);
}

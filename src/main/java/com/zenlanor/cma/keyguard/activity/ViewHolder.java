/*
 * Keeps a list row's title, icon and check views, so a recycled row skips the lookups.
 */
package com.zenlanor.cma.keyguard.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
  final AppListAdapter adapter;
  TextView titleView;
  ImageView iconView;
  ImageView checkView;

  ViewHolder(AppListAdapter adapter) {
    this.adapter = adapter;
  }
}

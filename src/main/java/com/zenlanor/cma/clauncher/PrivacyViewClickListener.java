/*
 * Holds a PrivacyView as its owner and handles clicks with an empty onClick, so a click triggers
 * no action.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class PrivacyViewClickListener implements View.OnClickListener
{
  final PrivacyView owner;

  PrivacyViewClickListener(PrivacyView paramPrivacyLayout)
  {
    owner = paramPrivacyLayout;
  }

  public final void onClick(View paramView)
  {
  }
}

/*
 * On each frame of a FadeAnimator, lays out one hotseat child at the rectangle held in its layout
 * params, spanning from (x, y) to (x + width, y + height).
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class HotseatChildLayouter
  implements AnimatorUpdateCallback
{
  final CustomHotseat hotseat;
  private final View view;
  private final HotseatLayoutParams params;

  HotseatChildLayouter(CustomHotseat paramCustomHotseat, View paramView, HotseatLayoutParams paramHotseatLayoutParams)
  {
    this.hotseat = paramCustomHotseat;
    this.view = paramView;
    this.params = paramHotseatLayoutParams;
  }

  @Override
  public final void onAnimationUpdate(FadeAnimator paramFadeAnimator)
  {
    View localView = this.view;
    int i = this.params.x;
    int j = this.params.y;
    int k = this.params.x + this.params.width;
    int m = this.params.y + this.params.height;
    // For example, x 10, y 0, width 80 and height 90 give layout(10, 0, 90, 90).
    localView.layout(i, j, k, m);
  }
}

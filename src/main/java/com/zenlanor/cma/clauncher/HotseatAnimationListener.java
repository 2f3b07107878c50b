/*
 * Watches one hotseat child's reorder animation. When the animation ends without having been
 * cancelled, it marks the params as assigned and requests a layout. Either way it removes the
 * params' entry from the hotseat's reorderAnimators.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;

final class HotseatAnimationListener extends AnimatorCallbackAdapter
{
  final CustomHotseat hotseat;
  /**
   * Becomes true once onCancel has run, and onEnd then skips the assign-and-layout step.
   */
  boolean started = false;
  private final View view;
  private final HotseatLayoutParams params;

  HotseatAnimationListener(CustomHotseat paramCustomHotseat, HotseatLayoutParams paramHotseatLayoutParams, View paramView)
  {
    this.hotseat = paramCustomHotseat;
    this.params = paramHotseatLayoutParams;
    this.view = paramView;
  }

  @Override
  public final void onEnd(AnimationWrapper paramAnimationWrapper)
  {
    if (!this.started)
    {
      this.params.isAssigned = true;
      this.view.requestLayout();
    }
    if (this.hotseat.reorderAnimators.containsKey(this.params))
      this.hotseat.reorderAnimators.remove(this.params);
  }

  @Override
  public final void onCancel(AnimationWrapper paramAnimationWrapper)
  {
    this.started = true;
  }
}

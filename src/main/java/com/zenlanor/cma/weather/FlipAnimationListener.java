/*
 * Joins the two halves of FlipAnimator's turn: when the first rotation ends, it swaps the layer's
 * content and posts FlipEndRunnable.
 */
package com.zenlanor.cma.weather;

import android.view.animation.Animation;

final class FlipAnimationListener
  implements Animation.AnimationListener
{
  final FlipAnimator animator;

  private FlipAnimationListener(FlipAnimator paramFlipAnimator)
  {
    this.animator = paramFlipAnimator;
  }

  FlipAnimationListener(FlipAnimator paramFlipAnimator, byte paramByte)
  {
    this(paramFlipAnimator);
  }

  public final void onAnimationEnd(Animation paramAnimation)
  {
    // first half of the rotation is done: switch the layer's content, then rotate back in
    ((TimeWeatherLayer)this.animator.container).flipLayers();
    // The container must be a TimeWeatherLayer for the cast above. The return rotation runs on a
    // later pass of the container's queue, not inside this callback.
    this.animator.container.post(new FlipEndRunnable(this.animator));
  }

  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}

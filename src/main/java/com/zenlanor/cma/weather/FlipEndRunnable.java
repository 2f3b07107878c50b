/*
 * Runs the second half of the turn. Negating endDegree gives 90, so the container turns from 90
 * back to 0 degrees with the same duration and centre and a negated depth, then stays in its final
 * position.
 */
package com.zenlanor.cma.weather;

import android.view.animation.LinearInterpolator;

final class FlipEndRunnable
  implements Runnable
{
  final FlipAnimator animator;

  public FlipEndRunnable(FlipAnimator paramFlipAnimator)
  {
    this.animator = paramFlipAnimator;
  }

  public final void run()
  {
    FlipAnimation localFlipAnimation = new FlipAnimation(-this.animator.endDegree, this.animator.startDegree, this.animator.centerX, this.animator.centerY, -this.animator.depth, true);
    localFlipAnimation.setDuration(this.animator.duration);
    localFlipAnimation.setFillAfter(true);
    localFlipAnimation.setInterpolator(new LinearInterpolator());
    this.animator.container.startAnimation(localFlipAnimation);
  }
}

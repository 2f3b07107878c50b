/*
 * Starts a two-stage turn on a container as soon as it is built. The view turns from 0 to -90
 * degrees about its centre in 200 ms, then FlipAnimationListener and FlipEndRunnable swap the
 * content and turn it back, reading the shared fields below.
 */
package com.zenlanor.cma.weather;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public final class FlipAnimator
{
  private final String tag = "ApplyRotation";
  int duration = 200;
  int startDegree = 0;
  int endDegree = -90;
  float depth = 0.0F;
  float centerX;
  float centerY;
  ViewGroup container;
  private boolean flipped = false;
  private Context context;
  private boolean started = false;

  public FlipAnimator(ViewGroup paramViewGroup, Context paramContext)
  {
    this.container = paramViewGroup;
    this.container.clearAnimation();
    this.context = paramContext;
    // The centre comes from the current size: 300 by 200 pixels gives 150, 100. A container that
    // is not laid out yet has size 0 and turns about its corner.
    this.centerX = (this.container.getWidth() / 2.0F);
    this.centerY = (this.container.getHeight() / 2.0F);
    FlipAnimation localFlipAnimation = new FlipAnimation(this.startDegree, this.endDegree, this.centerX, this.centerY, this.depth, false);
    localFlipAnimation.setDuration(this.duration);
    // Holds the view edge-on at -90 degrees until the second half replaces this animation.
    localFlipAnimation.setFillAfter(true);
    localFlipAnimation.setInterpolator(new LinearInterpolator());
    localFlipAnimation.setAnimationListener(new FlipAnimationListener(this, (byte)0));
    this.container.startAnimation(localFlipAnimation);
  }
}

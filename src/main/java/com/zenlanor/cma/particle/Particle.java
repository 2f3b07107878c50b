/*
 * Animates one particle that draws a region of a shared bitmap through three keyframes over its
 * lifetime. The constructor creates the keyframes, and an emitter fills them in before the
 * particle goes active. Each draw measures elapsed time against the lifetime and finds the first
 * keyframe whose time range holds that fraction. It interpolates bounds, rotation and alpha, maps
 * them to screen through the stage's scale and drawing origin, and draws. Once the fraction passes
 * 1, the particle queues itself on the stage's recycled list and resets.
 */
package com.zenlanor.cma.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zenlanor.cma.effect.particle.engine.frame.Keyframe;
import com.zenlanor.cma.effect.particle.engine.frame.RenderState;

import java.util.ArrayList;
import java.util.List;

public final class Particle {
	private Stage stage = null;
	public long lifetime = 1000;
	/**
	 * -1 means not started; the first draw sets it to the current time.
	 */
	public long startTime = -1;
	/**
	 * Source region of the bitmap to draw; a null value makes draw do nothing.
	 */
	public Rect clipRect = new Rect();
	/**
	 * Scratch state reused on every draw for interpolated and screen-space values.
	 */
	protected RenderState state = new RenderState();
	protected float rotation = 0;
	protected int pivotX = 0;
	protected int pivotY = 0;
	protected int alpha = 255;
	public List<Keyframe> keyframes = new ArrayList<Keyframe>();

	public Particle(Stage stage) {
		this.stage = stage;
		int i = 0;
		while (i < 3) {
			Keyframe keyframe = new Keyframe();
			keyframes.add(keyframe);
			i++;
		}
	}

	/**
	 * Clears only the last drawn transform and alpha. Keyframes, lifetime and clip are left for
	 * the next emit to overwrite.
	 */
	protected final void reset() {
		rotation = 0;
		pivotX = 0;
		pivotY = 0;
		alpha = 255;
	}

	public final void detach() {
		stage = null;
	}

	protected final void draw(Canvas canvas, Bitmap bitmap) {
		if (clipRect != null) {
			long currentTimeMillis = System.currentTimeMillis();
			if (startTime == -1) {
				startTime = currentTimeMillis;
			}
			// Fraction of the lifetime elapsed: 300 ms into a 1000 ms lifetime gives 0.3. Any
			// value above 1.0 ends the particle.
			float interval = (currentTimeMillis - startTime) * 1.0f / lifetime;
			if (interval <= 1.0f) {
				for (int i = 0; i < keyframes.size(); i++) {
					Keyframe keyframe = keyframes.get(i);
					boolean inRange;
					// A keyframe with a null time range is skipped. Only the first keyframe whose
					// range holds the fraction is drawn, and a fraction that falls in no range
					// draws nothing this frame.
					if (keyframe.timeRange != null && interval >= keyframe.timeRange[0]
							&& interval <= keyframe.timeRange[1]) {
						inRange = true;
					} else {
						inRange = false;
					}
					if (inRange) {
						RenderState renderState = state;
						// Local progress within the keyframe: for range 0.2 to 0.8 and fraction
						// 0.5, f is 0.3 / 0.6 = 0.5.
						float f = (interval - keyframe.timeRange[0])
								/ (keyframe.timeRange[1] - keyframe.timeRange[0]);
						renderState.bounds.left = keyframe.fromLeft
								+ (int) ((keyframe.toLeft - keyframe.fromLeft) * f);
						renderState.bounds.top = keyframe.fromTop
								+ (int) ((keyframe.toTop - keyframe.fromTop) * f);
						renderState.bounds.right = keyframe.fromRight
								+ (int) ((keyframe.toRight - keyframe.fromRight) * f);
						renderState.bounds.bottom = keyframe.fromBottom
								+ (int) ((keyframe.toBottom - keyframe.fromBottom) * f);
						renderState.rotation = keyframe.fromRotation
								+ (keyframe.toRotation - keyframe.fromRotation) * f;
						// The pivot is measured from the interpolated top-left corner, in design
						// coordinates.
						renderState.pivotX = renderState.bounds.left + keyframe.pivotOffsetX;
						renderState.pivotY = renderState.bounds.top + keyframe.pivotOffsetY;
						if (keyframe.oscillationCount == 0) {
							renderState.alpha = keyframe.fromAlpha
									+ (int) ((keyframe.toAlpha - keyframe.fromAlpha) * f);
						} else {
							renderState.alpha = keyframe.fromAlpha
									+ (int) ((keyframe.toAlpha - keyframe.fromAlpha) * f);
							// swing the alpha towards the oscillation alpha and back
							float f2 = (1.0f / keyframe.oscillationCount) / 2;
							int i2 = (int) (f / f2);
							if (i2 % 2 == 0) {
								renderState.alpha += (int) ((keyframe.oscillationAlpha - renderState.alpha) * (f / f2 - i2));
							} else {
								renderState.alpha = keyframe.oscillationAlpha
										+ (int) ((renderState.alpha - keyframe.oscillationAlpha) * (f / f2 - i2));
							}
						}
						RenderState renderState2 = this.state;
						// Without a stage, the previous screen-space values are reused. With one,
						// design coordinates are scaled and shifted by the stage's drawing origin.
						if (stage != null) {
							renderState2.drawBounds.left = (int) (renderState2.bounds.left * stage.scale)
									+ stage.drawLeft;
							renderState2.drawBounds.top = (int) (renderState2.bounds.top * stage.scale)
									+ stage.drawTop;
							renderState2.drawBounds.right = (int) (renderState2.bounds.right * stage.scale)
									+ stage.drawLeft;
							renderState2.drawBounds.bottom = (int) (renderState2.bounds.bottom * stage.scale)
									+ stage.drawTop;
							renderState2.drawPivotX = (int) (renderState2.pivotX * stage.scale)
									+ stage.drawLeft;
							renderState2.drawPivotY = (int) (renderState2.pivotY * stage.scale)
									+ stage.drawTop;
						}
						rotation = state.rotation;
						pivotX = state.drawPivotX;
						pivotY = state.drawPivotY;
						alpha = state.alpha;
						// Saving and restoring keeps this rotation from affecting later draws on
						// the same canvas. Alpha goes on the paint that all particles share.
						int saveCount = canvas.save();
						canvas.rotate(rotation, pivotX, pivotY);
						Stage.paint.setAlpha(alpha);
						canvas.drawBitmap(bitmap, clipRect, state.drawBounds, Stage.paint);
						canvas.restoreToCount(saveCount);
						return;
					}
				}
				return;
			}
			// Lifetime over: the particle is queued rather than removed because the stage is still
			// walking its active list. The stage moves it back to idle afterwards.
			startTime = -1;
			if (stage != null) {
				stage.recycled.add(this);
			}
			reset();
		}
	}
}

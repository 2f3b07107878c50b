/*
 * Describes how particles spawn and programs each particle's three keyframes from random draws
 * within configured ranges. emit picks a lifetime, a source bitmap region, an alpha, a start point
 * and a target point (each from a rectangle or circle placer), two size factors and two speeds. It
 * then splits the path at startRatio and endRatio into a fade-in, a middle and a fade-out segment.
 * Positions are in design coordinates, and the stage's scaleX and scaleY size each particle's box.
 */
package com.zenlanor.cma.particle;

import com.zenlanor.cma.effect.particle.engine.frame.Keyframe;

public final class ParticleEmitter {
	/**
	 * The box runs from x − s·marginLeft to x + s·(marginRight − marginLeft), where s is the stage
	 * scale times a size factor, so its width is s·marginRight. Example: with s = 1, marginLeft
	 * 10, marginRight 40 and x = 100, the box spans 90 to 130.
	 */
	public int marginRight = 0;
	public int marginBottom = 0;
	public int marginLeft = 0;
	public int marginTop = 0;
	/**
	 * Source rectangle within the stage bitmap, copied into each particle's clipRect.
	 */
	public int areaLeft = 0;
	public int areaTop = 0;
	public int areaRight = 0;
	public int areaBottom = 0;
	/**
	 * Slice of [0, 1] in which a random draw selects this emitter when the stage holds several.
	 */
	public float[] probRange = new float[2];
	public long minLifetime = 0;
	public long maxLifetime = 100;
	public PlacementMode positionMode = PlacementMode.Rect;
	public PlacementMode spreadMode = PlacementMode.Rect;
	public RectPlacer positionPlacer = new RectPlacer(this);
	public RectPlacer spreadPlacer = new RectPlacer(this);
	public RadialPlacer anglePlacer = new RadialPlacer(this);
	public RadialPlacer angleSpreadPlacer = new RadialPlacer(this);
	/**
	 * Scaled by the stage, these are passed as the last two arguments of every keyframe's
	 * setRotation.
	 */
	public int driftX = 0;
	public int driftY = 0;
	public int minStartSpeed = 0;
	public int maxStartSpeed = 100;
	public int minEndSpeed = 200;
	public int maxEndSpeed = 300;
	/**
	 * When true, the end-speed draw is added to the start-speed draw.
	 */
	public boolean accumulateSpeed = true;
	public float startRatio = 0.2f;
	public float endRatio = 0.8f;
	public int minAlpha = 150;
	public int maxAlpha = 255;
	public int oscillationBase = 0;
	public int oscillationOffset = 0;
	public float minScale = 1.0f;
	public float maxScale = 2.0f;
	public float minSpin = 0.0f;
	public float maxSpin = 0.2f;

	/**
	 * Returns a uniform integer in [i, i2) when i < i2, and i when the bounds are equal. Example:
	 * 150 and 255 yield 150 to 254.
	 */
	static int randomInt(int i, int i2) {
		return (int) ((i2 - i) * Math.random()) + i;
	}

	private static float randomFloat(float f, float f2) {
		return (float) ((f2 - f) * Math.random()) + f;
	}

	/**
	 * Returns the value startRatio of the way from i to i2: with 0.2, 100 to 300 gives 140.
	 */
	private int lerpStart(int i, int i2) {
		return (int) ((i2 - i) * this.startRatio) + i;
	}

	private int lerpEnd(int i, int i2) {
		return (int) ((i2 - i) * this.endRatio) + i;
	}

	public final void emit(Stage stage, Particle particle, int i, int i2, int i3) {
		if (particle != null && stage != null) {
			particle.lifetime = this.minLifetime
					+ ((long) ((this.maxLifetime - this.minLifetime)
							* Math.random()));
			// Resetting the start time makes the particle's first draw restart its clock.
			particle.startTime = -1;
			int i4 = this.areaLeft;
			int i5 = this.areaTop;
			int i6 = this.areaRight;
			int i7 = this.areaBottom;
			particle.clipRect.left = i4;
			particle.clipRect.top = i5;
			particle.clipRect.right = i6;
			particle.clipRect.bottom = i7;
			int randomInt = randomInt(this.minAlpha, this.maxAlpha);
			// The start point comes from the position rectangle, or from a circle at a random
			// angle.
			SpawnPoint placeInRect = this.positionMode
					.equals(PlacementMode.Rect) ? this.positionPlacer
					.placeInRect(stage, i, i2, i3) : this.anglePlacer
					.placeOnCircle(i, i2, i3, -1.0f);
			int i8 = placeInRect.x;
			int i9 = placeInRect.y;
			float f = placeInRect.angle;
			SpawnPoint placeInRect2;
			// The target point comes from the spread rectangle, or from the spread circle along
			// the start point's angle.
			if (this.spreadMode.equals(PlacementMode.Rect)) {
				placeInRect2 = this.spreadPlacer.placeInRect(stage, i, i2, i3);
				// these flags make the target point relative to the start point
				if (this.spreadPlacer.mirrorX) {
					placeInRect2.x = i8 + placeInRect2.x;
				}
				if (this.spreadPlacer.mirrorY) {
					placeInRect2.y += i9;
				}
			} else {
				placeInRect2 = this.angleSpreadPlacer.placeOnCircle(i, i2, i3, f);
			}
			int i10 = placeInRect2.x;
			int i11 = placeInRect2.y;
			// The first draw, from the scale range, sizes the box at the start. The second, from
			// the spin range, sizes it at the end. f2 and f3 are the interpolated values at
			// startRatio and endRatio.
			float randomFloat = randomFloat(this.minScale, this.maxScale);
			float randomFloat2 = randomFloat(this.minSpin, this.maxSpin);
			float f2 = randomFloat
					+ ((randomFloat2 - randomFloat) * this.startRatio);
			float f3 = randomFloat
					+ ((randomFloat2 - randomFloat) * this.endRatio);
			// Start and end values handed to setRotation. With accumulateSpeed, draws of 50 and
			// 250 give 50 and 300.
			int randomInt2 = randomInt(this.minStartSpeed, this.maxStartSpeed);
			int randomInt3 = randomInt(this.minEndSpeed, this.maxEndSpeed);
			if (this.accumulateSpeed) {
				randomInt3 += randomInt2;
			}
			int lerpStart = lerpStart(randomInt2, randomInt3);
			int lerpEnd = lerpEnd(randomInt2, randomInt3);
			// Path points at startRatio and endRatio along the line from the start point to the
			// target point.
			int lerpStart2 = lerpStart(i8, i10);
			int lerpStart3 = lerpStart(i9, i11);
			int lerpEnd2 = lerpEnd(i8, i10);
			int lerpEnd3 = lerpEnd(i9, i11);
			// First keyframe, time 0 to startRatio: alpha goes from 0 to the drawn alpha, and the
			// box moves from the start point to the startRatio point.
			Keyframe keyframe = particle.keyframes.get(0);
			keyframe.timeRange[0] = 0.0f;
			keyframe.timeRange[1] = this.startRatio;
			keyframe.setAlpha(0, randomInt);
			keyframe.fromLeft = i8
					- ((int) (stage.scaleX * randomFloat * this.marginLeft));
			keyframe.fromTop = i9
					- ((int) (stage.scaleY * randomFloat * this.marginTop));
			keyframe.fromRight = (int) (stage.scaleX * randomFloat * (this.marginRight - this.marginLeft))
					+ i8;
			keyframe.fromBottom = (int) (stage.scaleY * randomFloat * (this.marginBottom - this.marginTop))
					+ i9;
			keyframe.toLeft = lerpStart2
					- ((int) (stage.scaleX * f2 * this.marginLeft));
			keyframe.toTop = lerpStart3
					- ((int) (stage.scaleY * f2 * this.marginTop));
			keyframe.toRight = (int) (stage.scaleX * f2 * (this.marginRight - this.marginLeft))
					+ lerpStart2;
			keyframe.toBottom = (int) (stage.scaleY * f2 * (this.marginBottom - this.marginTop))
					+ lerpStart3;
			keyframe.setRotation(randomInt2, lerpStart,
					(int) (this.driftX * stage.scaleX),
					(int) (this.driftY * stage.scaleY));
			// The middle keyframe holds the drawn alpha and may oscillate. Its count is
			// oscillationBase plus up to 1.1 times that base at random, so a base of 4 gives 4 to
			// 8, and a base of 0 gives no oscillation.
			Keyframe keyframe2 = particle.keyframes.get(1);
			keyframe2.timeRange[0] = this.startRatio;
			keyframe2.timeRange[1] = this.endRatio;
			keyframe2.setAlpha(randomInt, randomInt);
			int i12 = this.oscillationBase;
			int random = i12 + ((int) (i12 * Math.random() * 1.1f));
			int i13 = this.oscillationOffset;
			keyframe2.oscillationCount = random;
			keyframe2.oscillationAlpha = i13;
			keyframe2.fromLeft = lerpStart2
					- ((int) (stage.scaleX * f2 * this.marginLeft));
			keyframe2.fromTop = lerpStart3
					- ((int) (stage.scaleY * f2 * this.marginTop));
			keyframe2.fromRight = (int) (stage.scaleX * f2 * (this.marginRight - this.marginLeft))
					+ lerpStart2;
			keyframe2.fromBottom = (int) (stage.scaleY * f2 * (this.marginBottom - this.marginTop))
					+ lerpStart3;
			keyframe2.toLeft = lerpEnd2
					- ((int) (stage.scaleX * f3 * this.marginLeft));
			keyframe2.toTop = lerpEnd3
					- ((int) (stage.scaleY * f3 * this.marginTop));
			keyframe2.toRight = (int) (stage.scaleX * f3 * (this.marginRight - this.marginLeft))
					+ lerpEnd2;
			keyframe2.toBottom = (int) (stage.scaleY * f3 * (this.marginBottom - this.marginTop))
					+ lerpEnd3;
			keyframe2.setRotation(lerpStart, lerpEnd,
					(int) (this.driftX * stage.scaleX),
					(int) (this.driftY * stage.scaleY));
			// Last keyframe, endRatio to 1.0: alpha fades to 0 while the box reaches the target
			// point at the second size factor.
			Keyframe keyframe3 = particle.keyframes.get(2);
			keyframe3.timeRange[0] = this.endRatio;
			keyframe3.timeRange[1] = 1.0f;
			keyframe3.setAlpha(randomInt, 0);
			keyframe3.fromLeft = lerpEnd2
					- ((int) (stage.scaleX * f3 * this.marginLeft));
			keyframe3.fromTop = lerpEnd3
					- ((int) (stage.scaleY * f3 * this.marginTop));
			keyframe3.fromRight = (int) (stage.scaleX * f3 * (this.marginRight - this.marginLeft))
					+ lerpEnd2;
			keyframe3.fromBottom = (int) (stage.scaleY * f3 * (this.marginBottom - this.marginTop))
					+ lerpEnd3;
			keyframe3.toLeft = i10
					- ((int) (stage.scaleX * randomFloat2 * this.marginLeft));
			keyframe3.toTop = i11
					- ((int) (stage.scaleY * randomFloat2 * this.marginTop));
			keyframe3.toRight = (int) (stage.scaleX * randomFloat2 * (this.marginRight - this.marginLeft))
					+ i10;
			keyframe3.toBottom = (int) (stage.scaleY * randomFloat2 * (this.marginBottom - this.marginTop))
					+ i11;
			keyframe3.setRotation(lerpEnd, randomInt3,
					(int) (this.driftX * stage.scaleX),
					(int) (this.driftY * stage.scaleY));
		}
	}
}

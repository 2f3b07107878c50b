/*
 * Runs one particle scene. It owns a particle pool split between idle and active lists, the
 * emitters that program the particles, the source bitmap and a sound player. setViewport fits the
 * design size into the view and sets the scale and drawing origin that particles use. Each draw
 * may move one idle particle to active through an emitter, draws every active particle, then
 * returns finished ones to idle. Nothing draws until the scale is nonzero and the bitmap is set;
 * resetParticles fills the pool.
 */
package com.zenlanor.cma.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

public final class Stage {
	/**
	 * In continuous mode spawn targets grow in batches around the viewport centre; otherwise the
	 * stage keeps fillRatio of the pool active.
	 */
	public boolean continuous = false;
	public boolean repeatSpawn = false;
	/**
	 * With repeatSpawn, the target count grows by spawnBatch once more than spawnInterval has
	 * passed since lastRepeatTime.
	 */
	public long spawnInterval = 0;
	public long lastRepeatTime = 0;
	public int spawnBatch = 0;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	/**
	 * Shared by all particles; each one sets its alpha on this paint before drawing.
	 */
	protected static final Paint paint = new Paint();
	/**
	 * Adds the anti-alias and bitmap-filter paint flags to every draw on the canvas.
	 */
	private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(
			0, 3);
	private int maxParticles = 0;
	/**
	 * idleParticles feeds spawns and activeParticles is drawn each frame. recycled holds particles
	 * that finished during the draw loop until they move back to idle.
	 */
	public List<Particle> idleParticles = new ArrayList<Particle>();
	public List<Particle> activeParticles = new ArrayList<Particle>();
	public List<Particle> recycled = new ArrayList<Particle>();
	private float fillRatio = 1.0f;
	private long lastFrameTime = -1;
	private boolean showFps = false;
	private final List<Integer> fpsSamples = new ArrayList<Integer>();
	public List<ParticleEmitter> emitters = new ArrayList<ParticleEmitter>();
	public String name = null;
	/**
	 * Single-slot array that also serves as the lock, so release cannot recycle the bitmap while a
	 * particle is being drawn with it.
	 */
	public Bitmap[] bitmaps = new Bitmap[1];
	/**
	 * Design-to-screen factor; it stays zero until setViewport runs with nonzero sizes.
	 */
	public float scale = 0.0f;
	public int designWidth = 720;
	public int designHeight = 1280;
	protected int viewWidth = 0;
	protected int viewHeight = 0;
	protected int viewLeft = 0;
	protected int viewTop = 0;
	public int drawLeft = 0;
	public int drawTop = 0;
	public int scaledWidth = 0;
	public int scaledHeight = 0;
	public String tag = null;
	public String imagePath = null;
	public String layoutPath = null;
	public String audioPath = null;
	public MediaPlayer[] soundPlayers = new MediaPlayer[1];
	/**
	 * Vertical placement of the scaled design: 1 top, 2 bottom, 3 one third down, any other value
	 * centred.
	 */
	public byte alignment = 0;
	/**
	 * A value of 1 caps the scale at 1. A value in (0, 1) multiplies the scale, with the result
	 * capped at 2. Other values leave the scale unchanged.
	 */
	public float scaleLimit = 0.0f;
	/**
	 * Minimum gap in ms between small spawns, computed by updateAverageInterval.
	 */
	private long spawnDelay = -1;
	private long lastSpawnTime = -1;

	public Stage(String str) {
		this.name = str;
	}

	/**
	 * Detaches every pooled particle from this stage, empties both lists and fills the idle list
	 * with i new particles.
	 */
	public final void resetParticles(int i) {
		int i2 = 0;
		this.maxParticles = i;
		for (int i3 = 0; i3 < this.idleParticles.size(); i3++) {
			Particle particle = this.idleParticles.get(i3);
			if (particle != null) {
				particle.detach();
			}
		}
		this.idleParticles.clear();
		for (int i4 = 0; i4 < this.activeParticles.size(); i4++) {
			Particle particle2 = this.activeParticles.get(i4);
			if (particle2 != null) {
				particle2.detach();
			}
		}
		this.activeParticles.clear();
		while (i2 < this.maxParticles) {
			this.idleParticles.add(new Particle(this));
			i2++;
		}
	}

	public final ParticleEmitter getLastEmitter() {
		if (this.emitters.size() > 0) {
			return this.emitters.get(this.emitters.size() - 1);
		}
		return null;
	}

	public final void addEmitter(ParticleEmitter particleEmitter) {
		this.emitters.add(particleEmitter);
	}

	protected final void initialize(Context context) {
		paint.setAntiAlias(true);
		StageLoader.load(context, this);
	}

	protected final void setViewport(int i, int i2, int i3, int i4) {
		this.viewWidth = i;
		this.viewHeight = i2;
		this.viewLeft = i3;
		this.viewTop = i4;
		if (this.designWidth != 0 && this.designHeight != 0 && i != 0
				&& i2 != 0) {
			// The result is the smaller of the two fit factors, so the design fits inside the
			// view. Example: a 1080×1600 view gives a width factor of 1.5, but 1280 × 1.5 = 1920
			// is more than 1600, so the scale is 1.25, the scaled width is 900 and drawLeft is 90
			// plus the view left.
			float f = (i * 1.0f) / this.designWidth;
			if (this.designHeight * f > i2) {
				f = (i2 * 1.0f) / this.designHeight;
			} else {
				float f2 = (i2 * 1.0f) / this.designHeight;
				if (!(this.designWidth * f2 > i)) {
					f = Math.max(f2, f);
				}
			}
			if (this.scaleLimit == 1.0f) {
				f = Math.min(f, 1.0f);
			} else if (this.scaleLimit < 1.0f && this.scaleLimit > 0.0f) {
				f = Math.min(f * this.scaleLimit, 2.0f);
			}
			this.scale = f;
			this.scaledWidth = (int) (this.scale * this.designWidth);
			this.scaledHeight = (int) (this.scale * this.designHeight);
			this.drawLeft = ((i - this.scaledWidth) / 2) + i3;
			if (this.alignment == 1) {
				this.drawTop = 0 + i4;
			} else if (this.alignment == 2) {
				this.drawTop = (i2 - this.scaledHeight) + i4;
			} else if (this.alignment == 3) {
				this.drawTop = ((i2 - this.scaledHeight) / 3) + i4;
			} else {
				this.drawTop = ((i2 - this.scaledHeight) / 2) + i4;
			}
		}
	}

	protected final void draw(Canvas canvas, long j, Viewport viewport) {
		synchronized (this.bitmaps) {
			if (ParticleUtil.isZero(this.scale) || this.bitmaps[0] == null) {
				return;
			}
		}
		if (viewport != null) {
			int centerX = viewport.getCenterX();
			int centerY = viewport.getCenterY();
			int spread = viewport.getSpread();
			int size = this.activeParticles.size();
			// Target active count: continuous mode adds spawnBatch after each spawnInterval.
			// Otherwise the target is fillRatio of the pool, so 1.0 × 30 gives 30.
			if (this.continuous) {
				if (this.repeatSpawn
						&& j - this.lastRepeatTime > this.spawnInterval) {
					this.lastRepeatTime = j;
					size += this.spawnBatch;
				}
			} else {
				size = (int) (this.fillRatio * this.maxParticles);
			}
			if (size > this.activeParticles.size()) {
				boolean spawnNow = false;
				int size2 = size - this.activeParticles.size();
				// A shortfall above 2 spawns at once; a smaller one waits spawnDelay since the
				// last spawn.
				if (size2 > 2) {
					spawnNow = true;
				} else if (Math.abs(System.currentTimeMillis()
						- this.lastSpawnTime) >= this.spawnDelay) {
					spawnNow = true;
				}
				if (spawnNow) {
					// at most one particle is spawned per frame
					for (int i = 0; i <= 0; i++) {
						int size4 = this.idleParticles.size();
						if (size4 <= 0) {
							break;
						}
						Particle particle = this.idleParticles.get(0);
						this.lastSpawnTime = System.currentTimeMillis();
						ParticleEmitter particleEmitter;
						// With several emitters, a random number picks the one whose probRange
						// holds it. If none matches, the last emitter stays chosen, and with no
						// emitters nothing spawns.
						if (this.emitters.size() != 1) {
							float random = (float) Math.random();
							particleEmitter = null;
							for (int i2 = 0; i2 < this.emitters.size(); i2++) {
								particleEmitter = this.emitters.get(i2);
								if (particleEmitter != null
										&& ((ParticleUtil.isZero(random) && particleEmitter.probRange[0] == 0.0f)
												|| (random > particleEmitter.probRange[0] && random <= particleEmitter.probRange[1]))) {
									break;
								}
							}
						} else {
							particleEmitter = this.emitters.get(0);
						}
						if (particleEmitter != null) {
							int i3 = 0;
							int i4 = 0;
							// In continuous mode the viewport centre, converted from screen to
							// design coordinates, becomes the emit origin; otherwise the origin is
							// 0,0.
							if (this.continuous) {
								i3 = (int) ((centerX
										- this.drawLeft - this.viewLeft) / this.scale);
								i4 = (int) ((centerY
										- this.drawTop - this.viewTop) / this.scale);
							}
							particleEmitter.emit(this, particle, i3,
									i4, spread);
							// While more than 4 particles are idle, the new one's startTime is
							// backdated by a random part of its lifetime, so it begins
							// mid-animation.
							if (size4 > 4) {
								particle.startTime = j
										- ((long) (particle.lifetime * Math
												.random()));
							}
							this.idleParticles.remove(particle);
							this.activeParticles.add(particle);
						}
					}
				}
			}
			int saveCount = canvas.save();
			canvas.translate(-this.viewLeft, -this.viewTop);
			canvas.setDrawFilter(drawFilter);
			int i5 = 0;
			// The bitmap lock is taken per particle, so release can clear the bitmap between
			// particles, which ends the loop.
			while (i5 < this.activeParticles.size()) {
				synchronized (this.bitmaps) {
					if (this.bitmaps[0] == null) {
						break;
					}
					this.activeParticles.get(i5).draw(canvas, this.bitmaps[0]);
					i5++;
				}
			}
			// Finished particles move back only after the loop, so the active list is not changed
			// while it is being walked by index.
			while (this.recycled.size() > 0) {
				Particle particle3 = this.recycled.get(0);
				this.activeParticles.remove(particle3);
				this.idleParticles.add(particle3);
				this.recycled.remove(particle3);
			}
			canvas.restoreToCount(saveCount);
			// With showFps, per-frame rates of 1000 / frame ms are collected. Every 20 samples
			// their average is formatted and the samples are cleared.
			if (this.lastFrameTime != -1 && this.showFps) {
				long j2 = j - this.lastFrameTime;
				if (this.fpsSamples.size() >= 20) {
					float f = 0.0f;
					int i7 = 0;
					while (i7 < this.fpsSamples.size()) {
						f += (float) this.fpsSamples.get(i7)
								.intValue();
						i7++;
					}
					new StringBuilder(
							String.valueOf(this.tag))
							.append("Fps: ")
							.append(f
									/ this.fpsSamples.size())
							.toString();
					ParticleUtil.debugLog();
					this.fpsSamples.clear();
				} else {
					this.fpsSamples.add(Integer
							.valueOf(1000 / (int) j2));
				}
			}
			this.lastFrameTime = j;
		}
	}

	/**
	 * Resets the active particles' transforms, then stops and frees the sound player and recycles
	 * the bitmap, each under its array's lock. After this, draw returns early until a new bitmap
	 * is set.
	 */
	public final void release() {
		ParticleUtil.debugLog();
		int i = 0;
		while (true) {
			int i2 = i;
			if (i2 >= this.activeParticles.size()) {
				break;
			}
			this.activeParticles.get(i2).reset();
			i = i2 + 1;
		}
		synchronized (this.soundPlayers) {
			if (this.soundPlayers[0] != null) {
				this.soundPlayers[0].stop();
				this.soundPlayers[0].release();
				this.soundPlayers[0] = null;
			}
		}
		synchronized (this.bitmaps) {
			if (this.bitmaps[0] != null) {
				Bitmap bitmap = this.bitmaps[0];
				this.bitmaps[0] = null;
				bitmap.recycle();
			}
		}
	}

	/**
	 * spawnDelay is the sum over emitters of mean lifetime × mean of probRange, divided by
	 * maxParticles. Example: one emitter with lifetimes 0 and 100 and range 0 to 1 gives 50 × 0.5
	 * = 25, and 25 over 5 particles is 5 ms.
	 */
	public final void updateAverageInterval() {
		int i = 0;
		for (int i2 = 0; i2 < this.emitters.size(); i2++) {
			ParticleEmitter particleEmitter = this.emitters.get(i2);
			float f = (particleEmitter.probRange[0] + particleEmitter.probRange[1])
					/ 2.0f;
			i = (int) (i + ((particleEmitter.minLifetime + particleEmitter.maxLifetime) / 2) * f);
		}
		this.spawnDelay = i / this.maxParticles;
		new StringBuilder("interval: ").append(this.spawnDelay).toString();
		ParticleUtil.debugLog();
	}
}

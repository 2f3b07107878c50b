package com.zenlanor.cma.particle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.cma.AppPreferences;

/**
 * Runs the desktop particle stage (snow) over the home screen while the appearance setting
 * "particle_anim_enable" is on; it takes no touches. The setting is read again whenever the
 * window is shown, so a change made in the settings applies on return to the home screen.
 */
public final class StageView extends View {
	/**
	 * Passed as both arguments to StageRegistry.register and used as the id looked up afterwards.
	 */
	private static final String STAGE_NAME = "snow";

	private Stage stage;
	private Viewport viewport;

	public StageView(Context context) {
		super(context);
	}

	public StageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateStage();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		updateStage();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The stage is released on detach whatever the setting says.
		releaseStage();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The spawn centre is the view's middle with no spread; for example, 1080x1920 gives (540,
		// 960).
		viewport = new Viewport(w / 2, h / 2, 0);
		if (stage != null) {
			stage.setViewport(w, h, 0, 0);
		}
	}

	private void updateStage() {
		// The stage runs only while the window is visible and the setting is on. Either turning
		// false releases it.
		boolean enabled = getWindowVisibility() == VISIBLE
				&& AppPreferences.getInstance().isParticleAnimEnabled();
		if (enabled && stage == null) {
			StageRegistry.register(STAGE_NAME, STAGE_NAME);
			stage = StageRegistry.getStageById(STAGE_NAME);
			stage.initialize(getContext());
			// Before the first layout the size is 0, and onSizeChanged passes the size once it is
			// known.
			if (getWidth() > 0 && getHeight() > 0) {
				stage.setViewport(getWidth(), getHeight(), 0, 0);
			}
			invalidate();
		} else if (!enabled && stage != null) {
			releaseStage();
			invalidate();
		}
	}

	private void releaseStage() {
		if (stage != null) {
			stage.release();
			stage = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (stage != null && viewport != null) {
			stage.draw(canvas, System.currentTimeMillis(), viewport);
			// Requests the next frame, so drawing keeps going until the stage is released or no
			// viewport exists.
			postInvalidateOnAnimation();
		}
	}
}

package com.zenlanor.cma;

import com.c.a.b;

/**
 * Forwards com.c.a listener events to an AnimatorCallback. The mapping from method to event here
 * is a→start, d→repeat, b→end and c→cancel.
 */
final class NineOldListenerBridge implements b {
	final AnimationWrapper wrapper;
	private final AnimatorCallback callback;

	NineOldListenerBridge(AnimationWrapper enterDrawerAnimatorWrapperInterface,
			AnimatorCallback animatorCallback) {
		wrapper = enterDrawerAnimatorWrapperInterface;
		callback = animatorCallback;
	}

	@Override
	public final void a(com.c.a.a_2 paramAnimator) {
		callback.onStart(wrapper);
	}

	@Override
	public final void d(com.c.a.a_2 paramAnimator) {
		callback.onRepeat(wrapper);
	}

	@Override
	public final void b(com.c.a.a_2 animator) {
		callback.onEnd(wrapper);
	}

	@Override
	public final void c(com.c.a.a_2 paramAnimator) {
		callback.onCancel(wrapper);
	}
}

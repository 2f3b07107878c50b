/*
 * Handles calls on a dynamic proxy by forwarding onPreferenceTreeClick to a
 * PreferenceTreeClickListener and boxing its boolean result.
 */
package com.zenlanor.cma.clauncher;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class PreferenceClickProxy implements InvocationHandler {
	private final PreferenceTreeClickListener listener;
	PreferenceClickProxy(final PreferenceTreeClickListener listener) {
		this.listener = listener;
	}
	@Override
	public final Object invoke(final Object proxy, final Method method,
			final Object[] args) {
		// Any other method returns null. The first two arguments must be a PreferenceScreen and a
		// Preference, or the casts throw.
		return method.getName().equals("onPreferenceTreeClick") ? Boolean
				.valueOf(this.listener.onPreferenceTreeClick(
						(PreferenceScreen) args[0], (Preference) args[1]))
				: null;
	}
}

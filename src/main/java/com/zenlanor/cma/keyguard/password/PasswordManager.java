/*
 * Stores the keyguard password in AppPreferences as a derived digest string and records whether
 * one is set through a stored PasswordType number. setPassword writes the digest and then marks
 * the type DIGITAL. clearPassword marks the type NONE and only then clears the digest.
 * checkPassword derives the input's digest the same way and compares the two strings. With
 * testMode on, preferences are bypassed.
 */
package com.zenlanor.cma.keyguard.password;

import android.text.TextUtils;

import com.zenlanor.cma.AppPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class PasswordManager {

	static boolean testMode = false;

	public static boolean isPasswordSet() {

		boolean isPasswordSet = false;
		PasswordType passwordType = PasswordType.NONE;

		if (testMode) {
			// in test mode, password is 1234
			passwordType = PasswordType.DIGITAL;
		} else {
			final AppPreferences appPreferences = AppPreferences.getInstance();
			if (appPreferences != null) {
				// The stored number indexes values(), so each value must equal its ordinal (0, 1,
				// 2). Any other number throws ArrayIndexOutOfBoundsException.
				passwordType = PasswordType.values()[appPreferences.getKeyguardPasswordType()];
			}
		}

		isPasswordSet = passwordType != PasswordType.NONE ? true : false;

		return isPasswordSet;

	}
	
	public static boolean isPatternSet() {
		boolean ret = false;

		final AppPreferences appPreferences = AppPreferences.getInstance();
		// Reads the emergency type setting, not the password type, and only the value 2 counts.
		if (appPreferences != null && appPreferences.getKeyguardEmergencyType() == 2) {
			ret = true;
		}
		return ret;
	}

	private static boolean setPasswordType(final PasswordType passwordType) {
		final AppPreferences appPreferences = AppPreferences.getInstance();
		if (appPreferences != null && passwordType != null) {
			appPreferences.setKeyguardPasswordType(passwordType.value);
			return true;
		}
		return false;
	}

	public static boolean checkPassword(final String password) {
		boolean result = false;
		if (testMode) {
			// in test mode, password is 1234
			result = "1234".equals(password) ? true : false;
		} else {
			final AppPreferences appPreferences = AppPreferences.getInstance();
			if (appPreferences != null) {
				final String set = appPreferences.getKeyguardPassword();
				// An empty stored digest rejects every input.
				if (!TextUtils.isEmpty(set)) {
					final String code = hashPassword(password);
					result = set.equals(code) ? true : false;
				}
			}
		}
		return result;
	}

	public static boolean setPassword(final String password) {
		final AppPreferences appPreferences = AppPreferences.getInstance();
		if (appPreferences != null) {
			final String code = hashPassword(password);
			if (!TextUtils.isEmpty(code)) {
				appPreferences.setKeyguardPassword(code);
				setPasswordType(PasswordType.DIGITAL);
				return true;
			}
		}
		return false;
	}

	public static boolean clearPassword() {
		boolean result = setPasswordType(PasswordType.NONE);
		if (result) {
			final AppPreferences appPreferences = AppPreferences.getInstance();
			if (appPreferences != null) {
				appPreferences.setKeyguardPassword(null);
			}
		}
		return result;

	}

	private static String hashPassword(final String password) {
		String result = null;
		if (password != null) {
			try {
				final byte[] bytePassword = password.getBytes();
				final MessageDigest sha = MessageDigest.getInstance("SHA-1");
				final byte[] sha1Code = sha.digest(bytePassword);
				final MessageDigest md5 = MessageDigest.getInstance("MD5");
				final byte[] md5Code = md5.digest(bytePassword);
				StringBuilder hashBuilder = new StringBuilder();
				hashBuilder.append(toHex(sha1Code)).append(toHex(md5Code));
				// The 72 uppercase hex characters (40 from SHA-1, then 32 from MD5) are turned
				// into their byte values printed as a list, so hex 3A becomes [51, 65]. Saved
				// digests have this exact form, so changing any step breaks every stored password.
				// Input bytes use the platform default charset.
				result = Arrays.toString(hashBuilder.toString().getBytes());
			} catch (NoSuchAlgorithmException e) {
			}
		}
		return result;
	}

	private static String toHex(final byte[] data) {
		String result = "";
		final char[] hexTable = "0123456789ABCDEF".toCharArray();

		for (int i = 0; i < data.length; i++) {
			// Masking after the shift removes sign extension: byte -1 gives (-1 >> 4) & 0x0F = 15
			// and -1 & 0x0F = 15, so it prints as FF.
			result += hexTable[(data[i] >> 4) & 0x0F];
			result += hexTable[data[i] & 0x0F];
		}

		return result;
	}
}

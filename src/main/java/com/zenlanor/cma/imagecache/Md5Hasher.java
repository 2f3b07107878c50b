/*
 * Computes the MD5 digest of a URL's bytes in the constructor and exposes it as a lowercase hex
 * string. toHex formats two bytes per loop pass and pads each to two digits, so the 16-byte digest
 * gives 32 characters.
 */
package com.zenlanor.cma.imagecache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {
	private String url;
	private String hash;
	private MessageDigest digest;

	public Md5Hasher(String url) {
		this.url = url;
		try {
			this.digest = MessageDigest.getInstance("MD5");
			// If MD5 is unavailable, the exception is swallowed and getHash returns null.
			this.hash = toHex(this.url.getBytes());
		} catch (NoSuchAlgorithmException e) {
		}
	}

	public final String getHash() {
		return this.hash;
	}

	private String toHex(byte[] pData) {
		this.digest.reset();

		this.digest.update(pData);

		byte[] temp = this.digest.digest();

		String tempStr = "";
		int stb;
		String stmp;
		// Stepping by two needs an even digest length; MD5's 16 bytes give eight passes.
		for (int n = 0; n < temp.length; n += 2) {
			stb = temp[n] & 0xFF;

			// For example, the byte 0x0a gives "a", which is padded to "0a".
			if (stb < 16) {
				stmp = "0" + Integer.toHexString(stb);
				tempStr += stmp;
			} else {
				tempStr += Integer.toHexString(stb);
			}

			stb = temp[n + 1] & 0xFF;
			if (stb < 16) {
				stmp = "0" + Integer.toHexString(stb);
				tempStr += stmp;
			} else {
				tempStr += Integer.toHexString(stb);
			}
		}

		return tempStr.trim().toLowerCase();
	}
}

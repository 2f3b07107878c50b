// A stand-in for the download engine's key helper (com.d.a.c.a_2, an in-house library of the
// original app), used because no registry serves it. Only the member the app calls.
package com.d.a.c;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a download URL into its key, which is also the downloaded file's name: the MD5 of the
 * URL's UTF-8 bytes as 32 lower-case hex digits.
 */
public final class a_2 {

    private a_2() {
    }

    public static String a(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Two unrelated static helpers. md5 hashes a string for the request signature that NetTools
 * builds. decrypt turns stored Base64 ciphertext back into text with the fixed key and
 * transformation. Both swallow failures: md5 gives an empty string, and decrypt gives its input
 * back unchanged.
 */
package com.android.cheyoohdriver.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * md5 for request signing and AES for the question texts of jiaxiao.db.
 * The texts are AES-128/ECB/PKCS5Padding ciphertext, Base64 encoded, made with KEY
 * (see data/make_jiaxiao_db.sh).
 */
public class AES {

    private static final String TAG = "AES";

    /**
     * 16 bytes, so AES-128.
     */
    private static final String KEY = "Jx9dQ2tK7pLm4Rv8";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Lower-case hex md5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // OR-ing 0x100 makes every byte three hex digits, and dropping the first digit
                // keeps the leading zero. For example, 0x0a becomes "10a" and then "0a".
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "md5 error:" + e);
            return "";
        }
    }

    /**
     * Decrypts Base64 text.
     */
    public static String decrypt(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}

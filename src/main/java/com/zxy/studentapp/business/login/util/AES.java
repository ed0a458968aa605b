/*
 * Decrypts Base64 text with AES in ECB mode and returns the UTF-8 plaintext.
 */
package com.zxy.studentapp.business.login.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * AES 解密：Base64 密文用 key 解开（key 的 UTF-8 字节补零或截断到 16 位）
     */
    public static String deCodeAES(String content, String key) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        // Example: a 5-byte key fills bytes 0–4 and leaves the other 11 zero; a 20-byte key keeps
        // only its first 16.
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // doFinal throws if the key or padding does not match.
        byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}

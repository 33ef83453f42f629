/*
 * Encrypts a string for the server: its UTF-8 bytes are encrypted with AES under the fixed KEY,
 * and the ciphertext is returned as one line of Base64.
 */
package com.dream.www.download;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的对称加密（cookie 中的用户标识、晒单参数）：AES/ECB/PKCS5Padding，密钥为 16 字节 ASCII，
 * 结果用标准 Base64 编码且不换行。服务端用同一密钥解密。
 */
public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "dreamwww20170101".getBytes(Charset.forName("US-ASCII"));

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // PKCS5 padding always fills to a multiple of 16 bytes, so a 5-byte input gives 16
            // bytes and a 16-byte input gives 32.
            byte[] out = cipher.doFinal(plain.getBytes(UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // AES/ECB/PKCS5Padding is always present, so this does not happen.
            throw new IllegalStateException(e);
        }
    }
}

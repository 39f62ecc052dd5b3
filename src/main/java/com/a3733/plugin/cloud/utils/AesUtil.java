/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, carrying the ciphertext as
 * Android Base64 text. Both directions go through doCipher, so decryption needs the same key and
 * IV that encryption used.
 */
package com.a3733.plugin.cloud.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String ALGORITHM = "AES";

    /**
     * The key must be 16, 24 or 32 bytes and the iv 16 bytes, or init throws.
     */
    public static byte[] doCipher(byte[] data, int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode,
                new SecretKeySpec(key, ALGORITHM),
                new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static String encryptToBase64(byte[] data, byte[] key, byte[] iv) throws Exception {
        byte[] encrypted = doCipher(data, Cipher.ENCRYPT_MODE, key, iv);
        // Base64.DEFAULT breaks long output into lines, and decryptBase64 reads it back with the
        // same flag.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public static byte[] decryptBase64(String base64Data, byte[] key, byte[] iv) throws Exception {
        byte[] encryptedData = Base64.decode(base64Data, Base64.DEFAULT);
        return doCipher(encryptedData, Cipher.DECRYPT_MODE, key, iv);
    }
}

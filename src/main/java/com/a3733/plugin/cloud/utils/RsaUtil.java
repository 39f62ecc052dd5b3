/*
 * Encrypts and decrypts with RSA and PKCS#1 padding, reading keys from Base64 text: public keys as
 * X.509 and private keys as PKCS#8. There are two paths. cryptWithPublicKey and its wrappers throw
 * on failure and handle the data in one doFinal. rsaCrypt splits the data into blocks, catches
 * every exception and returns null, which the four String helpers turn into an empty string.
 */
package com.a3733.plugin.cloud.utils;

import android.util.Base64;

import cn.luhaoming.libraries.util.Logger;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * A Base64 X.509 public key that callers can pass as a publicKey argument; no method in this
     * class reads it directly.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB";
    public static final String ALGORITHM ="RSA";
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    
    public static String encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        return Base64.encodeToString(cryptWithPublicKey(data, publicKey, Cipher.ENCRYPT_MODE), Base64.DEFAULT);
    }

    public static byte[] decryptWithPublicKey(String data, String publicKey) throws Exception {
        return cryptWithPublicKey(Base64.decode(data, Base64.DEFAULT), publicKey, Cipher.DECRYPT_MODE);
    }
    
    /**
     * A single doFinal handles all the data, so the input must fit in one RSA block for the key's
     * size.
     */
    public static byte[] cryptWithPublicKey(byte[] data, String publicKey, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        Key key = keyFactory.generatePublic(keySpec);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }


    public static byte[] rsaCrypt(byte[] data, String key, boolean isPrivateKey, boolean isEncrypt) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            Key rsaKey = isPrivateKey ? loadPrivateKey(key) : loadPublicKey(key);
            // Reduces to isEncrypt ? 117 : 128. Both sizes assume a 1024-bit key, whose modulus is
            // 128 bytes. Decryption reads one 128-byte ciphertext block at a time, and encryption
            // leaves 11 bytes of each block for PKCS#1 padding.
            int maxBlockSize = (isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE) == Cipher.ENCRYPT_MODE ? 117 : 128;
            cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, rsaKey);
            
            // Encrypting 300 bytes, for example, gives ceil(300 / 117) = 3 blocks of 117, 117 and
            // 66 bytes, each producing 128 bytes of output. Empty data gives 0 blocks and an empty
            // array.
            int blocks = (int) Math.ceil(data.length * 1.0 / maxBlockSize);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
            for (int i = 0; i < blocks; i++) {
                int offset = i * maxBlockSize;
                int length = (data.length - offset) > maxBlockSize ? maxBlockSize : (data.length - offset);
                // doFinal resets the cipher to its initialized state, so the same instance handles
                // the next block without a new init.
                out.write(cipher.doFinal(data, offset, length));
            }
            out.flush();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static RSAPrivateKey loadPrivateKey(String key) throws Exception {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        return (RSAPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    public static RSAPublicKey loadPublicKey(String key) throws Exception {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public static String privateDecrypt(String encrypted, String privateKey) {
        byte[] decryptedBytes = rsaCrypt(Base64.decode(encrypted, Base64.DEFAULT), privateKey, true, false);
        // new String and getBytes use the platform default charset, so both sides must share it
        // for text to round-trip.
        String str = decryptedBytes != null ? new String(decryptedBytes) : "";
        // Logs the ciphertext and the length of the plaintext, not the plaintext itself.
        Logger.log("RSA", "privateDecrypt:\nencrypted = " + encrypted + "\nlength = " + str.length());
        return str;
    }

    public static String privateEncrypt(String str, String privateKey) {
        byte[] encryptedBytes = rsaCrypt(str.getBytes(), privateKey, true, true);
        String result = encryptedBytes != null ? Base64.encodeToString(encryptedBytes, Base64.DEFAULT) : "";
        Logger.log("RSA", "privateEncrypt:\nsource length = " + str.length() + "\nstr = " + result);
        return result;
    }

    public static String publicDecrypt(String encrypted, String publicKey) {
        byte[] decryptedBytes = rsaCrypt(Base64.decode(encrypted, Base64.DEFAULT), publicKey, false, false);
        String str = decryptedBytes != null ? new String(decryptedBytes) : "";
        Logger.log("RSA", "publicDecrypt:\nencrypted = " + encrypted + "\nlength = " + str.length());
        return str;
    }

    public static String publicEncrypt(String str, String publicKey) {
        byte[] encryptedBytes = rsaCrypt(str.getBytes(), publicKey, false, true);
        String result = encryptedBytes != null ? Base64.encodeToString(encryptedBytes, Base64.DEFAULT) : "";
        Logger.log("RSA", "publicEncrypt:\nsource length = " + str.length() + "\nstr = " + result);
        return result;
    }

  
}

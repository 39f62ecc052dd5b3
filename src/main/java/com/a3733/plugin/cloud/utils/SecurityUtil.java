/*
 * Compresses a string with ZipUtil and then AES-encrypts it to Base64, or undoes both steps in
 * reverse order. The same key and IV must be used in both directions.
 */
package com.a3733.plugin.cloud.utils;

public class SecurityUtil {

    public static String zipAndEncrypt(String data, byte[] key, byte[] iv) throws Exception {
        byte[] zipped = ZipUtil.compress(data);
        return AesUtil.encryptToBase64(zipped, key, iv);
    }

    public static String decryptAndUnzip(String base64Data, byte[] key, byte[] iv) throws Exception {
        byte[] decrypted = AesUtil.decryptBase64(base64Data, key, iv);
        return ZipUtil.decompress(decrypted);
    }
}

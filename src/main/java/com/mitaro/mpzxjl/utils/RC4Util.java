/*
 * Encrypts a string with RC4 under a fixed key held in the class and renders the resulting bytes
 * as lowercase hex. Each call builds fresh cipher state from the key, so the same plaintext always
 * gives the same hex, and the output has two characters per input byte.
 */
package com.mitaro.mpzxjl.utils;

import java.io.UnsupportedEncodingException;

/**
 * RC4 加密，服务器用同一个密钥解密
 */
public class RC4Util {
    private static final String KEY = "mitaro.mpzxjl";

    /**
     * 加密：明文按UTF-8取字节，RC4后转成小写16进制
     */
    public static String RC4_JIAMI(String data) throws UnsupportedEncodingException {
        byte[] result = rc4(data.getBytes("UTF-8"), KEY.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : result) {
            // Masking with 0xff turns a signed byte into 0 to 255, so byte -1 gives "ff" and byte
            // 10 gives "a", which the padding below turns into "0a".
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The output is the input XORed with a keystream that depends only on the key, so running it
     * again on the result with the same key restores the input.
     */
    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int temp = s[i];
            s[i] = s[j];
            s[j] = temp;
        }
        byte[] result = new byte[data.length];
        int x = 0;
        int y = 0;
        for (int k = 0; k < data.length; k++) {
            x = (x + 1) & 0xff;
            y = (y + s[x]) & 0xff;
            int temp = s[x];
            s[x] = s[y];
            s[y] = temp;
            result[k] = (byte) (data[k] ^ s[(s[x] + s[y]) & 0xff]);
        }
        return result;
    }
}

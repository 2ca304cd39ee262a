/*
 * Turns strings, byte arrays and files into lowercase hex digests: MD5 for text and files,
 * HMAC-SHA1 for keyed data. md5 encodes the text as UTF-8 and passes it to md5Hex, while sign and
 * md5WithSalt append a salt and go through md5. hmacSha1 formats its output with toHex, and both
 * fileMd5 overloads stream the file in 1 KB chunks and format with HEX_DIGITS. Failures come back
 * as return values rather than exceptions: "unknown" from md5, and null from hmacSha1 and the
 * fileMd5 methods.
 */
package com.caltavex.jushi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 提供了字符串或者文件等md5和hash算法的方式
 */
public class HashUtils {
    /**
     * Maps a 4-bit value to its lowercase hex character; only fileMd5 uses it.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(String s) {
        // "unknown" survives only if UTF-8 encoding throws; a null s throws NullPointerException
        // from getBytes, because only UnsupportedEncodingException is caught.
        String md5 = "unknown";
        try {
            md5 = md5Hex(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }


    public static String md5Hex(byte[] data) {
        MessageDigest md;
        try {
            // MD5 is an algorithm every Java platform must provide, so the checked exception is
            // rethrown unchecked instead of being handled.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        byte[] digest = md.digest(data);
        StringBuilder sb = new StringBuilder(digest.length * 2);

        for (byte aDigest : digest) {
            // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"), and values below
            // 16 get a leading zero, so 0x0a becomes "0a" and the 16-byte digest always gives 32
            // characters.
            if ((aDigest & 0x0ff) < 0x010) sb.append("0");
            sb.append(Integer.toHexString(0x0ff & aDigest));
        }

        return sb.toString();
    }

    /**
     * 允许任意二进制的hash transaltion算法
     *
     * @param key  key
     * @param data data
     * @return hash transaltion
     */
    public static String hmacSha1(byte[] key, byte[] data) {
        // Stays null when the key is null or empty or when any step throws, because SecretKeySpec
        // rejects those keys and the catch swallows every exception.
        String hashText = null;
        try {
            SecretKeySpec secretKey

                    = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            byte[] hashBytes = mac.doFinal(data);
            hashText = toHex(hashBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashText;
    }


    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // A null array yields an empty string instead of throwing.
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 一种签名方法
     *
     * @param s 传入的字符串
     * @return 对应的签名字符串
     */
    public static String sign(String s) {
        // Same as md5WithSalt with a fixed salt, so the result matches only if the other side
        // appends the same salt.
        return md5WithSalt(s, "YOUR_HASH_SIGN_SALT");
    }


    public static String md5WithSalt(String s1, String salt) {
        // The salt goes after the input: md5WithSalt("a", "b") equals md5("ab"), and a null s1 is
        // concatenated as the text "null".
        return md5(s1 + salt);
    }

    /**
     * 获得一个文件路径path对应的文件的md5
     *
     * @param path 文件路劲
     * @return md5字符串
     */
    public static String fileMd5(String path) {
        byte[] buffer = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                do {
                    // read returns -1 at end of file, which ends the loop, and only the len bytes
                    // actually read are fed to the digest.
                    len = in.read(buffer);
                    if (len > 0)
                        digest.update(buffer, 0, len);
                } while (len > 0);
            } finally {
                // The finally block closes the stream even when a read throws, and the outer catch
                // then turns that failure into null.
                in.close();
            }
            byte bytes[] = digest.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Writes the high nibble and then the low one, so byte 0xa5 becomes "a5"; this
                // gives the same text as md5Hex.
                sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[bytes[i] & 0xf]);
            }
            return sb.toString();
        } catch (Exception ex) {
            // A missing file, an unreadable file or any other failure prints a message and returns
            // null.
            System.out.println("error");
        }
        return null;
    }

    /**
     * 获得一个文件对象对应的文件的md5
     *
     * @param file 文件对象
     * @return md5字符串
     */
    public static String fileMd5(File file) {
        // Same as the path overload, but opened from a File object.
        byte[] buffer = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                do {
                    len = in.read(buffer);
                    if (len > 0)
                        digest.update(buffer, 0, len);
                } while (len > 0);
            } finally {
                in.close();
            }
            byte bytes[] = digest.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[bytes[i] & 0xf]);
            }
            return sb.toString();
        } catch (Exception ex) {
            System.out.println("error");
        }
        return null;
    }
}

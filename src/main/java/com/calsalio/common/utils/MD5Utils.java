/*
 * Computes the MD5 digest of a string and formats it as hexadecimal text.
 */
package com.calsalio.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Utils {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String getMD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                // Masking with 0xff makes each signed byte non-negative and %02x pads it to two
                // digits: byte -1 gives ff and byte 5 gives 05, so 16 bytes always give 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no checked exception; Java platforms are required
            // to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as hex text.
 */
package com.fenvarex.carnt.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5Util {

    /** 返回 32 位小写十六进制的 MD5（UTF-8） */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0–255 and %02x pads it to two characters, so 16
            // bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

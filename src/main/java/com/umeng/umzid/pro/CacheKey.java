/*
 * Maps an address to a 32-character lowercase hex MD5 key.
 */
package com.umeng.umzid.pro;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The cache key of a downloaded file: the MD5 of its address in hex.
 */
public class CacheKey {

    public static String of(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x restores the leading zeros that
            // BigInteger drops, so a digest beginning 0x0a still yields 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

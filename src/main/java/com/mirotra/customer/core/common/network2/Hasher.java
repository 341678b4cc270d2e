package com.mirotra.customer.core.common.network2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Hashing for the local passcode: SHA-256 digests, hex-encoded, and a random source for salts.
 */
public final class Hasher {

    public static final SecureRandom random = new SecureRandom();

    private Hasher() {
    }

    /**
     * SHA-256 of length bytes of data starting at offset.
     */
    public static byte[] hash(byte[] data, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data, offset, length);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // every Java and Android runtime provides SHA-256
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, two characters a byte.
     */
    public static String encode(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16));
            builder.append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
